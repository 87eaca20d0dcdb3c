package com.nd.android.u.task;

import java.util.HashMap;

/**
 * Named arguments handed to a GenericTask.
 */
public class TaskParams {

	private final HashMap<String, Object> params = new HashMap<String, Object>();

	public void put(String key, Object value) {
		params.put(key, value);
	}

	public String getString(String key) {
		Object value = params.get(key);
		return value == null ? null : value.toString();
	}

	/** Throws NumberFormatException when the value is missing or not a number. */
	public int getInt(String key) {
		Object value = params.get(key);
		// Numbers are truncated by intValue, for example 2.9 gives 2. Other values are parsed from
		// their text.
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value));
	}
}
