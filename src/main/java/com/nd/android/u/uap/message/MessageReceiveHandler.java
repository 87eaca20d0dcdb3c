/*
 * Routes incoming IM messages into the local chat state: the message queue, recent contacts,
 * stored chat records, notifications and broadcasts. A one-to-one message first needs the sender's
 * User from the cache, and a group message needs its group in the temp-group table. When either is
 * missing, a background load starts with a callback that hands the same message back to a
 * dispatcher. The message type then picks which stores are updated, and every queued message goes
 * to the head so the queue runs newest first.
 */
package com.nd.android.u.uap.message;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.app.App;
import com.nd.android.u.chat.app.AppPro;
import com.nd.android.u.chat.bean.ChatGroup;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.data.RecentContacts;
import com.nd.android.u.chat.data.proxy.ObtainDetailProxy;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageHelper;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.service.SendBroadcastMsg;
import com.nd.android.u.chat.utils.CommUtil;
import com.nd.android.u.chat.utils.NotificationMsg;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.business.GroupPro;
import com.nd.android.u.uap.cache.GroupInfoLoadManager;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;

public class MessageReceiveHandler {
	private static final String TAG="MessageHandler";
	
	/**
	 * Builds the message from its raw fields through MessageHelper and handles it as a one-to-one
	 * message with notification on.
	 */
	public static void A2AMsgHandler(int msg_type, long sender_uid, long receiver_uid,int send_time, long mulptid, long ackid, String msg) {
		ImsMessage imsMessage = MessageHelper.getMessage(msg_type, sender_uid, receiver_uid, send_time, mulptid, ackid, msg);
		A2AMsgHandler(imsMessage);
	}
	/**
	 * 按单聊/群聊分发消息
	 */
	public static void msgHandler(ImsMessage msg) {
		// Any isGroupMsg value other than 0 or 1 is ignored.
		if (msg.isGroupMsg == 0) {
			A2AMsgHandler(msg);
		} else if (msg.isGroupMsg == 1) {
			groupMsgHandler(msg);
		}
	}
	
	public static void A2AMsgHandler(ImsMessage message) {
		A2AMsgHandler(message, true);
	}
	
	/**
	 * When the cache returns null, nothing is done here; the callback passed to the cache
	 * re-dispatches the message when its refresh runs. flag only decides whether a notification is
	 * shown.
	 */
	public static void A2AMsgHandler(ImsMessage message, boolean flag) {
		long fid = message.getFriendId();
		User user = UserCacheManager.getInstance().get(fid, new ProfileUserCacheCallbackImpl(message));
		if (user != null) {
			switch (message.getType()) {
			case 1: {
				// Passes 0, the gid that FriendGroupManager gives the my-friend group, and then
				// broadcasts.
				GlobalVariable.getInstance().getFriendGroups().addFriend(0, message.getFriendId(), user);
				RecentContacts.getInstance().updateRecentContactBySystemMsg(message);
				SendBroadcastMsg.getInstance().sendNotifyMsg();
				break;
			}
			case 3:
			case 4:
			case 65: {
				RecentContacts.getInstance().updateRecentContactBySystemMsg(message);
				break;
			}
			case 100: {
				// For appid 100 and 98, an early return skips the queue and the notification. That
				// happens for messages from the user's own uid, or when no "91Todo" app is found
				// or its getIsUnitst() is true. Other appids reach the queue with no
				// recent-contact update.
				if (message.getAppid() == 100) {
					if (fid != ChatConfiguration.mUid) {// 不记录自己给自己发的消息
						RecentContacts.getInstance().updateRecentContactByUser(fid, message);
					} else {
						return;
					}
				} else if (message.getAppid() == 98) {
					App app = AppPro.getInstance().getAppByName("91Todo");
					if (app != null && !app.getIsUnitst()) {
						RecentContacts.getInstance().updateRecentContactByTodoMsg(message);
					} else {
						return;
					}
				}
				break;
			}
			case 0:
			case 564:
			case 20480: {
				RecentContacts.getInstance().updateRecentContactByUser(fid, message);
				break;
			}
			
			default:
				break;
			}
			// Every type that reaches this point, including types with no case, is queued at the
			// head.
			MessageQueue.getInstance().getMessageList().add(0, message);
			if (flag) {
				NotificationMsg.getInstance().notifyMsg();
			}

		}
	}
	
	public static void groupMsgHandler(ImsMessage message) {
		long curGid = message.getGid();
		// The send time is replaced by the local time in seconds, and a new generate id is set
		// before the message is stored anywhere.
		message.setTime((int) (System.currentTimeMillis() / 1000));
		message.setGenerateId(CommUtil.generate());

		Group group = DaoFactory.getInstance().getGroupDao().findTempGroup(message.getGid());

		// The group must be in the temp-group table under the same gid; otherwise the else branch
		// loads it.
		if (group != null && group.getGid() == curGid) {

			if (message != null) {
				switch (message.getGroupMsgType()) {
				case 0: {
					addGroupChatMsg(message);
					break;
				}
				case 10001: {
					// The contains check keeps a message already in the queue from being
					// dissolved, queued and stored a second time.
					if (!MessageQueue.getInstance().getMessageList().contains(message)) {
						GroupPro.getInstance().groupDismessed(message.getGid());
						message.setData(String.format("\"%s(%s)\"该群已解散", ObtainDetailProxy.getInstance().getGroupNameByGid(message.getGid()), message.getGid()));
						MessageQueue.getInstance().getMessageList().add(0, message);
						ChatRecord cr = MessageHelper.messageTOChatRecord(message);
						ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(cr);
						RecentContacts.getInstance().updateRecentContactBySystemMsg(message);
					}
					break;
				}
				case 10002:
				case 10003:
				case 10004:
				case 10005:{
					// These types are stored and shown in recent contacts but are never queued or
					// notified.
					SendBroadcastMsg.getInstance().sendNotifyMsg();
					ChatRecord cr = MessageHelper.messageTOChatRecord(message);
					ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(cr);
					RecentContacts.getInstance().updateRecentContactBySystemMsg(message);
					break;
				}
				case 10006:
				case 10009: {
					// Unlike 10007 and 10008, there is no duplicate check here, so a repeated
					// message is queued again.
					MessageQueue.getInstance().getMessageList().add(0, message);
					NotificationMsg.getInstance().notifyMsg();
					ChatRecord cr = MessageHelper.messageTOChatRecord(message);
					ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(cr);
					RecentContacts.getInstance().updateRecentContactBySystemMsg(message);
					break;
				}
				case 10007: {
					if (!MessageQueue.getInstance().getMessageList().contains(message)) {
						MessageQueue.getInstance().getMessageList().add(0, message);
						NotificationMsg.getInstance().notifyMsg();
						// An approvalType of 1 is worded as an invitation, and any other value as
						// a join request.
						if (message.getApprovalType() == 1) {
							message.setData(String.format("你的好友\"%s(%s)\" 邀请您加入群 \"%s(%s)\"", ObtainDetailProxy.getInstance().getUserName(message.getFriendId()), message.getFriendId(), ObtainDetailProxy.getInstance()
									.getGroupNameByGid(message.getGid()), message.getGid()));
						} else {
							message.setData(String.format("你的好友\"%s(%s)\" 申请加入群 \"%s(%s)\"", ObtainDetailProxy.getInstance().getUserName(message.getFriendId()), message.getFriendId(), ObtainDetailProxy.getInstance()
									.getGroupNameByGid(message.getGid()), message.getGid()));
						}
						ChatRecord cr = MessageHelper.messageTOChatRecord(message);
						ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(cr);
						RecentContacts.getInstance().updateRecentContactBySystemMsg(message);
					}
					break;
				}
				case 10008: {
					if (!MessageQueue.getInstance().getMessageList().contains(message)) {
						
						// Only an approved join request (approvalType not 1, result 1) adds the
						// group to GroupPro and to the group table.
						if (message.getApprovalType() == 1) {
							if (message.getApprovalResult() == 1) {
								message.setData(String.format("你的好友\"%s(%s)\"已同意加入群\"%s(%s)\"", ObtainDetailProxy.getInstance().getUserName(message.getFriendId()), message.getFriendId(), ObtainDetailProxy
										.getInstance().getGroupNameByGid(message.getGid()), message.getGid()));
							} else {
								message.setData(String.format("你的好友\"%s(%s)\"已拒绝加入群\"%s(%s)\"", ObtainDetailProxy.getInstance().getUserName(message.getFriendId()), message.getFriendId(), ObtainDetailProxy
										.getInstance().getGroupNameByGid(message.getGid()), message.getGid()));
							}
						} else { // 申请只有两种结果
							if (message.getApprovalResult() == 1) {
								message.setData(String.format("\"%s(%s)\"管理人员\"%s(%s)\"已通过你加群的请求", ObtainDetailProxy.getInstance().getGroupNameByGid(message.getGid()), message.getGid(),
										ObtainDetailProxy.getInstance().getUserName(message.getFriendId()), message.getFriendId()));
								GroupPro.getInstance().addGroup(group);
								DaoFactory.getInstance().getGroupDao().insertGroup(group);
							} else {
								message.setData(String.format("\"%s(%s)\"管理人员\"%s(%s)\"已拒绝了你加群的请求", ObtainDetailProxy.getInstance().getGroupNameByGid(message.getGid()), message.getGid(),
										ObtainDetailProxy.getInstance().getUserName(message.getFriendId()), message.getFriendId()));
							}
						}
						MessageQueue.getInstance().getMessageList().add(0, message);
						NotificationMsg.getInstance().notifyMsg();
						ChatRecord cr = MessageHelper.messageTOChatRecord(message);
						ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(cr);
						RecentContacts.getInstance().updateRecentContactBySystemMsg(message);
					}
					break;
				}
				}
			}
			// This runs for every group message type, including types with no case.
			SendBroadcastMsg.getInstance().sendNotifyMsg();
		}else{  //如果tempgroup表没有该群，则加载群信息，加载成功后再重新处理该消息
			// The callback re-dispatches through the chat package's MessageReceiveHandler, not
			// through this class.
			GroupInfoLoadManager.getInstance().loadGroup(message.getGid(), new ProfileGroupCallbackImpl(message));
		}

	}
	//后台添加群消息
	public static void addGroupChatMsg(ImsMessage message){
		// The cache is checked by friend id, but a miss fetches by fromUid with a callback that
		// re-dispatches the message.
		User user = UserCacheManager.getInstance().getUser(message.getFriendId());
		if (user == null) {
			UserCacheManager.getInstance().get(message.getFromUid(), new ProfileUserCacheCallbackImpl(message));
		}else{
			// Normal groups update recent contacts by gid. Department groups update by deptid and
			// by classid, each only when nonzero, so one message can touch two entries. Other
			// group types are not queued but are still broadcast.
			if(message.getGroupType()==ChatGroup.getNormalGroupType()){
				MessageQueue.getInstance().getMessageList().add(0, message);
				RecentContacts.getInstance().updateRecentContactByGroup(message.getGid(), message);
			}else if(message.getGroupType()==ChatGroup.getDepartGroupType()){
				MessageQueue.getInstance().getMessageList().add(0, message);
				int deptid = message.getDeptid();
				if(deptid != 0){
					RecentContacts.getInstance().updateRecentContactByDeptid(deptid,message);
				}
				int classid = message.getClassid();
				if(classid != 0){
					int classType = message.getClassType();
					RecentContacts.getInstance().updateRecentContactByClassid(classid, classType, message);
				}
			}
			SendBroadcastMsg.getInstance().sendNotifyMsg();
		}
	}
}
