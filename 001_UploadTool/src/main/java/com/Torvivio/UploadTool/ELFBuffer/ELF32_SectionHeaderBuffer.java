/*
 * Wraps one ELF32 section header entry. The constructor sizes the entry, ReadHeader fills its ten
 * raw byte fields from the RandomAccessFile, and the getters turn those bytes into ints or
 * constant names. A file must be set with setRandonFile before ReadHeader is called.
 */
package com.Torvivio.UploadTool.ELFBuffer;

import com.Torvivio.UploadTool.ELF.ELF32_SectionHeader;
import com.Torvivio.UploadTool.Util.SoFile;

import java.io.RandomAccessFile;

public class ELF32_SectionHeaderBuffer {
	
	private ELF32_SectionHeader header;
	private RandomAccessFile  randonFile;
	
	/**
	 * sizes must split into ten equal parts, one for each field ReadHeader reads. For example, 40
	 * passes 4 to ELF32_SectionHeader, while 42 prints an error and leaves header null.
	 */
	public ELF32_SectionHeaderBuffer(int sizes)
	{	
		if(sizes % 10 != 0){
			System.out.println("the size error!");
			return;
		}				
		header = new ELF32_SectionHeader( sizes / 10 );
	}
	
	public void setHeader(ELF32_SectionHeader header) {
		this.header = header;
	}

	public ELF32_SectionHeader getHeader() {
		return header;
	}
	
	public void setRandonFile(RandomAccessFile randonFile) {
		this.randonFile = randonFile;
	}

	public RandomAccessFile getRandonFile() {
		return randonFile;
	}

	/**
	 * Returns false when header is null. Only the first field is given the offset off; the other
	 * nine are given 0. The && chain stops at the first GetField that returns false, so later
	 * fields are left unread.
	 */
	public boolean ReadHeader(int off){
		
		if(null == this.header){
			return false;
		}else{
			
			if(	SoFile.GetField(randonFile, header.getSh_name(), off) && 
				SoFile.GetField(randonFile, header.getSh_type(), 0) && 
			 	SoFile.GetField(randonFile, header.getSh_flags(), 0) && 
			 	SoFile.GetField(randonFile, header.getSh_addr(), 0) &&
			 	SoFile.GetField(randonFile, header.getSh_offset(), 0) &&
			 	SoFile.GetField(randonFile, header.getSh_size(), 0) && 
			 	SoFile.GetField(randonFile, header.getSh_link(), 0) &&
			 	SoFile.GetField(randonFile, header.getSh_info(), 0) &&
			 	SoFile.GetField(randonFile, header.getSh_addralign(), 0) &&
			 	SoFile.GetField(randonFile, header.getSh_entsize(), 0) )
			{
				return true;
			}
			
			return false;
		}		
	}
	
	public int getSh_name(){

		if(null == this.header){
			return -1;
		}

		byte [] sh_name = header.getSh_name();
		
		return com.Torvivio.UploadTool.Util.Number.ByteArrayToInt(sh_name);
	}
	
	public String getSh_type(){
		String type[] = {"SHT_NULL", "SHT_PROGBITS", "SHT_SYMTAB", "SHT_STRTAB", 
				"SHT_RELA", "SHT_HASH", "SHT_DYNAMIC", "SHT_NOTE", "SHT_NOBITS", 
				"SHT_REL", "SHT_SHLIB", "SHT_DYNSYM"};
		
		int sh_type = com.Torvivio.UploadTool.Util.Number.ByteArrayToInt(header.getSh_type());
		System.out.println("int type sh_type = " + sh_type);
		
		// -1 gives "ERROR". Values 0 to 11 index the name table, so 3 gives "SHT_STRTAB". Any
		// other value gives "OTHER".
		if( -1 == sh_type){
			return "ERROR";
		}else if( sh_type >= 0 && sh_type <= 11 ){
			return type[sh_type];
		}else{
			return "OTHER";
		}
	}

	public String getSh_flage(){
		/*
		  SHF_WRITE		0x1			可写
		  SHF_ALLOC		0x2			需要在程序执行期间分配内存
		  SHF_EXECINSTR 0x4			该段需要可执行
		  SHF_MASKPROC	0xf0000000	为处理器准备的数据
		  SHF_OTHERS		
		*/
		
		String type[] = {"SHF_WRITE", "SHF_ALLOC", "SHF_EXECINSTR", "SHF_MASKPROC"};
		
		int sh_flags = com.Torvivio.UploadTool.Util.Number.ByteArrayToInt(header.getSh_flags());
		System.out.println("int type sh_falgs" + sh_flags);
		
		// Only single flag values get a name: 1 or 2 index the table directly, 4 maps to
		// SHF_EXECINSTR and 0xf0000000 to SHF_MASKPROC. A combination such as 3 (write plus
		// alloc), and also 0, fall through to null.
		if ( -1 == sh_flags ) {
			return "ERROR";
		}else if(sh_flags >= 1 && sh_flags <= 2){
			return type[sh_flags - 1];
		}else if (sh_flags == 0x4 ){
			return type[2];
		}else if (sh_flags == 0xf0000000 ){
			return type[3];
		}
		
		return null;	
	}
	
	public int getSh_link(){
		byte[] sh_link = header.getSh_link();
		
		return com.Torvivio.UploadTool.Util.Number.ByteArrayToInt(sh_link);
	}
	
	public int getSh_info(){
		byte[] sh_info = header.getSh_info();
		
		return com.Torvivio.UploadTool.Util.Number.ByteArrayToInt(sh_info);
	}
	
	public int getSh_offset(){
		byte[] sh_offset = header.getSh_offset();
		
		return com.Torvivio.UploadTool.Util.Number.ByteArrayToInt(sh_offset);
	}
	
	public int getSh_size(){
		byte[] sh_size = header.getSh_size();
		
		return com.Torvivio.UploadTool.Util.Number.ByteArrayToInt(sh_size);
	}
	
	public int getSh_entsize(){
		byte[] sh_entsize = header.getSh_entsize();
		
		return com.Torvivio.UploadTool.Util.Number.ByteArrayToInt(sh_entsize);
	}
}
