package com.Torvivio.UploadTool.Android;

import com.sun.net.httpserver.HttpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * Test data and the stand-in symbol server (started on a free port, storing under a temp folder).
 * libfix.so: gcc -shared -fPIC -nostdlib -s -Wl,-z,noseparate-code
 *   -Wl,--build-id=0x00112233445566778899aabbccddeeff01020304 (one function, add)
 * elf32-debug.so / elf32-release.so: extern int puts(const char*); int h(void){ return puts("x"); }
 *   gcc -m32 -fPIC -c (with -g -fdebug-prefix-map=$PWD=. / without), then ld -m elf_i386 -shared -z max-page-size=16
 *   -z noseparate-code (the release one with --build-id=none); .rel.plt and .plt share a name
 */
public abstract class Fixtures {
	static final String UUID = "33221100554477668899AABBCCDDEEFF0";
	static HttpServer server;
	static File store;
	static File work;

	@BeforeClass
	public static void startServer() throws IOException {
		work = Files.createTempDirectory("uploadtool-test").toFile();
		store = new File(work, "store");
		server = symbolserver.SymbolServer.start(0, store);
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	static String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
	}

	/** Copies a test resource to dir/name. */
	static File copy(String resource, File dir, String name) throws IOException {
		dir.mkdirs();
		File to = new File(dir, name);
		Files.copy(new File(resource(resource)).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return to;
	}

	static String resource(String name) {
		return Fixtures.class.getResource("/" + name).getPath();
	}

	static File text(File dir, String name, String content) throws IOException {
		dir.mkdirs();
		File f = new File(dir, name);
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return f;
	}

	/** Sorted entry names of a zip. */
	static List<String> entries(File zip) throws IOException {
		List<String> names = new ArrayList<String>();
		try (ZipFile z = new ZipFile(zip)) {
			z.stream().forEach(e -> names.add(e.getName()));
		}
		Collections.sort(names);
		return names;
	}

	/** Sorted file names in the server's folder for appkey/version. */
	static List<String> stored(String appkey, String version) {
		String[] names = new File(store, appkey + "/" + version).list();
		List<String> list = new ArrayList<String>();
		if (names != null)
			Collections.addAll(list, names);
		Collections.sort(list);
		return list;
	}
}
