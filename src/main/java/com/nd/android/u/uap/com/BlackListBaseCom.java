/*
 * Builds blacklist requests against the UAP service base URL and sends them through one static
 * HttpCom that every call in the class shares. Each entry is addressed as blacklist/{uid}/{bid},
 * and listing uses blacklist/{uid} with start and pos query values.
 */
package com.nd.android.u.uap.com;

import com.nd.android.u.http.HttpCom;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.UAPConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackListBaseCom {
	protected static final String TAG = "BlackListBaseCom";
	
	protected static HttpCom uapApi = new HttpCom();
	
    protected static final String BLACKLIST_URL = "blacklist";
	public static JSONObject addBlackList(long uid,long bid,String comment) throws HttpException{
		
		String url = UAPConfiguration.getUAPServiceURL() + BLACKLIST_URL +"/"+uid+"/"+bid;

		JSONObject json=new JSONObject();
		// A JSONException here is only printed, so the post still goes out with whatever the body
		// already holds.
		try {
			json.put("comment", comment);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		JSONObject jsonreturn = uapApi.post(url, json).asJSONObject();
		
		return jsonreturn;
	}
	
	public static boolean deleteBlackList(long uid,long bid) throws HttpException{
		
		String url = UAPConfiguration.getUAPServiceURL() + BLACKLIST_URL +"/"+uid+"/"+bid;
		
		// The response is not read, so the method returns true whenever delete does not throw.
		uapApi.delete(url);
		
		return true;
	}
	
	public static JSONObject getBlackList(long uid,int start,int pos) throws HttpException{
		
		String url = UAPConfiguration.getUAPServiceURL() + BLACKLIST_URL +"/"+uid+"?" + "start="+start+"&pos="+pos;
				
		JSONObject json = uapApi.get(url).asJSONObject();
		
		return json;
	}

}
