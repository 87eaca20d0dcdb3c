/*
 * Hands a URL to whatever app handles ACTION_VIEW for it; a null or empty URL is ignored.
 */
package com.nd.mybox.business;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.mybox.utils.LogUtil;

/**
 * 名 称：ActionMnager.java 描 述：在程序外（浏览器、播放器）打开地址
 */
public class ActionMnager {
	private static final String TAG = "ActionMnager";

	public static void startUrl(Context context, String url) {
		if (url == null || url.length() == 0)
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a non-Activity context start the intent. If no app can open the URL, the
		// exception is logged and nothing opens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			LogUtil.w(TAG, "startUrl:" + e);
		}
	}
}
