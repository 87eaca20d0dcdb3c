// Stand-in for the Sina Weibo Android SDK (com.weibo.net, not served by any registry): a sign-in and
// sharing service that can't be reached here. authorize() grants nothing by itself (it answers
// onCancel()) unless a test has handed it a grant; share() always fails.
package com.weibo.net;

import android.app.Activity;
import android.os.Bundle;

public class Weibo {
	private static Weibo sInstance = null;
	private Bundle mGrant = null;

	public static synchronized Weibo getInstance() {
		if (sInstance == null)
			sInstance = new Weibo();
		return sInstance;
	}

	/** For tests only: the values the next authorize() completes with. */
	public void setGrant(Bundle values) {
		mGrant = values;
	}

	public void authorize(Activity activity, WeiboDialogListener listener) {
		Bundle grant = mGrant;
		mGrant = null;
		if (grant != null)
			listener.onComplete(grant);
		else
			listener.onCancel();
	}

	public void share(Activity activity, String accessToken, String text) throws WeiboException {
		throw new WeiboException("Sina Weibo is not reachable (stand-in)");
	}
}
