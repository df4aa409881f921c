/*
 * Thread that copies every line of a reader to standard error until end of stream and then closes
 * the reader. SetBufferedReader must be called before start. Any exception, including the one from
 * a null reader, ends the thread silently.
 */
package com.Torvivio.UploadTool.Pack.Zip;

import java.io.BufferedReader;

/**
 * 读取命令的错误输出并打印，避免命令因输出堵塞
 *
 */
public class MyThread extends Thread {

	private BufferedReader reader;

	public void SetBufferedReader(BufferedReader reader) {
		this.reader = reader;
	}

	@Override
	public void run() {
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				System.err.println(line);
			}
			reader.close();
		} catch (Exception e) {
		}
	}
}
