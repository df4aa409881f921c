/*
 * Holds the ten fields of one section header as raw byte arrays, all allocated with the width
 * given to the constructor. The getters hand out the arrays themselves rather than copies, so
 * writing into a returned array changes the header's field. No byte order is applied here.
 */
package com.Torvivio.UploadTool.ELF;

/**
 * ELF32 节头，十个字段，每个字段 size 个字节（ELF32 为 4）
 *
 */
public class ELF32_SectionHeader {

	// 节名在字符串表中的偏移
	private byte[] sh_name;
	// 节类型
	private byte[] sh_type;
	// 节标志
	private byte[] sh_flags;
	// 内存地址
	private byte[] sh_addr;
	// 文件偏移
	private byte[] sh_offset;
	// 节大小
	private byte[] sh_size;
	// 关联节索引
	private byte[] sh_link;
	// 附加信息
	private byte[] sh_info;
	// 对齐
	private byte[] sh_addralign;
	// 表项大小
	private byte[] sh_entsize;

	/**
	 * Every field gets the same width; with 4, the ten fields take 40 bytes, which is the size of
	 * an ELF32 section header.
	 */
	public ELF32_SectionHeader(int size) {
		sh_name = new byte[size];
		sh_type = new byte[size];
		sh_flags = new byte[size];
		sh_addr = new byte[size];
		sh_offset = new byte[size];
		sh_size = new byte[size];
		sh_link = new byte[size];
		sh_info = new byte[size];
		sh_addralign = new byte[size];
		sh_entsize = new byte[size];
	}

	public byte[] getSh_name() {
		return sh_name;
	}

	public byte[] getSh_type() {
		return sh_type;
	}

	public byte[] getSh_flags() {
		return sh_flags;
	}

	public byte[] getSh_addr() {
		return sh_addr;
	}

	public byte[] getSh_offset() {
		return sh_offset;
	}

	public byte[] getSh_size() {
		return sh_size;
	}

	public byte[] getSh_link() {
		return sh_link;
	}

	public byte[] getSh_info() {
		return sh_info;
	}

	public byte[] getSh_addralign() {
		return sh_addralign;
	}

	public byte[] getSh_entsize() {
		return sh_entsize;
	}
}
