/*
 * Wraps a file with a TYPE tag that tells an Android so file from a mapping text file, and can
 * rename the file inside its own folder.
 */
package com.Torvivio.UploadTool.Pack.File;

import java.io.File;

/**
 * 符号文件（so 文件或 mapping.txt）
 *
 */
public class SymbolFile extends TheFile {

	// 文件类型
	public static enum TYPE {
		/**
		 * Android so 符号文件
		 */
		Android,
		/**
		 * 混淆生成的 mapping.txt
		 */
		txt
	}

	private TYPE type;

	public SymbolFile(String path, TYPE type) {
		super(path);
		this.type = type;
	}

	public SymbolFile(File file, TYPE type) {
		super(file);
		this.type = type;
	}

	public TYPE GetType() {
		return type;
	}

	// 在同一目录下重命名，成功返回新文件，目标已存在或失败返回 null
	public File reName(String newName) {
		// The new name is resolved against the absolute parent, so a relative path still renames
		// in place. An existing target is never overwritten, and after a successful rename the
		// wrapper still points at the old path.
		File newFile = new File(file.getAbsoluteFile().getParentFile(), newName);
		if (!newFile.exists() && file.renameTo(newFile)) {
			return newFile;
		}
		System.out.println("rename " + file.getName() + " to " + newName + " failed");
		return null;
	}
}
