package com.nd.android.u.chat.utils;

import com.nd.android.u.chat.message.AnalyMessageHelper;
import com.nd.android.u.chat.message.ImsMessage;

public class ChatRecordhelper {
	/** Plain text of a stored message for export: smileys as [tip], pictures as [图片]. */
	public static String getText(ImsMessage msg) {
		msg.analyMessage();
		return AnalyMessageHelper.getInstance().getNotifyMsgContent(msg);
	}
}
