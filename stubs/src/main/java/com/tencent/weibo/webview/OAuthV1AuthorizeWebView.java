// Stand-in for the Tencent Weibo Android SDK (not served by any registry): its authorisation screen.
// The sign-in service can't be reached here, so it grants nothing by itself: it closes at once with
// RESULT_CANCELED, unless a test has handed it a verifier; then it closes with resultCode 1 and the
// extras "oauth" and "verifyCode", and TAPI accepts posts that carry that verifier.
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class OAuthV1AuthorizeWebView extends Activity {
	private static String sGrant = null;
	private static final Set<String> sGranted = new HashSet<String>();

	/** For tests only: the verifier the next sign-in grants. */
	public static void setGrant(String verifyCode) {
		sGrant = verifyCode;
	}

	public static boolean isGranted(String verifyCode) {
		return sGranted.contains(verifyCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String grant = sGrant;
		sGrant = null;
		if (grant != null) {
			sGranted.add(grant);
			setResult(1, new Intent().putExtra("oauth", getIntent().getSerializableExtra("oauth")).putExtra("verifyCode", grant));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
