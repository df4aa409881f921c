/*
 * Compresses a symbol file, and optionally a mapping file, each into its own single-entry zip
 * archive. SetOutPutDir must be called before packing to take effect, and PackToZipFile or
 * PackToZipFiles then call Pack once per archive. Both archives land in the same folder and are
 * named after the symbol file, for example libfix.so.zip and libfix.so_mapping.zip.
 */
package com.Torvivio.UploadTool.Pack.Zip;

import com.Torvivio.UploadTool.Pack.File.SymbolFile;
import com.Torvivio.UploadTool.Pack.File.ZipFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把符号文件（及 mapping.txt）分别打成 zip 包
 *
 */
public class PackSymbolFile {

	private SymbolFile sFile;
	private SymbolFile mapping;
	// 输出目录，为 null 时输出到符号文件所在目录
	private String outPutDir;

	public PackSymbolFile(SymbolFile sFile, SymbolFile.TYPE type) {
		this(sFile, null, type);
	}

	/**
	 * The type argument is not stored; only the two files are kept.
	 */
	public PackSymbolFile(SymbolFile sFile, SymbolFile mapping, SymbolFile.TYPE type) {
		this.sFile = sFile;
		this.mapping = mapping;
	}

	public void SetOutPutDir(String outPutDir) {
		this.outPutDir = outPutDir;
	}

	// 打包符号文件，文件不存在时返回 null
	public ZipFile PackToZipFile() throws IOException {
		return Pack(sFile, sFile.GetName() + ".zip");
	}

	// [0] 符号文件压缩包, [1] mapping 压缩包；任一文件不存在时返回 null
	public ZipFile[] PackToZipFiles() throws IOException {
		ZipFile zFile = PackToZipFile();
		if (zFile == null)
			return null;
		// The mapping archive takes the symbol file's name, not mapping.txt, so two so files
		// sharing one mapping produce distinct archives. If the mapping file is missing, the
		// symbol archive already written stays on disk and null is returned.
		ZipFile mFile = Pack(mapping, sFile.GetName() + "_mapping.zip");
		if (mFile == null)
			return null;
		return new ZipFile[] { zFile, mFile };
	}

	// 把一个文件压缩到输出目录下的 zipName
	private ZipFile Pack(SymbolFile source, String zipName) throws IOException {
		// isFile rejects both a missing path and a folder, so either case yields null rather than
		// an exception.
		if (!source.GetFile().isFile()) {
			System.out.println("file not found: " + source.GetAbsolutePath());
			return null;
		}
		// mapping 包与符号文件包放在同一目录
		File dir = outPutDir != null ? new File(outPutDir) : sFile.GetFile().getAbsoluteFile().getParentFile();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("can not create directory " + dir.getAbsolutePath());
		}
		File zip = new File(dir, zipName);
		// A folder or unwritable path with the zip's name makes FileOutputStream throw here, and
		// the exception propagates as the pack failure.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		InputStream in = new FileInputStream(source.GetFile());
		try {
			// The entry name is the source's bare file name, so the archive holds one entry with
			// no folder path.
			out.putNextEntry(new ZipEntry(source.GetName()));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.closeEntry();
		} finally {
			in.close();
			out.close();
		}
		return new ZipFile(zip);
	}
}
