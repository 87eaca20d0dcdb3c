/*
 * Keeps the chat notification and display switches as mutable static flags that other code reads
 * directly. setParam overwrites five of them in one call, while isHideRecentContactActivityHeader
 * and isReceivegroupmsg change only by assigning the fields.
 */
package com.nd.android.u.chat;

public class ChatFunctionParam {

	/* 是否推送消息通知 */
	public static boolean isPushMsgWindows = true;

	/* 是否新消息通知 */
	public static boolean isNewMsgNotification = true;

	/* 是否静音 */
	public static boolean isSilent = true;

	/* 是否振动提示 */
	public static boolean isVibratePrompt = true;

	/* 是否横屏 */
	public static boolean isLandscapeMode = true;

	/* 是否隐藏聊天列表Tip */
	public static boolean isHideRecentContactActivityHeader = false;

	/* 是否接收群消息 */
	public static boolean isReceivegroupmsg = true;
	
	/**
	 * The arguments map in order to push window, new-message notice, silent, vibrate and
	 * landscape.
	 */
	public static void setParam(boolean ispushmsg, boolean isnewmsg,
			boolean issilent, boolean isvibra, boolean islandscap) {

		ChatFunctionParam.isPushMsgWindows = ispushmsg;
		ChatFunctionParam.isNewMsgNotification = isnewmsg;
		ChatFunctionParam.isSilent = issilent;
		ChatFunctionParam.isVibratePrompt = isvibra;
		ChatFunctionParam.isLandscapeMode = islandscap;
	}
}
