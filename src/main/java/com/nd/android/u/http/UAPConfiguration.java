/*
 * Supplies the base URLs for the service and for image uploads; the compile-time DEBUG flag
 * selects the inner addresses when true and the outer ones otherwise.
 */
package com.nd.android.u.http;

public class UAPConfiguration {

	/**
	 * While this is false, both getters return the outer URLs.
	 */
	public static final boolean DEBUG = false;

	public static final String OUTER_URL = "http://uap.example/";
	public static final String INNER_URL = "http://192.168.94.19/uaps/";
	public static final String OUTER_IMAGE_URL = "http://post.uap.example/";
	public static final String INNER_IMAGE_URL = "http://192.168.94.19/uaps/";

	public static String getUAPServiceURL() {

		if (DEBUG) {
			return INNER_URL;
		}
		return OUTER_URL;
	}
	
	public static String getUpdateImageURL() {

		if (DEBUG) {
			return INNER_IMAGE_URL;
		}
		return OUTER_IMAGE_URL;
	}

}
