package com.nd.android.u.uap.helper.utils;

/**
 * The uap name of the chat module's text helper, plus isNotNull.
 */
public class TextHelper extends com.nd.android.u.chat.utils.TextHelper {

	/**
	 * True when the text is missing: null, "" or the literal "null". Callers show a value only
	 * when this is false.
	 */
	public static boolean isNotNull(String str) {
		// Case-sensitive: "NULL" or " null" count as present.
		return isEmpty(str) || "null".equals(str);
	}
}
