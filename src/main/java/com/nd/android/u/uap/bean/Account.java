package com.nd.android.u.uap.bean;

import com.nd.android.u.helper.JSONObjecthelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 账号实体
 */
public class Account implements Serializable {
	protected String account;			//账号
	protected String password;			//密码
	protected String blowfish;			//保存的自动登录标识
	protected String ticket;			//自动登录的计算数据
	protected long uid;					//UID
	protected long uap_uid;				//UAP用户id
	protected String uap_sid;			//UAP接口要求的SID做登录标识用的
	
	public Account(){
		
	}

	public Account(String accoString,String password){
		this.account = accoString;
		this.password = password;
	}
	
	/**
	 * Fills only the session fields; account, password, blowfish and ticket are left untouched.
	 */
	public void setLoginJson(JSONObject json){
		// The same "uid" key feeds both uap_uid (read as int) and uid (read as long), so the two
		// ids always start out equal here.
		this.uap_uid = JSONObjecthelper.getInt(json, "uid");
		this.uap_sid = JSONObjecthelper.getString(json, "sid");
		this.uid = JSONObjecthelper.getLong(json, "uid");
	}

	/**
	 * Rebuilds a saved account. Both uid fields again come from the single "uid" key, and uap_sid
	 * comes from "sid".
	 */
	public Account(JSONObject json){
		this.account = JSONObjecthelper.getString(json, "account");
		this.password = JSONObjecthelper.getString(json, "password");
		this.blowfish = JSONObjecthelper.getString(json, "blowfish");
		this.ticket = JSONObjecthelper.getString(json, "ticket");
		this.uid = JSONObjecthelper.getLong(json, "uid");
		this.uap_uid = JSONObjecthelper.getInt(json, "uid");
		this.uap_sid = JSONObjecthelper.getString(json, "sid");
	}

	/**
	 * 获取UID
	 * @return uid
	 */
	public long getUid() {
		return uid;
	}

	/**
	 * 设置UID
	 * @param uid the uid to set
	 */
	public void setUid(long uid) {
		this.uid = uid;
	}

	/**
	 * 获取账号
	 * 
	 * @return account
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * 设置账号
	 * 
	 * @param account
	 *            the account to set
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * 获取密码
	 * 
	 * @return password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 设置密码
	 * 
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 获取保存自动登录的标识
	 * 
	 * @return blowfish
	 */
	public String getBlowfish() {
		return blowfish;
	}

	/**
	 * 设置保存自动登录的标识
	 * 
	 * @param blowfish
	 *            the blowfish to set
	 */
	public void setBlowfish(String blowfish) {
		this.blowfish = blowfish;
	}

	/**
	 * 获取保存自动登录的计算数据
	 * 
	 * @return ticket
	 */
	public String getTicket() {
		return ticket;
	}

	/**
	 * 设置保存自动登录的计算数据
	 * 
	 * @param ticket
	 *            the ticket to set
	 */
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	/**
	 * @return the uap_uid
	 */
	public long getUap_uid() {
		return uap_uid;
	}

	/**
	 * @param uapId the uap_uid to set
	 */
	public void setUap_uid(long uapId) {
		this.uap_uid = uapId;
	}

	/**
	 * @return the uap_sid
	 */
	public String getUap_sid() {
		return uap_sid;
	}

	/**
	 * @param uapSid the uap_sid to set
	 */
	public void setUap_sid(String uapSid) {
		this.uap_sid = uapSid;
	}

}
