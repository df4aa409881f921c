/*
 * Extracts a GNU build ID from an ELF file with the jelf library and formats it as an uppercase
 * hex string. getBuildIdOfElfFile scans the note sections and uses the byte helpers to reorder the
 * note's leading fields. For a matching note it reverses the first 4 bytes, swaps each of the next
 * two 2-byte pairs, keeps up to 8 more bytes unchanged and appends a 0.
 */
package com.Torvivio.UploadTool.Android;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

import net.fornwall.jelf.ElfFile;
import net.fornwall.jelf.ElfNoteSection;
import net.fornwall.jelf.ElfSection;
import net.fornwall.jelf.ElfSectionHeader;

public class ElfReader {

    /**
     * 字节数组转十六进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        final char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            // The & 0xFF turns a negative byte into 0..255, so -1 becomes 0xFF and prints as FF
            // instead of giving a negative index.
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * 倒序
     */
    public static void reverse(byte[] a) {
        for (int i = 0, j = a.length - 1; i < j; i++, j--) {
            byte tmp = a[i];
            a[i] = a[j];
            a[j] = tmp;
        }
    }

    /**
     * 交换每两个相邻字节（长度为偶数时）
     */
    public static void htonl(byte[] bytes) {
        // Odd lengths are left unchanged; {0x12,0x34,0x56,0x78} becomes {0x34,0x12,0x78,0x56}.
        if (bytes.length % 2 == 0) {
            for (int i = 0; i < bytes.length; i++) {
                if (i % 2 == 0) {
                    byte tmp = bytes[i];
                    bytes[i] = bytes[i + 1];
                    bytes[i + 1] = tmp;
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        System.out.println("elf reader test");

        // Fixed local test path; main only prints the ID or null.
        File file = new File("E:\\\u93c2\u56e8\u3002\\libart.symso");
        String buildId = getBuildIdOfElfFile(file);
        System.out.println("buildId: " + buildId);
    }

    public static String getBuildIdOfElfFile(File file) {

        String buildId = null;
        try {
            ElfFile elf = ElfFile.from(file);
            List<ElfSection> noteSections = elf
                    .sectionsOfType(ElfSectionHeader.SHT_NOTE);
            if ( noteSections != null
                    && noteSections.size() > 0) {
                for (ElfSection noteSection : noteSections) {
                    // A build-id note is found by its note type, whatever its section is named
                    if (ElfNoteSection.NT_GNU_BUILD_ID == ((ElfNoteSection) noteSection).type || ".note.gnu.build-id".equals(noteSection.header.getName()) ) {
                        byte[] bytes = ((ElfNoteSection) noteSection).descriptorBytes();
                        // Descriptors of 8 bytes or fewer produce no ID. For a 20-byte ID the
                        // parts take 4+2+2+8 = 16 bytes, giving 32 hex digits plus the trailing 0,
                        // and the last 4 bytes are dropped.
                        if (bytes.length > 8) {
                            ByteBuffer buffer = ByteBuffer.wrap(bytes);
                            byte[] part1 = new byte[4];
                            buffer.get(part1);
                            reverse(part1);
                            byte[] part2 = new byte[2];
                            buffer.get(part2);
                            htonl(part2);
                            byte[] part3 = new byte[2];
                            buffer.get(part3);
                            htonl(part3);

                            // Caps the tail at 8 bytes; a 12-byte descriptor yields a 4-byte tail.
                            int part4Len = Math.min(bytes.length - 4 - 2 - 2, 8);
                            byte[] part4 = new byte[part4Len];
                            buffer.get(part4);
                            StringBuilder sb = new StringBuilder();
                            sb.append(bytesToHex(part1))
                                    .append(bytesToHex(part2))
                                    .append(bytesToHex(part3))
                                    .append(bytesToHex(part4) )
                                    .append("0");
                            // The loop keeps going, so a later matching note overwrites an earlier
                            // ID.
                            buildId = sb.toString();
                        }
                    }
                }
            }
        } catch (Throwable e) {

        }
        // Returns null when no note matched or when any Throwable was raised while reading, since
        // the catch block discards it.
        return buildId;
    }
}
