// Stand-in for the Tencent Weibo Android SDK (not served by any registry): its authorisation screen.
// The sign-in service can't be reached here, so it grants nothing: it closes at once with
// RESULT_CANCELED. (A granted result is resultCode 1 with the extras "oauth" and "verifyCode".)
package com.tencent.weibo.webview;

import android.app.Activity;
import android.os.Bundle;

public class OAuthV1AuthorizeWebView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
