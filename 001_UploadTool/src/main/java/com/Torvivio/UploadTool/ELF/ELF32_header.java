/*
 * Holds the fields of an ELF32 file header as raw byte arrays whose fixed lengths follow the ELF32
 * layout: 16 identification bytes, followed by 2-byte and 4-byte fields. The getters return the
 * arrays themselves, not copies, so filling a returned array sets the field. No endianness
 * conversion happens here.
 */
package com.Torvivio.UploadTool.ELF;

/**
 * ELF32 文件头，每个字段按 ELF32 布局的字节长度保存原始字节
 *
 */
public class ELF32_header {

	// 魔数及文件信息
	private byte[] e_ident = new byte[16];
	// 文件类型
	private byte[] e_type = new byte[2];
	// 机器类型
	private byte[] e_machine = new byte[2];
	// 版本
	private byte[] e_version = new byte[4];
	// 入口地址
	private byte[] e_entry = new byte[4];
	// 程序头表偏移
	private byte[] e_phoff = new byte[4];
	// 节头表偏移
	private byte[] e_shoff = new byte[4];
	// 处理器标志
	private byte[] e_flags = new byte[4];
	// 文件头大小
	private byte[] e_ehsize = new byte[2];
	// 程序头大小
	private byte[] e_phentsize = new byte[2];
	// 程序头数量
	private byte[] e_phnum = new byte[2];
	// 节头大小
	private byte[] e_shentsize = new byte[2];
	// 节头数量
	private byte[] e_shnum = new byte[2];
	// 节名字符串表索引
	private byte[] e_shstrndx = new byte[2];

	/**
	 * The field lengths are 16 for e_ident, five 4-byte fields and eight 2-byte fields, giving 16
	 * + 20 + 16 = 52 bytes, the ELF32 header size. Reading the fields in declaration order
	 * therefore consumes the header exactly.
	 */
	public byte[] getE_ident() {
		return e_ident;
	}

	public byte[] getE_type() {
		return e_type;
	}

	public byte[] getE_machine() {
		return e_machine;
	}

	public byte[] getE_version() {
		return e_version;
	}

	public byte[] getE_entry() {
		return e_entry;
	}

	public byte[] getE_phoff() {
		return e_phoff;
	}

	public byte[] getE_shoff() {
		return e_shoff;
	}

	public byte[] getE_flags() {
		return e_flags;
	}

	public byte[] getE_ehsize() {
		return e_ehsize;
	}

	public byte[] getE_phentsize() {
		return e_phentsize;
	}

	public byte[] getE_phnum() {
		return e_phnum;
	}

	public byte[] getE_shentsize() {
		return e_shentsize;
	}

	public byte[] getE_shnum() {
		return e_shnum;
	}

	/**
	 * e_shstrndx is an index into the section header table, naming the section that holds the
	 * section names.
	 */
	public byte[] getE_shstrndx() {
		return e_shstrndx;
	}
}
