// Stand-in for the Renren Connect Android SDK (not served by any registry): a sign-in and sharing
// service that can't be reached here. It keeps its session in its own preferences; authorize()
// grants nothing by itself (it answers onCancel()) unless a test has handed it a session key;
// publishStatus() posts only with a session key that a grant issued, keeping the post in memory.
package com.renren.api.connect.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Renren {
	private static final String KEY_SESSION = "session_key";
	private static String sGrant = null;
	private static final Set<String> sIssued = new HashSet<String>();
	/** The texts posted, oldest first. */
	public static final List<String> posts = new ArrayList<String>();
	private final SharedPreferences mPrefs;

	public Renren(Context context) {
		mPrefs = context.getSharedPreferences("renren_sdk_session", Context.MODE_PRIVATE);
	}

	/** For tests only: the session key the next authorize() completes with. */
	public static void setGrant(String sessionKey) {
		sGrant = sessionKey;
	}

	public boolean isSessionKeyValid() {
		return mPrefs.getString(KEY_SESSION, "").length() != 0;
	}

	public void authorize(Activity activity, RenrenAuthListener listener) {
		String grant = sGrant;
		sGrant = null;
		if (grant != null) {
			sIssued.add(grant);
			mPrefs.edit().putString(KEY_SESSION, grant).commit();
			listener.onComplete();
		} else {
			listener.onCancel();
		}
	}

	public void logout(Context context) {
		mPrefs.edit().remove(KEY_SESSION).commit();
	}

	public void publishStatus(String text) throws Exception {
		if (!sIssued.contains(mPrefs.getString(KEY_SESSION, "")))
			throw new Exception("Renren refused the post: no granted session key (stand-in)");
		posts.add(text);
	}
}
