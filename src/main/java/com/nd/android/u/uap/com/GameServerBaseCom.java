/*
 * Reads and saves a user's cinfo records on the UAP service through the user/cinfo path, using one
 * static HttpCom shared by both calls.
 */
package com.nd.android.u.uap.com;

import com.nd.android.u.http.HttpAuthException;
import com.nd.android.u.http.HttpCom;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.HttpServerException;
import com.nd.android.u.http.UAPConfiguration;

import org.json.JSONObject;

public class GameServerBaseCom {
	protected static final String TAG = "GameServerBaseCom";
	protected static HttpCom uapApi = new HttpCom();
	protected static final String USER_CINFO_URL = "user/cinfo";
	
	/**
	 * The class is used only through its static methods.
	 */
	protected GameServerBaseCom() {

	} 
	
	/**
	 * For uid "7" and cid 3 this GETs <service URL>user/cinfo/7?cid=3 and parses the body as a
	 * JSON object.
	 */
	public static JSONObject getCinfoByCid(String uid, int cid) throws HttpAuthException, HttpServerException, HttpException {
		String url = new StringBuilder(String.valueOf(UAPConfiguration.getUAPServiceURL())).append( USER_CINFO_URL )
	                .append( "/" )
	                .append( uid )
	                .append( "?cid=" )
	                .append( cid ).toString();		
	        return uapApi.get( url ).asJSONObject();                                
	}
	
	
	/**
	 * POSTs json to user/cinfo/<uid> without reading the response, so the result is true whenever
	 * no exception is thrown.
	 */
	public static boolean saveCinfo(long uid, JSONObject json ) throws HttpException {
		String url = new StringBuilder(String.valueOf(UAPConfiguration.getUAPServiceURL())).append( USER_CINFO_URL )
	                .append( "/" )
	                .append( uid ).toString();		
	        uapApi.post( url, json );
	        return true;
	}
}
