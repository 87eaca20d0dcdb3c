/*
 * Turns notification-bar broadcasts into activity launches, branching on the intent's action.
 * SYSACTION simply opens the app through PackUtils.jumpActivity. MSGACTION looks at the current
 * message in the shared MessageQueue singleton to choose between the to-do list screen and the
 * chat screen. PREACTION brings an existing task of this package to the front, else opens an
 * activity class carried in the "jumpclass" extra, else relaunches the app.
 */
package com.nd.android.u.chat.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nd.android.u.Configuration;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.ui.ChatActivity;
import com.nd.android.u.chat.ui.ToDoMessageListActivity;
import com.nd.android.u.chat.utils.PackUtils;

import java.util.List;

/**
 * 通知栏通知广播接口
 */
public class NotifyReceiver extends BroadcastReceiver
{
	private static final String TAG = "NotifyReceiver";
	

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (Configuration.SYSACTION.equals(intent.getAction()))
		{
			PackUtils.jumpActivity(context, context.getPackageName());
		}
		else if (Configuration.MSGACTION.equals(intent.getAction()))   //聊天消息通知用户
		{   
			// The incoming intent itself is reused, so its extras reach the started activity;
			// NEW_TASK is needed because a receiver context is not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Only this message picks the target: type 100 with appid 98 opens the to-do list, and
			// anything else, including null, opens ChatActivity.
			ImsMessage imsMessage = MessageQueue.getInstance().getMessage();
			if(imsMessage != null
					&& imsMessage.getType() == 100
					&& imsMessage.getAppid() == 98)
			{
				intent.setClass(context, ToDoMessageListActivity.class);
				context.startActivity(intent);
			}
			else
			{
				intent.setClass(context, ChatActivity.class);
				context.startActivity(intent);
			}
		}
		else if (Configuration.PREACTION.equals(intent.getAction()))   // 程序已在运行时切回前台，否则跳转或重新启动
		{
			final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// At most 30 tasks are inspected; a null or empty result goes straight to a relaunch.
			List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(30);
			if (list == null || list.isEmpty())
			{
				PackUtils.jumpActivity(context, context.getPackageName());
				return ;
			}
			
			int index = 0;
			// The first task whose top activity belongs to this package wins, and that exact top
			// activity is restarted with RESET_TASK_IF_NEEDED so the existing task comes forward.
			for (index = 0; index < list.size(); ++index)
			{
				ActivityManager.RunningTaskInfo info = list.get(index);
				ComponentName name = info.topActivity;
				
				if (context.getPackageName().equals(name.getPackageName()))
				{
					intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(name);
					context.startActivity(intent);
					return ;
				}
			}
			
			if (null != intent.getSerializableExtra("jumpclass"))
			{
				@SuppressWarnings("unchecked")
				Class<? extends Activity> jump2Class = (Class<? extends Activity>)intent.getSerializableExtra("jumpclass");
				if (null != jump2Class)
				{
					Log.i(TAG, "notify jump2className: " + jump2Class.getName());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(context, jump2Class);
					context.startActivity(intent);
					return ;
				}
			}
			
			// Reached only when no task matched and no jump class was given, so the app is started
			// afresh.
			if (index == list.size())
			{
				Log.e(TAG, "重新启动");
				PackUtils.jumpActivity(context, context.getPackageName());
			}
		}
	}
}
