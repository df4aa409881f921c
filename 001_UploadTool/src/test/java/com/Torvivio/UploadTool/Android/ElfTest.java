/*
 * Checks the ELF handling against the test resources: telling debug from release builds, reading a
 * field into a byte array, reading the build id, and writing per-architecture symbol files with
 * the dump_syms program at ../stubs/dump_syms relative to the working folder.
 */
package com.Torvivio.UploadTool.Android;

import com.Torvivio.UploadTool.Pack.File.SymbolFile;
import com.Torvivio.UploadTool.Pack.Zip.ExtractionInformation;
import com.Torvivio.UploadTool.Util.SoFile;
import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import static org.junit.Assert.*;

/** Edition, ElfReader and ExtractionInformation (with the dump_syms stand-in). */
public class ElfTest {

	@Test
	public void editionTellsDebugFromRelease() throws Exception {
		assertEquals("debug", new Edition(new File(Fixtures.resource("elf32-debug.so"))).Judge());
		assertEquals("release", new Edition(new File(Fixtures.resource("elf32-release.so"))).Judge());
		assertTrue(new Edition(new File(Fixtures.resource("elf32-release.so"))).IsRelease());
		try {
			// A file that is not ELF, here the project's pom.xml, must be rejected with
			// IllegalArgumentException.
			new Edition(new File("pom.xml")).Judge();
			fail("not an ELF file");
		} catch (IllegalArgumentException expected) {
		}
		// a field read from an offset fills the field from there
		RandomAccessFile file = new RandomAccessFile(Fixtures.resource("libfix.so"), "r");
		byte[] field = new byte[4];
		// The expected bytes show the offset applies inside the field. field[0] stays 0, and the
		// three bytes after it receive the file's first bytes, the ELF magic 0x7f, 'E', 'L'.
		assertTrue(SoFile.GetField(file, field, 1));
		assertArrayEquals(new byte[] { 0, 0x7f, 'E', 'L' }, field);
		file.close();
	}

	@Test
	public void buildIdOfElfFile() {
		// libfix.so must yield Fixtures.UUID. The two null cases cover an ELF file with no
		// build-id note and a non-ELF file, both of which return null instead of throwing.
		assertEquals(Fixtures.UUID, ElfReader.getBuildIdOfElfFile(new File(Fixtures.resource("libfix.so"))));
		// no build-id note (linked without one), and not an ELF file
		assertNull(ElfReader.getBuildIdOfElfFile(new File(Fixtures.resource("elf32-release.so"))));
		assertNull(ElfReader.getBuildIdOfElfFile(new File("pom.xml")));
	}

	@Test
	public void extractionWritesOneSymPerArchitecture() throws Exception {
		File dir = Files.createTempDirectory("extract").toFile();
		File so = Fixtures.copy("libfix.so", dir, "libfix.so");
		SymbolFile result = new ExtractionInformation(new File("../stubs/dump_syms").getAbsolutePath(),
				new SymbolFile(so, SymbolFile.TYPE.Android)).ExtractionFile();
		// The returned path, dir/libfix.so_/libfix.so, must be a folder holding exactly one
		// subfolder per architecture, four in all, each containing libfix.so.sym.
		assertEquals(new File(dir, "libfix.so_/libfix.so").getAbsolutePath(), result.GetAbsolutePath());
		for (String arch : new String[] { "armv7", "arm64", "i386", "x86_64" }) {
			String sym = new String(Files.readAllBytes(new File(result.GetFile(), arch + "/libfix.so.sym").toPath()), "UTF-8");
			// Each sym file must begin with a MODULE Linux line naming its architecture and must
			// mention the add function.
			assertTrue(sym, sym.startsWith("MODULE Linux " + arch + " ") && sym.contains(" add\n"));
		}
		assertEquals(4, result.GetFile().list().length);
	}
}
