/*
 * Null-tolerant readers and a writer for org.json objects. Each getter first checks for a null
 * container and a missing key, then catches JSONException, so callers get a default instead of an
 * exception: "" for strings, 0 for numbers, and null for arrays and objects. getInt and getLong
 * pass the raw text through RegexUtils.isNumeric before converting, so signed or decimal values
 * read as 0. putString is the only method that lets JSONException reach the caller.
 */
package com.nd.android.u.chat.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjecthelper {
    private static final String TAG = "JSONObjecthelper";
    /**
     * 获取 jsonObject.getString 值
     */
    public static String getString(JSONObject json, String name){        
        // Stays "" when json is null, the key is absent, or reading the value throws
        // JSONException.
        String ret = "" ;
        try {
            if(json == null)
                return ret;
            
            if (json.has(name)) {
                ret = json.getString(name);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * 获取 jsonObject.getInt 值
     */
    public static int getInt(JSONObject json, String name){
        int ret = 0 ;
        try {
            if(json != null && json.has(name)){
                // The value is read as text first so it can be tested: "42" passes and yields 42,
                // while "-3", "1.5" or "" leave ret at 0.
                String str = json.getString(name) ;
                if(str != null && ! "".equals(str)){
                    if(RegexUtils.isNumeric(str)){
                        ret = json.getInt(name);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * 获取 jsonObject.getLong 值
     */
    public static long getLong(JSONObject json, String name){
        long ret = 0 ;
        try {
            if(json != null && json.has(name)){
                // Uses the same digits-only gate as getInt, so "-7" or "3.0" give 0.
                String str = json.getString(name) ;
                if(str != null && ! "".equals(str)){
                    if(RegexUtils.isNumeric(str)){
                        ret = json.getLong(name);
                    }
                }
            } 
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static JSONArray getJSONArray(JSONObject json, String name){
        JSONArray jsonarr = null ;
        try {
            // A present key whose value isn't an array throws JSONException, which is caught, so
            // null is returned.
            if(json != null && json.has(name)) {
                jsonarr = json.getJSONArray(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonarr ;
    }
    
    public static JSONObject getJSONObject(JSONObject json, String name){
        JSONObject jsonObj = null ; 
        try {
            if(json != null && json.has(name)){
                jsonObj = json.getJSONObject(name) ; 
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj ;
    }
    /**
     * Null or empty values are skipped, so the key stays absent rather than being written empty; a
     * JSONException from put still reaches the caller.
     */
    public static void putString(JSONObject json, String name, String value) throws JSONException{
        if(json != null && value != null && !"".equals(value)){
            json.put(name, value);
        }
    }
    
    public static JSONObject getJSONObject(JSONArray jsonarray, int i){
        JSONObject json = null ; 
        try {
            if(jsonarray != null){
                // An index the array can't resolve, or an element that isn't an object, makes
                // getJSONObject throw JSONException; it is caught and null comes back.
                if(jsonarray.length() >= i){
                    json = jsonarray.getJSONObject(i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json ;
    }
}
