/*
 * Turns the newest queued chat message into a status-bar banner, a vibration, a sound and a pop-up
 * window, and clears them again. notifyMsg reads the count and the head message of MessageQueue.
 * If the message belongs to the conversation already open, it only vibrates; otherwise it fills
 * the shared myNoti, posts it and hands over to popupWindow. The banner, the vibration and the
 * pop-up sound are posted under R.string.app_name, +1 and +2. Static switches in ChatFunctionParam
 * drive the behaviour, and ChatConfiguration.mContext must be set before the class is first used.
 */
package com.nd.android.u.chat.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nd.android.u.Configuration;
import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.ChatFunctionParam;
import com.nd.android.u.chat.R;
import com.nd.android.u.chat.bean.ChatGroup;
import com.nd.android.u.chat.data.proxy.ObtainDetailProxy;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.ui.PopMessageActivity;

public class NotificationMsg {
    private static final String TAG = "NotificationMsg";
    
    /**
     * Built when the class loads, and the constructor reads ChatConfiguration.mContext, so that
     * context must be non-null before the first access.
     */
    private static NotificationMsg instance = new NotificationMsg();
    /**
     * These Notification objects are reused on every call, so bits OR-ed into their defaults and
     * flags stay set until they are explicitly cleared.
     */
    private Notification myNoti = new Notification();
    private Notification myNotivibrate = new Notification();
    private Notification myNotisound = new Notification();
    private NotificationManager myNotiManager;
    private PendingIntent appIntent;
    private Intent notifyIntent = new Intent();
    
    private NotificationMsg(){
        myNoti = new Notification();
        myNotivibrate = new Notification();
        myNotisound = new Notification();
        
        // Fetched once here and shared by every posting and cancelling method.
        myNotiManager = (NotificationManager) ChatConfiguration.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyIntent = new Intent();
    }
    
    /**
     * Returns the instance built at class load; the construction below runs only if that field is
     * null.
     */
    public static NotificationMsg getInstance() {
        if(instance != null) {
            return instance;
        }
        instance = new NotificationMsg();
        return instance;
    }
    
    /**
     * 通知栏震动
     */
    public void notifyChattingVibrate() {
        /* 震动 */
        if (ChatFunctionParam.isVibratePrompt) {
            try {
                appIntent = PendingIntent.getActivity(ChatConfiguration.mContext, 0, new Intent(), 0);
                // DEFAULT_VIBRATE stays set on the reused object after the first call; the id
                // app_name + 1 keeps this notification apart from the message banner.
                myNotivibrate.defaults |= Notification.DEFAULT_VIBRATE;
                myNotiManager.notify(R.string.app_name + 1, myNotivibrate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 通知栏声音
     */
    public void notifyPopWindowSound() {
        try {
            appIntent = PendingIntent.getActivity(ChatConfiguration.mContext, 0, new Intent(), 0);
            // Posted under app_name + 2, so it neither replaces nor is replaced by the banner or
            // the vibration notification.
            myNotisound.defaults |= Notification.DEFAULT_SOUND;
            myNotiManager.notify(R.string.app_name + 2, myNotisound);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    /**
     * 显示通知
     */
    public void notifyMsg() {
        // With no context, or with message notifications switched off, only the pop-up path runs
        // and no banner is posted.
        if(ChatConfiguration.mContext == null || !ChatFunctionParam.isNewMsgNotification) {
            popupWindow();
            return;
        }
        int msgSize = MessageQueue.getInstance().getMessageCount();
        int iconId = R.drawable.uu_6;
        String notificationTicker = "";
        
        // Null means there is nothing to show, so neither a banner nor a pop-up appears.
        ImsMessage imsmsg = MessageQueue.getInstance().getMessage();
        if (imsmsg == null) {
            return;
        }
        String name = "";
        // A message whose sender is the logged-in user came from another login point of the same
        // account, so a fixed text replaces the looked-up name.
        if (imsmsg.getFromUid() == ChatConfiguration.mUid) {
            name = "其它登录点发来1条消息";
        } else {
            name = ObtainDetailProxy.getInstance().getUserName(imsmsg.getFromUid()) + "发来1条消息";
        }
        
        if(imsmsg.isGroupMsg == 1) {
            // 群组消息
            switch (imsmsg.getGroupMsgType()) {
            case 0:
                // The current contact's type decides how the open chat is matched: 1 by gid, 2 by
                // department id of a department group, 3 by class id and class type within a
                // department group. On a match the user is already viewing that chat, so it only
                // vibrates and returns, with no banner or pop-up.
                if(ChatConfiguration.mCurrentChatContact != null) {
                    switch (ChatConfiguration.mCurrentChatContact.getType()) {
                    case 1:
                        if(imsmsg.getGid() == ChatConfiguration.mCurrentChatContact.getGid()) {
                            notifyChattingVibrate();  // 1条消息不弹窗,只震动
                            return;
                        }
                        break;
                    case 2:
                        if(imsmsg.getGroupType() == ChatGroup.getDepartGroupType()
                                && imsmsg.getDeptid() == ChatConfiguration.mCurrentChatContact.getDeptid()) {
                            notifyChattingVibrate();  // 1条消息不弹窗,只震动
                            return;
                        }
                        break;
                    case 3:               
                        if(imsmsg.getGroupType() == ChatGroup.getDepartGroupType()
                                && imsmsg.getClassid() == ChatConfiguration.mCurrentChatContact.getClassid()
                                && imsmsg.getClassType() == ChatConfiguration.mCurrentChatContact.getClassType()) {
                            notifyChattingVibrate();  // 1条消息不弹窗,只震动
                            return;
                        }
                        break;
                    }
                }
                notifyIntent.setAction(Configuration.MSGACTION);
                notificationTicker = name;
                break;
            default:
                notifyIntent.setAction(Configuration.SYSACTION);
                iconId = R.drawable.message;
                notificationTicker = "系统消息";
                break;
            }
        } else {
            // Person-to-person types 0, 100, 564 and 20480 are handled as chat and matched against
            // the open friend chat by friend id; every other type becomes a system notice.
            switch(imsmsg.getType()) {
            case 0:
            case 100:
            case 564:
            case 20480:
                if(ChatConfiguration.mCurrentChatContact != null) {
                    if(imsmsg.getFriendId() == ChatConfiguration.mCurrentChatContact.getFid()) {
                        notifyChattingVibrate();  // 1条消息不弹窗,只震动
                        return;
                    }
                    
                }
                notifyIntent.setAction(Configuration.MSGACTION);
                notificationTicker = name;
                break;
            default:
                notifyIntent.setAction(Configuration.SYSACTION);
                iconId = R.drawable.message;
                notificationTicker = "系统消息";
            }
        }
        
        // Request code 0 with FLAG_UPDATE_CURRENT refreshes the same PendingIntent with the action
        // just set, so a tap broadcasts MSGACTION or SYSACTION for the latest message.
        appIntent = PendingIntent.getBroadcast(ChatConfiguration.mContext, 0, 
                notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        setNotifyParameter(iconId, notificationTicker, msgSize);
        // myNoti keeps its defaults between calls, so each bit is set when its switch is on and
        // masked off when it is off. DEFAULT_SOUND has value 1 and DEFAULT_VIBRATE value 2, so
        // 0xfffe clears sound and 0xfffd clears vibration. For example, defaults 3 with isSilent
        // false becomes 3 & 0xfffe = 2.
        if(ChatFunctionParam.isSilent) {
            myNoti.defaults |= Notification.DEFAULT_SOUND;
        } else {
            myNoti.defaults &= 0xfffe; 
        }
        if(ChatFunctionParam.isVibratePrompt) {
            myNoti.defaults |= Notification.DEFAULT_VIBRATE;
        } else {
            myNoti.defaults &= 0xfffd;
        }
        // The title carries the queue count, e.g. 3 queued messages give "有3条未读消息", and the body
        // shows the head message's describe text. Posting under app_name replaces the previous
        // banner instead of stacking a new one.
        myNoti.setLatestEventInfo(ChatConfiguration.mContext, "有" + msgSize + "条未读消息", imsmsg.getDescribeText(), appIntent);      
        myNotiManager.notify(R.string.app_name, myNoti);
        popupWindow();
    }
    /**
     * 弹窗
     */
    protected void popupWindow() {
        // Nothing pops up while this app's own task is in front.
        if(ChatFunctionParam.isPushMsgWindows) {
            if(PackUtils.isTopActivity(ChatConfiguration.mContext)) {
                return;
            }
            // The pop-up sound goes through its own notification, and only when both switches are
            // on.
            if(ChatFunctionParam.isNewMsgNotification && ChatFunctionParam.isSilent) {
                notifyPopWindowSound();
            }
            ImsMessage imsmsg = MessageQueue.getInstance().getMessage();
            if (imsmsg == null) return;
            Intent intent = new Intent();
            // NEW_TASK is required when the context is not an Activity; CLEAR_TOP with SINGLE_TOP
            // delivers to an existing PopMessageActivity instead of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only type 0 with group message type 0, or type 20480, gets PopMessageActivity. For
            // any other message the intent has no component, and the check below skips
            // startActivity.
            if((imsmsg.getType() == 0 
                    && imsmsg.getGroupMsgType() == 0)
                    || imsmsg.getType() == 20480) {
                intent.setClass(ChatConfiguration.mContext, PopMessageActivity.class);              
            }
            if (intent.getComponent() != null) ChatConfiguration.mContext.startActivity(intent);
        }
    }
    /**
     * 设置通知参数
     */
    @SuppressWarnings("deprecation")
    private void setNotifyParameter(int icon, String notificationTicker, int msgSize) {
        myNoti.icon = icon;
        myNoti.tickerText = notificationTicker;
        // FLAG_AUTO_CANCEL removes the banner when it is tapped; when is set to now so the banner
        // shows the latest arrival time.
        myNoti.flags |= Notification.FLAG_AUTO_CANCEL;
        myNoti.when = System.currentTimeMillis();
    }

    
    /**
     * 清除所有的通知
     */
    public void cancelNotify() {
        if(myNotiManager != null){
            try {
                // Removes every notification this app posted, including the vibration and sound
                // ones.
                myNotiManager.cancelAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }     
    }
    /**
     * 清除消息通知
     */
    public void cancelMsgNotify() {
        if(myNotiManager != null) {
            try {
                // Removes only the message banner under app_name; the vibration and sound
                // notifications stay.
                myNotiManager.cancel(R.string.app_name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A change of notification settings removes the current message banner.
     */
    public void callbackSetNotiType() {
        cancelMsgNotify();
    }

}
