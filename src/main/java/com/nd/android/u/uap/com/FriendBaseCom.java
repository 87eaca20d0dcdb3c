/*
 * Static helpers that turn friend operations into REST calls on the UAP service. Each one joins
 * the base URL from UAPConfiguration, a friend/... path, the user ids and any query values, then
 * sends GET, POST, PUT or DELETE through the class's single shared HttpCom. Methods that fetch
 * data hand back the raw JSONObject from the response. Most methods that change data ignore the
 * response and return true unless the call throws. No state besides that client is kept between
 * calls, so the methods can be called in any order.
 */
package com.nd.android.u.uap.com;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.nd.android.u.http.HttpAuthException;
import com.nd.android.u.http.HttpCom;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.HttpServerException;
import com.nd.android.u.http.Response;
import com.nd.android.u.http.ResponseException;
import com.nd.android.u.http.UAPConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendBaseCom {

	protected static final String TAG = "FriendBaseCom";
	
	protected static HttpCom uapApi = new HttpCom();

	protected static final String FRIEND_URL = "friend";
	protected static final String FRIEND_REQUEST_URL = "friend/request";
	protected static final String FRIEND_CONFIRM_URL = "friend/confirm";
	protected static final String FRIEND_REMARK_URL = "friend/remark";
	protected static final String FRIEND_REMARK_LIST_URL = "friend/remarklist";

	protected static final String FRIEND_BATCH_REMARK_URL = "friend/remarks";

	protected static final String FRIEND_ISFRIEND_URL = "friend/isfriend";
	protected static final String FRIEND_ALLOW_URL = "friend/allow";
	protected static final String FRIEND_SEARCH_URL = "friend/searchfriend";
	protected static final String FRIEND_RELATEFRIENDS_URL = "friend/relatefriends";

	
	protected final int DEFAULT_POS = 800;
	protected final int DEFAULT_START = 0;
	protected final int DEFAULT_DIRECTION = 2;
	protected final int DEFAULT_DATELINE = 0;
	
	/**
	 * Always sends dataline=0 and the given direction. Paging start=0&pos is added only when pos
	 * is not -1, and icon only when it is non-empty. Example: uid 7, pos 800, direction 2 and an
	 * empty icon give friend/7?dataline=0&direction=2&start=0&pos=800.
	 */
	public static JSONObject getBaseFriendList(long uid,int pos,int direction,String icon) throws JSONException,ResponseException, HttpException{
				
		String url = UAPConfiguration.getUAPServiceURL() + FRIEND_URL+"/"+uid
		            +"?dataline="+0
				    +"&direction="+direction;
		
		if(pos != -1){
		    url += "&start=" + 0 + "&pos=" + pos;
		}
		
		if(icon != null && !"".equals(icon)){
			url += "&icon=" + icon;
		}
								
		JSONObject json = uapApi.get(url).asJSONObject();
		
		return json;
	}

	public static JSONObject addFriend(long uid,long fid,String comment) throws ResponseException, HttpException{
		// This shortcut sends direction 1, gids "0", no message and fromappid 0, so only the
		// comment can reach the body.
		return addFriend(uid,fid,1,comment,"0","",0);
	}
	
	public static JSONObject addFriend(long uid,long fid,int direction,String comment,String gids,String message,int fromappid) throws ResponseException, HttpException{
		
		JSONObject json = new JSONObject();
		try {
			// Each string key is added only when it is non-null and non-empty; fromappid is put in
			// only when it equals 5, so any other value leaves it out of the body.
			if(comment != null && !"".equals(comment)){
			   json.put("comment", comment);
			}
			
			if(gids != null && !"".equals(gids)){
			json.put("gids", gids);
			}
			
			if(message != null && !"".equals(message)){
			 json.put("message", message);
			}
			
			//添加好友暂定为特殊处理
			if(fromappid== 5){
				json.put("fromappid", fromappid);
			}
			
			
		} catch (JSONException e1) {
			// A JSONException is only printed, and the post continues with the keys already set.
			e1.printStackTrace();
		}
		
		String url = UAPConfiguration.getUAPServiceURL() + FRIEND_URL+"/"+uid+"/"+fid+"?direction="+direction;
		
		
		JSONObject resultjson = uapApi.post(url, json).asJSONObject();
		
		return resultjson;
		
	}
	
	public static boolean addRequestFriend(long uid,long fid,String msg,int addresslist,int pass) throws JSONException, HttpException{
				
		JSONObject json=new JSONObject();
		json.put("msg", msg);
		// pass and addresslist are sent as strings, and the response to the post is not read.
		json.put("pass", pass+"");
		json.put("addresslist", addresslist+"");
		String url = UAPConfiguration.getUAPServiceURL() + FRIEND_REQUEST_URL +"/"+uid+"/"+fid;
		
		uapApi.post(url, json);
		
		return true;
	}
	
	public static boolean addRequestFriend(long uid,long fid,String msg) throws JSONException, HttpException{
		
		// This overload fills in addresslist 0 and pass 1.
		addRequestFriend(uid,fid,msg,0,1);
		
		return true;
	}
	
	public static boolean confirmFriend(long uid,long fid,int result) throws JSONException, HttpException{
		
		JSONObject json=new JSONObject();
		json.put("result", result);
		String url = UAPConfiguration.getUAPServiceURL() + FRIEND_CONFIRM_URL +"/"+uid+"/"+fid;
		
		uapApi.put(url, json);
		
		return true;
	}
	
	public static boolean moveFriend(long uid,long fid,String gids) throws JSONException, HttpException {
		JSONObject json=new JSONObject();
		json.put("gids", gids);
		String url = UAPConfiguration.getUAPServiceURL() + FRIEND_URL+"/"+uid+"/"+fid;
		// The status code is only logged; the method returns true whatever the status, as long as
		// put does not throw.
		int statusCode=uapApi.put(url, json).getHttpResponse().getStatusLine().getStatusCode();
		Log.v("moveFriend","移动好友分组 StatusCode:"+statusCode);
		return true;
	}
	
	public static boolean updateFriendRemark(long uid,long fid,String remark) throws JSONException, HttpAuthException, HttpServerException, HttpException {
		JSONObject json=new JSONObject();
		json.put("remark", remark);
		String url = UAPConfiguration.getUAPServiceURL() + FRIEND_REMARK_URL+"/"+uid+"/"+fid;
		uapApi.put(url, json);
		return true;
	}
	
	public static boolean batchUpdateFriendRemark(long uid,JSONArray data) throws JSONException, HttpAuthException, HttpServerException, HttpException {
		JSONObject json=new JSONObject();
		// The whole array goes under the key data in one PUT to friend/remarks/{uid}.
		json.put("data", data);
		String url = UAPConfiguration.getUAPServiceURL() + FRIEND_BATCH_REMARK_URL+"/"+uid;
		uapApi.put(url, json);
		return true;
	}
	
	public static JSONObject getFriendRemark(long uid,long fid) throws HttpAuthException, ResponseException, HttpServerException, HttpException {
		
		// Uses the remarklist path with the friend id appended, not the remark path that updates
		// use.
		String url = UAPConfiguration.getUAPServiceURL() + FRIEND_REMARK_LIST_URL+"/"+uid+"/"+fid;
		JSONObject json = uapApi.get(url).asJSONObject();
		
		return json;
	}
	
	
	public static JSONObject getFriendRemarkList(long uid,int pos) throws HttpAuthException, ResponseException, HttpServerException, HttpException {
		
		String url = UAPConfiguration.getUAPServiceURL() + FRIEND_REMARK_LIST_URL+"/"+uid;
		// A positive pos adds start=0 and that page size; zero or a negative value sends no paging
		// values.
		if(pos != -1 && pos>0){
			   url += "?start=" + 0 + "&pos=" + pos;
			}
		JSONObject json = uapApi.get(url).asJSONObject();
		
		return json;
	}
	
	public static JSONObject deleteFriend(long uid,long fid,String appid) throws HttpException, JSONException {
		
		// appid is appended as given, without URL encoding; direction is fixed at 2 in both delete
		// overloads.
		String url = UAPConfiguration.getUAPServiceURL() + FRIEND_URL+"/"+uid+"/"+fid + "?direction=2&fromappid=" + appid;
		
		JSONObject resultjson = uapApi.delete(url).asJSONObject();
		
		return resultjson;
	}
	
	public static JSONObject deleteFriend(long uid,long fid) throws HttpException, JSONException {
		
		String url = UAPConfiguration.getUAPServiceURL() + FRIEND_URL+"/"+uid+"/"+fid + "?direction=2";
		
		JSONObject resultjson = uapApi.delete(url).asJSONObject();
		
		return resultjson;
	}
	
	public static boolean isFriend(long uid,long fid) throws HttpException {
		
		String url = UAPConfiguration.getUAPServiceURL() + FRIEND_ISFRIEND_URL+"/"+uid+"/"+fid;
		 
		Response response = uapApi.get(url);
		int stateCode = response.getHttpResponse().getStatusLine().getStatusCode();
		// The result is true only when the HTTP status is exactly 200, so any other 2xx code gives
		// false.
		return stateCode == 200;
	}
	
	public static boolean updateAllow(long uid,int permit) throws JSONException, HttpException{
		
		JSONObject json=new JSONObject();
		json.put("permit", permit);
		String url = UAPConfiguration.getUAPServiceURL() + FRIEND_ALLOW_URL +"/"+uid;
		
		// Returns true without reading the response.
		uapApi.put(url, json);
		
		return true;
	}
	
	public static JSONObject getFriendAllow(long uid) throws JSONException, HttpException{
		
		String url = UAPConfiguration.getUAPServiceURL() + FRIEND_ALLOW_URL+"/"+uid;
		JSONObject resultjson = uapApi.get(url).asJSONObject();
		
		return resultjson;
	}
	
	public static JSONObject searchFriends(long uid,String nickname,int start,int pos,String icon) throws JSONException, HttpException{
		
		String url = UAPConfiguration.getUAPServiceURL() + FRIEND_SEARCH_URL+"/"+uid;
		
		// Builds the query in the order nickname, paging, icon; count records whether a value has
		// already been added, so the first value starts with ? and later ones with &. Example: an
		// empty nickname, start 0, pos 20 and icon "s" give ?start=0&pos=20&icon=s.
		int count = 0;
		
		if(nickname != null && !"".equals(nickname)){
			count ++;
			// nickname is URL-encoded; icon goes into the URL as given.
			try {
				url += "?nickname=" + URLEncoder.encode(nickname, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// If UTF-8 encoding is unavailable, the nickname falls back to its raw text.
				url += "?nickname=" + nickname;
			}
		}
		// Paging is sent only for a positive pos; start is dropped otherwise.
		if(pos != -1 && pos > 0){
			if(count == 0){
				count ++;
				url += "?start=" + start + "&pos=" + pos;
			}else{
				count ++;
				url += "&start=" + start + "&pos=" + pos;
			}
		}
		
		if(icon != null && !"".equals(icon)){
			
			if(count == 0){
				url += "?icon=" + icon;
			}else{
				url += "&icon=" + icon;
			}
			
		}
		
		JSONObject resultjson = uapApi.get(url).asJSONObject();
		
		return resultjson;
	}
	
	public static JSONObject searchRelateFriends(long uid,int start,int pos,String icon) throws JSONException, HttpException{
		
		String url = UAPConfiguration.getUAPServiceURL() + FRIEND_RELATEFRIENDS_URL+"/"+uid;
		
		int count = 0;
		
		// Same rule as searchFriends but with no nickname, so paging, when present, always opens
		// the query string.
		if(pos != -1 && pos > 0){
				count ++;
				url += "?start=" + start + "&pos=" + pos;
		}
		
		if(icon != null && !"".equals(icon)){
			
			if(count == 0){
				url += "?icon=" + icon;
			}else{
				url += "&icon=" + icon;
			}
			
		}
		
		JSONObject resultjson = uapApi.get(url).asJSONObject();
		
		return resultjson;
	}
	
}
