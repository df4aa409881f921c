/*
 * Reads the ELF32 file header from a RandomAccessFile into an ELF32_header and decodes it.
 * ReadELFFileHeader must run first, because IsElfFile, GetIdentType, GetType, GetMachine and the
 * int getters all work on the byte arrays it fills. The offsets and counts returned here locate
 * the program and section header tables.
 */
package com.Torvivio.UploadTool.ELFBuffer;

import com.Torvivio.UploadTool.ELF.ELF32_header;
import com.Torvivio.UploadTool.Util.SoFile;

import java.io.RandomAccessFile;

public class ELF32_headerBuffer {

    private RandomAccessFile randonFile;
    private ELF32_header header;

    public ELF32_headerBuffer(RandomAccessFile randonFile) {
        this.randonFile = randonFile;
        header = new ELF32_header();
    }

    public RandomAccessFile getRandonFile() {
        return randonFile;
    }

    public void setRandonFile(RandomAccessFile randonFile) {
        this.randonFile = randonFile;
    }

    public void setHeader(ELF32_header header) {
        this.header = header;
    }

    public ELF32_header getHeader() {
        return header;
    }

    /**
     * Fields are read in order from e_ident to e_shstrndx, with each GetField given offset 0. The
     * chain stops at the first failure and returns false, leaving later fields unread.
     */
    public boolean ReadELFFileHeader() {

        if (SoFile.GetField(randonFile, header.getE_ident(), 0) && SoFile.GetField(randonFile, header.getE_type(), 0)
            && SoFile.GetField(randonFile, header.getE_machine(), 0)
            && SoFile.GetField(randonFile, header.getE_version(), 0)
            && SoFile.GetField(randonFile, header.getE_entry(), 0)
            && SoFile.GetField(randonFile, header.getE_phoff(), 0)
            && SoFile.GetField(randonFile, header.getE_shoff(), 0)
            && SoFile.GetField(randonFile, header.getE_flags(), 0)
            && SoFile.GetField(randonFile, header.getE_ehsize(), 0)
            && SoFile.GetField(randonFile, header.getE_phentsize(), 0)
            && SoFile.GetField(randonFile, header.getE_phnum(), 0)
            && SoFile.GetField(randonFile, header.getE_shentsize(), 0)
            && SoFile.GetField(randonFile, header.getE_shnum(), 0)
            && SoFile.GetField(randonFile, header.getE_shstrndx(), 0)) {
            return true;
        }

        return false;
    }

    /**
     * Checks the four magic bytes 0x7F, 'E', 'L', 'F' at the start of e_ident.
     */
    public boolean IsElfFile() {

        byte[] ident = header.getE_ident();

        // 判断魔术数字
        if (ident[0] == 0x7F && ident[1] == 0x45 && ident[2] == 0x4c && ident[3] == 0x46) {
            return true;
        }

        return false;
    }

    /**
     * e_ident[4] is the class byte, and 0, 1 and 2 index the table, so 1 gives "ELFCLASS32". Java
     * bytes are signed, so values from 0x80 up are negative and give "TYPE_ERROR", the same as 3
     * to 127.
     */
    public String GetIdentType() {
        String type[] = {"ELFCLASSNONE", "ELFCLASS32", "ELFCLASS64"};
        byte[] ident = header.getE_ident();

        if (ident[4] < 3 && ident[4] > -1) {
            return type[ident[4]];
        }

        return "TYPE_ERROR";
    }

    public String GetType() {
        String type[] = {"ET_NONE", "ET_REL", "ET_EXEC", "ET_DYN", "ET_CORE", "OTHER"};
        byte[] buffer = header.getE_type();

        int IntE_type = com.Torvivio.UploadTool.Util.Number.ByteArrayToInt(buffer);

        // Values 0 to 4 have names, so 3 gives "ET_DYN". The processor-specific range 0xff00 to
        // 0xffff gives "OTHER". Everything else, including 5 and -1, gives "TYPE_ERROR".
        if (IntE_type < 5 && IntE_type > -1) {
            return type[IntE_type];
        } else if (IntE_type >= 0xff00 && IntE_type <= 0xffff) {
            return type[5];
        } else {
            return "TYPE_ERROR";
        }

    }

    public String GetMachine() {
        String type[] = {"EM_NONE", "EM_M32", "EM_SPARC", "EM_386", "EM_68K", "EM_88K", "OTHER", "EM_860", "EM_MIPS", "OTHER"};
        byte[] buffer = header.getE_machine();

        int machine = com.Torvivio.UploadTool.Util.Number.ByteArrayToInt(buffer);

        // 0..8 have names (6 is unassigned). -1 is reported as ERROR, and every other value as OTHER.
        if (machine > -1 && machine < 9) {
            // For example, 3 gives "EM_386", while 40 falls to the last entry, "OTHER".
            return type[machine];
        } else if (machine == -1) {
            return "ERROR";
        } else {
            return type[9];
        }
    }

    public int GetPhoff() {
        byte[] buffer = header.getE_phoff();
        return com.Torvivio.UploadTool.Util.Number.ByteArrayToInt(buffer);
    }

    /**
     * In the ELF format, section header i starts at e_shoff + i * e_shentsize. With GetShoff
     * 0x1000 and GetShentsize 40, header 2 starts at 0x1050.
     */
    public int GetShoff() {
        byte[] buffer = header.getE_shoff();
        return com.Torvivio.UploadTool.Util.Number.ByteArrayToInt(buffer);
    }

    public int GetEhsize() {
        byte[] buffer = header.getE_ehsize();
        return com.Torvivio.UploadTool.Util.Number.ByteArrayToInt(buffer);
    }

    public int GetPhentsize() {
        byte[] buffer = header.getE_phentsize();
        return com.Torvivio.UploadTool.Util.Number.ByteArrayToInt(buffer);
    }

    public int GetPhnum() {
        byte[] buffer = header.getE_phnum();
        return com.Torvivio.UploadTool.Util.Number.ByteArrayToInt(buffer);
    }

    public int GetShentsize() {
        byte[] buffer = header.getE_shentsize();
        return com.Torvivio.UploadTool.Util.Number.ByteArrayToInt(buffer);
    }

    public int GetShnum() {
        byte[] buffer = header.getE_shnum();
        return com.Torvivio.UploadTool.Util.Number.ByteArrayToInt(buffer);
    }

    /**
     * e_shstrndx is the index of the section that holds the section names, which is the string
     * table that the sh_name values of section headers point into.
     */
    public int GetShstrndx() {
        byte[] buffer = header.getE_shstrndx();
        return com.Torvivio.UploadTool.Util.Number.ByteArrayToInt(buffer);
    }
}
