/*
 * Routes link loads: URLs ending in .mp4 go to ActionMnager.startUrl, and every other URL loads in
 * the same view.
 */
package com.nd.mybox.module.home;

import android.content.Context;
import android.webkit.WebView;

import com.nd.mybox.business.ActionMnager;
import com.nd.mybox.common.MYBoxBaseWebViewClient;

/**
 * webviewclient
 * 
 * 
 */
public class HomeWebViewClient extends MYBoxBaseWebViewClient {

	public HomeWebViewClient(Context ctx) {
		super(ctx);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// Lowercasing first means a URL ending in .MP4 also matches.
		if (url.toLowerCase().endsWith(".mp4")) {
			ActionMnager.startUrl(this.mContext, url);
		} else {
			view.loadUrl(url);
		}

		return true;
	}
}
