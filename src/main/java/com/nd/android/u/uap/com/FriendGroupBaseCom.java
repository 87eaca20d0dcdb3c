/*
 * Builds REST URLs under the friend/group path of the UAP service URL and sends them through one
 * static HttpCom shared by every call. The calls list, create, read, rename and delete a user's
 * friend groups. Apart from that client, each method is static and keeps no state. HTTP failures
 * come out as exceptions, so the boolean results are true whenever the request returns.
 */
package com.nd.android.u.uap.com;

import com.nd.android.u.helper.JSONObjecthelper;
import com.nd.android.u.http.HttpCom;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.ResponseException;
import com.nd.android.u.http.UAPConfiguration;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendGroupBaseCom {
	protected static final String TAG = "FriendGroupBaseCom";		
	protected static HttpCom uapApi = new HttpCom();
	protected static final String FRIEND_GROUP_URL = "friend/group";
	
	/**
	 * For uid 42 and nofriend 1 the request is GET <service URL>friend/group/42?nofriend=1. The
	 * path is appended directly after the service URL, and the response body is parsed as one JSON
	 * object.
	 */
	public static JSONObject getGroups(long uid, int nofriend) throws JSONException, ResponseException, HttpException {
		String url = new StringBuilder(String.valueOf(UAPConfiguration.getUAPServiceURL()))
		.append( FRIEND_GROUP_URL )
		.append( "/" )
		.append( uid )
		.append( "?nofriend=" )
		.append( nofriend ).toString();	
		JSONObject json = uapApi.get(url).asJSONObject();
		return json;
	}
	
	public static int addGroup(long uid, JSONObject json) throws ResponseException, HttpException, UnsupportedEncodingException {
		String url = new StringBuilder(String.valueOf(UAPConfiguration.getUAPServiceURL()))
		.append( FRIEND_GROUP_URL )
		.append( "/" )
		.append( uid ).toString();		
		// POSTs json to friend/group/<uid> and returns the id the server assigns, read from the
		// "gid" field of the response.
		int addGid = JSONObjecthelper.getInt(uapApi.post(url, json).asJSONObject(), "gid" );	
		return addGid;
	}
	
	public static boolean updateGroup(long uid, long gid, JSONObject json) throws HttpException {
		String url = new StringBuilder(String.valueOf(UAPConfiguration.getUAPServiceURL())).append(
		FRIEND_GROUP_URL ).append( "/" ).append( uid ).append( "/" )
		.append( gid ).toString();		
		uapApi.put(url, json);
		return true;
	}
	
	public static JSONObject getGroup(long uid, long gid, int start, int size) throws HttpException {
		String url = new StringBuilder(String.valueOf(UAPConfiguration.getUAPServiceURL())).append(
		FRIEND_GROUP_URL ).append( "/" ).append( uid ).append( "/" )
		.append( gid ).append("?").append(start).append("?").append(size).toString();	
		return uapApi.get(url).asJSONObject();
	}
	
	public static boolean deleteGroup(long uid, long gid) throws HttpException {
		String url = new StringBuilder(String.valueOf(UAPConfiguration.getUAPServiceURL())).append(
		FRIEND_GROUP_URL ).append( "/" ).append( uid ).append( "/" )
		.append( gid ).toString();		
		uapApi.delete(url);
		return true;
	}
}
