/*
 * Base WebChromeClient that only stores its context in a protected field for subclasses to use.
 */
package com.nd.mybox.common;

import android.content.Context;
import android.webkit.WebChromeClient;

/**
 * 名 称：MYBoxBaseWebChromeClient.java 描 述：所有WEBVIEW的WebChromeClient基类
 */
public class MYBoxBaseWebChromeClient extends WebChromeClient {
	protected Context mContext = null;

	public MYBoxBaseWebChromeClient(Context ctx) {
		mContext = ctx;
	}
}
