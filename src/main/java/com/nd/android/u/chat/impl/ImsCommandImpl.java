/*
 * Sends one-to-one and group messages through CallPlatformIImpl and keeps local records of them.
 * The ImsMessage overloads first check whether IMS is online. When online they send at once. When
 * offline but the network is up, they queue the message in the global IMS list and ask for a
 * reconnect login unless one is already running. With no network they set extra flag 32768 and
 * return false. In all three cases a record is stored afterward, carrying the message's generate
 * id and extra flag.
 */
package com.nd.android.u.chat.impl;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.bean.ChatGroupRecord;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.data.RecentContacts;
import com.nd.android.u.chat.data.proxy.inter.ImsCommandInterface;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.utils.CommUtil;
import com.nd.android.u.com.impl.CallPlatformIImpl;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.oms.OmsSendCommand;

import java.util.Calendar;

public class ImsCommandImpl implements ImsCommandInterface {
    @Override
    public void group_cmd_c2n_send_sysmsg(String groupKey, int groupType,
            int groupMsgType, int approval_type, String message) {
        CallPlatformIImpl.getInstance().group_cmd_c2n_send_sysmsg(groupKey, groupType, groupMsgType, approval_type, message);
    }

    @Override
    public void s_wy_msg(int msgType, long uidTo, String message) {
        CallPlatformIImpl.getInstance().s_wy_msg(msgType, uidTo, message);
    }
    
    @Override
    public void sendMsg(int msgType, long uidTo, String message) {
        // This record is used only for the recent-contacts update and is not written to the chat
        // record table.
        ChatRecord chatrecord = new ChatRecord();
        chatrecord.setCreatedAt(Calendar.getInstance().getTime());
        chatrecord.setUidFrom(ChatConfiguration.mUid);
        chatrecord.setUidTo(uidTo);
        // A null message throws NullPointerException here, before anything is sent.
        chatrecord.setMessage(message.toString());
        chatrecord.setType(msgType);
        // Outgoing records are marked read.
        chatrecord.setIfRead(1);
        chatrecord.setUid(ChatConfiguration.mUid);
        // Only message type 0 updates the recent contact entry.
        if(msgType == 0){
            RecentContacts.getInstance().updateRecentContactByUser(uidTo, chatrecord);
        }
        CallPlatformIImpl.getInstance().s_wy_msg(msgType, uidTo, message);
    }

    @Override
    public boolean sendMsg(int msgType, long uidTo, ImsMessage message) {
        // online stays true when the message is queued, so false means only "no network".
        boolean online = true;
        if(!IMSGlobalVariable.getInstance().isOnline()){
            if(CommUtil.JudgeNetWorkStatus()){
                // No second reconnect is requested while a login is in progress, but the message
                // is still queued.
                if(!GlobalVariable.getInstance().isLoginingFlag())
                    OmsSendCommand.getInstance().sendDoReconnectLogin();
                GlobalVariable.getInstance().getImsMsgList().add(message);
            }else{
                // The flag is set before the record is built, so the stored record carries 32768
                // in its extraflag.
                message.setExtraflag(32768);
                online = false;
            }
        }else{
            // Only in the online branch is the message sent immediately.
            CallPlatformIImpl.getInstance().s_wy_msg(msgType, uidTo, message.toString());
        }
        // The record is built after the branch so that it captures any extraflag change; it is
        // stored in every case.
        ChatRecord chatrecord = new ChatRecord();
        chatrecord.setCreatedAt(Calendar.getInstance().getTime());
        chatrecord.setUidFrom(ChatConfiguration.mUid);
        chatrecord.setUidTo(uidTo);
        chatrecord.setMessage(message.toString());
        chatrecord.setType(msgType);
        chatrecord.setIfRead(1);
        chatrecord.setUid(ChatConfiguration.mUid);
        // The generate id is stored as msgseq, which links the record to the sent message.
        chatrecord.setMsgseq(message.getGenerateId());
        chatrecord.setExtraflag(message.getExtraflag());
        ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(chatrecord);
        // Unlike the String overload, the recent contact is updated for every message type.
        RecentContacts.getInstance().updateRecentContactByUser(uidTo, chatrecord);
        return online;
    }
    
    @Override
    public void sendGroupMsg(String groupKey, int groupType, int groupMsgType,
            int approval_type, String message) {
        // Group records are stored with ifRead 0, unlike one-to-one records, which use 1.
        ChatGroupRecord chatGrouprecord = new ChatGroupRecord();
        chatGrouprecord.setUid(ChatConfiguration.mUid);
        chatGrouprecord.setGid(groupKey);
        chatGrouprecord.setGroupType(groupType);
        chatGrouprecord.setMessage(message);
        chatGrouprecord.setCreatedAt(Calendar.getInstance().getTime());
        chatGrouprecord.setUidFrom(ChatConfiguration.mUid);
        chatGrouprecord.setIfRead(0);
        ChatDaoFactory.getInstance().getChatGroupRecordDao().insertChatGroupRecord(chatGrouprecord );
        // The record is stored before the send, so it exists even if sending fails.
        CallPlatformIImpl.getInstance().group_cmd_c2n_send_sysmsg(groupKey, groupType, groupMsgType, approval_type, message);
    }
    @Override
    public void onlySendGroupMsg(String groupKey, int groupType,
            int groupMsgType, int approval_type, String message) {
        // Sends without storing any record.
        CallPlatformIImpl.getInstance().group_cmd_c2n_send_sysmsg(groupKey, groupType, groupMsgType, approval_type, message);
    }

    public void sendGroupMsg(String groupKey, int groupType, int groupMsgType,
            int approval_type, String message , String generateId) {
        // Sends without storing a record, the same as onlySendGroupMsg.
        CallPlatformIImpl.getInstance().group_cmd_c2n_send_sysmsg(groupKey, groupType, groupMsgType, approval_type, message);
    }
    
    @Override
    public boolean sendGroupMsg(String groupKey, int groupType,
            int groupMsgType, int approval_type, ImsMessage message) {
        // Same online, queue or offline-flag decision as the one-to-one ImsMessage overload.
        boolean online = true;
        if(!IMSGlobalVariable.getInstance().isOnline()){
            if(CommUtil.JudgeNetWorkStatus()){
                if(!GlobalVariable.getInstance().isLoginingFlag())
                    OmsSendCommand.getInstance().sendDoReconnectLogin();
                GlobalVariable.getInstance().getImsMsgList().add(message);
            }else{
                message.setExtraflag(32768);
                online = false;
            }
        }else{
            CallPlatformIImpl.getInstance().group_cmd_c2n_send_sysmsg(groupKey, groupType, groupMsgType, approval_type, message.toString());
            
        }
        // Built after the branch so the 32768 flag set offline is saved with the record.
        ChatGroupRecord chatGrouprecord = new ChatGroupRecord();
        chatGrouprecord.setUid(ChatConfiguration.mUid);
        chatGrouprecord.setGid(groupKey);
        chatGrouprecord.setGroupType(groupType);
        chatGrouprecord.setMessage(message.toString());
        chatGrouprecord.setCreatedAt(Calendar.getInstance().getTime());
        chatGrouprecord.setUidFrom(ChatConfiguration.mUid);
        chatGrouprecord.setIfRead(0);
        chatGrouprecord.setMsgseq(message.getGenerateId());
        chatGrouprecord.setExtraflag(message.getExtraflag());
        ChatDaoFactory.getInstance().getChatGroupRecordDao().insertChatGroupRecord(chatGrouprecord );
        return online;
    }

    @Override
    public void sendRejectAddGroup(String groupKey, int groupType, long initiator, String tempstr, int msgType ) {
        // Sends an approval command with the initiator and msgType, a fixed argument of 0, and
        // tempstr as the text.
        CallPlatformIImpl.getInstance().group_cmd_c2n_approve(groupKey, groupType, initiator, msgType, 0, tempstr);
    }
}
