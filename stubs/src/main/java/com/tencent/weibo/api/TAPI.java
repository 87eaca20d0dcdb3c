// Stand-in for the Tencent Weibo Android SDK (not served by any registry): posting a message. The
// service can't be reached here, so every post fails.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv1.OAuthV1;

public class TAPI {
	public static void add(OAuthV1 oAuth, String content) throws Exception {
		throw new Exception("Tencent Weibo is not reachable (stand-in)");
	}
}
