/*
 * Builds request URLs and JSON bodies for the user service and sends them through one shared
 * static HttpCom, handing the parsed JSON reply back unchanged. Every URL is
 * UAPConfiguration.getUAPServiceURL() with one of the path constants appended directly, with no
 * separator added here. Login, ticket login and registration first assemble a body with the
 * get*Json builders and then POST it. Lookups and searches use GET with query strings built by
 * hand, and updates use PUT. HTTP exceptions propagate to callers, while the builders only print
 * JSON errors.
 */
package com.nd.android.u.uap.com;

import com.nd.android.u.http.HttpAuthException;
import com.nd.android.u.http.HttpCom;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.HttpServerException;
import com.nd.android.u.http.UAPConfiguration;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息操作类
 */
public class UserBaseCom {
	protected static final String LOGIN_URL = "login";
	protected static final String LOGIN_TICKET_URL = "login/ticket";
	protected static final String LOGOUT_URL = "logout";
	/**
	 * Every request method in this class sends through this single static instance rather than
	 * creating its own.
	 */
	protected static HttpCom uapApi=new HttpCom();	
	protected static final String USER_URL = "user";	
	protected static final String USER_LIST_URL = "user/list";	
	protected static final String USER_CHECK = "user/check";
	protected static final String CHECKSESSION = "checksession";
	protected static final String CHECKSESSION_ACTIVE = "checksession/active";
	protected static final String SEARCH_URL = "user";
	protected static final String SEARCH_FUZZY_URL = "user/search";
	/**
	 * Page size for fuzzyBaseSearch, which turns a page number into the start offset pageNo*POS.
	 */
	protected static final int POS = 15;
	protected static final String TAG = "UserAction";
	/**
	 * Protected and empty because every member is static; subclasses can still extend the class.
	 */
	protected UserBaseCom(){
		
	}	
	/**
	 * 登录接口，接收用户的一般返回信息
	 * @param name
	 * @param password
	 * @param blowfish
	 * @param flag 登录标志，默认为"0"
	 * @param appid
	 * @return
	 * @throws HttpAuthException
	 * @throws HttpServerException
	 * @throws HttpException
	 * @throws JSONException
	 */
	public static JSONObject doBaseLogin(String name,String password,String blowfish,String flag,String appid)throws HttpAuthException,HttpServerException,HttpException,JSONException{		
        JSONObject userJson = getLoginJson(name,password,blowfish,appid);
        // The flag is added to the query string as given, while credentials travel in the POST
        // body; the four-argument overload always passes "0".
        String url = UAPConfiguration.getUAPServiceURL()+LOGIN_URL+"?flag="+flag; 
        JSONObject json = uapApi.post(url,userJson).asJSONObject();
        return json;
	}
	/**
	 * Same as the five-argument login with flag fixed to "0".
	 */
	public static JSONObject doBaseLogin(String name,String password,String blowfish,String appid)throws HttpAuthException,HttpServerException,HttpException,JSONException{
		return doBaseLogin(name,  password,  blowfish,"0",appid);
	}
	/**
	 * 通过ticket登录
	 * @param blowfish
	 * @param ticket
	 * @param appid
	 * @return
	 * @throws HttpAuthException
	 * @throws HttpServerException
	 * @throws HttpException
	 * @throws JSONException
	 */
	public static JSONObject doBaseLoginByTicket(String blowfish,String ticket,String appid)throws HttpAuthException,HttpServerException,HttpException,JSONException{		
		// Unlike password login, this URL carries no flag parameter, and the body holds only
		// ticket, blowfish and appid.
		JSONObject userJson = getLoginTickJson(blowfish,ticket,appid);
		String url = UAPConfiguration.getUAPServiceURL()+LOGIN_TICKET_URL;
		JSONObject json = uapApi.post(url,userJson).asJSONObject();
		return json;
	}
	public static boolean doLogout(long uid)throws HttpException{	
		String url = UAPConfiguration.getUAPServiceURL()+LOGOUT_URL+"/"+uid;
		// The reply is discarded, so true comes back whenever post returns without throwing; false
		// is never returned.
		uapApi.post(url,null);
		return true;
		
	}
	
	public static JSONObject checkSession(String sid)throws HttpException{
		String url = UAPConfiguration.getUAPServiceURL()+CHECKSESSION+"?sid="+sid;
		JSONObject json=uapApi.get(url).asJSONObject();
		return json;
	}
	public static JSONObject active()throws HttpException{
		// The path here is CHECKSESSION_ACTIVE.
		String url = UAPConfiguration.getUAPServiceURL()+CHECKSESSION_ACTIVE;
		JSONObject json=uapApi.get(url).asJSONObject();
		return json;
	}
	public static JSONObject doRegister(String name,String password,String nickname,String appid)throws HttpAuthException,HttpServerException,HttpException,JSONException
	{		
        JSONObject userJson = getBaseRegisterJson(name,password,nickname,appid);
        String url = UAPConfiguration.getUAPServiceURL()+USER_URL; 
        JSONObject json = uapApi.post(url,userJson).asJSONObject();
        return json;	
	}
	
	public static JSONObject getBaseUser(long fid)throws HttpAuthException,HttpServerException,HttpException
	{		
        // The id is placed in the path, and the same USER_URL path serves registration by POST and
        // updates by PUT.
        String url = UAPConfiguration.getUAPServiceURL()+USER_URL+"/"+fid; 
        JSONObject json = uapApi.get(url).asJSONObject();
        return json;	
	}
	/**
	 * 拼写用户密码json串
	 * @param name
	 * @param password
	 * @param blowfish
	 * @param appid
	 * @return
	 */
	public static JSONObject getLoginJson( String name,String password,String blowfish,String appid){
		 JSONObject userJson = new JSONObject();
		  try {
			  userJson.put("username", name);
			  userJson.put("password", password);
			  userJson.put("blowfish", blowfish);
			  userJson.put("appid", appid);
			  // Every password-login body carries "rsa" with the constant value "1"; the ticket
			  // and register bodies do not include it.
			  userJson.put("rsa", "1");
		  } catch (JSONException e) {
			  // The error is only printed, so the caller still gets the object with whatever keys
			  // were added before the failure.
			  e.printStackTrace();
		  }
		  return userJson;			
	}
	public static JSONObject getLoginTickJson(String blowfish,String ticket,String appid){
		JSONObject userJson = new JSONObject();
		try {
			userJson.put("ticket", ticket);
			userJson.put("blowfish", blowfish);
			userJson.put("appid", appid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userJson;	
	}
	public static JSONObject getBaseRegisterJson(String name,String password,String nickname,String appid){
		 JSONObject userJson = new JSONObject();
		  	try {
			  userJson.put("username", name);
			  userJson.put("password", password);
			  userJson.put("nickname", nickname);
			  userJson.put("appid", appid);
		  } catch (JSONException e) {
			  e.printStackTrace();
		  }
		  return userJson;			
	}
	/**
	 * 通过Uids获取用户列表
	 * @param uid
	 * @param uids
	 * @param fields
	 * @param flag
	 * @param icon
	 * @return
	 * @throws HttpAuthException
	 * @throws HttpServerException
	 * @throws HttpException
	 */
	public static JSONObject getFriendsByUids(String uid, String[] uids, String[] fields, int flag, String icon)
		throws HttpAuthException,HttpServerException,HttpException{

		// uid goes in the path, while flag and icon go in the query. The uids and fields arrays
		// are sent in the POST body as JSON arrays.
		String url = UAPConfiguration.getUAPServiceURL()+USER_LIST_URL+"/"+uid+"?flag="+flag+"&icon="+icon;
		JSONObject json = new JSONObject();
		try{
			// Passing null to org.json put removes the key, so a null array leaves that field out
			// of the body; otherwise the strings are wrapped in a JSONArray in array order.
			json.put("uids", uids == null ? null : new JSONArray(Arrays.asList(uids)));
			json.put("fields", fields == null ? null : new JSONArray(Arrays.asList(fields)));
		}catch(JSONException e){
			e.printStackTrace();
		}
		JSONObject jos=uapApi.post(url, json).asJSONObject();
		
		return jos;
	
	}	
	/**
	 * 更新用户信息
	 * @param uid 用户uid
	 * @param json 用户信息
	 * @return
	 * @throws HttpException
	 */
	public static boolean updateUser(long uid,JSONObject json)throws HttpException{
		String url = UAPConfiguration.getUAPServiceURL() + USER_URL +"/" + uid;
		// The PUT reply is ignored; true is returned whenever put does not throw.
		uapApi.put(url, json);
		return true;		
	}
	/**
	 * 根据用户ID，修改用户昵称
	 * @param uid 用户Uid
	 * @param nickname 昵称
	 * @return true
	 * @throws HttpException
	 * @throws JSONException 
	 */
	public static boolean updateUserNickName(long uid,String nickname)throws HttpException, JSONException{
		JSONObject json = new JSONObject();
		// Unlike the builder helpers, a JSONException here is not caught and propagates to the
		// caller.
		json.put("nickname", nickname);
		return updateUser(uid,json);		
	}
	/**
	 * 检查用户昵称是否存在
	 * @param nickname 昵称
	 * @return
	 * @throws HttpException
	 */
	public static JSONObject checkNickName(String nickname)throws HttpException{
		// Shares the USER_CHECK endpoint with checkUniqueName; the two requests differ only in
		// which key the body holds.
		String url = UAPConfiguration.getUAPServiceURL() +USER_CHECK;
		JSONObject json = new JSONObject();
		try {
			json.put("nickname", nickname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject jos=uapApi.post(url, json).asJSONObject();
		return jos;		
	}
	/**
	 * 检查用户唯一名是否存在
	 * @param uniquename 唯一名
	 * @return
	 * @throws HttpException
	 */
	public static JSONObject checkUniqueName(String uniquename)throws HttpException{
		String url = UAPConfiguration.getUAPServiceURL() +USER_CHECK;
		JSONObject json = new JSONObject();
		try {
			json.put("uniquename", uniquename);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject jos=uapApi.post(url, json).asJSONObject();
		return jos;		
	}
	/**
	 * 基本的搜索用户信息
	 * @param username
	 * @param nickname
	 * @param imid
	 * @return
	 * @throws HttpAuthException
	 * @throws HttpServerException
	 * @throws HttpException
	 * @throws JSONException
	 */
	public static JSONArray baseSearch(String username,String nickname,String imid)throws HttpAuthException,HttpServerException,HttpException,JSONException{			
        StringBuffer urlbuf = new StringBuffer(UAPConfiguration.getUAPServiceURL() + SEARCH_URL);
        // count only separates zero from non-zero, so the first parameter added gets "?" and every
        // later one "&". Example: username null, nickname "a", imid "b" gives
        // "user?nickname=a&imid=b" with each value passed through GroupBaseCom.encodeParam.
        int count = 0;
        // Null and empty strings are both skipped, so with all three empty the GET goes to the
        // bare user path.
        if(username != null && !"".equals(username)){
        	if(count == 0){
        		urlbuf.append("?username="+GroupBaseCom.encodeParam(username));
        		count ++;
        	}else{
        		urlbuf.append("&username="+GroupBaseCom.encodeParam(username));
        	}        	
        }
        if(nickname != null && !"".equals(nickname)){
        	if(count == 0){
        		urlbuf.append("?nickname="+GroupBaseCom.encodeParam(nickname));
        		count ++;
        	}else{
        		urlbuf.append("&nickname="+GroupBaseCom.encodeParam(nickname));
        	}        	
        }       
        if(imid != null && !"".equals(imid)){
        	if(count == 0){
        		urlbuf.append("?imid="+GroupBaseCom.encodeParam(imid));
        		count ++;
        	}else{
        		urlbuf.append("&imid="+GroupBaseCom.encodeParam(imid));
        	}        	
        }
        // The reply is read as a JSON array, unlike the other lookups here, which read an object.
        JSONArray json = uapApi.get(urlbuf.toString()).asJSONArray();
        return json;	
	}
	
	/**
	 * 模糊查找用户
	 * @param nickname 用户昵称
	 * @param sex 性别
	 * @param year1 出生年范围1
	 * @param year2 出生年范围2
	 * @param area 地区
	 * @param pageNo 页码
	 * @param pos
	 * @param imageflag 是否带头像
	 * @param imageSize 头像尺寸
	 * @return
	 * @throws HttpAuthException
	 * @throws HttpServerException
	 * @throws HttpException
	 * @throws JSONException
	 */
	public static JSONObject fuzzyBaseSearch(String nickname,int sex,int year1,int year2,String area,int pageNo,int pos,boolean imageflag,String imageSize)throws HttpAuthException,HttpServerException,HttpException,JSONException{					
        // Each int parameter uses -1 to mean "leave out", and each string uses null or empty; the
        // same "?"/"&" switch on count as in baseSearch joins them.
        StringBuffer urlbuf = new StringBuffer(UAPConfiguration.getUAPServiceURL()+SEARCH_FUZZY_URL);
        int count = 0;
        // Nickname is checked first while count is still zero, so it can use "?" without testing
        // count.
        if(nickname != null && !"".equals(nickname)){
        	urlbuf.append("?nickname="+GroupBaseCom.encodeParam(nickname));
        	count ++;
        }
        if(sex != -1){
        	if(count == 0){
        		count ++;
        		urlbuf.append("?sex="+sex);
        	}else{
        		urlbuf.append("&sex="+sex);
        	}        	
        }
        if(year1 != -1){
        	if(count == 0){
        		count ++;
        		urlbuf.append("?year1="+year1);
        	}else{
        		urlbuf.append("&year1="+year1);
        	}        	
        }
        if(year2 != -1){
        	if(count == 0){
        		count ++;
        		urlbuf.append("?year2="+year2);
        	}else{
        		urlbuf.append("&year2="+year2);
        	}        	
        }
        if(area != null && !"".equals(area)){
        	if(count == 0){
        		count ++;
        		urlbuf.append("?area="+area);
        	}else{
        		urlbuf.append("&area="+area);
        	}        	
        }
        // The page number becomes an item offset: pageNo 2 sends start=30, and pageNo 0 sends
        // start=0.
        if(pageNo != -1){
        	if(count == 0){
        		count ++;
        		urlbuf.append("?start="+pageNo*POS);
        	}else{
        		urlbuf.append("&start="+pageNo*POS);
        	}        	
        }
        if(pos != -1){
        	if(count == 0){
        		count ++;
        		urlbuf.append("?pos="+pos);
        	}else{
        		urlbuf.append("&pos="+pos);
        	}        	
        }
        JSONObject json = uapApi.get(urlbuf.toString()).asJSONObject();
        return json;	
	}
}
