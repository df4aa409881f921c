/*
 * Runs the command-line entry point MainClass in a child JVM and checks its combined output and
 * exit status against the local symbol server from Fixtures. run builds the java command from the
 * current JVM's home and class path, adding -Dupload.url only when a URL is given. It returns the
 * output followed by "exit" and the status. The tests cover packing with a version, with a
 * mapping, or with a version read from AndroidManifest.xml, the packing of a .sym.so file,
 * pack-only mode, and argument errors.
 */
package com.Torvivio.UploadTool.Android;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;

/** The command line, run in a child JVM (MainClass ends with System.exit). */
public class CliTest extends Fixtures {

	static String run(String uploadUrl, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path")));
		if (uploadUrl != null)
			cmd.add("-Dupload.url=" + uploadUrl);
		cmd.add(MainClass.class.getName());
		cmd.addAll(Arrays.asList(args));
		// redirectErrorStream merges stderr into stdout, so one read loop drains both and the
		// child cannot block on a full pipe. waitFor is reached only after the stream ends.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;)
			out.write(b, 0, n);
		// The exit status comes last, so a caller can test that the output ends with "exit 1".
		return out.toString("UTF-8") + "exit " + p.waitFor();
	}

	@Test
	public void packAndUploadWithVersionMappingOrManifest() throws Exception {
		File dir = new File(work, "cli/app/src/libs");
		File so = copy("libfix.so", dir, "libfix.so");
		File mapping = text(work, "mapping.txt", "com.a.B -> a:\n");
		// With both -version and -mapping given, the server folder cliapp0001/1.0 must end up
		// holding exactly two archives, the mapping archive named after the so file.
		String out = run(url(), "-appkey=cliapp0001", "-version=1.0", "-mapping=" + mapping, so.getPath());
		assertTrue(out, out.contains("UUID: " + UUID));
		assertTrue(out, out.contains("so file name = libfix.so"));
		assertTrue(out, out.contains("\"success\":true"));
		assertEquals(Arrays.asList("libfix.so.zip", "libfix.so_mapping.zip"), stored("cliapp0001", "1.0"));

		// no -version: android:versionName of the first AndroidManifest.xml in the so's folder or above
		text(new File(work, "cli/app"), "AndroidManifest.xml", "<manifest xmlns:android="
				+ "\"http://schemas.android.com/apk/res/android\" android:versionName=\"2.0.1\"/>");
		// This run has no -version, so the version must come from the manifest just written into
		// cli/app, two levels above the so file. Only one archive is stored because no mapping is
		// given.
		out = run(url(), "-appkey=cliapp0001", so.getPath());
		assertEquals(out, Arrays.asList("libfix.so.zip"), stored("cliapp0001", "2.0.1"));
	}

	@Test
	public void symSoIsPackedWithoutSymAndRenamedBack() throws Exception {
		File dir = new File(work, "cli/sym");
		// The copy is named libmain.sym.so. The assertions expect the zip to contain libmain.so,
		// the sym file to exist again under its own name afterwards, and no libmain.so to be left
		// behind.
		File so = copy("libfix.so", dir, "libmain.sym.so");
		String out = run(url(), "-appkey=cliapp0002", "-version=3", so.getPath());
		assertTrue(out, out.contains("\"success\":true"));
		assertEquals(Arrays.asList("libmain.so"), entries(new File(store, "cliapp0002/3/libmain.so.zip")));
		assertTrue(so.isFile());
		assertFalse(new File(dir, "libmain.so").exists());

		// an existing libmain.so stays as it is; the sym file is packed under its own name
		File existing = text(dir, "libmain.so", "mine");
		// libmain.so now already exists, so the archive is named after and filled with
		// libmain.sym.so, and the existing 4-byte file "mine" must stay untouched.
		out = run(url(), "-appkey=cliapp0002", "-version=4", so.getPath());
		assertTrue(out, out.contains("\"success\":true"));
		assertEquals(Arrays.asList("libmain.sym.so"), entries(new File(store, "cliapp0002/4/libmain.sym.so.zip")));
		assertTrue(so.isFile());
		assertEquals(4, existing.length());
	}

	@Test
	public void disableUploadOnlyPacks() throws Exception {
		File so = copy("libfix.so", new File(work, "cli/pack"), "libfix.so");
		// With no upload URL and -disableUpload, the printed zip path is taken from the output by
		// the regex and checked to hold only the so file.
		String out = run(null, "-disableUpload", so.getPath());
		Matcher m = Pattern.compile("The zip file path = (.*)").matcher(out);
		assertTrue(out, m.find());
		assertEquals(Arrays.asList("libfix.so"), entries(new File(m.group(1).trim())));

		// the zip can't be written (a folder has its name): the reason is printed, exit status 1
		new File(so.getPath() + ".zip").delete();
		new File(so.getPath() + ".zip").mkdir();
		out = run(null, "-disableUpload", so.getPath());
		assertTrue(out, out.contains("pack failed: ") && out.endsWith("exit 1"));
	}

	@Test
	public void argumentErrorsPrintTheReasonAndHelp() throws Exception {
		File so = copy("libfix.so", new File(work, "cli/err"), "libfix.so");
		String help = "this TorvivioAndroidSymbol.jar version";
		// Each case lists the expected error text first and the arguments after it. Every run must
		// print that text and the help text, and must never print "UUID".
		String[][] cases = {
				{ "filePath is null", "-appkey=cliapp0003" },
				{ "symbol file must point to the file", "-appkey=cliapp0003", work.getPath() },
				{ "appkey is null", "-version=1", so.getPath() },
				{ "appkey Length is in [8,14]", "-appkey=short", "-version=1", so.getPath() },
				{ "Automatically get \"version\" failed", "-appkey=cliapp0003",
						"-AndroidManifestPath=" + new File(work, "none.xml"), so.getPath() },
				{ help, "-help" } };
		for (String[] c : cases) {
			String out = run(url(), Arrays.copyOfRange(c, 1, c.length));
			assertTrue(out, out.contains(c[0]) && out.contains(help));
			assertFalse(out, out.contains("UUID"));
		}
		// no upload.url: a clear message, nothing sent
		String out = run(null, "-appkey=cliapp0003", "-version=1", so.getPath());
		assertTrue(out, out.contains("upload failed: no upload address"));
	}
}
