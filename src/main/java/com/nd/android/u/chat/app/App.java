/*
 * Describes one application entry read from an XML list: its id, name, icon resource, type,
 * package name and URLs. getUrl fills the stored URL template with the current session id from
 * ChatConfiguration. setUninst and getIsUnitst keep a per-user flag in the default shared
 * preferences, keyed by uid and app name.
 */
package com.nd.android.u.chat.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nd.android.u.chat.ChatConfiguration;

public class App {

	public String appName;

	public int appResId;

	public int appid;
	
	//应用类型
	private int appType;
	
	//是否可以卸载
	private int uninstall;

	private String url;

	private String loadDownUrl;
	
	//包名
	private String packname;
	
	public String getPackname() {
		return packname;
	}

	public void setPackname(String packname) {
		this.packname = packname;
	}

	public int getUninstall() {
		return uninstall;
	}

	public void setUninstall(int uninstall) {
		this.uninstall = uninstall;
	}

	public String getAppName() {
		return appName;
	}

	public int getAppResId() {
		return appResId;
	}

	public int getAppid() {
		return appid;
	}

	public void setAppname(String appname) {
		this.appName = appname;
	}

	public void setAppResId(int appResId) {
		this.appResId = appResId;
	}

	public void setAppid(int appid) {
		this.appid = appid;
	}
	
	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public String getUrl() {
		// url is a format template in which a "%s" is replaced by mUapSid, so "?sid=%s" with sid
		// "abc" gives "?sid=abc"; a null url makes String.format throw NullPointerException.
		return String.format(url,ChatConfiguration.mUapSid);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLoadDownUrl() {
		return loadDownUrl;
	}

	public void setLoadDownUrl(String loadDownUrl) {
		this.loadDownUrl = loadDownUrl;
	}

	public void setUninst(boolean isInst) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ChatConfiguration.mContext);
		SharedPreferences.Editor editor = prefs.edit();
		// The key joins the uid and the app name with a dash, so user 42 and app "Note" use
		// "42-Note", and the same app has a separate flag for each user; commit writes
		// synchronously.
		editor.putBoolean(String.valueOf(ChatConfiguration.mUid)+"-"+this.appName, isInst);
		editor.commit();
	}

	public boolean getIsUnitst() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ChatConfiguration.mContext);
		// Returns false when no flag has been stored for this user and app.
		return prefs.getBoolean(String.valueOf(ChatConfiguration.mUid)+"-"+this.appName, false);
	}
}
