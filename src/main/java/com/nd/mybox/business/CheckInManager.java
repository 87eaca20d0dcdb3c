/*
 * Builds a small JSON record of device IDs, platform, firmware and app version, URL-encodes it
 * into a query string and sends it to a stats endpoint through JSONUtil.loadJSON. checkInStart
 * reports an app start with ver=1. checkInLogin reports a login with ver=2 and adds the current
 * user's name, so a user must already be stored on MYBoxApplication.
 */
package com.nd.mybox.business;

import android.content.Context;

import com.nd.mybox.MYBoxApplication;
import com.nd.mybox.net.JSONUtil;
import com.nd.mybox.utils.SystemUtil;

import java.net.URLEncoder;

/**
 * 名 称：CheckInManager.java 描 述：数据统计上报及分发的管理类
 */
public class CheckInManager {
	/**
	 * 启动上报数据统计
	 * 
	 * @param context
	 */
	static public void checkInStart(Context context) {
		String urlStr = "http://stats.example/mybox/checkin.aspx?";
		// The ver value is what tells the two report kinds apart. The one-argument
		// URLEncoder.encode uses the platform default charset to escape the quotes and braces of
		// the JSON text.
		String paramStr = "info=" + URLEncoder.encode(getStartInfo(context))
				+ "&ver=1";

		// The reply object is discarded; only sending the request matters here.
		JSONUtil.loadJSON(urlStr + paramStr);
	}

	/**
	 * 登陆上报数据统计
	 * 
	 * @param context
	 */
	static public void checkInLogin(Context context) {
		String urlStr = "http://stats.example/mybox/checkin.aspx?";
		String paramStr = "info=" + URLEncoder.encode(getLoginInfo(context))
				+ "&ver=2";

		JSONUtil.loadJSON(urlStr + paramStr);
	}

	/**
	 * 启动上报数据统计数据拼装
	 * 
	 * @param context
	 */
	static public String getStartInfo(Context context) {
		// The JSON is assembled by hand, giving text shaped like
		// {"imei":"…","imsi":"…","plat":"android","plat_ver":"…","app_ver":"…"}.
		StringBuffer sb = new StringBuffer();
		sb.append("{\"imei\":\"");
		sb.append(SystemUtil.getIMEI(context));
		sb.append("\",\"imsi\":\"");
		sb.append(SystemUtil.getIMSI(context));
		sb.append("\",\"plat\":\"android\",\"plat_ver\":\"");
		sb.append(SystemUtil.getFirmWareVersion());
		sb.append("\",\"app_ver\":\"");
		sb.append(SystemUtil.getVersionName(context));
		sb.append("\"}");

		return sb.toString();
	}

	/**
	 * 登陆上报数据统计数据拼装
	 * 
	 * @param context
	 */
	static public String getLoginInfo(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append("{\"imei\":\"");
		sb.append(SystemUtil.getIMEI(context));
		sb.append("\",\"imsi\":\"");
		sb.append(SystemUtil.getIMSI(context));
		sb.append("\",\"plat\":\"android\",\"plat_ver\":\"");
		sb.append(SystemUtil.getFirmWareVersion());
		sb.append("\",\"app_ver\":\"");
		sb.append(SystemUtil.getVersionName(context));
		sb.append("\",\"user\":\"");
		// getUser_2() is dereferenced directly, so it must return a user; UAPManager calls this
		// path only right after setLogin.
		sb.append(MYBoxApplication.getInstance().getUser_2().getUsername());
		sb.append("\"}");

		return sb.toString();
	}
}
