/*
 * Default user delegate that keeps no data. Its void callbacks do nothing, and its queries return
 * fixed answers: false for login, the stop flag and memory recycling, true for fetching OAP and
 * friend-list information, and null for the check code, blowfish and ticket. It also offers its
 * own lazily created shared instance.
 */
package com.nd.android.u.com.impl;

import android.os.Bundle;

import com.nd.android.u.com.UserDataDecoup;

public class DefaultUserDataDecoupImpl implements UserDataDecoup {
	
	private static DefaultUserDataDecoupImpl _instance = null;
	
	/**
	 * Creates the shared default instance on the first call and returns it afterwards. The class
	 * has no private constructor, so other instances can still be made with new.
	 */
	public static DefaultUserDataDecoupImpl getInstance(){
		if(_instance==null){
			_instance = new DefaultUserDataDecoupImpl();
		}
		return _instance;
	}

	@Override
	public boolean isLogORMemoryRecy() {
		return false;
	}

	@Override
	public byte[] re_verify_checkcode() {
		// Returns null rather than an empty array, so callers must check for null before reading
		// bytes.
		return null;
	}
	
	
	@Override
	public void dealNoAckMsg(String allString) {
		
	}

	@Override
	public void business_31_process(String body, long msg_id, int char_set,
			int msg_type, long mult_point, long mult_id) {
		
		
	}

	@Override
	public void business_119_process(Bundle bundle, int statuscode,
			String content, int msg_time, long msg_id, long uid_from) {
		
		
	}

	@Override
	public void business_30010_process(long friend_id, String personal_note) {
		
		
	}

	@Override
	public void business_30011_process(long friend_id, int avatar) {
		
		
	}

	@Override
	public void changeStatusNotify(int stateType) {
		
		
	}

	@Override
	public void loginSucess(String allString) {
		
		
	}

	@Override
	public void initParamenter() {
		
		
	}

	@Override
	public void setSend_count(int msg_size) {
		
		
	}

	@Override
	public void setRec_count(int msg_size) {
		
		
	}

	@Override
	public void logoutSavetrafficStatic() {
		
		
	}

	@Override
	public boolean getOapImformation(int logintype) {
		
		// Always true, so a caller that checks this result goes on as if OAP information had been
		// fetched.
		return true;
	}

	@Override
	public void setloginStopFlag() {
		
		
	}

	@Override
	public boolean getloginStopFlag() {
		
		return false;
	}

	@Override
	public boolean loginByUap(int statusId, String password,
			String servIpPortStr, int logintype) {
		
		// Always false, whatever status, password, server address string or login type is given.
		return false;
	}

	@Override
	public boolean getFriendListInformation(int position) {
		
		// Always true for any position.
		return true;
	}

	@Override
	public void setFriendStatus(Bundle bundle) {
		
		
	}

	@Override
	public String getBlowfish() {
		
		// Null here and in getTicket, so callers that use these strings must handle null.
		return null;
	}

	@Override
	public String getTicket() {
		return null;
	}
	

}
