/*
 * Wraps a Renren SDK object to authorize, log out and post a status; the session lives in the SDK,
 * so every wrapper sees it.
 */
package com.nd.mybox.auth;

import android.app.Activity;
import android.content.Context;

import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.RenrenAuthListener;
import com.nd.mybox.event.SystemEvent;
import com.nd.mybox.utils.LogUtil;

/**
 * 名 称：RenrenAuth.java 描 述：人人网授权、解除授权及分享；会话由人人SDK保存，变化时触发事件3
 */
public class RenrenAuth {
	private static final String TAG = "RenrenAuth";
	private Context mContext = null;
	private Renren mRenren = null;

	private RenrenAuth(Context context) {
		mContext = context;
		mRenren = new Renren(context);
	}

	/**
	 * Each call builds a new wrapper and a new Renren object; the context must be an Activity
	 * wherever auth runs, since authorize receives it cast to one.
	 */
	public static RenrenAuth getInstance(Context context) {
		return new RenrenAuth(context);
	}

	public boolean isAuth() {
		return mRenren.isSessionKeyValid();
	}

	public void startAuth() {
		auth(null);
	}

	public void removeAuth() {
		mRenren.logout(mContext);
		SystemEvent.fireEvent(3);
	}

	/**
	 * A posting failure is only logged as a warning and never rethrown.
	 */
	public void share2renren(String text) {
		try {
			mRenren.publishStatus(text);
		} catch (Exception e) {
			LogUtil.w(TAG, "share:" + e);
		}
	}

	public void share2renernAfterAuth(String text) {
		auth(text);
	}

	private void auth(final String shareText) {
		mRenren.authorize((Activity) mContext, new RenrenAuthListener() {
			@Override
			public void onComplete() {
				// Event 3 fires before any post; a null shareText means a plain sign-in with
				// nothing posted.
				SystemEvent.fireEvent(3);
				if (shareText != null)
					share2renren(shareText);
			}

			@Override
			public void onCancel() {
			}
		});
	}
}
