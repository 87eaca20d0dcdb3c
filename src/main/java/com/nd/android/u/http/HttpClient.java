/*
 * Sends a single HTTP request through Apache HttpClient and wraps the reply in a Response.
 * httpRequest builds the URI and request object, runs the request with the inherited localcontext,
 * checks the status code, and returns the wrapped reply. createMethod picks the verb and body, and
 * createMultipartEntity assembles file uploads.
 */
package com.nd.android.u.http;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HttpClient extends HttpBaseClient{

	private static final String TAG = "HttpClient";
	
	@Override
    public Response httpRequest(String url, JSONObject jsonobject, String httpMethod, File file, ArrayList<BasicNameValuePair> postParams, CookieStore cookieStore)	throws HttpAuthException, HttpServerException, HttpException {

		URI uri = createURI(url);

		HttpResponse response = null;
		// A new client is built on every call, so cookies carry over from earlier calls only
		// through a cookie store installed below.
		DefaultHttpClient mClient = new DefaultHttpClient();
		Response res = null;

		HttpUriRequest method = createMethod(httpMethod, uri, jsonobject, file, postParams);
		
		// The caller's cookie store is installed only when a file is uploaded; every other request
		// uses the new client's own store.
		if (file !=null){
			if(cookieStore != null){
				mClient.setCookieStore(cookieStore);
			}
		}

		countHttpRequestFlow(method);

		setupHTTPConnectionParams(method);

		try {

			synchronized (mClient) {
				response = mClient.execute(method, localcontext);
			}
			res = new Response(response);
			countHttpResponseFlow(response);

		} catch (SocketTimeoutException e) {
			// A socket timeout is reported with status 409 (SC_CONFLICT) instead of a plain I/O
			// failure, so callers can tell it apart by its code.
			throw new HttpException(e.getMessage(), HttpStatus.SC_CONFLICT);		
		} catch (ClientProtocolException e) {
			throw new HttpException(e.getMessage(), e);
		} catch (IOException ioe) {
			throw new HttpException(ioe.getMessage(), ioe);
		} catch (RuntimeException e) {
			// ignored; a missing response is reported below
		}
		
		// This is reached when execute threw a RuntimeException, because that catch leaves
		// response null.
		if(null == response){
			throw new HttpException("response is null");
		}
		
		// The status code is read from the raw response, and the wrapped res is passed along with
		// it to the base-class check.
		int statusCode = response.getStatusLine().getStatusCode();
		
		//根据返回码处理错误信息
		handleResponseStatusCode(statusCode, res);
		
		if (cookieStore == null || !cookieStore.equals(mClient.getCookieStore())) {
			cookieStore = mClient.getCookieStore();
		}
		
		return res;
	}
	
	
	@Override
	protected HttpUriRequest createMethod(String httpMethod, URI uri, JSONObject jsonobject, File file, ArrayList<BasicNameValuePair> postParams) throws HttpException {
		HttpUriRequest method;
		// POST and DELETE match in any letter case, but PUT matches only in upper case, so "put"
		// falls through to GET; a null httpMethod throws NullPointerException here.
		if (httpMethod.equalsIgnoreCase("POST")) {
			HttpPost post = new HttpPost(uri);
			if (file != null) {
				try {
					// The file goes under the field name "upfile". An encoding failure is only
					// printed, which leaves the POST without this entity.
					HttpEntity entity = createMultipartEntity("upfile", file, postParams);
					post.setEntity(entity);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// When both a file and a JSON object are given, the JSON entity replaces the multipart
			// one, because its setEntity call comes last.
			if (jsonobject != null) {
				try {
					StringEntity se = new StringEntity(jsonobject.toString(), "UTF-8");
					se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING, "UTF-8"));
					post.setEntity(se);
				} catch (RuntimeException e) {
					throw new HttpException(e.getMessage(), e);
				} catch (Exception ioe) {
					throw new HttpException(ioe.getMessage(), ioe);
				}
			}
			method = post;
		} else if (httpMethod.equalsIgnoreCase("DELETE")) {
			method = new HttpDelete(uri);
		} else if (httpMethod.equals("PUT")) {
			HttpPut put = new HttpPut(uri);
			if (jsonobject != null) {
				try {
					StringEntity se = new StringEntity(jsonobject.toString(), "UTF-8");
					// The PUT body is UTF-8 text, but unlike POST it sets no JSON content-type or
					// content-encoding header.
					put.setEntity(se);
				} catch (RuntimeException e) {
					throw new HttpException(e.getMessage(), e);
				} catch (Exception ioe) {
					throw new HttpException(ioe.getMessage(), ioe);
				}
			}
			method = put;
		}else {
			method = new HttpGet(uri);
		}
		return method;

	}
	
	/**
	 * The first part is the file under the given field name, followed by one UTF-8 text part per
	 * name/value pair in list order; with null postParams the body holds only the file part.
	 */
	private org.apache.http.entity.mime.MultipartEntity createMultipartEntity(String filename, File file, ArrayList<BasicNameValuePair> postParams) throws UnsupportedEncodingException {

		org.apache.http.entity.mime.MultipartEntity entity = new org.apache.http.entity.mime.MultipartEntity();
		entity.addPart(filename, new FileBody(file));
		if (postParams != null) {
			for (BasicNameValuePair param : postParams) {
				entity.addPart(param.getName(), new StringBody(param.getValue(), Charset.forName("UTF-8")));
			}
		}
		return entity;
	}
}
