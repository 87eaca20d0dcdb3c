/*
 * Wraps the static avatar requests in ImageBaseCom with instance methods that unpack their JSON
 * replies into an update time string, a boolean result, or a map from user ID to avatar URL. Each
 * method makes one request and lets HttpException and ResponseException pass through to the
 * caller. Where a JSON field can't be read, the error is printed and a default value is kept
 * instead of an exception being thrown.
 */
package com.nd.android.u.uap.com;

import com.nd.android.u.helper.JSONObjecthelper;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.ResponseException;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageCom {
	private final String TAG = "ImageCom";
	
	/**
	 * 获取头像服务器最后更新时间
	 * 
	 * @param uid
	 * @return String
	 * @throws ResponseException
	 * @throws HttpException
	 */
	public String lastUpdateTime(long uid) throws ResponseException, HttpException{
		JSONObject json = null;
		// Stays empty when the reply is null or has no readable "time" field.
		String result = "";
		json = ImageBaseCom.lastUpdateTime(uid);
		if (json != null) {
		       try {
				result = json.getString("time");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 删除头像
	 * 
	 * @param uid
	 * @return boolean
	 * @throws HttpException
	 */
	public boolean deleteImage(long uid) throws HttpException {
		return ImageBaseCom.deleteImage(uid);
	}

	/**
	 * 保存头像，上传图片二进制流信息的Base64转换号的字符串数据到服务器
	 * 
	 * @param uid
	 * @param size
	 * @param data
	 * @return boolean
	 * @throws HttpException 
	 * @throws JSONException 
	 */
	public boolean putImage(long uid, String size, String data)
			throws JSONException, HttpException {
		// Passes an empty update URL, so ImageBaseCom adds no icon parameter to the request.
		return ImageBaseCom.putImage(uid, size, "", data);
	}
	
	/** 获取单个头像 
	 * @throws HttpException 
	 * @throws ResponseException */
	public static String getSingleImageURL(long uid,String imgsize) throws ResponseException, HttpException {
		return ImageBaseCom.getSingleImageURL(uid, imgsize);
	}
	
	/** 获取多个头像URL 
	 * @throws HttpException 
	 * @throws ResponseException */
	public HashMap<Long, String> getMultitermImageURL(String uids, String size) throws ResponseException, HttpException {
		JSONArray jsonresult = ImageBaseCom.getBaseMultitermImageURL(uids,size);
		if (jsonresult == null) {
			// A null array gives null rather than an empty map, so callers must check for it.
			return null;
		}
		HashMap<Long, String> iconURLSMap = new HashMap<Long, String>();
		String url = "";
		long uid = -1L;
		for(int i = 0;i < jsonresult.length(); i++){
			JSONObject json = JSONObjecthelper.getJSONObject(jsonresult,i);
			if(json != null){
			   try {
				url = json.getString("url");
				uid = json.getLong("uid");
			   } catch (JSONException e) {
			 	e.printStackTrace();
			    }
				// When uids repeat, the map keeps the URL of the last such entry.
				iconURLSMap.put(uid, url);
			}
		}
		return iconURLSMap;
	}
	
	/** 获取真实头像URL 
	 * @throws HttpException 
	 * @throws ResponseException */
	public JSONObject getRealCode(long uid, String size, String checkcode) throws ResponseException, HttpException {
		// Returned as it is; no field is read from it here.
		JSONObject json = ImageBaseCom.getRealCode(uid, size, checkcode);
		return json;
	}
	
}
