/*
 * Drives the in-process upload API against the Fixtures server, covering two so files with one
 * mapping, pack-only mode, an unreachable server and a server refusal. The upload.url property is
 * set before the calls because Upload reads it at call time, and it is cleared afterwards so other
 * tests are unaffected.
 */
package com.Torvivio.UploadTool.Android;

import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** TorvivioSymbolToolFactory.create().upload(...), in process. */
public class LibraryTest extends Fixtures {

	@Test
	public void uploadsTwoSoFilesWithOneMappingAndDeletesTheZips() throws Exception {
		File in = new File(work, "lib");
		List<File> so = Arrays.asList(copy("libfix.so", in, "liba.so"), copy("libfix.so", in, "libb.so"));
		List<File> mapping = Arrays.asList(text(in, "mapping.txt", "com.a.B -> a:\n"));
		File out = new File(work, "lib-out");
		ISymbolUploadClient client = TorvivioSymbolToolFactory.create();

		System.setProperty("upload.url", url());
		// With the third argument false the archives are uploaded, and only the first so file gets
		// a mapping archive. With the last argument true and a successful upload, the output
		// folder must end up empty.
		ISymbolUploadClient.UploadResponse r = client.upload("libapp0001", "4.0", false, out, so, mapping, true);
		assertTrue(r.message, r.success);
		assertEquals(Arrays.asList("liba.so.zip", "liba.so_mapping.zip", "libb.so.zip"), stored("libapp0001", "4.0"));
		assertEquals(0, out.list().length);

		// With the third argument true nothing reaches the server and all three archives stay in
		// out. The message is the path of the last one packed, libb.so.zip.
		r = client.upload("libapp0001", "4.1", true, out, so, mapping, true);
		assertTrue(r.success);
		assertEquals(new File(out, "libb.so.zip").getAbsolutePath(), r.message);
		assertEquals(3, out.list().length);
		assertTrue(stored("libapp0001", "4.1").isEmpty());

		// server down: the failure and its reason
		int port;
		// Binding to port 0 and closing the socket leaves a port that is most likely unused, so
		// the next connection attempt is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty("upload.url", "http://127.0.0.1:" + port + "/upload");
		r = client.upload("libapp0001", "4.2", false, out, so, mapping, true);
		assertFalse(r.success);
		assertTrue(r.message, r.message.contains("ConnectException"));
		System.clearProperty("upload.url");
	}

	@Test
	public void serverRefusalIsReported() throws Exception {
		List<File> so = Arrays.asList(copy("libfix.so", new File(work, "lib2"), "libc.so"));
		System.setProperty("upload.url", url());
		ISymbolUploadClient.UploadResponse r = TorvivioSymbolToolFactory.create()
				.upload("", "1", false, null, so, null, false);
		System.clearProperty("upload.url");
		assertFalse(r.success);
		assertTrue(r.message, r.message.contains("missing appkey"));
	}
}
