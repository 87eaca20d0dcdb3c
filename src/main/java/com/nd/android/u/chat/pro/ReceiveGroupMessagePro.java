/*
 * Receives group chat messages and group command results. A message from the local user whose
 * mult_id equals ChatGlobalVariable's multptid is only acknowledged. Any other message is saved,
 * turned into an in-app message through MessageHelper.getMessageByGroup and acknowledged.
 * saveGroupMsgToDB writes type 0 messages as ChatGroupRecord rows and other types as ChatRecord
 * rows carrying the group key. The bundle handlers unpack groupKey and groupType from login,
 * receive and logout results and forward them to GroupLoginPro.
 */
package com.nd.android.u.chat.pro;

import android.os.Bundle;

import com.nd.android.u.api.util.Log;
import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.bean.ChatGroupRecord;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.data.ChatGlobalVariable;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.MessageHelper;
import com.nd.android.u.chat.utils.CommUtil;
import com.nd.android.u.com.impl.CallPlatformIImpl;

import java.util.Calendar;
import java.util.Date;

public class ReceiveGroupMessagePro {
    private static final String TAG="ReceiveGroupMessagePro";

    public  void business_65344_process(String groupKey,int groupType,long msgid,int msg_type,int msg_time,long sender_ptid,long mult_id,String content){
    	// getMultptid is parsed with Long.valueOf and compared with mult_id. A null value skips
    	// the comparison and falls through to the save path.
    	if(ChatGlobalVariable.getInstance().getMultptid() != null && mult_id == Long.valueOf(ChatGlobalVariable.getInstance().getMultptid()) && ChatConfiguration.mUid == sender_ptid){
			CallPlatformIImpl.getInstance().group_cmd_c2n_ack_msg(groupKey, groupType, msgid);

		} else {
			// The ack is sent after a successful save or for a duplicate already stored, so only a
			// failed message is left unacknowledged.
			boolean isSucc = saveGroupMsgToDB(groupKey, groupType, msgid,msg_type,msg_time,sender_ptid,content);
			if(isSucc){
		        MessageHelper.getMessageByGroup(groupType,groupKey,sender_ptid,msg_type,msg_time,content);
				CallPlatformIImpl.getInstance().group_cmd_c2n_ack_msg(groupKey, groupType, msgid);
				
			} else if(content != null && (msg_type == 0
					? ChatDaoFactory.getInstance().getChatGroupRecordDao().isExists(msgid, sender_ptid, content)
					: ChatDaoFactory.getInstance().getChatRecordDao().isExists(msgid, sender_ptid, content))) {
				CallPlatformIImpl.getInstance().group_cmd_c2n_ack_msg(groupKey, groupType, msgid);
			}

		}
    
    }

    public boolean saveGroupMsgToDB(String groupKey,int groupType,long msgid,int groupMsgType,int msg_time,long fromUid,String msgData) {
		Calendar msgSaveDatetime=Calendar.getInstance();
		msgSaveDatetime.setTimeInMillis(msg_time*1000l);
		// Duplicates return false; the caller then finds the existing row and acknowledges without
		// dispatching the message again.
		if(groupMsgType == 0){
			if(msgData!=null&&ChatDaoFactory.getInstance().getChatGroupRecordDao().isExists(msgid,fromUid, msgData)) {
				Log.e(TAG, "Receive duplicate group messages");
				return false;
			}
			ChatGroupRecord cg = new ChatGroupRecord();
			cg.setGid(groupKey);
			cg.setType(groupMsgType);
			cg.setGroupType(groupType);
			cg.setIfRead(0);
			cg.setUid(ChatConfiguration.mUid);
			cg.setMsgseq(CommUtil.generate());
			cg.setUidFrom(fromUid);
			cg.setMessage(msgData);
			cg.setMsgid(msgid);	
			// msg_time is in seconds, and 0 means now; the 1000L factor keeps the millisecond
			// value in long.
			if(msg_time==0)	
			{
			    cg.setCreatedAt(Calendar.getInstance().getTime());
			}
			else
			{
			    try
			    {
			        cg.setCreatedAt(new Date(msg_time*1000L));
			    }
			    catch(Exception e)
			    {
			        e.printStackTrace();
			    }
			}     

	
			// When the insert returns -1 and no matching row exists, a single retry decides the
			// result. A -1 with a matching row present falls through to true, as does a successful
			// first insert.
			long result = ChatDaoFactory.getInstance().getChatGroupRecordDao().insertChatGroupRecord(cg);
			if(result == -1){
				if(!ChatDaoFactory.getInstance().getChatGroupRecordDao().isExists(msgid,fromUid, msgData)) {
					Log.e(TAG, "addgroupmsg failure");
					result = ChatDaoFactory.getInstance().getChatGroupRecordDao().insertChatGroupRecord(cg);
					return result!=-1;
				}
				
			} 
		}else {

			if(msgData!=null&&ChatDaoFactory.getInstance().getChatRecordDao().isExists(msgid,fromUid, msgData)) {
				Log.e(TAG, "Receive duplicate group messages");
				return false;
			}
			
			// Non-zero types are stored in the ChatRecord table but carry the group key and group
			// type.
			ChatRecord cr = new ChatRecord();
			cr.setMsgseq(CommUtil.generate());
			cr.setGid(groupKey);
			cr.setType(groupMsgType);
			cr.setGroupType(groupType);
			cr.setMsgid(msgid);	
			cr.setIfRead(0);
			cr.setUid(ChatConfiguration.mUid);
			cr.setUidFrom(fromUid);
			cr.setMessage(msgData);
			if(msg_time==0)	
			{
			    cr.setCreatedAt(Calendar.getInstance().getTime());
			}
			else
			{
			    try
			    {
			        cr.setCreatedAt(new Date(msg_time*1000L));
			    }
			    catch(Exception e)
			    {
			        e.printStackTrace();
			    }
			}       
		
			
			
			// Follows the same retry rule as the type 0 branch.
			long result = ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(cr);
			if(result == -1){
				if(!ChatDaoFactory.getInstance().getChatRecordDao().isExists(msgid,fromUid, msgData)) {
					result = ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(cr);
					return result!=-1;
				}
				
			} 
		}
		return true;
	}
    
    public void groupLoginHandler(Bundle bundle,int code) {
    	// bundle must not be null. A result missing either key is ignored without logging.
    	if(bundle.containsKey("groupKey") && bundle.containsKey("groupType") ) {
    		String groupKey = bundle.getString("groupKey");
    		int groupType = bundle.getInt("groupType");
    		GroupLoginPro.getInstance().groupLoginHandler(groupKey,groupType, code);
    	}
    }
    
    public void groupReceiveMsgHandler(Bundle bundle,int code) {
    	
    	// Uses the same key check as groupLoginHandler; the status code is passed through
    	// unchanged.
    	if(bundle.containsKey("groupKey") && bundle.containsKey("groupType") ) {
    		String groupKey = bundle.getString("groupKey");
    		int groupType = bundle.getInt("groupType");
    		GroupLoginPro.getInstance().groupReceiveMsgHandler(groupKey,groupType, code);
    	} 
    }
	public void groupLogout(Bundle bundle,int code) {
		
		if(bundle.containsKey("groupKey") && bundle.containsKey("groupType") ) {
    		String groupKey = bundle.getString("groupKey");
    		int groupType = bundle.getInt("groupType");
    		// Logout results reach GroupLoginPro.groupLogoutHandler, which on code 200 clears the
    		// group and logs in again.
    		GroupLoginPro.getInstance().groupLogoutHandler(groupKey,groupType, code);
    	}
	}
}
