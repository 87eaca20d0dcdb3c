/*
 * Parses a URL once, then returns the decoded query parameter for a key, or null when the key is
 * absent.
 */
package com.nd.mybox.net;

import android.net.Uri;

/**
 * 名 称：UrlUtil.java 描 述：取地址中的参数值
 */
public class UrlUtil {
	private Uri mUri = null;

	public UrlUtil(String url) {
		mUri = Uri.parse(url);
	}

	public String getValue(String key) {
		return mUri.getQueryParameter(key);
	}
}
