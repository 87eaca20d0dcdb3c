/*
 * Wraps Apache HttpClient for JSON and form requests. httpRequest parses the URL and builds a
 * verb-specific request in createMethod. It records traffic when a TrafficStat is set, applies
 * timeouts and headers, and executes with a fresh DefaultHttpClient and the shared localcontext.
 * It then turns the status code into a return or an exception. The id from setSid goes out as a
 * PHPSESSID cookie on every request, so it should be set before the first call.
 */
package com.nd.android.u.http;

import android.util.Log;

import com.nd.android.u.com.TrafficStat;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public class HttpBaseClient {
	protected static final int CONNECTION_TIMEOUT_MS = 15 * 1000; // Wait
																	// timeout
	protected static final int SOCKET_TIMEOUT_MS = 10 * 1000; // Socket timeout
	protected final static String UTF8 = "UTF-8";
	protected static final String TAG = "HttpBaseClient";
	protected BasicHttpContext localcontext;

	protected HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {

		public boolean retryRequest(IOException exception, int executionCount,
				HttpContext context) {
			if (executionCount < 0) {
				if (exception instanceof NoHttpResponseException) {
					return true;
				}
				if (exception instanceof SSLHandshakeException) {
					return false;
				}
				HttpRequest request = (HttpRequest) context
						.getAttribute(ExecutionContext.HTTP_REQUEST);
				boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
				if (idempotent) {
					return true;
				}
			}
			return false;

		}
	};

	public static final int RETRIED_TIME = 0;
	public static final int RETRIEVE_LIMIT = 20; // 拉取条数

	// HTTP返回值
	// 业务逻辑常量

	public static final int OK = 200; // 返回结果是文档
	public static final int RESULT_OK = 204; // 返回结果是空
	public static final int REGISTER_OK = 201; // 创建实体成功
	public static final int IPNUT_DATA_ERROR = 400; // 输入数据不是JSON格式或者
													// 用户输入项不正确时
	public static final int ERROR_404 = 404; // 服务端找不到对应的用户
	public static final int AUTH_ERROR = 403; // 平台许可证错误
	public static final int NOT_AUTHORIZED = 401; // 权限认证失败
	public static final int INTERFACE_NOT_IMPLEMENTS = 501; // 接口未实现
	public static final int NOT_RESULT = 204; // 该值尚未使用
	public static final int METHOND_NOT_FOUND = 405;// 方法不存在

	/**
	 * Optional; while null, the two count methods do nothing.
	 */
	protected TrafficStat trafficStat;

	public void setTrafficStat(TrafficStat trafficStat) {
		this.trafficStat = trafficStat;
	}

	public HttpBaseClient() {
		prepareHttpClient();
	}

	public void setProxy(String hostName, int port, String proxyType) {
		final String setProxyType = proxyType;
		HttpHost proxy = new HttpHost(hostName, port, setProxyType);
	}

	public void removeProxy() {
	}

	/**
	 * Runs from the constructor, so localcontext exists before any request and every execute call
	 * shares it along with the BasicScheme stored under preemptive-auth.
	 */
	protected void prepareHttpClient() {
		@SuppressWarnings("deprecation")
		BasicScheme basicAuth = new BasicScheme();
		localcontext = new BasicHttpContext();
		localcontext.setAttribute("preemptive-auth", basicAuth);
	}

	/**
	 * Forwards to the four-argument overload with no form parameters.
	 */
	public Response httpRequest(String urlStr, JSONObject jsonobject,
			String httpMethod, File file,
			ArrayList<BasicNameValuePair> postParams, CookieStore cookieStore)
			throws HttpAuthException, HttpServerException, HttpException {
		return httpRequest(urlStr, jsonobject, httpMethod, null);
	}
	/**
	 * Sends formParams with no JSON body.
	 */
	public Response httpRequest(String urlStr, String httpMethod, Map<String, String> formParams) throws HttpAuthException,
	HttpServerException, HttpException {
		return httpRequest(urlStr, null, httpMethod,formParams);
	}

	protected HttpUriRequest createMethod(String method, URI urlStr,
			JSONObject jsonobject, File file,
			ArrayList<BasicNameValuePair> postParams) throws HttpException {
		return createMethod(method, urlStr, jsonobject,null);
	}
	protected HttpUriRequest createMethod(String method, URI urlStr, Map<String, String> formParams) throws HttpException{
		return createMethod(method, urlStr, null, formParams);
	}

	public Response httpRequest(String urlStr, JSONObject jsonobject,
			String httpMethod) throws HttpAuthException, HttpServerException,
			HttpException {
		return httpRequest(urlStr, jsonobject, httpMethod, null);
	}

	public Response httpRequest(String urlStr, JSONObject jsonobject,
			String httpMethod, Map<String,String> formParams) throws HttpAuthException,
			HttpServerException, HttpException {

		// A malformed URL fails here as HttpException before any client is created.
		URI url = createURI(urlStr);

		// implements the HttpClient
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpResponse btresponse = null;
		Response response = null;

		HttpUriRequest method = createMethod(httpMethod, url, jsonobject,formParams);
		countHttpRequestFlow(method);
		setupHTTPConnectionParams(method);

		try {
			btresponse = httpclient.execute(method, localcontext);
			response = new Response(btresponse);

			countHttpResponseFlow(btresponse);
		} catch (SocketTimeoutException se) {
			throw new HttpException(se.getMessage(), 409);
		} catch (ClientProtocolException e) {
			throw new HttpException(e.getMessage(), e);
		} catch (IOException ioe) {
			throw new HttpException(ioe.getMessage(), ioe);
		} catch (RuntimeException e) {
			Log.e(TAG, " httpRequest throw runtimeException");
		}
		if (btresponse == null) {
			throw new HttpException("response is null");
		}
		// Non-success codes throw inside handleResponseStatusCode, so a returned Response has
		// status 200, 201 or 204.
		int statusCode = btresponse.getStatusLine().getStatusCode();

		handleResponseStatusCode(statusCode, response);

		return response;
	}

	public void countHttpRequestFlow(HttpUriRequest method) {
		if (trafficStat != null)
			trafficStat.setSend_count(method);
	}

	public void countHttpResponseFlow(HttpResponse btresponse) {
		if (trafficStat != null)
			trafficStat.setRec_count(btresponse);
	}

	protected URI createURI(String urlString) throws HttpException {
		try {
			URI uri = new URI(urlString);
			return uri;
		} catch (URISyntaxException e) {
			Log.e(TAG, e.getMessage(), e);
			throw new HttpException("Invalid URL.");

		}
	}

	protected void setupHTTPConnectionParams(HttpUriRequest method) {
		// Timeouts are set on the request's own params: 15 s to connect and 10 s between reads.
		HttpConnectionParams.setConnectionTimeout(method.getParams(),
				CONNECTION_TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(method.getParams(), SOCKET_TIMEOUT_MS);
		method.addHeader("Accept-Encoding", "gzip, deflate");
		// Until setSid is called, the cookie carries the text PHPSESSID=null.
		method.addHeader(new BasicHeader("COOKIE", "PHPSESSID=" + sid));

	}

	protected HttpUriRequest createMethod(String method, URI uri,
			JSONObject jsonobject, final Map<String, String> formParms)
			throws HttpException {

		HttpUriRequest request;

		// POST and DELETE match ignoring case, PUT only in upper case; any other verb, including
		// "put", becomes a GET with no body.
		if (method.equalsIgnoreCase("POST")) {

			HttpPost postRequest = new HttpPost(uri);

			if (jsonobject != null) {
				try {

					StringEntity se = new StringEntity(jsonobject.toString(),
							HTTP.UTF_8);
					se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
							"application/json"));
					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_ENCODING,
							HTTP.UTF_8));
					postRequest.setEntity(se);

				} catch (Exception ioe) {
					throw new HttpException(ioe.getMessage(), ioe);
				}
			}
			// When both jsonobject and formParms are given, this form entity replaces the JSON
			// entity set above.
			if (formParms != null) {
				ArrayList<BasicNameValuePair> basicValue = new ArrayList<BasicNameValuePair>();
				for (Map.Entry<String, String> entry : formParms.entrySet()) {
					basicValue.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
				try {
					// On UnsupportedEncodingException the trace is printed and the POST keeps
					// whatever entity it already had, possibly none.
					UrlEncodedFormEntity urlentity = new UrlEncodedFormEntity(basicValue, "UTF-8");
					postRequest.setEntity(urlentity);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			
				
			}

			

			request = postRequest;
		} else if (method.equalsIgnoreCase("DELETE")) {

			request = new HttpDelete(uri);
		} else {
			if (method.equals("PUT")) {
				HttpPut putRequest = new HttpPut(uri);
				if (jsonobject != null) {
					try {

						StringEntity se = new StringEntity(
								jsonobject.toString(), HTTP.UTF_8);
						// This PUT body gets no explicit Content-Type, unlike the POST JSON
						// entity.
						putRequest.setEntity(se);
					} catch (Exception ioe) {
						throw new HttpException(ioe.getMessage(), ioe);
					}
				}
				request = putRequest;
			} else

				request = new HttpGet(uri);
		}

		return request;
	}

	/**
	 * Builds "code:reason". 200, 201 and unlisted codes get an empty reason, so 500 gives "500:".
	 * NOT_RESULT shares 204 with RESULT_OK and has no case of its own.
	 */
	protected static String getCause(int statusCode) {
		String cause = "";
		switch (statusCode) {
		case REGISTER_OK:
		case OK:
			break;
		case RESULT_OK:
			cause = " 服务端响应成功，不过没有要返回的数据";
			break;
		case IPNUT_DATA_ERROR:
			cause = "400 输入不合法，提交的数据不是 json 格式时";
			break;
		case METHOND_NOT_FOUND:
			cause = "请求的方法不存在";
			break;
		case ERROR_404:
		case NOT_AUTHORIZED:
		case AUTH_ERROR:
			cause = "没有请求的权限";
			break;
		case INTERFACE_NOT_IMPLEMENTS:
			cause = "接口未实现";
			break;
		}
		return statusCode + ":" + cause;
	}

	protected void handleResponseStatusCode(int statusCode, Response res)
			throws HttpAuthException, HttpServerException, HttpException {

		String msg = getCause(statusCode) + "\n";
		// 200, 201 and 204 return normally. 401, 403 and 404 raise HttpAuthException; 400 and 405
		// raise HttpException; 501 raises HttpServerException; any other code, such as 500 or 302,
		// raises HttpException. Each message ends with the body from res.asString().
		switch (statusCode) {
		case OK:
		case REGISTER_OK:
		case RESULT_OK:
			break;

		case ERROR_404:
		case NOT_AUTHORIZED:
		case AUTH_ERROR:
			throw new HttpAuthException(msg + res.asString(), statusCode);
		case IPNUT_DATA_ERROR:
		case METHOND_NOT_FOUND:

			throw new HttpException(msg + res.asString(), statusCode);
		case INTERFACE_NOT_IMPLEMENTS:

			throw new HttpServerException(msg + res.asString(), statusCode);

		default:
			throw new HttpException(msg + res.asString(), statusCode);

		}
	}
	/**
	 * Per-instance session id, a separate field from the sid held in IMSGlobalVariable.
	 */
	protected String sid;

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSid() {
		return sid;
	}

}
