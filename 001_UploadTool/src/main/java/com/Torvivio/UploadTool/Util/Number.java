/*
 * Decodes a byte array as a little-endian int, so {0x01,0x02} gives 513; null gives -1.
 */
package com.Torvivio.UploadTool.Util;

public class Number {
	
	public static int ByteArrayToInt(byte[] date) {
		if(date==null)
			return -1;
		int base=0xff;
		int result=0;
		for(int i=0;i<date.length;i++){
			int IntNum = (date[i] & base) << (i * 8);
			result|=IntNum;
		}
		return result;
	}

}
