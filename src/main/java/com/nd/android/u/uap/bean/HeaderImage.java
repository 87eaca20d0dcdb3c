package com.nd.android.u.uap.bean;

/**
 * A user's stored avatar: its url and the check code that tells whether it changed.
 */
public class HeaderImage {
	private long uid;
	private String url;
	/**
	 * A check code different from the stored one means the avatar changed.
	 */
	private String checkcode;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCheckcode() {
		return checkcode;
	}

	public void setCheckcode(String checkcode) {
		this.checkcode = checkcode;
	}
}
