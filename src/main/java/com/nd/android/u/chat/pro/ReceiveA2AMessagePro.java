/*
 * Handles one-to-one chat traffic: incoming live and offline messages are stored as ChatRecord
 * rows through ChatRecordDao, acknowledged through CallPlatformIImpl and passed to
 * MessageReceiveHandler. Offline bundles with status 206 wait in offmsglist, which persists
 * between calls on one instance, until a status of 200 or 0 flushes the batch. IMSGlobalVariable's
 * wsqMap of pending entries is also checked, where key 0 is the heartbeat entry. Timed-out entries
 * are marked failed in the contact queue, the last-message cache, both record tables and the
 * no-ack list.
 */
package com.nd.android.u.chat.pro;

import android.os.Bundle;

import com.nd.android.u.api.util.Log;
import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.data.ChatGlobalVariable;
import com.nd.android.u.chat.data.ContactQueue;
import com.nd.android.u.chat.data.LastMessageCache;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageHelper;
import com.nd.android.u.chat.message.MessageReceiveHandler;
import com.nd.android.u.chat.service.SendBroadcastMsg;
import com.nd.android.u.chat.utils.CommUtil;
import com.nd.android.u.chat.utils.NotificationMsg;
import com.nd.android.u.com.impl.CallPlatformIImpl;
import com.nd.android.u.data.IMSGlobalVariable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class ReceiveA2AMessagePro {
    private static final String TAG=ReceiveA2AMessagePro.class.getSimpleName();
    /**
     * Batch buffer for offline bundles. It is created lazily and cleared after each flush, so it
     * is empty between batches.
     */
    protected ArrayList<Bundle> offmsglist;
    

    public  void A2AMsgProcess(String msg_content,long sender_uid,int send_time,int msg_type,long msg_id,long multpoint_id)
    {
    	if(msg_content==null)
    	{
    		return;
    	}
    	
		if(msg_type==-63)
		{
			return;
		}
    	// A message that is already stored is acknowledged again when both ids differ from -1, but
    	// it is neither stored nor dispatched a second time.
    	if(ChatDaoFactory.getInstance().getChatRecordDao().isExists(msg_id,sender_uid, msg_content))
        {
            if(msg_id!=-1&&multpoint_id!=-1)
            {
                CallPlatformIImpl.getInstance().wy_multpoint_msg_ack(sender_uid, multpoint_id, msg_id);           
            }
            return;
        }
    	if (msg_content.indexOf("{\"appid\":200")!=-1)
    	{
    		return ;
    	}
    	// Only when both ids are -1 is the message stored with the local user as sender and
    	// sender_uid as receiver, and dispatched with -1 as the second argument. Any other mix,
    	// such as msg_id 5 with multpoint_id -1, takes the else branch.
    	if(msg_id==-1&&multpoint_id==-1)
        {
            if(insertmsg2databasemuti(sender_uid,send_time,msg_content,msg_type,msg_id))//保存成功之后；
            {
                MessageReceiveHandler.A2AMsgHandler(msg_type,-1, sender_uid, send_time, multpoint_id, msg_id, msg_content);
            }
        }
        else
        {
            // Dispatch and ack follow only a successful save, so a failed insert leaves the
            // message unacknowledged.
            if(insertmsg2database(sender_uid,send_time,msg_content,msg_type,msg_id))
            {
                MessageReceiveHandler.A2AMsgHandler(msg_type,sender_uid, -1, send_time, multpoint_id, msg_id, msg_content);
                CallPlatformIImpl.getInstance().wy_multpoint_msg_ack(sender_uid,multpoint_id,msg_id);            
            }    
        }
    }
    public  void offlineMsgProcess(Bundle bundle,int statuscode,String body,int type,long id,long sender_uid)
    {
        // The offline ack is sent before the duplicate check, so duplicates are acknowledged too.
        // The check itself is skipped when body is null or sender_uid is -1.
        if(id!=-1)
        {            
            CallPlatformIImpl.getInstance().wy_offlinemsg_ack(id);
	     }
	     if (body!=null && sender_uid!=-1 && ChatDaoFactory.getInstance().getChatRecordDao().isExists(id,sender_uid, body)) {
	    	 return;
	     }
	     if(statuscode==206) 
	     {
            if(offmsglist==null)
            {
                offmsglist=new ArrayList<Bundle>();
            }
            if(bundle!=null)
            {
                offmsglist.add(bundle);
            }
        }
        else if(statuscode==200 || statuscode==0)  
        {
            if(offmsglist==null)
            {
                offmsglist=new ArrayList<Bundle>();
            }

            if(bundle!=null)
            {
                offmsglist.add(bundle);
            }
            // Reversal puts the last bundle first: with A and B buffered under 206 and C arriving
            // with 200, the bundles are processed as C, B, A.
            Collections.reverse(offmsglist);
            int size1=  offmsglist.size();
	         for (int i = 0; i <size1; i++) 
	         {
	            Bundle mybundle= offmsglist.get(i);
	            // Each message is dispatched before it is stored, and the insert result is not
	            // checked, so a failed insert stops neither the loop nor the dispatch.
	            ImsMessage message  = MessageHelper.getMessage(mybundle);
	            if(i==size1-1)             
	            {
                    MessageReceiveHandler.A2AMsgHandler(message);
	            }
	            else
	            {
                    MessageReceiveHandler.A2AMsgHandler(message);
	            }
                long sender_uid1=mybundle.getLong("sender_uid");
                int send_time1=mybundle.getInt("send_time");
                String msg_content=mybundle.getString("msg_content");
                int msg_type1=mybundle.getInt("msg_type");
                long msg_id=mybundle.getLong("msg_id");
                insertmsg2database(sender_uid1,send_time1,msg_content,msg_type1,msg_id);
	         }
	         // One refresh broadcast covers the whole batch. The list is then cleared so the next
	         // batch starts empty.
	         if(size1>0)//通知刷新    
	         {
	             SendBroadcastMsg.getInstance().sendNotifyMsg();
	         }
	         offmsglist.clear();
         
        }        
    }
    
    
    private boolean insertmsg2databasemuti(long uid,int datetime,String content,int type,long msg_id)
    {
	     // Nothing is stored while ChatConfiguration.mUid is 0, and the false result keeps the
	     // caller from dispatching.
	     if(ChatConfiguration.mUid == 0)
	     {
	         return false;
	     }
	     long myuid=ChatConfiguration.mUid;
	     ChatRecord record=new ChatRecord(); 
	     	
	     // send_time is in seconds, and 0 means the current time. Multiplying by 1000L keeps the
	     // arithmetic in long; for example, 1,700,000,000 * 1000 would overflow an int.
	     if(datetime==0)	     
	     {
	         record.setCreatedAt(Calendar.getInstance().getTime());
	     }
	     else
	     {
	         try
	         {
	             record.setCreatedAt(new Date(datetime*1000L));
	         }
	         catch(Exception e)
	         {
	         }
	     } 
	     record.setMsgseq(CommUtil.generate());
	     // The local user is recorded as sender and uid as receiver, the reverse of
	     // insertmsg2database.
	     record.setUidFrom(myuid);
	     record.setUidTo(uid);
	     record.setMessage(content);
	     record.setType(type);
	     record.setIfRead(0);
	     record.setUid(myuid);
	     record.setMsgid(msg_id);	
	     
	     // If the insert returns -1 and no matching row exists, one more insert is tried and its
	     // outcome is returned. A -1 with a matching row already present still counts as stored.
	     long id=ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(record);
	     if(id==-1&&!ChatDaoFactory.getInstance().getChatRecordDao().isExists(msg_id,uid, content))
	     {
	    	 id=ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(record);
	    	 return id!=-1;
	     }
	     return true;
    }
    private boolean insertmsg2database(long uid,int datetime,String content,int type,long msg_id)
    {
	     if(ChatConfiguration.mUid == 0)
	     {
	         return false;
	     }
	     long myuid=ChatConfiguration.mUid;
	     ChatRecord record=new ChatRecord(); 
	     
	     
	     if(datetime==0)	     
	     {
	         record.setCreatedAt(Calendar.getInstance().getTime());
	     }
	     else
	     {
	         try
	         {
	             record.setCreatedAt(new Date(datetime*1000L));
	         }
	         catch(Exception e)
	         {
	         }
	     }  
	     record.setMsgseq(CommUtil.generate());
	     record.setUidFrom(uid);
	     record.setUidTo(myuid);
	     record.setMessage(content);
	     record.setType(type);
	     record.setIfRead(0);
	     record.setUid(myuid);
	     record.setMsgid(msg_id);	
	     
	     long id=ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(record);
	     if(id==-1&&!ChatDaoFactory.getInstance().getChatRecordDao().isExists(msg_id,uid, content))
	     {
	         id=ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(record);
	         return id!=-1;
	     }
	     return true;
    }
    public boolean checkMsgSendSuccess()
    {
    	// An empty map means nothing is pending and counts as success.
    	if(IMSGlobalVariable.getInstance().getWsqMap().size()==0)
    	{
    		return true;
    	}
        Map<Integer, String> wsqMap = IMSGlobalVariable.getInstance().getWsqMap();
        Iterator<Map.Entry<Integer, String>> iter = wsqMap.entrySet().iterator(); 
        // While offline, every entry is scanned. The heartbeat entry is dropped, and any other
        // entry is failed once the getSecondTween check with threshold 20 on its value passes.
        if(!IMSGlobalVariable.getInstance().isOnline())
        {
        	
        	while (iter.hasNext()) 
        	{ 
                Map.Entry<Integer, String> entry = iter.next(); 
                String value = entry.getValue();
                int key=entry.getKey();
                if(key==0)
                {
                	iter.remove();
                	continue;
                }
                // A failed entry is marked in each store listed here, added to the no-ack list,
                // announced by broadcast and removed from the map, so later scans do not handle it
                // again.
                if (CommUtil.getSecondTween(CommUtil
                        .getcurrentTimeMillis(value), 20)) 
                {
                	Log.e(TAG, "offline value　send fail");
                    ContactQueue.getInstance().setFailContactDetailEntity(value);
                    LastMessageCache.getInstance().setFailLastMessageCache(value);
                    ChatDaoFactory.getInstance().getChatRecordDao().updateChatRecordBySeq(value);
                    ChatDaoFactory.getInstance().getChatGroupRecordDao().updateChatGroupRecordBySeq(value);
                    ChatGlobalVariable.getInstance();
                    ChatGlobalVariable.getNoAckMsgList().add(value);
                    SendBroadcastMsg.getInstance().sendNotifySendMsgFail();
                    iter.remove();

                }
                

            } 
        	return IMSGlobalVariable.getInstance().getWsqMap().size()==0;
        }
        // While online, only the first entry the iterator yields is examined per call, so a
        // backlog is worked through one entry per call.
        if(iter.hasNext())
        {
            Map.Entry<Integer, String> entry = iter.next(); 
            int key=entry.getKey();
            String value = entry.getValue(); 
            if(key==0)//全局心跳录
            {
                // With the timeout flag set, the heartbeat entry stays until the threshold-9 check
                // passes; then notifyExitout and netWorkAvailable are called and the flag is
                // cleared. Without the flag, the entry is removed at once.
                if(IMSGlobalVariable.getInstance().isheatbeatTimeoutFlag())
                {
                    if (CommUtil.getSecondTween(CommUtil
                            .getcurrentTimeMillis(value), 9)) 
                    {
                        Log.v(TAG, "cheak heatbeat 17 timeout");
                        CallPlatformIImpl.getInstance().notifyExitout();
                        CallPlatformIImpl.getInstance().netWorkAvailable();
                        iter.remove();
                        IMSGlobalVariable.getInstance().setIsheatbeatTimeoutFlag(false);
                    }
                }
                else
                {
                    Log.v(TAG, "receive heatbeat 17");
                    iter.remove();
                }
                // The heartbeat branch returns early, so any message entry behind it waits for a
                // later call.
                return IMSGlobalVariable.getInstance().getWsqMap().size()==0;
            }
            // Online message entries use threshold 30, against 20 in the offline sweeps.
            if (CommUtil.getSecondTween(CommUtil
                    .getcurrentTimeMillis(value), 30)) 
            {
            	Log.e(TAG, "value　send fail");
                ContactQueue.getInstance().setFailContactDetailEntity(value);
                LastMessageCache.getInstance().setFailLastMessageCache(value);
                ChatDaoFactory.getInstance().getChatRecordDao().updateChatRecordBySeq(value);
                ChatDaoFactory.getInstance().getChatGroupRecordDao().updateChatGroupRecordBySeq(value);
                ChatGlobalVariable.getInstance();
                ChatGlobalVariable.getNoAckMsgList().add(value);
                SendBroadcastMsg.getInstance().sendNotifySendMsgFail();
                iter.remove();

            }
        }
    
		return IMSGlobalVariable.getInstance().getWsqMap().size()==0;
    }
    /**
     * Runs the offline sweep regardless of connection state and returns nothing. Heartbeat entries
     * are dropped, entries passing the threshold-20 check are failed, and newer entries stay in
     * the map.
     */
    public void checkMsgLogout()
    {
        Map<Integer, String> wsqMap = IMSGlobalVariable.getInstance().getWsqMap();
        Iterator<Map.Entry<Integer, String>> iter = wsqMap.entrySet().iterator(); 
        
        while (iter.hasNext()) 
        { 
            Map.Entry<Integer, String> entry = iter.next(); 
            String value = entry.getValue(); 
            int key=entry.getKey();
            if(key==0)
            {
            	iter.remove();
            	continue;
            }
            if (CommUtil.getSecondTween(CommUtil
                    .getcurrentTimeMillis(value), 20)) 
            {
            	Log.e(TAG, "offline value　send fail");

                ContactQueue.getInstance().setFailContactDetailEntity(value);
                LastMessageCache.getInstance().setFailLastMessageCache(value);

                ChatDaoFactory.getInstance().getChatRecordDao().updateChatRecordBySeq(value);
                ChatDaoFactory.getInstance().getChatGroupRecordDao().updateChatGroupRecordBySeq(value);
                ChatGlobalVariable.getNoAckMsgList().add(value);
                SendBroadcastMsg.getInstance().sendNotifySendMsgFail();
                iter.remove();

            }
            

        } 
    
    }
    /**
     * Audio messages are not stored here; they are handed to MessageReceiveHandler.addAudioMsg and
     * a notification is raised.
     */
    public void audioMsgReceiveProcess(long msg_id,long sender_uid,String file_id,String file_url,int send_time )
    {
    	MessageReceiveHandler.addAudioMsg(msg_id,sender_uid,file_id,file_url,send_time);
        NotificationMsg.getInstance().notifyMsg();
    
    
    }
}
