/*
 * Converts between primitive values and byte arrays with the high byte first, and writes or reads
 * UTF-8 strings that carry a 2-byte big-endian length prefix. Every write method fills a
 * caller-owned buffer at a given offset and needs room for the full width, or it throws
 * ArrayIndexOutOfBoundsException. Every read method turns negative Java bytes into 0..255 before
 * shifting. The instance methods pack ints and longs into 16-bit chars, low half first.
 */
package com.nd.android.u.ims.helper;

import java.io.UnsupportedEncodingException;

/**
 * byte[]与基本类型相互转化方法（高字节在前）
 */
public class DataNarrow {
	/**
	 * 字节长度表示
	 */
	public final static int LONG = 8;
	public final static int INT = 4;
	public final static int SHORT =2;
	/**
	 * Splits the int into 16-bit halves, low half first; 0x12345678 gives {0x5678, 0x1234}.
	 */
	public char[] intToChar(int arg){
		char[] result = new char[2];
		result[0] = (char)(arg & 0xffff);
		result[1] = (char)((arg >> 16) & 0xffff);
		return result;
	}
	/**
	 * Reverses intToChar; the shift into bit 31 restores negative ints.
	 */
	public int charToInt(char[] args){
		return args[0] + (args[1]<<16);
	}
	/**
	 * Four 16-bit pieces, least significant first.
	 */
	public char[] longToChar(long arg){
		char[] result = new char[4];
		result[0] = (char)(arg & 0xffff);
		result[1] = (char)((arg >> 16) & 0xffff);
		result[2] = (char)((arg >> 32) & 0xffff);
		result[3] = (char)((arg >> 48) & 0xffff);
		return result;
	}
	public long charToLong(char[] args){
		// Each char is widened to long before shifting, because an int shift by 32 or 48 would
		// wrap to a shift by 0 or 16.
		return (long)args[0]+((long)args[1]<<16)+((long)args[2]<<32)+((long)args[3]<<48);
	}
	/**
	 * 	
	 * @param arg  int类型数字
	 * @param buffer 字节数组
	 * @param offset 相对于字节数组的偏移
	 */

	public static void intToBytes(int arg, byte[] buffer, int offset){
		// Big-endian: 0x12345678 at offset 0 becomes {0x12, 0x34, 0x56, 0x78}.
		buffer[3 + offset] = (byte) (arg & 0xff);//low order
		buffer[2 + offset] = (byte) ((arg >> 8) & 0xff);
		buffer[1 + offset] = (byte) ((arg >> 16) & 0xff);
		buffer[0 + offset] = (byte) ((arg >> 24) & 0xff);//high order 
	}
	/**
	 * 
	 * @param args 字节数组
	 * @param offset 相对于字节数组的偏移
	 * @return
	 */
	public static int bytesToInt(byte[] args, int offset){
		int b0;
		int b1;
		int b2;
		// A byte of 0xFF reads as -1, and adding 256 gives 255.
		if (args[0 + offset] >= 0){
			b0 = args[0 + offset];
		}else{ //java的byte是有符号的，负值加256得到无符号值
			b0 = args[0 + offset] + 256;
		}
		if (args[1 + offset] >= 0){
			b1 = args[1 + offset];
		}else{
			b1 = args[1 + offset] + 256;
		}
		if (args[2 + offset] >= 0){
			b2 = args[2 + offset];
		}else{
			b2 = args[2 + offset] + 256;
		}
		// b0 << 24 may land in the sign bit, so every int round-trips; {FF FF FF FE} gives -2.
		int result = (b0 << 24) + (b1 << 16) + (b2 << 8)
		+ (args[3 + offset] >= 0 ? args[3+ offset] : args[3+ offset] + 256);
		return  result;
	}
	/**
	 * 
	 * @param arg long类型数字
	 * @param buffer 字节数组
	 * @param offset相对于字节数组的偏移
	 */
	
	public static void longToBytes(long arg, byte[] buffer, int offset){
		// 结果顺序：高字节在前
		 buffer[7 + offset] = (byte) (arg & 0xff);
		 buffer[6 + offset] = (byte) ((arg >> 8) & 0xff);
		 buffer[5 + offset] = (byte) ((arg >> 16) & 0xff);
		 buffer[4 + offset] = (byte) ((arg >> 24) & 0xff);
		 buffer[3 + offset] = (byte) ((arg >> 32) & 0xff);
		 buffer[2 + offset] = (byte) ((arg >> 40) & 0xff);
		 buffer[1 + offset] = (byte) ((arg >> 48) & 0xff);
		 // The most significant byte goes at the offset itself, mirroring intToBytes.
		 buffer[0 + offset] = (byte) ((arg >> 56) & 0xff);	 
	} 
	/**
	 * 
	 * @param args 字节数组
	 * @param offset相对于字节数组的偏移
	 * @return
	 */
	public static long bytesToLong(byte[] args, int offset){
		// These are longs so that shifts up to 56 do not wrap as int shifts would.
		long b0, b1, b2, b3, b4, b5, b6, b7;
		b0 = args[0 + offset] >= 0 ? args[0 + offset] : args[0 + offset] + 256;
		b1 = args[1 + offset] >= 0 ? args[1 + offset] : args[1 + offset] + 256;
		b2 = args[2 + offset] >= 0 ? args[2 + offset] : args[2 + offset] + 256;
		b3 = args[3 + offset] >= 0 ? args[3 + offset] : args[3 + offset] + 256;
		b4 = args[4 + offset] >= 0 ? args[4 + offset] : args[4 + offset] + 256;
		b5 = args[5 + offset] >= 0 ? args[5 + offset] : args[5 + offset] + 256;
		b6 = args[6 + offset] >= 0 ? args[6 + offset] : args[6 + offset] + 256;
		b7 = args[7 + offset] >= 0 ? args[7 + offset] : args[7 + offset] + 256;
		return (b0 << 56) + (b1 << 48) + (b2 << 40) + (b3 << 32)
		+ (b4 << 24) + (b5 << 16) + (b6 << 8) + b7;
	}
	/**
	 * 
	 * @param arg short类型数字
	 * @param buffer 字节数组
	 * @param offset相对于字节数组的偏移
	 */
	public static void shortToBytes(int arg, byte[] buffer, int offset){
		// Only the low 16 bits are kept; 0x12345 writes {0x23, 0x45}.
		buffer[1 + offset] = (byte) (arg & 0xff);//low
		buffer[0 + offset] = (byte) ((arg >> 8) & 0xff);//high 	 
	} 
	/**
	 * 
	 * @param args 字节数组
	 * @param offset相对于字节数组的偏移
	 * @return
	 */
	public static int bytesToShort(byte[] args, int offset){
		int b0, b1;
		if (args[0 + offset] >= 0)
		b0 = args[0 + offset];
		else
		b0 = args[0 + offset] + 256;
		b1 = args[1 + offset] >= 0 ? args[1 + offset] : args[1 + offset] + 256;
		// The result is unsigned, 0..65535, with no sign extension; {FF FF} gives 65535.
		return  (b0 << 8) + b1;
	} 
	
	/**
	 * 将字符串转换为包含数据长度的字节数组
	 * @param valstr
	 * @return
	 */
	public static byte[] str2Tobyte(String valstr){
		 // A null string is encoded like the empty string, as a zero length prefix.
		 if(valstr == null){
			 valstr = "";
		 }
		 byte[] descbyte;
		 byte[] buffer = null;
		try {
			 descbyte=valstr.getBytes("utf-8");
			 short len = (short)descbyte.length;
			 // The result is the prefix plus the bytes; "ab" gives {00 02 61 62}.
			 buffer = new byte[len+2];
			 shortToBytes(len,buffer,0);
			 System.arraycopy(descbyte, 0, buffer, 2, len);
		} catch (UnsupportedEncodingException e) {
		}
		return buffer;
	}
	/**
	 * 将字符串转换为包含数据长度的字节数组
	 * @param valstr
	 * @param buffer
	 * @param offset
	 * @return
	 */
	public static int str2Tobytes(String valstr,byte[] buffer, int offset){
		 // Returns the bytes written, including the 2 prefix bytes, so a caller such as
		 // AssemblyCmdUtil.setString can move its index by that count.
		 if(valstr == null){
			 valstr = "";
		 }
		 int len =0;
		 byte[] descbyte;
		try {
			 descbyte=valstr.getBytes("utf-8");
			 len =descbyte.length;
			 shortToBytes(len,buffer,offset);
			 // The buffer must hold offset + 2 + the encoded length.
			 System.arraycopy(descbyte, 0, buffer, offset+2, len);
			 len+=2;
		} catch (UnsupportedEncodingException e) {
		}
		return len;
	}
	
	/**
	 * 将整个字节数组按utf-8转换为字符串
	 * @param valarr 字节数组
	 * @return
	 */
	public static String ByteTostr(byte[] valarr){
		// Decodes the whole array, with no length prefix.
		String str = null;
		try {
			str = new String(valarr,"utf-8");
		} catch (UnsupportedEncodingException e) {
			
		}
		return str;
	}
	
	/**
	 * 将字节转换为字符串，去掉存储字符串长度的字节数据，所以索引字节需从offset+2开始
	 * @param args 字节数组
	 * @param offset 相对于offset的偏移
	 * @return
	 */
	public static String bytes2Tostr(byte[] args, int offset){
		// Reads the prefix at offset and decodes the strlen bytes after it; the caller must skip
		// strlen + 2 bytes itself.
		int strlen = bytesToShort(args,offset);
		String str = null;
		try {
			str = new String(args, offset+2, strlen,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}
    /**
     * 将字节转换为字符串，所以索引字节要根据strlen确定
     * @param strlen  字节长度
     * @param args 字节数组
     * @param offset 相对于offset的偏移
     * @return
     */
	public static String bytesTostr(int strlen,byte[] args,int offset){
		// No prefix is read, so the caller supplies the byte count.
		String str = null;
		try {
			str = new String(args, offset, strlen,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}
}
