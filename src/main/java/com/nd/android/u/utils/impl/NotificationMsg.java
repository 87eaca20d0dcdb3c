/*
 * Raises Android status-bar notifications, a vibration, a sound and a popup activity when a chat
 * message arrives. notifyMsg reads the message queue's current message and the user's settings,
 * then picks the ticker text, icon and broadcast action. It posts the reused myNoti under id
 * R.string.app_name and then calls popupWindow. If the user is already in the chat the message
 * belongs to, it only vibrates, under id app_name+1. All paths share one NotificationManager.
 * cancelMsgNotify removes only the main id, while cancelNotify removes every one.
 */
package com.nd.android.u.utils.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nd.android.u.Configuration;
import com.nd.android.u.chat.bean.ChatGroup;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.ui.PopMessageActivity;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.CommUtil;
import com.nd.android.u.chat.utils.PackUtils;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.UApplication;
import com.nd.android.u.uap.yqcz.service.NotifyReceiver;

public class NotificationMsg {
	private static final String TAG = "NotificationMsg";
	/**
	 * Created when the class loads, and nothing in this class sets it back to null, so getInstance
	 * hands out this object.
	 */
	private static NotificationMsg instance = new NotificationMsg();

	/** 对外提示方式 */
	private Notification myNoti;
	// 震动提示
	private Notification myNotivibrate;
	// 声音提示
	private Notification myNotisound;
	/**
	 * The manager and notifyIntent are taken from UApplication.getContext() once, in the
	 * constructor, so that context must exist when the class first loads.
	 */
	private NotificationManager myNotiManager;
	private PendingIntent appIntent;
	/**
	 * Targets NotifyReceiver; each notifyMsg call overwrites its action with MSGACTION or
	 * SYSACTION before wrapping it in a broadcast PendingIntent.
	 */
	private Intent notifyIntent;


	public static NotificationMsg getInstance() {
		if (instance != null)
			return instance;
		else {
			instance = new NotificationMsg();
			return instance;
		}
	}

	private NotificationMsg() {
		myNoti = new Notification();
		myNotivibrate = new Notification();
		myNotisound = new Notification();
		myNotiManager = (NotificationManager) UApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notifyIntent = new Intent(UApplication.getContext(), NotifyReceiver.class);
	}
	
	/** 
	 * 聊天页面震动 
	 */
	public void notifyChattingVibrate(){
		try{
			// The PendingIntent created here has an empty Intent and is not attached to the vibrate
			// notification.
			appIntent = PendingIntent.getActivity(UApplication.getContext(), 0, new Intent(), 0);
			// The flag is OR-ed into a reused Notification, so it stays set across calls; the
			// separate id keeps it apart from the main message notification, which cancelMsgNotify
			// clears.
			myNotivibrate.defaults |= Notification.DEFAULT_VIBRATE;
			myNotiManager.notify(R.string.app_name + 1, myNotivibrate);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void notifyPopWindowSound(){
		try{
			appIntent = PendingIntent.getActivity(UApplication.getContext(), 0, new Intent(), 0);
			myNotisound.defaults |= Notification.DEFAULT_SOUND;
			myNotiManager.notify(R.string.app_name + 2, myNotisound);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/** 提示收到了新消息
	 */
	public void notifyMsg() {
		// With no context, or with message notifications turned off (0), the status bar is skipped
		// but the popup path still runs.
		if (UApplication.getContext() == null
				|| GlobalVariable.getInstance().getCommonconfig().getNewmsg_notification() == 0){ //后台消息提示关闭
			popupWindow();
			return;
		}
		// In the background, with background reception off (0) and outside the allowed period,
		// nothing is shown at all, not even the popup.
		if ( GlobalVariable.getInstance().isdaemon 
				&&
				GlobalVariable.getInstance().getCommonconfig().getRecmsg_background() == 0
				&&
				!CommUtil.isBetweenPeriod()){//后台屏蔽消息
			return;
		}
		int count = MessageQueue.getInstance().getMessageCount();
		ImsMessage msg = MessageQueue.getInstance().getMessage();
		if (msg == null) return;
		String name;
		int imgResId;
		User f_user = UserCacheManager.getInstance().getUser(msg.getFromUid());
		if(f_user != null){
			// A message from the user's own uid comes from another login point; the ticker always
			// says 1 message, whatever count holds.
			if(msg.getFromUid() == GlobalVariable.getInstance().getUid().longValue()){
				name = "其它登录点发来" + 1 + "条消息";
			}else{
				name =  f_user.getDisplayName() + "发来" + 1 +"条消息";
			}
		}else{
			name = "新消息";
		}
		
		//区分系统消息和普通消息图片提示
		if( msg.isGroupMsg == 1){
			switch (msg.getGroupMsgType()) {
			case 0:
				if (!GlobalVariable.getInstance().isdaemon){
					// In the foreground, msgtype 2 with gid equal to the open identifier, or
					// msgtype 3 with a department group whose deptid matches, means that chat is
					// on screen. Then it only vibrates, if touch vibrate is 1, and returns with no
					// status bar entry or popup.
					switch (GlobalVariable.getInstance().getMsgtype()){
					case 2:
						if (msg.getGid() == GlobalVariable.getInstance().getIdentifiid()){
							if(GlobalVariable.getInstance().getCommonconfig().getTouchVibrate() == 1 ){
								notifyChattingVibrate();
							}
							return;
						}
						break;
					case 3:
						if (msg.getGroupType() ==  ChatGroup.getDepartGroupType() && msg.getDeptid() == GlobalVariable.getInstance().getIdentifiid()){
							if(GlobalVariable.getInstance().getCommonconfig().getTouchVibrate() == 1 ){
								notifyChattingVibrate();
							}
							return;
						}
						break;				
					}
				}
				notifyIntent.setAction(Configuration.MSGACTION);
				imgResId = R.drawable.icon;
				break;
			default:
				notifyIntent.setAction(Configuration.SYSACTION);
				name = "系统消息";
				imgResId = R.drawable.message;
				break;
			}
		}else{
			// Types 0, 100, 564 and 20480 are chat messages; for msgtype 1 a friendId that matches
			// the open identifier gives only the vibrate-and-return path.
			switch (msg.getType()) {
			case 0:
			case 100:
			case 564:
			case 20480:
				if (!GlobalVariable.getInstance().isdaemon){
					switch (GlobalVariable.getInstance().getMsgtype()){
					case 1:
						if (msg.getFriendId() == GlobalVariable.getInstance().getIdentifiid()){
							if(GlobalVariable.getInstance().getCommonconfig().getTouchVibrate() == 1 ){
								notifyChattingVibrate();
							}
							return;
						}
						break;
					}
					notifyIntent.setAction(Configuration.MSGACTION);
					imgResId = R.drawable.icon;
				}else{
					notifyIntent.setAction(Configuration.MSGACTION);
					imgResId = R.drawable.icon;
				}
				break;
			default:
				notifyIntent.setAction(Configuration.SYSACTION);
				name = "系统消息";
				imgResId = R.drawable.message;
				break;
			}
		}
		appIntent = PendingIntent.getBroadcast(UApplication.getContext(), 0,
				notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		setNotifyParameter(imgResId, name, count);
		
		//输出默认值（声音与震动）
		if (GlobalVariable.getInstance().getCommonconfig().getSilent() == 1){
			myNoti.defaults |= Notification.DEFAULT_SOUND;
		}else{
			myNoti.defaults &= ~Notification.DEFAULT_SOUND;
		}
		if (GlobalVariable.getInstance().getCommonconfig().getTouchVibrate() == 1){
			myNoti.defaults |= Notification.DEFAULT_VIBRATE;
		}else{
			myNoti.defaults &= ~Notification.DEFAULT_VIBRATE;
		}
		// For count 3 the title reads "有3条未读消息", and the text is the message's describe text.
		myNoti.setLatestEventInfo(UApplication.getContext(), "有" + count + "条未读消息", msg.getDescribeText(), appIntent);
		myNotiManager.notify(R.string.app_name, myNoti);
		popupWindow();
	}

	/** 弹出窗口
	 * 
	 */
	protected void popupWindow() {
		// When PackUtils.isTopActivity returns true, neither the sound nor the popup is produced.
		if (PackUtils.isTopActivity(UApplication.getContext())) return;
		if (GlobalVariable.getInstance().getCommonconfig().getNewmsg_notification() == 1){
			// The sound is played only when notifications are on (1) and silent is 1.
			if (GlobalVariable.getInstance().getCommonconfig().getSilent() == 1){
				notifyPopWindowSound();
			}
		}
		// When the queue holds no message, no popup is shown.
		ImsMessage msg = MessageQueue.getInstance().getMessage();
		if (msg == null) return;
		Intent intent = new Intent();
		// NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP with
		// SINGLE_TOP reuses an existing PopMessageActivity on top of the stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Only message types 0 and 20480 open PopMessageActivity; for any other type no popup
		// is shown.
		if (msg.getType() == 0 
				|| msg.getType() == 20480){ 
			intent.setClass(UApplication.getContext(), PopMessageActivity.class);
			UApplication.getContext().startActivity(intent);
		}
	}

	/** 通知栏参数配置
	 * 
	 * @param icon 显示图标
	 * @param text 通知栏提醒文字
	 * @param msgcount　提示的消息条数
	 */
	private void setNotifyParameter(int icon, String text, int msgcount) {
		myNoti.icon = icon;
		myNoti.tickerText = text;
		// Auto-cancel removes the entry when the user taps it; the bit is OR-ed into flags and
		// stays set.
		myNoti.flags |= Notification.FLAG_AUTO_CANCEL;
	}

	/** 清除所有通知栏消息提示
	 * 
	 */
	public void cancelNotify() {
		if (myNotiManager != null){
			try{
				// Removes every notification this app posted, including the vibrate and sound ids.
				myNotiManager.cancelAll();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/** 清除消息通知提示
	 * 
	 */
	public void cancelMsgNotify() {
		if (myNotiManager != null){
			try{
				myNotiManager.cancel(R.string.app_name);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public void callbackSetNotiType() {
		cancelMsgNotify();
	}
}
