/*
 * Static fields hold the device IMEI, the app version name and four preference flags, readable
 * anywhere once init has copied them in; until then they keep null or false.
 */
package com.nd.mybox.data;

import android.content.Context;

import com.nd.mybox.utils.PreferenceUtil;
import com.nd.mybox.utils.SystemUtil;

public class SystemVal {
	/** IMEI **/
	public static String imei = null;
	/** 版本号 **/
	public static String version = null;
	/** 是否接收活动消息推送 **/
	public static boolean isActiveMsgPush = false;
	/** 是否接收私信消息推送 **/
	public static boolean isLeaveMsgPush = false;
	/** 是否接收系统消息推送 **/
	public static boolean isSystemMsgPush = false;
	/** 是否清空历史记录 **/
	public static boolean isClearHistory = false;
	/**
	 * 初始化
	 * 
	 * @param ctx
	 */
	public static void init(Context ctx) {
		// Each call overwrites all six fields, so calling init again picks up changed push or
		// history preferences.
		imei = SystemUtil.getIMEI(ctx);
		version = SystemUtil.getVersionName(ctx);
		// 设置消息推送
		isActiveMsgPush = PreferenceUtil.getBoolPreference(ctx, "IS_ACTIVITYMSG_PUSH");
		isLeaveMsgPush = PreferenceUtil.getBoolPreference(ctx, "IS_LEAVEMSG_PUSH");
		isSystemMsgPush = PreferenceUtil.getBoolPreference(ctx, "IS_SYSTEMMSG_PUSH");
		isClearHistory = PreferenceUtil.getBoolPreference(ctx, "IS_CLEAR_HISTORY");
	}
}
