/*
 * Handles Sina Weibo authorisation and posting through the Weibo dialog. The token, expiry time
 * and user name live only in preferences, so every instance sees the same state. A completed
 * dialog stores the token and expiry and fires event 1. It then loads the screen name on a
 * background thread and fires event 1 again on the main thread, and posts any text given to
 * share2weiboAfterAuth.
 */
package com.nd.mybox.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nd.mybox.data.SystemConst;
import com.nd.mybox.event.SystemEvent;
import com.nd.mybox.net.JSONUtil;
import com.nd.mybox.utils.LogUtil;
import com.nd.mybox.utils.PreferenceUtil;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import org.json.JSONObject;

/**
 * 名 称：WeiboAuth.java 描 述：新浪微博授权、解除授权及分享；授权保存在配置中，变化时触发事件1
 */
public class WeiboAuth {
	private static final String TAG = "WeiboAuth";
	private Context mContext = null;

	private WeiboAuth(Context context) {
		mContext = context;
	}

	public static WeiboAuth getInstance(Context context) {
		return new WeiboAuth(context);
	}

	/**
	 * 启动时检查已保存的授权，过期的授权被清除
	 */
	public void startQuickAuth() {
		// Only a stored token whose expiry has passed is wiped; with no token nothing is cleared
		// and no event is fired.
		if (!isAuth() && getToken().length() != 0)
			clear();
	}

	public boolean isAuth() {
		String expires = PreferenceUtil.getPreference(mContext, PreferenceUtil.KEY_WEIBO_AUTH_EXPIRES_IN);
		// 保存的是到期时间(毫秒)，0表示不过期
		long time = expires.length() == 0 ? 0 : Long.parseLong(expires);
		// Example: a stored expiry of 1000 ms with the current time at 2000 gives false, while an
		// expiry of 0 gives true whenever the token is non-empty.
		return getToken().length() != 0 && (time == 0 || time > System.currentTimeMillis());
	}

	public void startAuth() {
		auth(null);
	}

	public void removeAuth() {
		// Unlike startQuickAuth, this also fires event 1 so listeners see the unbound state.
		clear();
		SystemEvent.fireEvent(1);
	}

	public void share2weibo(String text) throws WeiboException {
		// Sends with whatever token is stored, without checking isAuth; mContext must be an
		// Activity.
		Weibo.getInstance().share((Activity) mContext, getToken(), text);
	}

	public void share2weiboAfterAuth(String text) {
		auth(text);
	}

	private String getToken() {
		return PreferenceUtil.getPreference(mContext, PreferenceUtil.KEY_WEIBO_AUTH_TOKEN);
	}

	private void clear() {
		PreferenceUtil.setPreference(mContext, PreferenceUtil.KEY_WEIBO_AUTH_TOKEN, "");
		PreferenceUtil.setPreference(mContext, PreferenceUtil.KEY_WEIBO_AUTH_EXPIRES_IN, "");
		PreferenceUtil.setPreference(mContext, PreferenceUtil.KEY_WEIBO_USER_NAME, "");
	}

	private void auth(final String shareText) {
		Weibo.getInstance().authorize((Activity) mContext, new WeiboDialogListener() {
			@Override
			public void onComplete(Bundle values) {
				final String token = values.getString("access_token");
				String expiresIn = values.getString("expires_in");
				// expires_in counts seconds from now and is stored as an absolute time in ms.
				// Example: at 1,000,000 ms with expires_in 3600 the stored value is 4,600,000. A
				// missing, empty or zero value stores 0, meaning no expiry.
				long expires = expiresIn == null || expiresIn.length() == 0 || Long.parseLong(expiresIn) == 0 ? 0
						: System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
				PreferenceUtil.setPreference(mContext, PreferenceUtil.KEY_WEIBO_AUTH_TOKEN, token);
				PreferenceUtil.setPreference(mContext, PreferenceUtil.KEY_WEIBO_AUTH_EXPIRES_IN, String.valueOf(expires));
				// Fired before the user name is known; loadUserName fires it again once the name
				// is saved.
				SystemEvent.fireEvent(1);
				loadUserName(token, values.getString("uid"));
				// The share runs only after the token is saved, because share2weibo reads it back
				// from preferences.
				if (shareText != null) {
					try {
						share2weibo(shareText);
					} catch (WeiboException e) {
						LogUtil.w(TAG, "share:" + e);
					}
				}
			}

			@Override
			public void onWeiboException(WeiboException e) {
				LogUtil.w(TAG, "auth:" + e);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 取微博用户名，保存后再次触发事件1
	 */
	private void loadUserName(final String token, final String uid) {
		new Thread() {
			public void run() {
				// Runs on its own thread because the request blocks until the response or a
				// JSONUtil timeout.
				JSONObject json = JSONUtil.loadJSON(SystemConst.WEIBO_USER_URL + "access_token=" + token + "&uid=" + uid);
				// No response or no screen_name keeps the old name and fires no second event.
				if (json == null || json.optString("screen_name").length() == 0)
					return;
				PreferenceUtil.setPreference(mContext, PreferenceUtil.KEY_WEIBO_USER_NAME, json.optString("screen_name"));
				// Posted to the main looper, so listeners of this second event run on the main
				// thread like those of the first.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						SystemEvent.fireEvent(1);
					}
				});
			}
		}.start();
	}
}
