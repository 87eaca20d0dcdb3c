package com.nd.android.u.http;

/**
 * A failed HTTP call. The status code is the HTTP status, 409 for a timeout, or -1 when there is
 * none.
 */
public class HttpException extends Exception {

	/**
	 * Stays -1 for every constructor that takes no status code.
	 */
	private int statusCode = -1;

	public HttpException(String msg) {
		super(msg);
	}

	/**
	 * The message becomes the cause's toString, as Exception(Throwable) sets it.
	 */
	public HttpException(Exception cause) {
		super(cause);
	}

	public HttpException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public HttpException(String msg, Exception cause) {
		super(msg, cause);
	}

	public HttpException(String msg, Exception cause, int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
