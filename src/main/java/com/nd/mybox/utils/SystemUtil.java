/*
 * Static helpers that read device identifiers, OS and app version and network state, and that hide
 * the soft keyboard. The identifier and version-name readers catch any exception, including a
 * missing permission, and return an empty string. The network check treats a missing service or
 * network as offline.
 */
package com.nd.mybox.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 名 称：SystemUtil.java 描 述：设备、版本、网络及输入法相关的工具方法
 */
public class SystemUtil {
	private static final String TAG = "SystemUtil";

	/** 设备号，取不到时为空串 **/
	public static String getIMEI(Context context) {
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			// When the platform has no ID it returns null, which is mapped to an empty string like
			// the failure case.
			return id == null ? "" : id;
		} catch (Exception e) {
			LogUtil.w(TAG, "getIMEI:" + e);
			return "";
		}
	}

	/** 用户识别号，取不到时为空串 **/
	public static String getIMSI(Context context) {
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return id == null ? "" : id;
		} catch (Exception e) {
			LogUtil.w(TAG, "getIMSI:" + e);
			return "";
		}
	}

	public static String getFirmWareVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getVersionName(Context context) {
		try {
			// Reads versionName from this app's own package; flag 0 asks for no extra package
			// data.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			LogUtil.w(TAG, "getVersionName:" + e);
			return "";
		}
	}

	public static int getApiLevel() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean checkNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network counts as offline. A network that
		// exists but is still connecting also gives false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view supplies the window token. Flag 0 hides the keyboard whether it was opened
		// explicitly or implicitly.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
