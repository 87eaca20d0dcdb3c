/*
 * Integer codes for the kind of phone number chosen: none, a friend's number, or a contacts-list
 * number.
 */
package com.nd.android.u.uap.helper.utils;

public class ConstantUtils {
	/**
	 * 选择的不是电话
	 */
	public static final int UNKNOW_PHONE = 0;
	/**
	 * 选择的是好友电话
	 */
	public static final int FRIEND_PHONE = 1;
	/**
	 * 选择的是通讯录中的电话
	 */
	public static final int CONTACT_PHONE = 2;
}
