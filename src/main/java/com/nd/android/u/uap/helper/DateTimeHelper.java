package com.nd.android.u.uap.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeHelper {
	/** Parses the "yyyy-MM-dd HH:mm:ss" text the uap database stores; null if it can't. */
	public static Date parseDateTimeFromSqlite(String text) {
		if (text == null) return null;
		try {
			// No milliseconds, unlike the chat module's format. Locale.US keeps the digits ASCII.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
