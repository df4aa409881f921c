/*
 * Marks a TheFile as a produced zip archive; it adds nothing to the base behaviour.
 */
package com.Torvivio.UploadTool.Pack.File;

import java.io.File;

/**
 * 打包生成的 zip 文件
 *
 */
public class ZipFile extends TheFile {

	public ZipFile(File file) {
		super(file);
	}
}
