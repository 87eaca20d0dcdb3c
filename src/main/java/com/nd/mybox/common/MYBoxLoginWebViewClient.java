/*
 * Login page client. The first finished load is left visible. Each later finished load hides the
 * WebView and passes the page's body HTML to a JavaScript handler object's checklogin method, so
 * the login status can be checked.
 */
package com.nd.mybox.common;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/**
 * 名 称：MYBoxLoginWebViewClient.java 描 述：登陆页面WEBVIEW加载监听类，首次加载之后的页面交给JS接口检测登陆状态
 */
public class MYBoxLoginWebViewClient extends MYBoxBaseWebViewClient {
	private boolean mIsFirst = true;
	
	public MYBoxLoginWebViewClient(Context ctx) {
		super(ctx);
		
		mIsFirst = true;
	}
	
	
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		if (mIsFirst) {
			// The first finish is the login form itself; only the pages that follow a submission
			// are checked.
			mIsFirst = false;
		} else {
			view.setVisibility(View.GONE);
			// Relies on an object named handler being exposed to the page's JavaScript. The view
			// stays hidden after this call.
			view.loadUrl("javascript:window.handler.checklogin(document.body.innerHTML);");
		}
	}
}
