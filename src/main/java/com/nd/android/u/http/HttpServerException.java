package com.nd.android.u.http;

/**
 * HTTP 501: the server does not implement the call.
 */
public class HttpServerException extends HttpException {

	public HttpServerException(String msg, int statusCode) {
		// The status is passed in by the caller, not fixed at 501.
		super(msg, statusCode);
	}
}
