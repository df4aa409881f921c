/*
 * Packs one symbol file, plus an optional mapping text file, into zip archives and then either
 * stops there or uploads them, optionally removing the archives afterwards. doTask wraps the paths
 * from Param as SymbolFile objects and hands them to PackSymbolFile. It then passes the resulting
 * ZipFile objects to Upload and reports every outcome through one UploadResponse, whose success
 * flag and message the caller reads.
 */
package com.Torvivio.UploadTool.Android;

import com.Torvivio.UploadTool.Pack.File.SymbolFile;
import com.Torvivio.UploadTool.Pack.File.ZipFile;
import com.Torvivio.UploadTool.Pack.Zip.PackSymbolFile;
import com.Torvivio.UploadTool.WebRequest.Upload;

/**
 * 打包并上传一个 so 文件（及其 mapping.txt）
 *
 */
public class UploadByGrandle implements IUploadByGrandle {

	public ISymbolUploadClient.UploadResponse doTask(Param param) {
		ISymbolUploadClient.UploadResponse response = new ISymbolUploadClient.UploadResponse();
		SymbolFile sFile = new SymbolFile(param.getFilePath(), param.getType());
		SymbolFile mapping = null;
		// The mapping is wrapped only when the parameter names one, and it is always typed as txt
		// whatever the symbol type is.
		if (param.getMapping() != null) {
			mapping = new SymbolFile(param.getMapping(), SymbolFile.TYPE.txt);
		}

		// 打包
		ZipFile zFile = null;
		ZipFile mappingFile = null;
		try {
			PackSymbolFile packSymbolFile = new PackSymbolFile(sFile, mapping, param.getType());
			packSymbolFile.SetOutPutDir(param.getOutPutDir());
			// Without a mapping only one archive is made. With one, PackToZipFiles returns both
			// archives or null, so a missing mapping file leaves zFile null and the task fails as
			// a pack failure.
			if (mapping == null) {
				zFile = packSymbolFile.PackToZipFile();
			} else {
				ZipFile[] pack = packSymbolFile.PackToZipFiles();
				if (pack != null) {
					zFile = pack[0];
					mappingFile = pack[1];
				}
			}
		} catch (Exception e) {
			// Pack exceptions are only printed; the null check on zFile below turns them into the
			// failure response.
			System.out.println("pack failed: " + e);
		}
		if (zFile == null) {
			response.message = "pack failed: " + sFile.GetAbsolutePath();
			return response;
		}

		// 只打包
		if (param.getPattern() == Param.PATTERN.onlyPack) {
			response.success = true;
			response.message = zFile.GetAbsolutePath();
			return response;
		}

		// 上传
		Upload upload = new Upload(zFile, mappingFile, param.getAppkey(), param.getVersion(), param.getType());
		response.success = upload.UploadTheFile();
		response.message = upload.GetMessage();

		// 上传完成后删除压缩包
		if (response.success && param.isFiinshUploadDelete()) {
			zFile.GetFile().delete();
			if (mappingFile != null)
				mappingFile.GetFile().delete();
		}
		return response;
	}
}
