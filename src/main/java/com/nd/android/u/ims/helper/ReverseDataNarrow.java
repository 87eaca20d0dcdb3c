package com.nd.android.u.ims.helper;

/**
 * 逆序 (低字节在前) 基本类型和字节型的转化.
 */
public class ReverseDataNarrow {
	/**
	 *  字节数组中取short数值，低字节在前
	 * @param args 字节数组
	 * @param offset 相对于offset字节的偏移
	 * @return
	 */
	public static  int bytesToShort(byte[] args, int offset) {
		// Little-endian: bytes 34 12 give 0x1234.
		int b0;
		int b1;
		if (args[0 + offset] >= 0)
			b0 = args[0 + offset];
			else
			b0 = args[0 + offset] + 256;
			b1 = args[1 + offset] >= 0 ? args[1 + offset]
					: args[1 + offset] + 256;
			int result;
			result = (b1 << 8) + b0;
		return result;
	}
	/**
	 * 字节数组中取int数值，低字节在前
	 * @param args 字节数组
	 * @param offset相对于offset字节的偏移
	 * @return
	 */

	public static int bytesToInt(byte[] args, int offset) {
		int b0;
		int b1;
		int b2;
		int b3;
		if (args[0 + offset] >= 0)
		b0 = args[0 + offset];
		else
		b0 = args[0 + offset] + 256;
		if (args[1 + offset] >= 0)
		b1 = args[1 + offset];
		else
		b1 = args[1 + offset] + 256;
		if (args[2 + offset] >= 0)
		b2 = args[2 + offset];
		else
		b2 = args[2 + offset] + 256;
		b3 = args[3 + offset] >= 0 ? args[3 + offset]
		: args[3 + offset] + 256;
		int result;
		// As in the big-endian version, a top byte of 0x80 or more yields a negative int.
		result = (b3 << 24) + (b2 << 16) + (b1 << 8) + b0;
		return result;
	}
	/**
	 * int to byte, 低字节在前
	 * @param arg int数值
	 * @param buffer 字节数据
	 * @param offset 相对于offset字节的偏移
	 */

	public static void intToBytes(int arg, byte[] buffer, int offset) {
	// int arg = 0x12345678;
	// 结果形如：[78 56 34 12]
		buffer[0 + offset] = (byte) (arg & 0xff);// low order
		buffer[1 + offset] = (byte) ((arg >> 8) & 0xff);
		buffer[2 + offset] = (byte) ((arg >> 16) & 0xff);
		buffer[3 + offset] = (byte) ((arg >> 24) & 0xff);// high order
	}
	
	/**
	 * short to byte, 低字节在前
	 * @param arg int数值
	 * @param buffer 字节数据
	 * @param offset 相对于offset字节的偏移
	 */
	public static void shortToBytes(int arg, byte[] buffer, int offset) {
		buffer[0 + offset] = (byte) (arg & 0xff);// low
		buffer[1 + offset] = (byte) ((arg >> 8) & 0xff);// high
	}
	
	/**
	 * int数值ip地址转换成0.0.0.0形式
	 * @param ipaddress
	 * @return
	 */
	public static String longToIP(int ipaddress) {
        StringBuffer sb = new StringBuffer("");
        sb.append(String.valueOf((ipaddress & 0xff000000)>>>24));
        sb.append(".");
        sb.append(String.valueOf((ipaddress & 0x00ff0000)>>>16));
        sb.append(".");
        sb.append(String.valueOf((ipaddress & 0x0000ff00)>>>8));
        sb.append(".");
        sb.append(String.valueOf((ipaddress & 0x000000ff)));
        return sb.toString();
    }
}
