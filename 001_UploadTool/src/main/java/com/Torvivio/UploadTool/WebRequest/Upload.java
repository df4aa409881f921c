/*
 * Sends the packed archives as one multipart/form-data POST to the address in the upload.url
 * system property. The body holds appkey, version and type text fields plus file and mapping file
 * fields. UploadTheFile builds the body through WriteField and WriteFile, then stores the response
 * body in message, which stays null until UploadTheFile has run. Only HTTP 200 counts as success.
 */
package com.Torvivio.UploadTool.WebRequest;

import com.Torvivio.UploadTool.Pack.File.SymbolFile;
import com.Torvivio.UploadTool.Pack.File.ZipFile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * 以 multipart/form-data 上传压缩包，地址取自系统属性 upload.url
 *
 */
public class Upload {

	/**
	 * Every part opens with two dashes and this boundary, and the body ends with it followed by
	 * two dashes, matching the Content-Type header below.
	 */
	private static final String BOUNDARY = "----SymbolUploadBoundary7MA4YWxk";

	private ZipFile zFile;
	private ZipFile mappingFile;
	private String appkey;
	private String version;
	private SymbolFile.TYPE type;
	// 服务器应答或失败原因
	private String message;

	public Upload(ZipFile zFile, String appkey, String version, SymbolFile.TYPE type) {
		this(zFile, null, appkey, version, type);
	}

	public Upload(ZipFile zFile, ZipFile mappingFile, String appkey, String version, SymbolFile.TYPE type) {
		this.zFile = zFile;
		this.mappingFile = mappingFile;
		this.appkey = appkey;
		this.version = version;
		this.type = type;
	}

	// 上传，成功返回 true
	public boolean UploadTheFile() {
		// The address is read on every call, so setting or clearing the property between uploads
		// takes effect at once; an empty value counts as missing.
		String url = System.getProperty("upload.url");
		if (url == null || url.length() == 0) {
			message = "upload failed: no upload address, set it with -Dupload.url=http://HOST:PORT/PATH";
			System.out.println(message);
			return false;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			WriteField(out, "appkey", appkey);
			WriteField(out, "version", version);
			// type is sent as its enum constant name, for example Android or txt.
			WriteField(out, "type", type.name());
			WriteFile(out, "file", zFile);
			// A null mappingFile writes no part, so an upload without a mapping has only the file
			// field.
			WriteFile(out, "mapping", mappingFile);
			out.writeBytes("--" + BOUNDARY + "--\r\n");
			out.close();

			// getResponseCode waits for the reply. Replies with a code of 400 or above carry their
			// body on the error stream, which may be null, giving an empty message.
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			message = in == null ? "" : ReadAll(in);
			System.out.println("upload response (" + code + "): " + message);
			// Any other code, including other 2xx and 3xx codes, counts as a failure, though its
			// body is still kept in message.
			return code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			// Connection errors end up here; the message includes the exception class, for example
			// java.net.ConnectException when nothing listens on the port.
			message = "upload failed: " + e;
			System.out.println(message);
			return false;
		}
	}

	public String GetMessage() {
		return message;
	}

	// 文本字段，值为 null 时不写
	private static void WriteField(DataOutputStream out, String name, String value) throws Exception {
		if (value == null)
			return;
		out.writeBytes("--" + BOUNDARY + "\r\n");
		out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
		out.write(value.getBytes("UTF-8"));
		out.writeBytes("\r\n");
	}

	// 文件字段，文件为 null 时不写
	private static void WriteFile(DataOutputStream out, String name, ZipFile zip) throws Exception {
		if (zip == null)
			return;
		File file = zip.GetFile();
		out.writeBytes("--" + BOUNDARY + "\r\n");
		out.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"\r\n").getBytes("UTF-8"));
		out.writeBytes("Content-Type: application/zip\r\n\r\n");
		out.write(Files.readAllBytes(file.toPath()));
		out.writeBytes("\r\n");
	}

	/**
	 * Reads to end of stream and decodes the bytes as UTF-8 whatever charset the server declares,
	 * then closes the stream.
	 */
	private static String ReadAll(InputStream in) throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int len;
		while ((len = in.read(b)) != -1) {
			buffer.write(b, 0, len);
		}
		in.close();
		return new String(buffer.toByteArray(), "UTF-8");
	}
}
