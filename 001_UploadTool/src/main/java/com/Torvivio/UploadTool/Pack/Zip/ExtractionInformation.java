/*
 * Runs an external symbol-dump tool on a symbol file once for each of four CPU architectures and
 * saves each run's standard output as a .sym file. The constructor checks the tool path and the
 * file, and prints a warning when the file's path contains CJK characters. ExtractionFile builds
 * the command for each architecture and reads its output through GetSystemCommand. It writes each
 * non-empty output under "<parent>/<name>_/<name>/<arch>/<base>.sym". It returns a new SymbolFile
 * for "<parent>/<name>_/<name>" with the original type, or null if a command cannot be started.
 */
package com.Torvivio.UploadTool.Pack.Zip;

import com.Torvivio.UploadTool.Pack.File.SymbolFile;
import com.Torvivio.UploadTool.Pack.File.TheFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class ExtractionInformation {
	private String dump;
	private SymbolFile sFile;

	public ExtractionInformation(String dump, SymbolFile file) {
		if (dump == null)
			throw new NullPointerException("dumpsym is null!");
		// An empty tool path is rejected like a null one, and both throw NullPointerException.
		if (dump.equals(""))
			throw new NullPointerException("dumpsym is null!");
		if (file == null)
			throw new NullPointerException("Symbol File is null");
		if (file.GetFile() == null)
			throw new NullPointerException("Symbol File is null");
		this.dump = dump;
		this.sFile = file;
		
		
		if(isChinese(sFile.GetAbsolutePath())){
			System.out.println("The SymbolFile path exist in Chinese,May lead to abnormal extraction of symbol information!");
		}
	}

	public static boolean isChinese(char c) {
		return c >= 0x4E00 && c <= 0x9FA5;// CJK Unified Ideographs range
	}

	public static boolean isChinese(String str) {
		if (str == null) {
			return false;
		}
		// Returns true at the first matching character, so a null or empty string gives false.
		for (char c : str.toCharArray()) {
			if (isChinese(c)) {
				return true;
			}
		}
		return false;
	}

	private BufferedReader GetSystemCommand(String[] command) {
		try {
			Process p = Runtime.getRuntime().exec(command);
			BufferedReader error = new BufferedReader(new InputStreamReader(
					p.getErrorStream()));
			// The error stream goes to a separately started MyThread, and only standard output is
			// returned to the caller.
			MyThread myThread = new MyThread();
			myThread.SetBufferedReader(error);
			myThread.start();
			return new BufferedReader(new InputStreamReader(
					p.getInputStream()));
		} catch (Exception e) {
			System.out.println("dump_syms command is exception");
			return null;
		}
	}

	public SymbolFile ExtractionFile() throws Exception {
		String[] arch = { "armv7", "arm64", "i386", "x86_64" };
		File file = null;
		String newFile = null;
		System.out.println("Extracting information....");
		for (int index = 0; index < arch.length; index++) {
			if (arch[index].length() == 0 || arch[index].equals(" ")
					|| arch[index].equals("\n"))
				continue;

			String[] commands = { dump, "-a", arch[index], "-c",
					sFile.GetAbsolutePath() };
			BufferedReader result = GetSystemCommand(commands);
			if(result==null){
				System.out.println("result = null");
				return null;
			}

			String fileName = sFile.GetName();
			// Strips ".app.dSYM" first, then ".dSYM": for example, "Demo.app.dSYM" and "Demo.dSYM"
			// both give "Demo", and a name with neither suffix is kept whole.
			int lastIndex = fileName.indexOf(".app.dSYM");
			if (lastIndex == -1)
				lastIndex = fileName.indexOf(".dSYM");
			if (lastIndex == -1)
				lastIndex = fileName.length();
			String minFileName = fileName.substring(0, lastIndex);

			file = sFile.GetFile().getAbsoluteFile().getParentFile();
			// Same value on every pass, so after the loop it names the folder that holds all the
			// architecture subfolders.
			newFile = file.getAbsolutePath() + "/" + fileName + "_/" + fileName;

			String line = result.readLine();
			FileWriter write = null;
			// create directory
			if (line != null) {
				file= new File(TheFile.CreateNewFiles(
						file.getAbsolutePath(), fileName + "_/" + fileName
								+ "/" + arch[index] + "/" + minFileName + ".sym"));
				write = new FileWriter(file);
			}

			while (line != null) {
				write.write(line + "\n");
				line = result.readLine();
				write.flush();
			}
			if (write != null)
				write.close();
			result.close();
		}
		System.out.println("Extracting information finish.");
		sFile = new SymbolFile(newFile, sFile.GetType());
		return sFile;
	}

}
