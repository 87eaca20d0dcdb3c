/*
 * Inherits the chat module's static text helpers unchanged and adds isNotNull, which builds on the
 * inherited isEmpty check.
 */
package com.nd.android.u.uap.helper.utils;

/**
 * The uap name of the chat module's text helper, plus isNotNull.
 */
public class TextHelper extends com.nd.android.u.chat.utils.TextHelper {

	/**
	 * True when the text is present: neither null, "" nor the literal "null". Callers show a
	 * value only when this is true.
	 */
	public static boolean isNotNull(String str) {
		return !isEmpty(str) && !"null".equals(str);
	}
}
