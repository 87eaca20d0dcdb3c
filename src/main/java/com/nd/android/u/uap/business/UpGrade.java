/*
 * Asks the update server whether a newer app build exists by posting app, OS, device and screen
 * details plus an MD5 checkcode, and returns the server's JSON reply; network and parse errors
 * propagate to the caller.
 */
package com.nd.android.u.uap.business;

import android.content.Context;
import android.os.Build;

import com.nd.android.u.http.HttpCom;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.PubFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class UpGrade {
	
	protected static HttpCom uapApi = new HttpCom();
	
	private static String TAG = "UpGrade";
	
	/*
	 * 查询app是否有更新
	 */
	public static JSONObject doUpGradeCheck(Context ctx,String width,String height) throws HttpException, JSONException{
		String url = "http://api.update.example/softupdate/check";

		JSONObject temp = new JSONObject();
		temp.put("app_id", GlobalVariable.getInstance().appid);
		temp.put("plat_name", "ANDROID");
		temp.put("rdm", "345");
		temp.put("cur_ver", PubFunction.getAppVersionName(ctx));
		temp.put("os_ver", Build.VERSION.RELEASE);
		temp.put("mob_type", Build.MODEL);
		temp.put("device_id", PubFunction.getDeviceId(ctx));
		// Width "720" and height "1280" give "720X1280".
		temp.put("resolution", width + "X" + height);
		
		// The checkcode hashes the same values in the same order as the fields above, so any
		// change to a field must be made in both places.
		String code = PubFunction.Md5Digest(GlobalVariable.getInstance().appid + "ANDROID"+ 
											"345"+ PubFunction.getAppVersionName(ctx) + Build.VERSION.RELEASE+
											Build.MODEL + PubFunction.getDeviceId(ctx) + width + "X" + height,
											false);
		temp.put("checkcode", code);	
		
		
		JSONObject json = uapApi.post(url, temp).asJSONObject();
		return json;
		
	}
	
}
