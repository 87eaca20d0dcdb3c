package com.nd.android.u.uap.business;

import com.nd.android.u.http.HttpAuthException;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.HttpServerException;
import com.nd.android.u.http.ResponseException;
import com.nd.android.u.uap.bean.Account;
import com.nd.android.u.uap.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server calls for the logged-in account: login, session check, user info, friend groups and
 * account binding. Every method can throw HTTP exceptions, so callers must handle network and auth
 * failures.
 */
public interface UapRequestProcess {
	/**
	 * 利用账号密码登陆
	 * @param String org_id  应用密匙
	 * @param String account  登陆账号
	 * @param String passWord 登陆账号密码
	 * @return Account 账号信息
	 * @throws HttpAuthException,ResponseException,HttpServerException,HttpException,JSONException 
	 */
	public Account sendDoLoginCodeByPawssWord (String org_id,String account,String passWord)throws HttpAuthException,ResponseException,HttpServerException,HttpException,JSONException;
	/**
	 * @param String org_id  应用密匙
	 * @param String account  登陆账号
	 * @param String ticket  登陆号码凭证
	 * @return Account 账号信息
	 * @throws HttpAuthException,ResponseException,HttpServerException,HttpException,JSONException
	 */
	public Account sendDoLoginCodeByTicket(String org_id,String account,String ticket) throws HttpAuthException,ResponseException,HttpServerException,HttpException,JSONException;

	/**
	 * 检测当前用户登陆是否是有效回话
	 * @return boolean
	 * @throws JSONException,HttpAuthException,HttpServerException,HttpException
	 */
	public boolean checkSession()throws JSONException,HttpAuthException,HttpServerException,HttpException;

	/**
	 * 根据用户id获取用户信息
	 * @param long strUid 用户id
	 * @return User
	 * @throws HttpAuthException,ResponseException,HttpServerException,HttpException
	 */
	public User getUserInfo(long strUid) throws HttpAuthException,ResponseException,HttpServerException,HttpException;


	/**
	 * Sends the given user's data and returns the User the server gives back.
	 */
	public User getUserInfoupdate(User user) throws HttpAuthException,ResponseException,HttpServerException,HttpException;

	/**
	 * 添加好友组
	 * @param String name 好友组名称
	 * @throws JSONException ,HttpAuthException,HttpServerException,HttpException
	 * 
	 */
	public boolean addFriendGroup(String name) throws JSONException ,HttpAuthException,HttpServerException,HttpException;
	/**
	 * Same request as addFriendGroup, but returns the server's result code instead of a boolean.
	 */
	public int addFriendGroupreturncode(String name) throws JSONException ,HttpAuthException,HttpServerException,HttpException;
	/**
	 * 将成员添加到好友组
	 * @param String member_ids 成员id
	 * @param long[] group_ids 好友组id
	 * @throws JSONException ,HttpAuthException,HttpServerException,HttpException
	 * 
	 */
	public boolean memberAddGroup(String member_ids ,long[] group_ids) throws JSONException ,HttpAuthException,HttpServerException,HttpException;
	/**
	 * 绑定申请
	 * @throws JSONException ,HttpAuthException,HttpServerException,HttpException
	 */
	public boolean doUserBindApply(int eid,int batchNo,String applyBind,String applyPassword, String mobile)throws JSONException ,HttpAuthException,ResponseException,HttpServerException,HttpException;
	/**
	 * 删除好友组
	 * @param int gid 好友组id
	 * @throws JSONException ,HttpAuthException,HttpServerException,HttpException
	 */
	public boolean delFriendGroup(int gid)throws JSONException ,HttpAuthException,ResponseException,HttpServerException,HttpException;
	/**
	 * 修改好友组
	 * @param int gid 好友组id
	 * @param String group_name 好友组名称
	 */
	public boolean modifyFriendGroup(int gid,String group_name)throws JSONException ,HttpAuthException,HttpServerException,HttpException;
	
	/**
	 * 多帐号绑定
	 * @throws JSONException ,HttpAuthException,HttpServerException,HttpException
	 */
	public Object doUserBind(String user_name,int user_id) throws HttpAuthException,ResponseException,HttpServerException,JSONException,HttpException;
	
	/**
	 * Sends the fields in noteInfo as the user's new profile values; unlike most methods here it
	 * declares no JSONException.
	 */
	public boolean modifyUser(JSONObject noteInfo) throws HttpAuthException, HttpServerException, HttpException;
	
	/**
	 * Uploads the file at path under the given bussinessType.
	 */
	public boolean modifyImage(String bussinessType,String path) throws JSONException,HttpAuthException,HttpServerException,HttpException;
}
