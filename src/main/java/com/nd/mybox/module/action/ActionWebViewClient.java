/*
 * Routes link clicks in a WebView: a link to another host is passed to ActionMnager.startUrl,
 * while a same-host link is loaded in the view and, when its "act" parameter is 200 or 202, its
 * Base64 "url" parameter is also decoded and started. The first finished page makes the view
 * visible and clears its history.
 */
package com.nd.mybox.module.action;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.nd.mybox.business.ActionMnager;
import com.nd.mybox.common.MYBoxBaseWebViewClient;
import com.nd.mybox.net.UrlUtil;
import com.nd.mybox.utils.Base64;

public class ActionWebViewClient extends MYBoxBaseWebViewClient {

	private Context mContext = null;
	/**
	 * Set false after the first onPageFinished, so later pages leave visibility and history alone.
	 */
	private boolean mIsFirst = true;

	public ActionWebViewClient(Context ctx) {
		super(ctx);
		mContext = ctx;
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		super.onPageFinished(view, url);

		if (mIsFirst) {
			mIsFirst = false;
			view.setVisibility(View.VISIBLE);
			view.clearHistory();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// 其它站点的页面交给浏览器打开，不在带有JS接口的页面里加载
		if (!Uri.parse(view.getUrl()).getHost().equals(Uri.parse(url).getHost())) {
			ActionMnager.startUrl(mContext, url);
			return true;
		}

		view.loadUrl(url);

		UrlUtil urlUtil = new UrlUtil(url);
		// A missing or non-numeric "act" gives 0, which matches no case.
		int act = getActFromUrlUtil(urlUtil);
		String actUrl = null;
		byte[] bytes = null;
		String actionUrl = null;

		switch (act) {
		case 200:
			actUrl = getUrlFromUrlUtil(urlUtil);
			bytes = Base64.decode(actUrl);
			// Decoded with the platform default charset.
			actionUrl = new String(bytes);
			ActionMnager.startUrl(this.mContext, actionUrl);
			break;

		case 202:
			actUrl = getUrlFromUrlUtil(urlUtil);
			bytes = Base64.decode(actUrl);
			actionUrl = new String(bytes);
			ActionMnager.startUrl(this.mContext, actionUrl);
			break;
		}

		// True for same-host links too, because loadUrl above has already loaded them.
		return true;
	}

	private int getActFromUrlUtil(UrlUtil urlUtil) {
		int i = 0;
		try {
			String val = urlUtil.getValue("act");
			i = Integer.valueOf(val);
		} catch (Exception e) {
		}
		return i;
	}

	private String getUrlFromUrlUtil(UrlUtil urlUtil) {
		String s = null;
		try {
			s = urlUtil.getValue("url");
		} catch (Exception e) {
		}
		return s;
	}
}
