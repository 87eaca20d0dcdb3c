/*
 * HTTP client wrapper that sends every request through the inherited httpclient after binding a
 * session id to it in the constructor. Each overload only picks what is passed to httpRequest. The
 * positions are URL, JSON body, method, upload file, form pairs and cookie store. Unused positions
 * are null, and map-based posts go through a separate three-argument overload.
 */
package com.nd.android.u.chat.com;

import com.nd.android.u.com.TrafficStat;
import com.nd.android.u.http.HttpCom;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpComExt extends HttpCom{
	private static final String TAG = "HttpComExt";

	/**
	 * The sid is set once here, before any request; calls made later through this instance pass no
	 * sid of their own.
	 */
	public HttpComExt(String uapSid) {
		super();
		httpclient.setSid(uapSid);
	}

	
	@Override
	public Response post(String url, JSONObject paras) throws HttpException {
		return httpclient.httpRequest(url, paras,"POST",null,null,null); 
	}
	
	@Override
	public Response get(String url) throws HttpException {
		return httpclient.httpRequest(url,null,"GET",null,null,null); 
	}
	
	public void setTrafficStat(TrafficStat trafficStat) {
		httpclient.setTrafficStat(trafficStat);;
	}
	
	/**
	 * Same as get(url), except the given cookie store is handed to the request.
	 */
	public Response get(String url,CookieStore cookieStore) throws HttpException {
		return httpclient.httpRequest(url,null,"GET",null,null,cookieStore); 
	}
	
	@Override
	public Response put(String url, JSONObject paras) throws HttpException {
		return httpclient.httpRequest(url, paras,"PUT",null,null,null); 
		
	}

	@Override
	public Response delete(String url) throws HttpException {
		return httpclient.httpRequest(url, null ,"DELETE",null,null,null); 
		
	}
	
	
	/**
	 * Multipart-style upload: the JSON body is null, and the file goes with the extra form pairs.
	 */
	public Response post(String url, File file, ArrayList<BasicNameValuePair> postParams) throws HttpException {
		return httpclient.httpRequest(url, null,"POST",file,postParams,null); 
	}
	
	public Response post(String url, File file, ArrayList<BasicNameValuePair> postParams, CookieStore cookiestore) throws HttpException {
		return httpclient.httpRequest(url, null,"POST",file,postParams,cookiestore); 
	}
	
	
	/**
	 * Uses the three-argument httpRequest form, which takes the method before the parameter map.
	 */
	public Response postByMap(String url, Map<String,String> paras) throws HttpException {
		return httpclient.httpRequest(url, "POST",paras); 
	}

}
