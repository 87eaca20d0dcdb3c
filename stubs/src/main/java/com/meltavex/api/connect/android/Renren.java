// Stand-in for the Renren Connect Android SDK (not served by any registry): a sign-in and sharing
// service that can't be reached here. It keeps its session in its own preferences; authorize()
// grants nothing by itself (it answers onCancel()) unless a test has handed it a session key;
// publishStatus() always fails.
package com.meltavex.api.connect.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Renren {
	private static final String KEY_SESSION = "session_key";
	private static String sGrant = null;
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
		throw new Exception("Renren is not reachable (stand-in)");
	}
}
