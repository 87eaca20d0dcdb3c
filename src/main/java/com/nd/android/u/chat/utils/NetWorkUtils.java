/*
 * Reduces the device's connection state to one of three int codes, read from the system
 * connectivity service.
 */
package com.nd.android.u.chat.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {
	public static final int NONE = 0;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;

	/** The active network: 0 none, 1 Wi-Fi, 2 mobile or other. */
	public static int getAPNType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No service, no active network, or a network that is not yet connected all give NONE.
		if (info == null || !info.isConnected()) return NONE;
		return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
	}
}
