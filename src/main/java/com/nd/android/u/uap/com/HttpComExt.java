/*
 * Provides a shared HttpCom whose HTTP client reports traffic to TrafficStatImpl; getInstance
 * returns the eagerly created instance.
 */
package com.nd.android.u.uap.com;

import com.nd.android.u.http.HttpCom;
import com.nd.android.u.utils.impl.TrafficStatImpl;

public class HttpComExt extends HttpCom {
	
	private static final String TAG = "HttpComExt";
	
	private static HttpComExt instance = new HttpComExt();
	
	public static HttpComExt getInstance() {
	    if (instance == null) {
	    	instance = new HttpComExt();
	    }
	    return instance;
	}
	
	public HttpComExt() {
		super();
		// Each instance built through this constructor gets the traffic hook.
		httpclient.setTrafficStat(TrafficStatImpl.getInstance());
	}

}
