/*
 * Base WebViewClient that shows a loading dialog while a page loads and keeps link navigation
 * inside the same WebView. It also reports resource loads to an optional listener.
 */
package com.nd.mybox.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.mybox.utils.LogUtil;
import com.nd.mybox.widget.LoadingDialog;

/**
 * 名 称：MYBoxBaseWebViewClient.java 描 述：所有WEBVIEW正常加载监听类的基类
 */
public class MYBoxBaseWebViewClient extends WebViewClient {
	private static final String TAG = "MYBoxBaseWebViewClient";

	protected Context mContext = null;
	/**
	 * One dialog per client, shown in onPageStarted and cancelled in onPageFinished.
	 */
	protected LoadingDialog mLoadingDialog = null;
	protected onLoadedListener mOnLoadedListener = null;

	public MYBoxBaseWebViewClient(Context ctx) {
		mContext = ctx;
		mLoadingDialog = new LoadingDialog(mContext);
	}

	public void setOnLoadedListener(onLoadedListener l) {
		mOnLoadedListener = l;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		mLoadingDialog.show();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		mLoadingDialog.cancel();
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		// This runs for every resource the page requests, not once at completion, so the listener
		// can be called many times per page.
		if (mOnLoadedListener != null)
			mOnLoadedListener.onPageLoaded();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every link is loaded in this same view, and returning true stops the default handling.
		// The new load starts onPageStarted again and shows the dialog.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		// Errors are only logged with the failing URL.
		LogUtil.i(TAG, "onReceivedError:" + failingUrl);
	}

	/**
	 * 名 称：MYBoxBaseWebViewClient.java 描 述：页面加载状态监听器
	 */
	public interface onLoadedListener {
		public void onPageLoaded();
	}
}
