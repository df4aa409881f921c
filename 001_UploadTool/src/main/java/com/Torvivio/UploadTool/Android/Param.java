/*
 * Holds the settings for one pack/upload run: app key, symbol file path, version, type, pattern,
 * mapping path, output directory and the delete-after-upload flag. The console path shares one
 * lazily created instance from getInstance, while newInstance gives the separate object that the
 * adapter uses.
 */
package com.Torvivio.UploadTool.Android;

import com.Torvivio.UploadTool.Pack.File.SymbolFile;

/**
 * 存储上传时所需要的对应的信息
 *
 */
public class Param {

	// AppKey
	private String appkey;
	// 文件路径
	private String filePath;
	// 版本名称
	private String version;
	// AndroidManifest 文件路径
	private String AndroidManifestPath;
	// 类型
	private SymbolFile.TYPE type;
	// pattern
	private Param.PATTERN pattern;
	// 后处理符号表文件
	private String mapping;
	// 压缩文件输出路径
	private String outPutDir;
	// 上传完成后是否删除压缩文件
	private boolean isFiinshUploadDelete;
	
	// 枚举传值
	public static enum PATTERN{
		/**
		 * onlyPack skips the upload step, onlyUpload skips packing, and packAndUpload does both in
		 * that order.
		 */
		onlyPack,
		onlyUpload,
		packAndUpload
	}

	// 构造函数（私有）
	private Param() {
	}

	// 规定外来接入对象通过调用newInstance()方法来得到新的Param 对象
	public static Param newInstance() {
		return new Param();
	}

	/**
	 * Created on the first getInstance call and returned on every later call; no lock guards the
	 * creation.
	 */
	private static Param param;

	// 单例
	public static Param getInstance() {
		if (param == null) {
			param = new Param();
		}
		return param;
	}

	public void setType(SymbolFile.TYPE type) {
		this.type = type;
	}

	public SymbolFile.TYPE getType() {
		return type;
	}

	public void setAndroidManifestPath(String androidManifestPath) {
		AndroidManifestPath = androidManifestPath;
	}

	public String getAndroidManifestPath() {
		return AndroidManifestPath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setPattern(PATTERN pattern) {
		this.pattern = pattern;
	}

	public PATTERN getPattern() {
		return pattern;
	}

	public void setMapping(String mapping) {
		this.mapping = mapping;
	}

	public String getMapping() {
		return mapping;
	}

	/**
	 * Set by the adapter; ParamBuffer leaves this flag and outPutDir at their defaults.
	 */
	public boolean isFiinshUploadDelete() {
		return isFiinshUploadDelete;
	}

	public void setFiinshUploadDelete(boolean fiinshUploadDelete) {
		isFiinshUploadDelete = fiinshUploadDelete;
	}

	public void setOutPutDir(String outPutDir) {
		this.outPutDir = outPutDir;
	}

	public String getOutPutDir() {
		return outPutDir;
	}
}
