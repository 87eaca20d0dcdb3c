package com.nd.android.u.http;

/**
 * HTTP 401, 403 or 404: the request is not allowed or the target is unknown.
 */
public class HttpAuthException extends HttpException {

	public HttpAuthException(String msg, int statusCode) {
		// The caller passes the real status, so getStatusCode can tell 401, 403 and 404 apart.
		super(msg, statusCode);
	}
}
