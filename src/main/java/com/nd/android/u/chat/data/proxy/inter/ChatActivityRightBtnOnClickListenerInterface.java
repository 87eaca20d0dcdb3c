package com.nd.android.u.chat.data.proxy.inter;

import android.content.Context;

import com.nd.android.u.chat.bean.Contact;

/**
 * 
 * @description  聊天界面右边按钮事件接口（e.g.不同用户点击后的跳转）
 */
public interface ChatActivityRightBtnOnClickListenerInterface {
	/**
	 * 跳转
	 * @param context
	 * @param c
	 */
	public abstract void onClick(Context context, Contact c);
}
