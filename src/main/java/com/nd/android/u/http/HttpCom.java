/*
 * Sends JSON requests through an HttpClient held as an HttpBaseClient. Each verb method passes its
 * URL through formatUrl, which adds the shared session id, and returns the client's Response
 * unchanged.
 */
package com.nd.android.u.http;

import org.json.JSONObject;

public class HttpCom {
	
	protected HttpBaseClient httpclient;
	private static HttpCom instance = new HttpCom();

	/**
	 * Static, so one setSid call changes the URLs built by every instance.
	 */
	protected static String sid;

	public HttpCom() {
		httpclient = new HttpClient();
	}
	
	public Response post(String url, JSONObject json) throws HttpAuthException, HttpServerException, HttpException {	
		Response res = httpclient.httpRequest(formatUrl(url), json, "POST");
				
		return res;
	}

	public Response get(String url) throws HttpAuthException, HttpServerException, HttpException {	
		Response res = httpclient.httpRequest(formatUrl(url), null, "GET");
				
		return res;
	}
	
	public Response put(String url, JSONObject json) throws HttpAuthException, HttpServerException, HttpException {	
		Response res = httpclient.httpRequest(formatUrl(url), json, "PUT");
				
		return res;
	}

	public Response delete(String url) throws HttpAuthException, HttpServerException, HttpException {	
		Response res = httpclient.httpRequest(formatUrl(url), null, "DELETE");
				
		return res;
	}
	public static void setSid(String sessionId){
		sid = sessionId;
	}
	
	/**
	 * Returns url as given when sid is null or empty, when url is null, or when url already
	 * contains "sid" or the sid value; otherwise appends the sid, e.g. with sid "abc", "/a"
	 * becomes "/a?sid=abc" and "/a?x=1" becomes "/a?x=1&sid=abc".
	 */
	protected String formatUrl(String url){
		
		String urltemp = url;
		if (sid == null || "".equals(sid) || url == null) {
			return url;
		}
		if (!urltemp.contains("sid") && !urltemp.contains(sid)) {
			if (urltemp.contains("?")) {
				urltemp += "&sid=" + sid;
			} else {
				urltemp += "?sid=" + sid;
			}
		}
		return urltemp;
	}
}
