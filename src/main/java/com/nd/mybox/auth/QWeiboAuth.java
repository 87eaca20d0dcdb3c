/*
 * Handles Tencent Weibo authorisation and posting. startAuth opens the OAuth web page for a
 * result, and the caller's onActivityResult must pass that result to finishOAuth. finishOAuth
 * stores the verify code, keeps the OAuth object, fires event 2 and posts any text queued by
 * share2qweiboAfterAuth. Instances only wrap a context, while the OAuth object and the pending
 * text are static and shared by all of them.
 */
package com.nd.mybox.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.mybox.event.SystemEvent;
import com.nd.mybox.utils.LogUtil;
import com.nd.mybox.utils.PreferenceUtil;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.webview.OAuthV1AuthorizeWebView;

/**
 * 名 称：QWeiboAuth.java 描 述：腾讯微博授权、解除授权及分享；授权码保存在配置中，变化时触发事件2
 */
public class QWeiboAuth {
	private static final String TAG = "QWeiboAuth";
	/** 授权页面的请求码，结果在onActivityResult中交给finishOAuth **/
	private static final int REQUEST_CODE = 1;

	/**
	 * Static, so the OAuth object from finishOAuth outlives the instance that started the flow; it
	 * is null after removeAuth.
	 */
	private static OAuthV1 mOAuth = null;
	private static String mPendingText = null;
	private Context mContext = null;

	private QWeiboAuth(Context context) {
		mContext = context;
	}

	public static QWeiboAuth getInstance(Context context) {
		return new QWeiboAuth(context);
	}

	public boolean isAuth() {
		return PreferenceUtil.getPreference(mContext, PreferenceUtil.KEY_QWEIBO_AUTH_VERIFYCODE).length() != 0;
	}

	public void startAuth() {
		// Drops text left from an earlier flow. share2qweiboAfterAuth sets its own text after this
		// call, so that text is kept.
		mPendingText = null;
		Intent intent = new Intent(mContext, OAuthV1AuthorizeWebView.class);
		intent.putExtra("oauth", new OAuthV1());
		((Activity) mContext).startActivityForResult(intent, REQUEST_CODE);
	}

	public void finishOAuth(OAuthV1 oAuth, String verifyCode) {
		// A missing result or empty code returns without storing anything and leaves mPendingText
		// in place.
		if (oAuth == null || verifyCode == null || verifyCode.length() == 0)
			return;
		oAuth.setOauthVerifier(verifyCode);
		mOAuth = oAuth;
		PreferenceUtil.setPreference(mContext, PreferenceUtil.KEY_QWEIBO_AUTH_VERIFYCODE, verifyCode);
		SystemEvent.fireEvent(2);
		if (mPendingText != null) {
			share2qweibo(mPendingText);
			mPendingText = null;
		}
	}

	public void removeAuth() {
		mOAuth = null;
		PreferenceUtil.setPreference(mContext, PreferenceUtil.KEY_QWEIBO_AUTH_VERIFYCODE, "");
		SystemEvent.fireEvent(2);
	}

	public void share2qweibo(String text) {
		OAuthV1 oAuth = mOAuth;
		// With no OAuth object in memory, a fresh one is built from the verify code stored in
		// preferences.
		if (oAuth == null) {
			oAuth = new OAuthV1();
			oAuth.setOauthVerifier(PreferenceUtil.getPreference(mContext, PreferenceUtil.KEY_QWEIBO_AUTH_VERIFYCODE));
		}
		try {
			TAPI.add(oAuth, text);
		} catch (Exception e) {
			LogUtil.w(TAG, "share:" + e);
		}
	}

	public void share2qweiboAfterAuth(String text) {
		// startActivityForResult returns at once, so the text is set before finishOAuth can run.
		startAuth();
		mPendingText = text;
	}
}
