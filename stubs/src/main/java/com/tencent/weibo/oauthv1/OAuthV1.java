// Stand-in for the Tencent Weibo Android SDK (not served by any registry): the OAuth 1.0 state that
// the authorisation screen hands back.
package com.tencent.weibo.oauthv1;

import java.io.Serializable;

public class OAuthV1 implements Serializable {
	private static final long serialVersionUID = 1L;
	private String oauthToken = "";
	private String oauthVerifier = "";

	public String getOauthToken() {
		return oauthToken;
	}

	public void setOauthToken(String oauthToken) {
		this.oauthToken = oauthToken;
	}

	public String getOauthVerifier() {
		return oauthVerifier;
	}

	public void setOauthVerifier(String oauthVerifier) {
		this.oauthVerifier = oauthVerifier;
	}
}
