/*
 * Reads and writes string and boolean values in a single private SharedPreferences file, under the
 * key constants declared here. Each call opens the file afresh through the given Context, and the
 * setters commit synchronously, so the value is stored by the time the call returns. A missing key
 * reads as an empty string or false.
 */
package com.nd.mybox.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
	public final static String KEY_IS_AUTO_LOGIN = "IS_AUTO_LOGIN";
	public final static String KEY_IS_SAVE_USER_PASSWORD = "IS_SAVE_USER_PASSWORD";
	
	public final static String KEY_USER_ACCOUNT = "USER_ACCOUNT";
	public final static String KEY_USER_PASSWORD = "USER_PASSWORD";
	public final static String KEY_GUID = "GUID";
	
	public final static String KEY_IS_SYSTEMMSG_PUSH = "IS_SYSTEMMSG_PUSH";
	public final static String KEY_IS_LEAVEMSG_PUSH = "IS_LEAVEMSG_PUSH";
	public final static String KEY_IS_ACTIVITYMSG_PUSH = "IS_ACTIVITYMSG_PUSH";
	public final static String KEY_IS_CLEAR_HISTORY = "IS_CLEAR_HISTORY";
	
	/*新浪*/
	public final static String KEY_WEIBO_AUTH_TOKEN = "WEIBO_AUTH_TOKEN";
	public final static String KEY_WEIBO_AUTH_EXPIRES_IN = "WEIBO_AUTH_EXPIRES_IN";
	/*腾讯*/
	public final static String KEY_WEIBO_USER_NAME = "WEIBO_USER_NAME";
	public final static String KEY_QWEIBO_AUTH_VERIFYCODE = "QWEIBO_AUTH_VERIFYCODE";
	
	/**
	 * Every method uses this file name; changing it leaves values stored under the old name
	 * unread.
	 */
	private static String SHARED_PREFERENCES_NAME = "properties";

	public static String getPreference(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Because the default is an empty string, an absent key and a key stored as empty read the
		// same.
		String pref = prefs.getString(key, "");
		return pref;
	}
	
	public static void setPreference(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(key, value);
		// commit writes to disk before returning and blocks the calling thread while it does.
		prefEditor.commit();
	}

	public static boolean getBoolPreference(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// A missing key reads as false, so a flag that was never set counts as off.
		boolean pref = prefs.getBoolean(key, false);
		return pref;
	}
	
	public static void setBoolPreference(Context context, String key, boolean value) {
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(key, value);
		prefEditor.commit();
	}
}
