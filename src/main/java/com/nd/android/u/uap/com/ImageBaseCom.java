package com.nd.android.u.uap.com;

import com.nd.android.u.helper.JSONObjecthelper;
import com.nd.android.u.http.HttpCom;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.ResponseException;
import com.nd.android.u.http.UAPConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageBaseCom {
	
	protected static final String TAG = "ImageBaseCom";
	/**
	 * This is a plain HttpCom, so avatar calls made here do not go through HttpComExt's traffic
	 * statistics.
	 */
	protected static HttpCom uapApi = new HttpCom();
	
	/** ***************************************
	 * web 头像
	 ***************************************** */
	// 头像
	protected final static String AVATAR_URL = "avatar";
	// 更新时间
	protected final static String AVATAR_UPDATE_URL = "avatar/update";
	// 获取真实的URL
	protected final static String AVATAR_GETREALCODE_URL = "avatar/getrealcode";
	
	/**
	 * 获取单个头像Json
	 * @param uid
	 * @param imgsize
	 * @return JSONObject
	 * @throws ResponseException
	 * @throws HttpException
	 */
	public static JSONObject _getSingleImageURL(long uid,String imgsize) throws ResponseException, HttpException{
		if(imgsize == null||imgsize.equals("")){
			imgsize = "middle";
		}
		// A missing or empty size falls back to "middle". For example, uid 42 with no size builds
		// "<service>avatar/42?size=middle".
		String url = UAPConfiguration.getUAPServiceURL() + AVATAR_URL + "/"+uid+"?size="+imgsize;
		JSONObject jsonresult = uapApi.get(url).asJSONObject();
		return jsonresult;
	}
	/**
	 * 获取单个头像url
	 * @param uid
	 * @param imgsize
	 * @return String
	 * @throws ResponseException
	 * @throws HttpException
	 */
	public static String getSingleImageURL(long uid,String imgsize) throws ResponseException, HttpException{
		if(imgsize == null||imgsize.equals("")){
			imgsize = "middle";
		}
		String url = UAPConfiguration.getUAPServiceURL() + AVATAR_URL + "/"+uid+"?size="+imgsize;
		JSONObject jsonresult = uapApi.get(url).asJSONObject();
		String resultURL = JSONObjecthelper.getString(jsonresult, "url");
		return resultURL;
	}
	
	/**
	 * 多头像，返回一个多个头像Json数组
	 * @param uids
	 * @param imgsize
	 * @return JSONArray
	 * @throws ResponseException
	 * @throws HttpException
	 */
	public static JSONArray getBaseMultitermImageURL(String uids,String imgsize) throws ResponseException, HttpException{
		if(imgsize == null||imgsize.equals("")){
			imgsize = "middle";
		}
		// uids is put into the path verbatim, so the caller must already give it in the form the
		// server accepts for several ids.
		String url = UAPConfiguration.getUAPServiceURL() + AVATAR_URL + "/"+uids+"?size="+imgsize;
		return uapApi.get(url).asJSONArray();
	}
	
	/**
	 * 保存头像，上传图片二进制流信息的Base64转换号的字符串数据到服务器
	 * @param uid
	 * @param imgsize
	 * @param updateURL
	 * @param data
	 * @return boolean
	 * @throws HttpException 
	 * @throws JSONException 
	 */
	public static boolean putImage(long uid,String imgsize,String updateURL,String data) throws JSONException, HttpException{
		if(imgsize == null||imgsize.equals("")){
			imgsize = "middle";
		}
		// Uploads go to getUpdateImageURL, not the general UAP service URL the read calls use.
		StringBuffer urlbuf = new StringBuffer(UAPConfiguration.getUpdateImageURL()
				+ AVATAR_URL + "/" + uid + "?size="+imgsize);
		if (updateURL != null && !"".equals(updateURL)) {
			urlbuf.append("&icon"+updateURL);
		}
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("data", data);
		uapApi.put(urlbuf.toString(), jsonRequest);

		// This always reports success. A failed PUT shows up only as an HttpException from
		// uapApi.put.
		return true;
	}

	/**
	 * 获取头像服务器最后更新时间
	 * @param uid
	 * @return	JSONObject
	 * @throws ResponseException
	 * @throws HttpException
	 */
	public static JSONObject lastUpdateTime(long uid) throws ResponseException, HttpException{
		String url = UAPConfiguration.getUAPServiceURL() + AVATAR_UPDATE_URL + "/" + uid;
		return uapApi.get(url).asJSONObject();
	}
	
	/**
	 * 删除头像
	 * @param uid
	 * @return boolean
	 * @throws HttpException 
	 */
	public static boolean deleteImage(long uid) throws HttpException{
		String url = UAPConfiguration.getUAPServiceURL() + AVATAR_URL + "/"+uid;
		// This always returns true once delete returns without throwing.
		uapApi.delete(url);
		return true;
	}

	
	/**
	 * 获取真实头像URL
	 * @param uid
	 * @param imgsize
	 * @param checkcode
	 * @return	JSONObject
	 * @throws ResponseException
	 * @throws HttpException
	 */
	//http://{domain}/avatar/getrealcode/{uid}?size={size}&checkcode={checkcode}
	public static JSONObject getRealCode(long uid,String imgsize,String checkcode) throws ResponseException, HttpException{
			JSONObject json = null;
			if (imgsize == null || imgsize.equals("")) {
				imgsize = "middle";
			}
			String url = UAPConfiguration.getUAPServiceURL() + AVATAR_GETREALCODE_URL + "/" + uid + "?size=" + imgsize;
			// After the default above, imgsize is never empty, so only a null checkcode leaves the
			// parameter out.
			if (!"".equals(imgsize) && checkcode != null) {
				url += "&checkcode=" + checkcode;
			}
			json = uapApi.get(url).asJSONObject();
			return json;	
	}

}
