/*
 * Builds REST URLs for chat groups and their members under several group/... paths of the UAP
 * service URL, and sends them through one static HttpCom shared by every method. Group-level calls
 * (list, search, create, update, delete) sit beside member-level calls (add, read, change grade,
 * remove, batch add and delete, set admin). Optional numeric arguments use -1 to mean absent,
 * which leaves the matching path segment or query parameter out. Most write methods discard the
 * response and return true once the request completes, while the batch and admin calls hand the
 * server's JSON back to the caller.
 */
package com.nd.android.u.uap.com;

import com.nd.android.u.helper.JSONObjecthelper;
import com.nd.android.u.http.HttpCom;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.ResponseException;
import com.nd.android.u.http.UAPConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupBaseCom {
	protected static final String TAG = "GroupBaseCom";		
	protected static HttpCom uapApi = new HttpCom();
	protected static final String GROUP_URL = "group";
	protected static final String GROUP_MEMBER_URL = "group/member";
	protected static final String GROUP_DEL_MEMBER_URL = "group/delmembers";
	protected static final String GROUP_SEARCH_URL = "group/search";
	protected static final String GROUP_SETADMIN_URL = "group/setadmin";
	protected static final String GROUP_BATCH_ADD_MEMBERS = "group/members";
	
	/**
	 * For paramtype 1, paramvalue abc, start 0 and pos -1 the request is GET <service
	 * URL>group?paramtype=1&paramvalue=abc&start=0. The pos parameter is dropped because only
	 * values above -1 are appended.
	 */
	public static JSONObject getGroups(int paramtype, String paramvalue,  int start, int pos) throws JSONException, ResponseException, HttpException {
		StringBuffer url = new StringBuffer(String.valueOf(UAPConfiguration.getUAPServiceURL())).append( GROUP_URL )
				.append( "?paramtype=" )
				.append( paramtype )
				.append( "&paramvalue=" )
				.append( paramvalue)
				;
		if(start>-1){
			url.append("&start="+start);
		}
		if(pos>-1){
			url.append("&pos="+pos);
		}
		JSONObject json = uapApi.get(url.toString()).asJSONObject();
		return json;
	}
	
	public static boolean updateGroup(long gid, JSONObject json ) throws HttpException {
		StringBuffer url = new StringBuffer(String.valueOf(UAPConfiguration.getUAPServiceURL())).append( GROUP_URL )
	                .append( "/" )
	                .append( gid );		
	        uapApi.put(url.toString(), json);
	        return true;
	}
	
	/**
	 * The "gid" read from the POST response is an int widened to long, so the returned id stays
	 * within int range.
	 */
	public static long addGroup( JSONObject json ) throws ResponseException, HttpException, UnsupportedEncodingException {
		String url = new StringBuilder(String.valueOf(UAPConfiguration.getUAPServiceURL()))
		.append( GROUP_URL ).toString();		
		long addGid = JSONObjecthelper.getInt(uapApi.post(url, json).asJSONObject(), "gid" );
		
		return addGid;
	}
	
	/**
	 * With uid -1 the DELETE targets group/<gid>; any uid of 0 or more adds a /<uid> segment.
	 */
	public static boolean deleteGroup(long uid, long gid) throws HttpException {
		StringBuffer url = new StringBuffer(String.valueOf(UAPConfiguration.getUAPServiceURL())).append( GROUP_URL )
	                .append( "/" )
	                .append( gid );	
		if(uid>-1)
		{
			url.append("/"+uid);
		}
	        uapApi.delete(url.toString());
	        return true;
	}

	/**
	 * keyword is URL-encoded as UTF-8, unlike paramvalue in getGroups.
	 */
	public static JSONObject searchGroup( String keyword, int start, int pos) throws JSONException, ResponseException, HttpException{
		// For keyword "a b", start -1 and pos 20 the URL ends group/search?keyword=a+b&pos=20,
		// because URLEncoder turns spaces into plus signs.
		StringBuffer url = new StringBuffer(String.valueOf(UAPConfiguration.getUAPServiceURL())).append( GROUP_SEARCH_URL )
				.append("?keyword=" ).append(encodeParam(keyword))
				;
		if(start>-1){
			url.append("&start="+start);
		}
		if(pos>-1){
			url.append("&pos="+pos);
		}
		JSONObject json = uapApi.get(url.toString()).asJSONObject();
		return json;
	}
	/**
	 * Every Java platform must support the UTF-8 charset, so the checked exception is rethrown
	 * unchecked instead of being declared by searchGroup.
	 */
	static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	/**
	 * POSTs the caller's json to group/member/<gid>; addToGroup below sends the identical request.
	 */
	public static boolean addGroupMember(long gid, JSONObject json) throws ResponseException, HttpException, UnsupportedEncodingException {
		String url = new StringBuilder(String.valueOf(UAPConfiguration.getUAPServiceURL()))
		.append( GROUP_MEMBER_URL )
		.append( "/" )
		.append( gid ).toString();		
		uapApi.post(url, json);	
		return true;
	}
	/**
	 * 加入群
	 * @param gid
	 * @param json
	 * @return
	 * @throws ResponseException
	 * @throws HttpException
	 * @throws UnsupportedEncodingException
	 */
	public static boolean addToGroup(long gid, JSONObject json) throws ResponseException, HttpException, UnsupportedEncodingException {
		String url = new StringBuilder(String.valueOf(UAPConfiguration.getUAPServiceURL()))
		.append( GROUP_MEMBER_URL )
		.append( "/" )
		.append( gid ).toString();		
		uapApi.post(url, json);	
		return true;
	}
	/**
	 * 获取某群成员信息，或者某群中某个成员的信息.
	 * 
	 * @param gid
	 * @param uid:群中某人的id
	 * @param start
	 * @param pos
	 *            <p>
	 *            注:这里只是说明可以获得某群某个成员的信息的数据，而不一定是个人信息的数据。同样对于，批量操作，也不一定只限于人加群。
	 *            <p>
	 *            该值默认为-1，预留操作字段
	 * @return
	 * @throws JSONException
	 * @throws ResponseException
	 * @throws HttpException
	 */
	public static JSONObject getGroupMembers(long gid, long uid, int start, int pos) throws JSONException, ResponseException, HttpException {
		// A uid above -1 narrows the request to that member's path, group/member/<gid>/<uid>. The
		// start and pos arguments follow the same -1 rule as getGroups.
		StringBuffer url = new StringBuffer(String.valueOf(UAPConfiguration.getUAPServiceURL())).append( GROUP_MEMBER_URL )
				.append( "/" )
				.append( gid );
		if(uid>-1){
			url.append("/"+uid);
		}
				if(start>-1){
					url.append("?start="+start);
				}
				if(pos>-1){
					url.append("&pos="+pos);
				}
	        JSONObject json = uapApi.get(url.toString()).asJSONObject();
	        return json;
	}
	
	/**
	 * Changes one member's grade by a PUT of {"grade": grade} to group/member/<gid>/<uid>.
	 */
	public static boolean commonGroupAction(long gid, long uid,int grade) throws JSONException, ResponseException, HttpException {
		JSONObject json = new JSONObject();
		json.put("grade", grade);
		String url = new StringBuilder(String.valueOf(UAPConfiguration.getUAPServiceURL()))
		.append( GROUP_MEMBER_URL )
		.append( "/" )
		.append( gid ).append("/").append(uid).toString();		
		uapApi.put(url, json);
		return true;
	}
	/**
	 * 从个人群列表中删除这个群信息
	 * @param gid
	 * @param uid
	 * @return
	 * @throws JSONException
	 * @throws ResponseException
	 * @throws HttpException
	 */
	public static boolean deleteGroupMemberInfo(long gid, long uid) throws JSONException, ResponseException, HttpException{
		// Sends a DELETE to the same member path that commonGroupAction updates.
		String url = new StringBuilder(String.valueOf(UAPConfiguration.getUAPServiceURL()))
		.append( GROUP_MEMBER_URL )
		.append( "/" )
		.append( gid ).append("/").append(uid).toString();	
		uapApi.delete(url);
		return true;
	}
	
	/***批量添加群成员***/
	public static JSONObject batchAddGroupMember(long gid,JSONObject json)throws JSONException, ResponseException, HttpException{
		// Unlike the single-member calls, the batch endpoint group/members/<gid> returns its
		// response body to the caller as JSON.
		String url = new StringBuilder(String.valueOf(UAPConfiguration.getUAPServiceURL()))
		.append( GROUP_BATCH_ADD_MEMBERS )
		.append( "/" )
		.append( gid ).toString();
		JSONObject returnjson = uapApi.post(url, json).asJSONObject();
		return returnjson;
	}
	
	/***管理员批量删除成员***/
	public static JSONObject batchDeleteGroupMember(long gid,JSONObject json) throws JSONException, ResponseException, HttpException {
		// Deletion posts to group/delmembers/<gid> rather than sending an HTTP DELETE, and returns
		// the server's JSON reply.
		String url = new StringBuilder(String.valueOf(UAPConfiguration.getUAPServiceURL()))
		.append( GROUP_DEL_MEMBER_URL )
		.append( "/" )
		.append( gid ).toString();
		JSONObject returnjson = uapApi.post(url, json).asJSONObject();
		return returnjson;
	}
	
	/***设置群管理员***/
	public static JSONObject setGroupAdmin(JSONObject json) throws JSONException, ResponseException, HttpException {
		// The URL carries no group or user id, so the request is identified only by the caller's
		// json body.
		String url = new StringBuilder(String.valueOf(UAPConfiguration.getUAPServiceURL()))
		.append( GROUP_SETADMIN_URL ).toString();
		JSONObject returnjson = uapApi.post(url,json).asJSONObject();
		return returnjson;
	}
}
