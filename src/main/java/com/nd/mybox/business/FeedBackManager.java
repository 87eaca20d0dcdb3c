/*
 * Sends user feedback text and the IMEI held in SystemVal as a GET query, then reads the JSON
 * reply's Code field. A Code of 0 means success; any other value stores ErrorDesc in a static
 * field, which getErrorDesc returns afterwards.
 */
package com.nd.mybox.business;

import com.nd.mybox.data.SystemVal;
import com.nd.mybox.net.JSONUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 名 称：FeedBackManager.java 描 述：用户意见反馈
 */
public class FeedBackManager {
	private static String mErrorMsg = null;

	/**
	 * 提交反馈意见
	 * 
	 * @param bugContent
	 * @return
	 */
	public static boolean feedBack(String bugContent) {
		boolean ret = false;

		String urlStr = "http://reports.example/data/FeedBackPost.aspx?";
		String paramStr = "itemcode=YOUR_ITEM_CODE&bugcontent=" + URLEncoder.encode(bugContent)
				+ "&imei=" + URLEncoder.encode(SystemVal.imei) + "&pt=0&format=json";

		JSONObject json = JSONUtil.loadJSON(urlStr + paramStr);
		if (json != null) {
			try {
				// A missing or non-numeric Code, or a missing ErrorDesc, throws here; the
				// exception is caught and the result stays false. A null reply also returns false
				// without touching mErrorMsg.
				int code = json.getInt("Code");
				if (code == 0)
					ret = true;
				else
					mErrorMsg = json.getString("ErrorDesc");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * 取反馈意见错误信息
	 * 
	 * @return
	 */
	public static String getErrorDesc() {
		return mErrorMsg;
	}
}
