/*
 * Runs the console symbol tool. It parses the arguments into the shared Param, optionally packs
 * the symbol file and a mapping file into zip archives, then uploads them, depending on the
 * pattern. Before packing, libmain.sym.so or libunity.sym.so is renamed to the name without .sym.
 * The old name is put back in a finally block once packing ends, whether or not it succeeded.
 */
package com.Torvivio.UploadTool.Android;

import com.Torvivio.UploadTool.Pack.File.SymbolFile;
import com.Torvivio.UploadTool.Pack.File.ZipFile;
import com.Torvivio.UploadTool.Pack.Zip.PackSymbolFile;
import com.Torvivio.UploadTool.WebRequest.Upload;

import java.io.File;

/**
 * 控制台上传工具主类
 *
 */
public class MainClass {

	/**
	 * Command-line flow: parse, rename special names, pack, then upload. It exits with status 0 on
	 * bad arguments, and with status 1 when packing produced no zip.
	 */
	public static void main(String[] args) {

		// 参数信息存储类
		Param param = Param.getInstance();
		
		// 命令行参数解析
		ParamBuffer buffer = new ParamBuffer(param);
		// GetParam ends the process through Help on missing or invalid arguments, so the code
		// below always sees a file path.
		param = buffer.GetParam(args);
		
		// 实例化so 文件类
		SymbolFile sFile = new SymbolFile(param.getFilePath(), param.getType());
		// 这里也可以获取uuid
		String buildId = ElfReader.getBuildIdOfElfFile(new File(param.getFilePath()));
		if(buildId != null){
			System.out.println("UUID: " + buildId);
		}
		
		// Set only when a rename succeeded, and used in the finally block to undo that rename.
		String oldName = null;
		if(param.getPattern().equals(Param.PATTERN.onlyPack) || param.getPattern().equals(Param.PATTERN.packAndUpload)){
			
			System.out.println("so file name = " + sFile.GetName());
			if (sFile.GetName().equals("libmain.sym.so")) {
				File newFile = sFile.reName("libmain.so");
				if (newFile != null && newFile.exists()) {
					// The SymbolFile is rebuilt on the new path so that packing reads the renamed
					// file.
					sFile = new SymbolFile(newFile, param.getType());
					// 备份原名称
					oldName = "libmain.sym.so";
				}
			}
			if (sFile.GetName().equals("libunity.sym.so")) {
				File newFile = sFile.reName("libunity.so");
				if (newFile != null && newFile.exists()) {
					sFile = new SymbolFile(newFile, param.getType());
					// 备份原名称
					oldName = "libunity.sym.so";
				}
			}
			
		}
		
		// 打包文件
		// pack[0]对应SymbolFile, pack[1]对应ProguardMapping
		ZipFile zFile = null;
		SymbolFile mapping = null;
		ZipFile mappingFile = null;
		if (param.getMapping() != null) {
			// The mapping is packed as a text file alongside the symbol file.
			mapping = new SymbolFile(param.getMapping(), SymbolFile.TYPE.txt);
		}
		if(param.getPattern().equals(Param.PATTERN.onlyPack) || param.getPattern().equals(Param.PATTERN.packAndUpload)){
			// A packing exception is printed; zFile stays null and the null check below exits.
			try {
				if (mapping == null) {
					PackSymbolFile packSymbolFile = new PackSymbolFile(sFile, param.getType());
					zFile = packSymbolFile.PackToZipFile();
				}else {
					PackSymbolFile packSymbolFile = new PackSymbolFile(sFile, mapping, param.getType());
					ZipFile[] pack = packSymbolFile.PackToZipFiles();
					if(pack != null){
						zFile = pack[0];
						mappingFile = pack[1];
					}
				}
			}catch(Exception e ){
				System.out.println("pack failed: " + e);
			}finally{
				if(oldName != null){
					sFile.reName(oldName);
				}
			}
			
			// Exits with status 1 when packing produced no zip, whether from an exception or a
			// null array.
			if(zFile == null){
				System.exit(1);
			}
			
			if(param.getPattern().equals(Param.PATTERN.onlyPack)){
				System.out.println("The zip file path = " + zFile.GetAbsolutePath());
			}
		}
		
		// 上传
		if(param.getPattern().equals(Param.PATTERN.onlyUpload) || param.getPattern().equals(Param.PATTERN.packAndUpload)){
			Upload upload = null;

			// With a mapping zip both archives go into one Upload; otherwise only the symbol zip
			// is sent.
			if (mappingFile == null) {
				upload = new Upload(zFile, param.getAppkey(), param.getVersion(), param.getType());
				upload.UploadTheFile();
			} else {
				upload = new Upload(zFile, mappingFile, param.getAppkey(), param.getVersion(), param.getType());
				upload.UploadTheFile();
			}
		}
	}
}
