package com.nd.android.u.chat.utils;

import java.nio.charset.Charset;

/**
 * Text helpers for the chat screens.
 */
public class TextHelper {

	/** Null-safe text for display: null becomes "". */
	public static String getFliteStr(String str) {
		return str == null ? "" : str;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** File length as kilobytes with one decimal, e.g. 1536 gives "1.5KB". */
	public static String getFileLengthUnitKB(long length) {
		// Float division keeps the fraction. String.format uses the default locale, so some
		// locales print "1,5KB".
		return String.format("%.1fKB", length / 1024f);
	}

	/** Re-encodes the text from one charset to another; null stays null. */
	public static String changeCharset(String str, String fromCharset, String toCharset) {
		if (str == null) return null;
		// Encodes with fromCharset, then decodes those bytes as toCharset. An unknown charset name
		// throws.
		return new String(str.getBytes(Charset.forName(fromCharset)), Charset.forName(toCharset));
	}
}
