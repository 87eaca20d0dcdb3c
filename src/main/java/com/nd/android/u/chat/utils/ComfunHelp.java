package com.nd.android.u.chat.utils;

import android.content.Context;

public class ComfunHelp {
	/** True while a network is connected. */
	public static boolean isNetworkAvailable(Context context) {
		return NetWorkUtils.getAPNType(context) != NetWorkUtils.NONE;
	}
}
