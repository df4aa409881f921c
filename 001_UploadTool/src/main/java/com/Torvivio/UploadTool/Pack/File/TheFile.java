/*
 * Base wrapper over a java.io.File that gives name and absolute-path accessors, plus a helper that
 * creates a file together with any missing parent folders.
 */
package com.Torvivio.UploadTool.Pack.File;

import java.io.File;
import java.io.IOException;

/**
 * 文件基类，保存一个文件并提供名称、路径
 *
 */
public class TheFile {

	// 对应的文件
	protected File file;

	public TheFile(String path) {
		// A null path yields a null file, after which GetName and GetAbsolutePath throw
		// NullPointerException.
		this(path == null ? null : new File(path));
	}

	public TheFile(File file) {
		this.file = file;
	}

	// 获取文件
	public File GetFile() {
		return file;
	}

	// 获取文件名称
	public String GetName() {
		return file.getName();
	}

	// 获取绝对路径
	public String GetAbsolutePath() {
		return file.getAbsolutePath();
	}

	// 在 parent 下创建文件（包括中间目录），返回文件绝对路径
	public static String CreateNewFiles(String parent, String child) throws IOException {
		File newFile = new File(parent, child);
		File dir = newFile.getParentFile();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("can not create directory " + dir.getAbsolutePath());
		}
		// The result of createNewFile is ignored, so an already existing file is kept and its path
		// is still returned.
		newFile.createNewFile();
		return newFile.getAbsolutePath();
	}
}
