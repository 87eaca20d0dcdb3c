/*
 * Routes broadcasts by action: the keepalive action triggers an IMS heartbeat, the system-notice
 * action opens the app through PackUtils, the message action opens ChatActivity, and any other
 * action starts ReceiveMessageService. ReceiveMessageService names this class as its receiver in
 * the IMS settings.
 */
package com.nd.android.u.uap.yqcz.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.u.Configuration;
import com.nd.android.u.chat.ui.ChatActivity;
import com.nd.android.u.chat.utils.PackUtils;
import com.nd.android.u.helper.utils.IMSUtils;

public class ServiceReceiver extends BroadcastReceiver {
    private static final String TAG = "ServiceReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
        	// A null action fails all three equals tests and falls through to the service branch.
        	if(Configuration.ACTION_KEEPALIVE.equals(intent.getAction())) {
        		/**
        		 * 心跳定时器广播接收
        		 */
        		IMSUtils.sendIMSheart();
        		
        	}
        	else if(Configuration.SYSACTION.equals(intent.getAction())) {
        		/**
        		 * 系统消息通知栏
        		 */
        		PackUtils.jumpActivity(context,context.getPackageName());
        		
        	}
        	else if(Configuration.MSGACTION.equals(intent.getAction())) {
        		// The received intent itself is reused, so its extras reach ChatActivity; NEW_TASK
        		// is required because a receiver's context is not an activity.
        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		intent.setClass(context, ChatActivity.class);
				context.startActivity(intent);
        		/**
        		 * 消息通知栏
        		 */
        	}
        	else{
        		/**
        		 * 发起IMService服务
        		 */
        		Intent iStartor = new Intent(context, ReceiveMessageService.class);
				// The action and extras are copied over so the service sees what triggered it.
				iStartor.setAction(intent.getAction());
				if (null!=intent.getExtras()) {
					iStartor.putExtras(intent.getExtras());
				}
				context.startService(iStartor);
        	}
        }
    }
}
