package com.nd.android.u.uap.com;

import com.nd.android.u.helper.JSONObjecthelper;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.uap.bean.Account;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCom{
	
	/**
	 * 登录
	 * @param name
	 * @param password
	 * @param appid
	 * @return Account
	 * @throws HttpException
	 * @throws JSONException
	 */
	public Account doLogin(String name,String password,String appid) throws HttpException, JSONException{
		Account account = new Account(name, password);
		// The empty blowfish and the "0" argument are always passed for a name and password login.
		// The account keeps the raw reply.
		account.setLoginJson(UserBaseCom.doBaseLogin(name, password, "", "0", appid));
		return account;
	}
	/**
	 * 通过Ticket登录获取sid
	 * @throws HttpException
	 * @throws JSONException
	 */
	public String getUap_sid(String blowfish, String ticket, String appid) throws HttpException, JSONException {
		JSONObject json = UserBaseCom.doBaseLoginByTicket(blowfish,ticket,appid);
		
		// This returns null when there is no reply or when it has no "sid".
		String uap_sid = null;
		if (json != null) {
			uap_sid = JSONObjecthelper.getString(json, "sid");
		}
		return uap_sid;
	}
	/**
	 * 屏蔽IM业务，传纯UAP账户系统中用户信息和IM无关系。
	 * 登录
	 */
	public Account doLoginByTicket(String blowfish,String ticket,String appid) throws HttpException, JSONException{
		Account account = new Account();
		account.setBlowfish(blowfish);
		account.setTicket(ticket);
		account.setLoginJson(UserBaseCom.doBaseLoginByTicket(blowfish, ticket, appid));
		return account;
	}

	/**
	 * 退出登录
	 * @return	boolean
	 * @throws HttpException 
	 */
	public boolean doLogout(long uid) throws HttpException{

		return UserBaseCom.doLogout(uid);
	}

	
	/**
	 * 账户Ticket登陆获取的JSONObject
	 * 
	 * @param blowfish
	 * @param ticket
	 * @param appid
	 * @return
	 */
	public JSONObject getLoginTickJson(String blowfish, String ticket,String appid) {
		return UserBaseCom.getLoginTickJson(blowfish, ticket,appid);
	}

	/**
	 * 账户登陆获取的JSONObject
	 * 
	 * @param name
	 * @param password
	 * @param blowfish
	 * @param appid
	 * @return
	 */
	public JSONObject getLoginJson(String name, String password, String blowfish,String appid) {
		return UserBaseCom.getLoginJson(name, password, blowfish,appid);
	}
	
	/**
	 * 验证Session 返回UID
	 * @param sessionID
	 * @return
	 * @throws HttpException
	 * @throws JSONException
	 */
	public long doCheckSession(String sessionID)throws HttpException, JSONException{
		JSONObject json = UserBaseCom.checkSession(sessionID);
		// A null reply yields -1. A reply without "uid" throws JSONException from getLong instead.
		long uid = -1L;
		if (json != null) {
			uid = json.getLong("uid");
		}
		return uid;
	}
}
