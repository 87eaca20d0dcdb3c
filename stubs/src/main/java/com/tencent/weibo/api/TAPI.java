// Stand-in for the Tencent Weibo Android SDK (not served by any registry): posting a message. A post
// is accepted only with a verifier that the sign-in screen granted, and kept in memory; any other is
// refused.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.webview.OAuthV1AuthorizeWebView;

import java.util.ArrayList;
import java.util.List;

public class TAPI {
	/** The texts posted, oldest first. */
	public static final List<String> posts = new ArrayList<String>();

	public static void add(OAuthV1 oAuth, String content) throws Exception {
		if (!OAuthV1AuthorizeWebView.isGranted(oAuth.getOauthVerifier()))
			throw new Exception("Tencent Weibo refused the post: no granted verifier (stand-in)");
		posts.add(content);
	}
}
