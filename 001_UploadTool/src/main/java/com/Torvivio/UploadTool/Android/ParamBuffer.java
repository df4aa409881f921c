/*
 * Turns command-line arguments into a Param. Analyze splits them into a key/value map, GetParam
 * checks and fills in the values, and Help prints usage and ends the process. Because Help calls
 * System.exit(0), each failed check stops the run there, so the code after a check can assume its
 * value is present. Only packAndUpload requires a version and an app key; the version is read
 * through XmlFile when it is not given.
 */
package com.Torvivio.UploadTool.Android;

import com.Torvivio.UploadTool.Pack.File.SymbolFile;

import java.io.File;
import java.util.HashMap;

/**
 * 提供命令/产物到上传参数的转换
 * 
 *
 */
public class ParamBuffer {

	// 私有对象
	private Param param;
	
	/**
	 * Printed at the top of the usage text.
	 */
	private static final String jarVersion = "V3.1.0";
	// Construct
	public ParamBuffer(Param param) {
		// A null Param falls back to the shared singleton.
		if (param == null) {
			this.param = Param.getInstance();
			return;
		}

		this.param = param;
	}

	// 命令解析
	public Param GetParam(String[] args) {
		HashMap analyze = Analyze(args);
		String appkey = (String) analyze.get("appkey");
		String filePath = (String) analyze.get("filePath");
		String androidManifestPath = (String) analyze.get("AndroidManifestPath");
		String version = (String) analyze.get("version");

		// -disableUpload stores the enum, a "-pattern=onlyPack" argument its name
		Object patternValue = analyze.get("pattern");
		// Param.PATTERN.valueOf throws IllegalArgumentException for a name that matches none of
		// the enum constants.
		Param.PATTERN pattern = patternValue instanceof String ? Param.PATTERN.valueOf((String) patternValue)
				: (Param.PATTERN) patternValue;
		String mapping = (String) analyze.get("mapping");
		

		// 没有文件直接退出程序
		if (filePath == null) {
			System.out.println("filePath is null");
			Help();
		}

		File file = new File(filePath);
		if (file.isDirectory()) {
			System.out.println("symbol file must point to the file, not a directory");
			Help();
		}

		// The default when neither -disableUpload nor a pattern argument was given.
		if(pattern == null){
			pattern = Param.PATTERN.packAndUpload;
		}
		
		if(pattern.equals(Param.PATTERN.packAndUpload)){
			// 如果没有version 就直接获取
			if (version == null) {
				// Falls back to XmlFile, which is given both the symbol file path and the manifest
				// path.
				XmlFile xml = new XmlFile(filePath, androidManifestPath);
				version = xml.GetVersion();
			}

			// 自动获取失败然后退出程序
			if (version == null) {
				System.out.println("Automatically get \"version\" failed,Please add manually!");
				Help();
			}

			// appkey 判断
			if (appkey == null) {
				System.out.println("appkey is null");
				Help();
			}
			// The length bounds are inclusive: 8 and 14 characters pass, while 7 or 15 stop the
			// run.
			if (appkey.length() < 8 || appkey.length() > 14) {
				System.out.println("appkey Length is in [8,14]");
				Help();
			}
		}
		
		param.setAndroidManifestPath(androidManifestPath);
		param.setAppkey(appkey);
		param.setFilePath(filePath);
		param.setVersion(version);
		// The type is fixed to Android for this entry point.
		param.setType(SymbolFile.TYPE.Android);
		param.setPattern(pattern);
		param.setMapping(mapping);

		return param;
	}

	// 进行解析
	private static HashMap Analyze(String[] args) {
		// Calling with no arguments at all prints help and exits.
		if (args == null || args.length == 0) {
			Help();
		}

		HashMap map = new HashMap();

		for (int index = 0; index < args.length; index++) {
			String oneParam = args[index];

			// 帮助
			if (oneParam.equals("-help") || oneParam.equals("help")) {
				Help();
			}
			
			if(oneParam.equals("-disableUpload")){
				map.put("pattern", Param.PATTERN.onlyPack);
				continue;
			}
			
			// Example: -appkey="abcdefgh" gives key appkey and value abcdefgh; a bare -x or -x=
			// falls through and is treated as the file path.
			if (oneParam.startsWith("-") && oneParam.indexOf("=") != -1 && !oneParam.endsWith("=")) {
				String key = oneParam.substring(1, oneParam.indexOf("="));
				String value = oneParam.substring(oneParam.indexOf("=") + 1);
				value = RemoveQuoted(value);
				map.put(key, value);
				continue;
			}

			oneParam = RemoveQuoted(oneParam);
			// Any other argument is taken as the file path, so when several are given the last one
			// wins.
			map.put("filePath", oneParam);
		}

		return map;
	}
  
	// 提示信息
	private static void Help() {
		System.out.println("this TorvivioAndroidSymbol.jar version " + jarVersion);
		System.out.println("-appkey                   Project's AppKey\n");
		System.out.println("filePath                  Specify the path to upload symbol file\n");
		System.out.println("[-version]                Your app's version. Read from AndroidManifest.xml file by default.\n");
		System.out.println("[-AndroidManifestPath]    Path of AndroidManifest.xml\n");
		System.out.println("[-disableUpload]    \t  Disable upload, only compress files\n");
		System.out.println("[-mapping]                Confusion generation mapping.txt path\n");
		System.out.println("[-help]                   Help information");
		System.out.println("\n");
		System.out.println("eq :");
		System.out.println("        -appkey=adbcefg0 E:abc/def/file.so");
		System.out.println("        compress symbol files and upload.\n");
		System.out.println("eq :");
		System.out.println("        -disableUpload E:abc/def/file.so");
		System.out.println("        Only compress symbol files but not upload.\n");
		// Exits with status 0 even when help follows an error.
		System.exit(0);
	}

	// 去掉两边双引号
	private static String RemoveQuoted(String value) {
		if (value == null)
			return value;

		if (value.length() < 2)
			return value;

		// Removes one character from each end when the value is wrapped in double quotes or starts
		// and ends with the second string tested; null values and values shorter than 2 characters
		// pass through unchanged.
		if (value.startsWith("\"") && value.endsWith("\"") 
				|| value.startsWith("\u951f\u65a4\u62f7") && value.endsWith("\u951f\u65a4\u62f7")) {
			value = value.substring(1, value.length() - 1);
		}

		return value;
	}
}
