/*
 * Holds one user's login response values as strings, filled either one at a time through the
 * setters or in bulk by initDataFromJSON from a JSON object whose keys mix capitalised and
 * lower-case names.
 */
package com.nd.mybox.data;

import org.json.JSONObject;

/**
 * user信息类
 */
public class UserBean {
	private String mState = null;
	private String mStateMessage = null;
	private String mUid = null;
	private String mSid = null;
	private String mTicket = null;
	private String mBlowfish = null;
	private String mUsername = null;
	private String mNickname = null;
	
	public String getState() {
		return mState;
	}

	public void setState(String state) {
		mState = state;
	}

	public String getStateMessage() {
		return mStateMessage;
	}

	public void setStateMessage(String stateMessage) {
		mStateMessage = stateMessage;
	}

	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		mUid = uid;
	}

	public String getSid() {
		return mSid;
	}

	public void setSid(String sid) {
		mSid = sid;
	}

	public String getTicket() {
		return mTicket;
	}

	public void setTicket(String ticket) {
		mTicket = ticket;
	}

	public String getBlowfish() {
		return mBlowfish;
	}

	public void setBlowfish(String blowfish) {
		mBlowfish = blowfish;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String username) {
		mUsername = username;
	}

	public String getNickname() {
		return mNickname;
	}

	public void setNickname(String nickname) {
		mNickname = nickname;
	}

	/**
	 * A null object leaves every field unchanged. Missing keys become empty strings rather than
	 * null because optString is used; blowfish and nickname are not read from the JSON, so they
	 * keep whatever the setters last stored.
	 */
	public void initDataFromJSON(JSONObject object) {
		if(object != null) {
			mState = object.optString("State");
			mStateMessage = object.optString("StateMessage");
			mUid = object.optString("uid");
			mSid = object.optString("sid");
			mTicket = object.optString("ticket");
			mUsername = object.optString("username");
		}
	}
}
