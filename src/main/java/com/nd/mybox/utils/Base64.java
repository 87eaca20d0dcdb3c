/*
 * Wraps android.util.Base64: encoding adds no line breaks, and decoding turns malformed input into
 * an empty array instead of an exception.
 */
package com.nd.mybox.utils;

/**
 * 名 称：Base64.java 描 述：Base64编码（不换行）及解码，解码失败时返回空数组
 */
public class Base64 {
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		try {
			return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
		} catch (Exception e) {
			return new byte[0];
		}
	}
}
