/*
 * Declares a single doSwitchAccount hook, for implementers to move to account login.
 */
package com.nd.android.u.uap.yqcz;

/**
 * 跳转到登录帐号界面
 * */
public interface LoginSwitchUser {
	
	void doSwitchAccount();
	
}
