/*
 * Rebuilds an ELF string table by reading it backwards from a file position. The constructor seeks
 * to point. getStringTable() then steps back over trailing zero bytes and gathers strNum - 1
 * zero-terminated strings, placing each one in front of those already read. getStringTable(int)
 * cuts one string out of the result at a byte index. point and the file position are moved
 * together throughout.
 */
package com.Torvivio.UploadTool.ELFBuffer;

import com.Torvivio.UploadTool.Util.SoFile;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class ELF32_StringTable {

    private long point;
    private int strNum;
    private RandomAccessFile random;
    private byte[] byteData;

    public ELF32_StringTable(long point, int strNum, RandomAccessFile random) {
        super();
        this.point = point;
        this.strNum = strNum;
        this.random = random;

        try {
            random.seek(point);
        } catch (Exception e) {
            System.out.println("StringTable init fail!");
        }
    }

    /**
     * Reads the byte at point, and while it is zero, steps point back by one and reads again. The
     * final seek puts the file back on the first nonzero byte, because the read moved past it.
     */
    private void trim() {
        byte[] str = new byte[1];
        try {
            for (;;) {
                random.read(str, 0, 1);
                if (str[0] != 0) {
                    break;
                }
                point--;
                random.seek(point);
            }
            random.seek(point);
        } catch (Exception e) {
            System.out.println("StringTable trim fail!");
        }
    }

    /**
     * Builds byteData on first use. String.trim strips the zero padding from readSetStringTable,
     * so an index that lands on a zero byte or past the end yields "".
     */
    public String getStringTable(int index) {

        if (index < 0) {
            System.out.println("param error");
            return null;
        }

        if (null == byteData) {
            getStringTable();
        }

        String result = new String(readSetStringTable(index));
        result = result.trim();
        return result;
    }

    private byte[] readSetStringTable(int index) {
        byte[] result = new byte[byteData.length];

        int tmp = 0;
        while (index < byteData.length) {
            result[tmp] = byteData[index];
            if (byteData[index] == 0) {
                break;
            }
            index++;
            tmp++;
        }
        return result;
    }

    /**
     * byteData starts as {0}, and each string arrives as a zero followed by its characters. For
     * example, file bytes "\0ab\0" with point on the last zero give byteData {0,'a','b',0}, so
     * index 1 returns "ab".
     */
    public void getStringTable() {

        // 去掉最开始紧跟的0
        trim();

        byteData = new byte[1];
        byteData[0] = 0;

        for (int num = 0; num < strNum - 1; num++) {
            byte[] oneString = getOneString();
            byteData = ArranConnect(oneString, byteData);
        }
    }

    public byte[] ArranConnect(byte[] array1, byte[] array2) {

        int size = array1.length + array2.length;

        byte[] result = new byte[size];
        for (int i = 0; i < array1.length; i++) {
            result[i] = array1[i];
        }

        for (int i = array1.length; i < size; i++) {
            result[i] = array2[i - array1.length];
        }

        return result;
    }

    /**
     * Collects bytes from point moving backwards, up to and including the first zero. The list
     * therefore holds the string reversed with the zero last, and Inverted puts it back in order.
     */
    private byte[] getOneString() {
        List<Byte> list = new ArrayList<Byte>();
        byte[] oneByte;
        do {
            oneByte = getOneByte();
            point--;
            setPoint(point);
            list.add(oneByte[0]);
        } while (oneByte[0] != 0x00);

        return Inverted(list);
    }

    private byte[] Inverted(List list) {

        byte data[] = new byte[list.size()];

        for (int i = list.size(); i >= 1; i--) {
            data[data.length - i] = (Byte)list.get(i - 1);
        }

        return data;
    }

    // 读一个字节
    private byte[] getOneByte() {
        byte[] b = new byte[1];

        boolean getField = SoFile.GetField(random, b, 0);

        if (getField) {
            return b;
        } else {
            return null;
        }
    }

    private void setPoint(long point) {
        try {
            random.seek(point);
        } catch (Exception e) {
            System.out.println("set point fail!");
        }
    }
}
