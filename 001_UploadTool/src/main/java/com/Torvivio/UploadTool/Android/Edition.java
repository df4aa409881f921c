/*
 * Opens an ELF file and classifies it as debug or release by reading its section names. The file
 * header locates the section header table, each section header gives a name offset, and the
 * section name string table turns those offsets into names. Judge, IsDebug and IsRelease all go
 * through getSectionNames, which must read the header first because later steps use the stored
 * headerBuffer. When it finishes, getSectionNames closes the shared RandomAccessFile. A file
 * counts as debug when any section name starts with .debug.
 */
package com.Torvivio.UploadTool.Android;

import com.Torvivio.UploadTool.ELFBuffer.ELF32_SectionHeaderBuffer;
import com.Torvivio.UploadTool.ELFBuffer.ELF32_StringTable;
import com.Torvivio.UploadTool.ELFBuffer.ELF32_headerBuffer;
import com.Torvivio.UploadTool.Util.SoFile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class Edition {

	private File file;
	/**
	 * Single read-only handle shared by every step; setPoint moves its file pointer between steps.
	 */
	private RandomAccessFile random;
	private List<ELF32_SectionHeaderBuffer> sectionHeaderList  = new ArrayList<ELF32_SectionHeaderBuffer>();
	/**
	 * Filled by getELF32_headerBuffer and read by setSectionHeaderPoint and
	 * getELF32_SectionHeaderBuffers, so the header must be read before either of them is called.
	 */
	private ELF32_headerBuffer headerBuffer;

	// / <summary>
	// / Construct
	// / </summary>
	// / <param name="file">elf 文件</param>
	public Edition(File file) {
		// 如果文件为null 直接返回
		if (file == null)
			return;

		this.file = file;
		try {
			// If opening fails, random stays null and the printed message is the only sign of it.
			random = new RandomAccessFile(file, "r");
		} catch (Exception e) {
			System.out.println("Edition init fail!");
		}
	}

	// / <summary>
	// / 判断文件版本
	// / </summary>
	// / <returns>debug/release</returns>
	public String Judge() {
		boolean isDebug = IsDebug();
		if (isDebug)
			return "debug";
		else
			return "release";
	}

	// / <summary>
	// / 是否为debug版本
	// / </summary>
	// / <returns>是否为debug版本</returns>
	public boolean IsDebug() {
		List<String> sectionNames = getSectionNames();

		if (sectionNames == null) {
			System.out.println("File format error!");
			// 不是 ELF 文件：报告给调用者
			throw new IllegalArgumentException("File format error: " + file);
		}

		for (int index = 0; index < sectionNames.size(); index++) {
			String name = sectionNames.get(index);

			if (name == null)
				continue;

			// A prefix match, so .debug_info, .debug_line and .debug_str all count, while .text or
			// .symtab alone do not.
			if (name.startsWith(".debug"))
				return true;
		}

		return false;
	}

	// / <summary>
	// / 是否为release版本
	// / </summary>
	// / <returns>是否为release版本</returns>
	public boolean IsRelease() {
		boolean isDebug = IsDebug();
		if (isDebug)
			return false;

		return true;
	}

	// / <summary>
	// / 获取节段名称
	// / </summary>
	// / <returns>节段名称列表</returns>
	private List<String> getSectionNames() {

		// The header must come first because it sets headerBuffer, which the seek and the section
		// count below read; a non-ELF file stops here with null.
		ELF32_headerBuffer elf32_headerBuffer = getELF32_headerBuffer();
		if (elf32_headerBuffer == null)
			return null;

		// 设置读取ELF32_SectionHeader 的位置
		setSectionHeaderPoint();

		// Creates one buffer per section header (e_shnum entries of e_shentsize bytes each); the
		// header bytes are read later, in getSh_name.
		List<ELF32_SectionHeaderBuffer> elf32_SectionHeaderBuffers = getELF32_SectionHeaderBuffers();

		// Reads each header in order from the table position set above and keeps its sh_name, the
		// byte offset of that section's name inside the string table.
		List<Integer> sh_name = getSh_name(elf32_SectionHeaderBuffers);

		// 设置读取ELF32_StringTable 的位置
		setSectionHeaderPoint();
		// 从节名字符串表的最后一个字节倒读，字符串个数为表中 0 字节的个数
		ELF32_SectionHeaderBuffer shstrtab = elf32_SectionHeaderBuffers.get(elf32_headerBuffer.GetShstrndx());
		// Example: a table at offset 0x1000 of size 0x20 gives a start point of 0x101F, its last
		// byte.
		ELF32_StringTable elf32_StringTable = getELF32_StringTable(
				shstrtab.getSh_offset() + shstrtab.getSh_size() - 1,
				getStringNum(shstrtab), random);

		List<String> sectionNames = getSectionNames(sh_name, elf32_StringTable);

		// 关闭文件
		close();
		return sectionNames;
	}

	// / <summary>
	// / 获取ELF32 文件的头部格式
	// / </summary>
	// / <returns>ELF32_headerBuffer 类</returns>
	public ELF32_headerBuffer getELF32_headerBuffer() {

		headerBuffer = new ELF32_headerBuffer(random);

		// 读取头文件信息
		headerBuffer.ReadELFFileHeader();

		// 是否是ELF 文件
		if (!headerBuffer.IsElfFile())
			return null;

		return headerBuffer;
	}

	// / <summary>
	// / 读取ELF32_SectionHeaderBuffer 的信息
	// / </summary>
	public ELF32_SectionHeaderBuffer getELF32_SectionHeaderBuffer(
			int e_shentsize, RandomAccessFile random) {
		ELF32_SectionHeaderBuffer sectionHeaderBuffer = new ELF32_SectionHeaderBuffer(
				e_shentsize);
		sectionHeaderBuffer.setRandonFile(random);
		return sectionHeaderBuffer;
	}

	// / <summary>
	// / 关闭文件
	// / </summary>
	public void close() {
		try {
			// Errors on close are ignored; a null handle means the constructor never opened the
			// file.
			if (random == null)
				return;
			random.close();
		} catch (Exception e) {
		}
	}

	// / <summary>
	// / 获取ELF32_SectionHeaderBuffer 集合
	// / </summary>
	// / <returns>ELF32_SectionHeaderBuffer 集合</returns>
	public List<ELF32_SectionHeaderBuffer> getELF32_SectionHeaderBuffers() {
		// Appends to the instance list, so the returned list is the same object as
		// sectionHeaderList.
		int e_shnum = headerBuffer.GetShnum();
		int e_shentsize = headerBuffer.GetShentsize();

		for (int index = 0; index < e_shnum; index++) {
			sectionHeaderList.add(getELF32_SectionHeaderBuffer(e_shentsize,
					random));
		}

		return sectionHeaderList;
	}

	// / <summary>
	// / 设置文件读取到sectionHeader 位置
	// / </summary>
	private void setSectionHeaderPoint() {
		// section header table 开始的偏移量
		setPoint(headerBuffer.GetShoff());
	}

	// / <summary>
	// / 获取节段名称定位符
	// / </summary>
	// / <param name="list">头部类集合</param>
	// / <returns>节段名称定位信息</returns>
	public List<Integer> getSh_name(List<ELF32_SectionHeaderBuffer> list) {
		List<Integer> list_sh_name = new ArrayList<Integer>();

		for (int index = 0; index < list.size(); index++) {
			ELF32_SectionHeaderBuffer elf32_SectionHeaderBuffer = list
					.get(index);

			elf32_SectionHeaderBuffer.ReadHeader(0);

			int sh_name = elf32_SectionHeaderBuffer.getSh_name();
			list_sh_name.add(sh_name);
		}

		return list_sh_name;
	}

	// / <summary>
	// / 设置开始读取位置
	// / </summary>
	// / <param name="point">位置信息</param>
	public void setPoint(long point) {
		try {
			// An I/O error is only printed, and the pointer stays where it was.
			random.seek(point);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// / <summary>
	// / 获取ELF32_StringTable
	// / </summary>
	public ELF32_StringTable getELF32_StringTable(int point, int strNum,
			RandomAccessFile random) {
		ELF32_StringTable stringtable = new ELF32_StringTable(point,
				strNum, random);
		stringtable.getStringTable();
		return stringtable;
	}

	// / <summary>
	// / 节名字符串表中 0 字节的个数
	// / </summary>
	private int getStringNum(ELF32_SectionHeaderBuffer shstrtab) {
		// Reads the whole table and counts its terminators: a table of \0.text\0.debug_info\0
		// holds three 0 bytes, so it has three strings, including the empty one at offset 0.
		byte[] table = new byte[shstrtab.getSh_size()];
		setPoint(shstrtab.getSh_offset());
		SoFile.GetField(random, table, 0);
		int num = 0;
		for (int index = 0; index < table.length; index++) {
			if (table[index] == 0)
				num++;
		}
		return num;
	}

	// / <summary>
	// / 通过位置信息获取节段名称
	// / </summary>
	// / <param name="sh_name">位置信息</param>
	// / <param name="stringtable">节段名称字符串</param>
	// / <returns>节段名称</returns>
	public List<String> getSectionNames(List<Integer> sh_name,
			ELF32_StringTable stringtable) {
		List<String> names = new ArrayList<String>();

		for (int index = 0; index < sh_name.size(); index++) {
			// Each sh_name offset is looked up in the table, so the names come out in section
			// header order.
			names.add(stringtable.getStringTable(sh_name.get(index)));
		}

		return names;
	}
}
