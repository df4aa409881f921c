package com.Torvivio.UploadTool.Util;

import java.io.RandomAccessFile;

public class SoFile {
	public static boolean GetField(RandomAccessFile randonFile, byte[] field,
			int off) {
		if (field == null)
			return false;
		try {
			// off indexes into field, not the file; any short read returns false.
			int read = randonFile.read(field, off, field.length);
			if (read != field.length) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
}
