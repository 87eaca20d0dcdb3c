/*
 * Null-tolerant readers and a writer over org.json objects: each getter returns a default (empty
 * string, 0 or null) when the object is null, the key is absent or org.json throws, and prints the
 * stack trace instead of propagating. getInt and getLong run the value's string form through
 * RegexUtils.isNumeric before converting it.
 */
package com.nd.android.u.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjecthelper {
	private static final String TAG = "JSONObjecthelper";
	
	public static String getString(JSONObject o, String name){
		if(o == null){
			return "";
		}
		String result = "";
		if(o.has(name)){
			try {
				result = o.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static int getInt(JSONObject o, String name){
		int result = 0;
		if(o == null){
			return result;
		}
		if(o.has(name)){
			try {
				String tem = o.getString(name);
				// Only plain digit strings pass, so "42" or 42 yield 42 while -3, 1.5 or "abc"
				// yield 0 rather than an error.
				if(tem != null && !"".equals(tem) && RegexUtils.isNumeric(tem)){
					result = o.getInt(name);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static long getLong(JSONObject o, String name){
		long result = 0;
		if(o == null){
			return result;
		}
		if(o.has(name)){
			try {
				String tem = o.getString(name);
				if(tem != null && !"".equals(tem) && RegexUtils.isNumeric(tem)){
					result = o.getLong(name);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static JSONArray getJSONArray(JSONObject o, String name){
		JSONArray result = null;
		if(o == null){
			return result;
		}
		if(o.has(name)){
			try {
				result = o.getJSONArray(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static JSONObject getJSONObject(JSONObject o, String name){
		JSONObject result = null;
		if(o == null){
			return result;
		}
		if(o.has(name)){
			try {
				result = o.getJSONObject(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static void putString(JSONObject o, String name, String value) throws JSONException{
		
		// Null or empty values are not written, so any earlier value under name stays.
		if(o != null && value != null && !"".equals(value)){
			o.put(name, value);
		}
		
	}
	
	public static JSONObject getJSONObject(JSONArray array, int i){
		JSONObject result = null;
		// An index equal to length passes this check, but getJSONObject then throws, and the
		// caught exception still leaves the result null.
		if(array == null || array.length() < i){
			return result;
		}
		try {
			result = array.getJSONObject(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
