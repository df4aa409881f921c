/*
 * Finds an AndroidManifest.xml, either at the given path or the nearest one found by climbing
 * upward from the so file's folder, and reads the android:versionName attribute of its root
 * element. GetVersion reports every failure by printing a message and returning null.
 */
package com.Torvivio.UploadTool.Android;

import org.w3c.dom.Element;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 从 AndroidManifest.xml 读取 android:versionName
 *
 */
public class XmlFile {

	// so 文件路径
	private String filePath;
	// AndroidManifest.xml 路径，可为 null
	private String AndroidManifestPath;

	public XmlFile(String filePath, String AndroidManifestPath) {
		this.filePath = filePath;
		this.AndroidManifestPath = AndroidManifestPath;
	}

	// 获取版本名称，失败返回 null
	public String GetVersion() {
		File manifest = AndroidManifestPath != null ? new File(AndroidManifestPath) : FindManifest();
		if (manifest == null || !manifest.isFile()) {
			System.out.println("AndroidManifest.xml not found");
			return null;
		}
		try {
			// The default factory is not namespace-aware, so the attribute is matched by its
			// literal prefixed name as written in the file. getAttribute returns an empty string,
			// not null, when the attribute is absent.
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest).getDocumentElement();
			String version = root.getAttribute("android:versionName");
			if (version.length() == 0) {
				System.out.println("android:versionName not found in " + manifest.getAbsolutePath());
				return null;
			}
			return version;
		} catch (Exception e) {
			System.out.println("read " + manifest.getAbsolutePath() + " failed: " + e.getMessage());
			return null;
		}
	}

	// 在 so 文件所在目录及其上级目录中查找第一个 AndroidManifest.xml
	private File FindManifest() {
		// The search starts in the so file's own folder and climbs until getParentFile returns
		// null at the root. For example, for app/src/libs/libfix.so it checks libs, then src, then
		// app, then further up.
		File dir = new File(filePath).getAbsoluteFile().getParentFile();
		while (dir != null) {
			File manifest = new File(dir, "AndroidManifest.xml");
			if (manifest.isFile())
				return manifest;
			dir = dir.getParentFile();
		}
		return null;
	}
}
