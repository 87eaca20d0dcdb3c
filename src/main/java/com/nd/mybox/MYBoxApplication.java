/*
 * Application object holding process-wide state. It keeps a static reference to itself, the
 * logged-in user, the activity now on screen and a device GUID. Login state is just whether mUser
 * is non-null, and only setLogin and setLogOut write it.
 */
package com.nd.mybox;

import android.app.Activity;

import com.nd.android.u.uap.yqcz.UApplication;
import com.nd.mybox.data.SystemVal;
import com.nd.mybox.data.UserBean;
import com.nd.mybox.utils.PreferenceUtil;

import java.util.UUID;

/**
 * 名 称：MYBoxApplication.java 描 述：应用程序主类，保存登陆用户、设备GUID及当前界面
 */
public class MYBoxApplication extends UApplication {
	private static MYBoxApplication mInstance = null;

	/** 当前登陆用户，未登陆时为null **/
	private UserBean mUser = null;
	/** 当前显示的界面 **/
	private Activity mCurrentContext = null;
	private String mGuid = null;

	@Override
	public void onCreate() {
		// Assigned before super.onCreate, so getInstance already returns this object during the
		// parent's onCreate and SystemVal.init.
		mInstance = this;
		super.onCreate();
		SystemVal.init(this);
	}

	public static MYBoxApplication getInstance() {
		return mInstance;
	}

	public UserBean getUser_2() {
		return mUser;
	}

	public void setLogin(UserBean user) {
		mUser = user;
	}

	public void setLogOut() {
		mUser = null;
	}

	public boolean isLogin() {
		return mUser != null;
	}

	public Activity getCurrentContext() {
		return mCurrentContext;
	}

	public void setCurrentContext(Activity activity) {
		mCurrentContext = activity;
	}

	/**
	 * 设备唯一标识，首次使用时生成并保存在配置中
	 */
	public synchronized String getGuid() {
		// Preferences are read only on the first call, and the value is then kept in memory. An
		// empty stored value means none was saved, so a random UUID is made and stored.
		// synchronized keeps two threads from creating different GUIDs.
		if (mGuid == null) {
			mGuid = PreferenceUtil.getPreference(this, PreferenceUtil.KEY_GUID);
			if (mGuid.length() == 0) {
				mGuid = UUID.randomUUID().toString();
				PreferenceUtil.setPreference(this, PreferenceUtil.KEY_GUID, mGuid);
			}
		}
		return mGuid;
	}

	/**
	 * 退出程序：关闭主界面（连同其中的各个页面）
	 */
	public void exit(Activity activity) {
		// Cleared before finish, so getCurrentContext no longer returns the closing activity.
		mCurrentContext = null;
		activity.finish();
	}
}
