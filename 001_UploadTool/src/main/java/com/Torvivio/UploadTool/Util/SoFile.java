package com.Torvivio.UploadTool.Util;

import java.io.RandomAccessFile;

public class SoFile {
	public static boolean GetField(RandomAccessFile randonFile, byte[] field,
			int off) {
		if (field == null)
			return false;
		try {
			// off indexes into field, not the file: field[off..] is filled; any short read returns false.
			int read = randonFile.read(field, off, field.length - off);
			if (read != field.length - off) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
}
