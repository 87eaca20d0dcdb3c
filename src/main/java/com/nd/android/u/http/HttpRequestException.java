/*
 * Request-level HTTP failure; each constructor passes its message, cause and status code straight
 * to the matching HttpException constructor.
 */
package com.nd.android.u.http;

public class HttpRequestException extends HttpException {

	public HttpRequestException(Exception cause) {
		super(cause);		
	}
	
	public HttpRequestException(String msg, Exception cause, int statusCode) {
		super(msg, cause, statusCode);
	}

	public HttpRequestException(String msg, Exception cause) {
		super(msg, cause);
	}
	
	public HttpRequestException(String msg, int statusCode) {
		super(msg, statusCode);
	}
	
	public HttpRequestException(String msg) {
		super(msg);
	}
}
