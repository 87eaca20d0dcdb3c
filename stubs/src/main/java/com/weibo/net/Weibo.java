// Stand-in for the Sina Weibo Android SDK (com.weibo.net, not served by any registry): a sign-in and
// sharing service that can't be reached here. authorize() grants nothing by itself (it answers
// onCancel()) unless a test has handed it a grant; share() posts only with a token that a grant
// issued, keeping the post in memory, and refuses any other token.
package com.weibo.net;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Weibo {
	private static Weibo sInstance = null;
	private Bundle mGrant = null;
	private final Set<String> mIssued = new HashSet<String>();
	/** The texts posted, oldest first. */
	public final List<String> posts = new ArrayList<String>();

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
		if (grant != null) {
			mIssued.add(grant.getString("access_token"));
			listener.onComplete(grant);
		} else
			listener.onCancel();
	}

	public void share(Activity activity, String accessToken, String text) throws WeiboException {
		if (accessToken == null || !mIssued.contains(accessToken))
			throw new WeiboException("Sina Weibo refused the post: no granted token (stand-in)");
		posts.add(text);
	}
}
