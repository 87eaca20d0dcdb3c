package com.nd.android.u.http;

/**
 * A reply that arrived but could not be read as the expected content.
 */
public class ResponseException extends HttpException {

	public ResponseException(String msg, Exception cause) {
		super(msg, cause);
	}
}
