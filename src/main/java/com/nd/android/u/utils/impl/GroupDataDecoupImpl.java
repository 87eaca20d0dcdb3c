/*
 * Takes group events from the messaging layer and hands them on to GroupMsgHandlerProxy,
 * GroupLoginPro, MessageReceiveHandler or CallPlatformIImpl, with little logic of its own. The
 * bundle-based login, message-login and logout handlers read groupKey and groupType out of the
 * bundle and ignore a bundle that lacks either key. business_65344_process skips storing the
 * current user's own message from this same endpoint. It stores every other message through
 * saveGroupMsgToDB, dispatches a newly stored one and acks the server, and uses isGroupMsgSaved so
 * that a duplicate is still acked. Text messages of type 0 go to the group record table, and every
 * other type goes to the chat record table.
 */
package com.nd.android.u.utils.impl;

import android.os.Bundle;

import com.nd.android.u.api.util.Log;
import com.nd.android.u.chat.bean.ChatGroupRecord;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.data.proxy.GroupMsgHandlerProxy;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageHelper;
import com.nd.android.u.chat.message.MessageReceiveHandler;
import com.nd.android.u.chat.pro.GroupLoginPro;
import com.nd.android.u.chat.service.SendBroadcastMsg;
import com.nd.android.u.com.GroupDataDecoup;
import com.nd.android.u.com.impl.CallPlatformIImpl;
import com.nd.android.u.helper.RegexUtils;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.CommUtil;

import java.util.Calendar;
import java.util.Date;

public class GroupDataDecoupImpl implements GroupDataDecoup{
	private static final String TAG = "GroupDataDecoupImpl";

	@Override
	public void groupChangeInfo(String groupKey, String modifyStr){
		GroupMsgHandlerProxy.getInstance().groupChangeInfo(groupKey, modifyStr);
		// The info-change broadcast is sent after the proxy has handled the change.
		SendBroadcastMsg.getInstance().sendGroupInfoChange();
	}
	
	@Override
	public void groupAuthUpdate(String groupKey, long targetId, int role){
		 /**ite_authority 该成员的角色，0—成员, 1—组管理员, 2—临时管理员,  3--群主*/
		GroupMsgHandlerProxy.getInstance().groupAuthUpdate(groupKey, targetId, role);
	}
	
	@Override
	public void groupUpdateMember(String groupKey, long operatorId, long targetId, int operatorEvent){
		GroupMsgHandlerProxy.getInstance().groupUpdateMember( groupKey, operatorId,  targetId,  operatorEvent);
	}
	
	@Override
	public void D_CMD_65360(String groupKey, long operateUid, int operateType,int approvalType, int approvalResult, long notifyUid, String approvalStr){
//	    	0:同意 1：拒绝   2：包含群主创建群时自动添加成员
		GroupMsgHandlerProxy.getInstance().D_CMD_65360(groupKey, operateUid, operateType, approvalType, approvalResult, notifyUid, approvalStr);
	}
	
	@Override
	public void groupAddMember(String groupKey, long uid, int groupType){
		GroupMsgHandlerProxy.getInstance().groupAddMember(groupKey, uid, groupType);
	}
	
	@Override
	public void groupDismissed(String groupKey , int type){
		// The proxy takes the key as a long, so only keys that RegexUtils accepts as numeric are
		// passed on; others are ignored.
		if (RegexUtils.isNumeric(groupKey)) {
			GroupMsgHandlerProxy.getInstance().groupDismissed(Long.valueOf(groupKey), type);
		}
	}
	
	@Override
	public void groupMsgQuit(String groupKey , long uid ){
		GroupMsgHandlerProxy.getInstance().groupMsgQuit(groupKey, uid);
	}
	
	@Override
	public void groupMemberRefreshStatus(Bundle bundle){
	}
	
	@Override
	public void groupApprovalMember(String groupKey,long operateUid, int operateType,int approvalType,int approvalResult ,String approvalStr){
		GroupMsgHandlerProxy.getInstance().groupApprovalMember(groupKey, operateUid, operateType, approvalType, approvalResult, approvalStr);
	}
	
	/**
	 * 群登录的结果
	 * @param bundle
	 * @param code
	 */
	@Override
	public void groupLoginHandler(Bundle bundle, int code){
		// A bundle lacking either key is ignored, so GroupLoginPro gets no result for it.
		if(bundle.containsKey("groupKey") && bundle.containsKey("groupType")){
	    	String groupKey = bundle.getString("groupKey");
	    	// getInt is reached only when the key is present, so the 0 default for a missing key
	    	// never stands in for a real type.
	    	int groupType = bundle.getInt("groupType");
			GroupLoginPro.getInstance().groupLoginHandler(groupKey, groupType, code);
		}
	}
	 
	/**
	 * 群消息登录的结果
	 * @param bundle
	 * @param code
	 */
	@Override
	public void groupReceiveMsgHandler(Bundle bundle, int code){
		// Same key check as the login handler; without both keys the message-login result is
		// dropped.
		if(bundle.containsKey("groupKey") && bundle.containsKey("groupType")){
	    	String groupKey = bundle.getString("groupKey");
	    	int groupType = bundle.getInt("groupType");
	    	GroupLoginPro.getInstance().groupReceiveMsgHandler(groupKey, groupType, code);
		}
	}
	
	/**
	 * 群消息的登出
	 * @param bundle
	 */
	@Override
	public void groupLogout(Bundle bundle, int statusCode){
		// Same key check; a logout without both keys is not passed to GroupLoginPro.
		if(bundle.containsKey("groupKey") && bundle.containsKey("groupType")){
	    	String groupKey = bundle.getString("groupKey");
	    	int groupType = bundle.getInt("groupType");
	    	GroupLoginPro.getInstance().groupLogoutHandler(groupKey, groupType, statusCode);
		}
	}

	@Override
	public void groupAckPrivsysmsg(String groupKey, int groupType, long msgid){
		CallPlatformIImpl.getInstance().group_cmd_c2n_ack_privsysmsg(groupKey, groupType, msgid);
	}

	@Override
	public void joinGroup(Bundle bundle, int code){
		GroupMsgHandlerProxy.getInstance().joinGroup(bundle, code);
	}

	@Override
	public void quitGroup(Bundle bundle, int statusCode){
		GroupMsgHandlerProxy.getInstance().quitGroup(bundle, statusCode);
	}

	@Override
	public void groupAckSysmsg(String group_key, int type, long msgid){
		CallPlatformIImpl.getInstance().group_cmd_c2n_ack_sysmsg(group_key, type, msgid);
	}

	@Override
	public void deleteGroupMemmber(int wsq){
		GroupMsgHandlerProxy.getInstance().deleteGroupMemmber( wsq);
	}

	@Override
	public void send_group_alive_check(String groupKey, int groupType){
		CallPlatformIImpl.getInstance().send_group_alive_check(groupKey, groupType);
	}

	/**
	 * 处理语音消息
	 */
	@Override
	public void audioMsgReceiveProcess( long msgid,long fromUid,String uapSid, String fkey,int time){
		MessageReceiveHandler.addAudioMsg( msgid, fromUid,uapSid,  fkey, time);
	}
	
	/**
	 * A message is stored when no local endpoint id is known, when mult_id differs from that id,
	 * or when the sender is another user; only the current user's own message from this same
	 * endpoint is acked straight away without storing. Example: with uid 7 and multptid "3",
	 * sender 7 with mult_id 3 is only acked, while sender 7 with mult_id 4 is stored.
	 */
	@Override
	public void business_65344_process( String groupKey, int groupType, long msgid, int msg_type, int msg_time, long sender_ptid, long mult_id, String content){
//		m_type: 0--文本消息(暂不支持图片) 1--老礼品推送消息,2:新
//		sender_ptid: 发言人, mult_id: 多端标志
//		content: 消息内容

		if(GlobalVariable.getInstance().getMultptid() == null
				|| mult_id != Long.valueOf(GlobalVariable.getInstance().getMultptid())
				|| GlobalVariable.getInstance().getUid() != sender_ptid){
			// The message is dispatched only after a successful save; a message already stored
			// is acked without dispatching, and a failed save is not acked here.
			if(GroupDataDecoupImpl.this.saveGroupMsgToDB(groupKey, groupType, msgid, msg_type, msg_time, sender_ptid, content)){
				// The dispatched message is built from the same fields that were stored, but
				// without the msgid.
				ImsMessage imsmsg= MessageHelper.getMessageByGroup(groupType, groupKey, sender_ptid, msg_type, msg_time, content);
				// 消息回调接口
				MessageReceiveHandler.groupMsgHandler(imsmsg);

				// The ack comes after storing and dispatch, so the server is told of the message
				// only once it is held locally.
				CallPlatformIImpl.getInstance().group_cmd_c2n_ack_msg(groupKey, groupType, msgid);
			}else if(GroupDataDecoupImpl.this.isGroupMsgSaved(msgid, msg_type, sender_ptid, content)){
				// A save that failed because the row already exists is still acked, so the server
				// can stop resending; if no row is found, no ack is sent.
				CallPlatformIImpl.getInstance().group_cmd_c2n_ack_msg(groupKey, groupType, msgid);
			}
		}else{
			// The current user's own message from this endpoint is acked without being stored or
			// dispatched.
			CallPlatformIImpl.getInstance().group_cmd_c2n_ack_msg(groupKey, groupType, msgid);
		}

	}

	@Override
	public void sendNotifyByGroupMsg(){
		NotificationMsg.getInstance().notifyMsg();
	}

	//*************************************  C_CMD_C2S_WY_OFFLINEMSG_ACK  ******************************************************

	@Override
	public void sendOfflinemsgAck(long msg_id){
		CallPlatformIImpl.getInstance().wy_offlinemsg_ack(msg_id);
	}

	//********************************** C_CMD_C2NO_ACK_GROUP_MSG  ************************************

	@Override
	public void sendgroupcmdn2cousidermsgAck(String group_key, int type,long uinfrom, long mulptid, long msgseq){
		CallPlatformIImpl.getInstance().group_cmd_c2n_ack_ousider_msg(group_key, type,uinfrom,mulptid, msgseq);
	}

	//----------------------------------------save DB --------------------------------------------------

	private boolean isGroupMsgSaved(long msgid, int msg_m_type, long sender_ptid, String content){
		// Null content counts as not saved, so the caller sends no ack for it.
		if (content == null) {
			return false;
		}
		// Type 0 is looked up in the group record table and every other type in the chat record
		// table, the same split that saveGroupMsgToDB uses when it writes.
		if (msg_m_type == 0) {
			return ChatDaoFactory.getInstance().getChatGroupRecordDao().isExists(msgid, sender_ptid, content);
		}
		return ChatDaoFactory.getInstance().getChatRecordDao().isExists(msgid, sender_ptid, content);
	}

	/**
	 * 群消息保存至DB中
	 * @param field_group_key
	 * @param field_group_type
	 * @param field_msg_id
	 * @param msg_m_type
	 * @param msg_time
	 * @param sender_ptid
	 * @param content
	 */
	private boolean saveGroupMsgToDB(String field_group_key, int field_group_type, long field_msg_id, int msg_m_type, int msg_time, long sender_ptid, String content){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis( ((long)msg_time) * 1000);
			// Type 0 builds a ChatGroupRecord and any other type a ChatRecord; both branches set
			// the same fields and follow the same insert-and-retry steps.
			if (msg_m_type == 0) {
				// Null content skips the duplicate check and goes straight to insert; otherwise an
				// existing row with this msgid, sender and content returns false.
				if (content == null
						|| !ChatDaoFactory.getInstance().getChatGroupRecordDao()
								.isExists(field_msg_id, sender_ptid, content)) {

					ChatGroupRecord cg = new ChatGroupRecord();
					cg.setGid(field_group_key);
					cg.setType(msg_m_type);// /0为文本消息  //1为图片消息
					cg.setGroupType(field_group_type);
					cg.setIfRead(0); // 设置为未读
					cg.setUid(GlobalVariable.getInstance().getUid());
					// The local sequence comes from CommUtil.generate and is separate from the
					// server msgid stored below.
					cg.setMsgseq(CommUtil.generate());
					cg.setUidFrom(sender_ptid);// 表示从那个用户发出的
					cg.setMessage(content);
					cg.setMsgid(field_msg_id);
					// A zero msg_time falls back to the current local time; otherwise seconds are
					// cast to long before multiplying, so 1700000000 becomes 1700000000000 ms
					// instead of overflowing int.
					if(msg_time == 0){
						cg.setCreatedAt(Calendar.getInstance().getTime());
					}else{
						try {
							cg.setCreatedAt(new Date( (long)msg_time * 1000));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// An insert result of -1 counts as failure: the row is checked again and, if
					// still absent, the insert is retried once, returning true only if the retry
					// succeeds.
					if(ChatDaoFactory.getInstance().getChatGroupRecordDao()
							.insertChatGroupRecord(cg) == -1){
						if (!ChatDaoFactory.getInstance().getChatGroupRecordDao()
								.isExists(field_msg_id, sender_ptid, content)) {
							com.nd.android.u.api.util.Log.e(TAG, "addgroupmsg failure");

							if(ChatDaoFactory.getInstance().getChatGroupRecordDao()
									.insertChatGroupRecord(cg) != -1){
								return true;
							}

						}

						// Reached when the row now exists or the retry also failed; the caller
						// then asks isGroupMsgSaved whether to ack.
						return false;
					}
				} else {
					Log.e(TAG, "Receive duplicate group messages");
					return false;
				}
			} else {

				//----------------------------------- 保存富文本消息直接到 ChatRecord ----------------------------------
				if (content == null
						|| !ChatDaoFactory.getInstance().getChatRecordDao()
								.isExists(field_msg_id, sender_ptid, content)) {
					ChatRecord cr = new ChatRecord();

					// The same steps run against the chat record table for non-text types.
					cr.setMsgseq(CommUtil.generate());
					cr.setGid(field_group_key);
					cr.setType(msg_m_type);//0为文本消息  1为图片消息
					cr.setGroupType(field_group_type);
					cr.setMsgid(field_msg_id);
					cr.setIfRead(0); // 设置为未读
					cr.setUid(GlobalVariable.getInstance().getUid());
					cr.setUidFrom(sender_ptid);
					cr.setMessage(content);
					if(msg_time == 0){
						cr.setCreatedAt(Calendar.getInstance().getTime());
					}else{
						try {
							cr.setCreatedAt(new Date( (long)msg_time * 1000));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					//------------------------------ 存入消息 ---------------------------------

					if(ChatDaoFactory.getInstance().getChatRecordDao()
							.insertChatRecord(cr) == -1){
						// Unlike the text branch, the failure is logged before the existence
						// check, so it is logged even when the row turns out to exist.
						com.nd.android.u.api.util.Log.e(TAG, "addgroupmsg failure");
						if (!ChatDaoFactory.getInstance().getChatRecordDao()
								.isExists(field_msg_id, sender_ptid, content)) {

							//------------------------------ 存入消息 ---------------------------------
							if(ChatDaoFactory.getInstance().getChatRecordDao()
									.insertChatRecord(cr) != -1){
								return true;
							}
						}

						// Returns false when the row now exists or the single retry also failed.
						return false;
					}
				} else {
					Log.e(TAG, "Receive duplicate group messages");
					return false;
				}

			}
		// Reached only after a first insert that did not return -1.
		return true;
	}
}
