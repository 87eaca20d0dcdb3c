/*
 * Broadcasts app-internal events to the package's own "<package>.msg" action, each identified by
 * an integer "cmd" extra plus optional fields. One lazily created instance holds a single Intent
 * and Bundle that every method reuses: clear the bundle, put the command and its data, merge it
 * into the intent, then send through ChatConfiguration.mContext. The video methods also insert a
 * type-564 ImsMessage at the head of MessageQueue's list before broadcasting cmd 31, so receivers
 * can read it from index 0. ChatConfiguration.mContext must be set before the first getInstance
 * call, because the constructor reads it.
 */
package com.nd.android.u.chat.service;

import android.content.Intent;
import android.os.Bundle;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageQueue;

import java.util.Calendar;

/**
 * 发送广播类 
 */
public class SendBroadcastMsg
{
    private static final String TAG = "SendBroadcastMsg";

    /**
     * Created on first getInstance call and kept for the life of the process.
     */
    private static SendBroadcastMsg instance = null;

    /**
     * Shared by every send; its action is fixed once at construction.
     */
    private Intent intent = null;
    private Bundle bundle = null;

    public SendBroadcastMsg()
    {
        intent = null;
        bundle = new Bundle();

        // For a package "a.b" the action becomes "a.b.msg", which receivers must filter on.
        intent = new Intent(ChatConfiguration.mContext.getPackageName() + ".msg");
    }

    public static SendBroadcastMsg getInstance()
    {
        // Check-then-create with no locking.
        if (instance == null)
        {
            instance = new SendBroadcastMsg();
        }
        return instance;
    }

    /**
     * 发送通知栏跳转的广播
     */
    public void sendNotifyJump2Activity(int resultcode)
    {
        // The bundle is shared across calls, so clearing removes keys left by the previous command
        // before new ones are put.
        bundle.clear();
        bundle.putInt("resultcode", resultcode);
        bundle.putInt("cmd", 5502);
        // putExtras merges the bundle's entries into the intent's existing extras.
        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);
    }

    public void sendNotifyUAPError(String msg, int erorcode)
    {
        bundle.clear();
        bundle.putInt("cmd", 402);
        // The error code goes under the key spelled "erorcode", which receivers must read exactly.
        bundle.putInt("erorcode", erorcode);
        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);

    }

    public void sendNotifyWrite2ServerError()
    {
        bundle.clear();
        bundle.putInt("cmd", 403);
        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);

    }

    public void sendNotifyWaitOutTimeError()
    {
        bundle.clear();
        bundle.putInt("cmd", 404);
        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);

    }

    public void sendNotifySendMsgFail()
    {
        bundle.clear();
        bundle.putInt("cmd", 405);

        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);
    }

    public void sendNotifyNetworkError()
    {
        bundle.clear();
        bundle.putInt("cmd", 505);
        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);
    }

    /**
     * 发送通知 刷新其他用户的在线等状态 
     */
    public void sendNotifyStatus()
    {
        bundle.clear();
        // After clearing, the field is replaced by a fresh Bundle, and later calls keep using that
        // new object.
        bundle = new Bundle();
        bundle.putInt("cmd", 9);
        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);

    }

    /**
     * 发送通知 刷新主界面 
     */
    public void sendNotifyChangeMyStatus()
    {
        bundle.clear();
        bundle = new Bundle();
        bundle.putInt("cmd", 16);
        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);

    }

    // 网络不可用广播
    public void sendnetWorkUnAvailableBroadcast()
    {
        bundle.clear();
        bundle.putInt("cmd", 506);
        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);

    }

    // 网络可用广播
    public void sendnetWorkAvailableBroadcast()
    {
        bundle.clear();
        bundle.putInt("cmd", 507);
        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);

    }

    /**
     * 发送视频通知 
     */
    public void sendNotifyVideoMsg(long fid)
    {
        // Unlike the invite and hang-up methods, this message gets no date or video status.
        ImsMessage msg = new ImsMessage();
        msg.setFromUid(fid);
        msg.setToUid(ChatConfiguration.mUid);
        msg.setType(564);
        // Inserting at index 0 keeps the newest entry first, ahead of the cmd 31 broadcast that
        // tells receivers to look.
        MessageQueue.getInstance().getMessageList().add(0, msg);

        bundle.clear();
        bundle.putInt("cmd", 31);
        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);
    }

    /**
     * 如果是含有第三方应用的切换需要刷新
     */
    public void sendNotifyPhoneChangeMsg()
    {
        bundle.clear();
        bundle.putInt("cmd", 85674);
        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);
    }

    /**
     * 发送视频邀请 
     */
    public void sendNotifyVideoInvite(long fid)
    {
        ImsMessage msg = new ImsMessage();
        msg.setFromUid(fid);
        msg.setToUid(ChatConfiguration.mUid);
        msg.setMsgDate(Calendar.getInstance().getTime());
        msg.setType(564);
        // Status 0 marks an invite, while the hang-up method uses 1 for the same fid.
        msg.setVideoMsgSataus(0);
        MessageQueue.getInstance().getMessageList().add(0, msg);

        bundle.clear();
        bundle.putInt("cmd", 31);
        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);
    }

    /**
     * 发送视频挂断通知 
     */
    public void sendNotifyVideoHandUp(long fid)
    {
        // The existing entries for fid are updated before the hang-up message is added, so this
        // call does not see the new message.
        MessageQueue.getInstance().updateVideoMsgStatus(fid);

        ImsMessage msg = new ImsMessage();
        msg.setFromUid(fid);
        msg.setToUid(ChatConfiguration.mUid);
        msg.setMsgDate(Calendar.getInstance().getTime());
        msg.setType(564);
        msg.setVideoMsgSataus(1);
        MessageQueue.getInstance().getMessageList().add(0, msg);

        bundle.clear();
        bundle.putInt("cmd", 31);
        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);
    }

    /**
     * 刷新好友 
     */
    public void sendFriendRefreshBroadCast()
    {
        bundle.clear();
        bundle.putInt("cmd", 89);
        intent.putExtras(bundle);

        ChatConfiguration.mContext.sendBroadcast(intent);
    }

    public void sendNotifyUploadImage()
    {
        bundle.clear();
        bundle.putInt("cmd", 12000);
        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);
    }

    public void sendGroupInfoChange()
    {
        bundle.clear();
        bundle.putInt("cmd", 10003);
        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);
    }

    /**
     * Only broadcasts the text under "msgData" with cmd 2000; showing it is left to whichever
     * receiver handles that command.
     */
    public void showToast(String msgData)
    {
        bundle.clear();
        bundle.putInt("cmd", 2000);
        bundle.putString("msgData", msgData);
        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);
    }

    public void sendGroupJoin(int code)
    {
        bundle.clear();
        bundle.putInt("cmd", 65060);
        // The caller's result code travels under "code" alongside cmd 65060.
        bundle.putInt("code", code);

        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);

    }

    public void sendNotifyMsg()
    {
        // Same cmd 31 as the video methods, but it sends the refresh without touching the message
        // queue.
        bundle.clear();
        bundle.putInt("cmd", 31);
        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);

    }

    public void sendNotifyDeleteGroupMember()
    {
        bundle.clear();
        bundle.putInt("cmd", 65063);
        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);
    }

    public void sendNotifyRemoveGroup(long gid)
    {
        bundle.clear();
        // Shares cmd 11009 with sendNotifyGroupMemberRefreshStatus; only this method adds the
        // "gid" extra.
        bundle.putInt("cmd", 11009);
        bundle.putLong("gid", gid);

        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);
    }

    public void sendNotifyGroupMemberRefreshStatus()
    {
        bundle.clear();
        bundle.putInt("cmd", 11009);

        intent.putExtras(bundle);
        ChatConfiguration.mContext.sendBroadcast(intent);

    }
}
