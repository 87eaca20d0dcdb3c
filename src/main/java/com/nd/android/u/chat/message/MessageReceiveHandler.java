/*
 * Routes incoming chat messages into the shared MessageQueue, the recent-contacts list, the chat
 * record store and the notification and broadcast calls. msgHandler splits on isGroupMsg:
 * one-to-one and system messages go to A2AMsgHandler, and group messages go to groupMsgHandler.
 * groupMsgHandler dispatches on the group message type to the add* helpers, which set display text
 * before queueing and storing. Both paths stop early when ObtainDetailProxy reports missing local
 * user or group info. Every queued message is inserted at index 0, so the newest comes first.
 * addAudioMsg builds an audio message from a file owner and key and hands it to the download
 * manager.
 */
package com.nd.android.u.chat.message;

import com.nd.android.u.Configuration;
import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.app.App;
import com.nd.android.u.chat.app.AppPro;
import com.nd.android.u.chat.audio.AudioDownloadManager;
import com.nd.android.u.chat.bean.ChatGroup;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.data.RecentContacts;
import com.nd.android.u.chat.data.proxy.GroupMsgHandlerProxy;
import com.nd.android.u.chat.data.proxy.ObtainDetailProxy;
import com.nd.android.u.chat.data.proxy.UserMsgHandlerProxy;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.service.SendBroadcastMsg;
import com.nd.android.u.chat.utils.CommUtil;
import com.nd.android.u.chat.utils.NotificationMsg;

public class MessageReceiveHandler {
	private static final String TAG = "MessageHandler";

	/**
	 * Builds an ImsMessage from the raw fields via MessageHelper and processes it as a one-to-one
	 * message with notification enabled.
	 */
	public static void A2AMsgHandler(int msg_type, long sender_uid,
			long receiver_uid, int send_time, long mulptid, long ackid,
			String msg_content) {
		ImsMessage message = MessageHelper.getMessage(msg_type, sender_uid,
				receiver_uid, send_time, mulptid, ackid, msg_content);
		A2AMsgHandler(message);
	}
	
	/**
	 * A value of isGroupMsg other than 0 or 1 makes this call do nothing.
	 */
	public static void msgHandler(ImsMessage msg) {
		if (msg.isGroupMsg == 0) {
			A2AMsgHandler(msg);
		} else if (msg.isGroupMsg == 1) {
			groupMsgHandler(msg);
		}
	}

	/**
	 * 单聊和系统消息
	 */

	public static void A2AMsgHandler(ImsMessage message) {
		A2AMsgHandler(message, true);
	}

	public static void A2AMsgHandler(ImsMessage message,
			boolean isRecord) {
		long fid = message.getFriendId();

		// Missing local friend info returns before any queueing, contact update or notification.
		if (!ObtainDetailProxy.getInstance().hasLocalUserInfo(
				message.getFriendId(), message)) {
			return;
		}

		// Types not listed here change nothing, but they still reach the notification below when
		// isRecord is true.
		switch (message.getType()) {
			case 0:
			case 564:
			// 20480 is also the type addAudioMsg gives to the audio messages it builds.
			case 20480: {
	
				RecentContacts.getInstance().updateRecentContactByUser(
						fid, message);
				MessageQueue.getInstance().getMessageList().add(0, message);
	
				break;
			}
			case 1: {
				// The message is queued and listed only when addFriend returns true; otherwise it
				// is dropped, but the notification below still fires.
				if (UserMsgHandlerProxy.getInstance().addFriend(fid)) {
					RecentContacts.getInstance().updateRecentContactBySystemMsg(
							message);
					SendBroadcastMsg.getInstance().sendNotifyMsg();
					MessageQueue.getInstance().getMessageList().add(0, message);
				}
	
				break;
			}
			case 3:
			case 4:
			case 65: {
				RecentContacts.getInstance().updateRecentContactBySystemMsg(
						message);
				MessageQueue.getInstance().getMessageList().add(0, message);
				break;
			}
			case 100: {
				// Only appid 100 and 98 are handled, and other appids still reach the
				// notification. The self-sent return for appid 100 also skips that notification.
				if (message.getAppid() == 100) {
					// 自己发出的应用消息不处理
					if (fid == ChatConfiguration.mUid)
						return;
		
					RecentContacts.getInstance().updateRecentContactByUser(
							fid, message);
					MessageQueue.getInstance().getMessageList().add(0, message);
				} else if (message.getAppid() == 98) {// 91Todo应用
					App pro = AppPro.getInstance().getAppByName("91Todo");
					// Returns, also skipping the notification, when no app is registered under
					// that name or its getIsUnitst flag is set.
					if (pro == null || pro.getIsUnitst())
						return;
		
					RecentContacts.getInstance().updateRecentContactByTodoMsg(
							message);
					MessageQueue.getInstance().getMessageList().add(0, message);
				}
				break;
			}
		}
		// isRecord controls only this notification; the queueing and contact updates above happen
		// either way.
		if (isRecord)
			NotificationMsg.getInstance().notifyMsg();

	}

	// 群消息处理
	public static void groupMsgHandler(ImsMessage msg) {
		// Stamps the local receive time in seconds and a fresh generated id before any check, so
		// messages dropped below are stamped too. For example, 12,345,678 ms becomes 12,345.
		msg.setTime((int) (System.currentTimeMillis() / 1000));
		msg.setGenerateId(CommUtil.generate());

		// A fromUid of 0 skips the sender lookup, so such messages need only the group info.
		if (msg.getFromUid() != 0
				&& !ObtainDetailProxy.getInstance().hasLocalUserInfo(
						msg.getFriendId(), msg)) {
			return;
		}

		if (!ObtainDetailProxy.getInstance().hasLocalGroupInfo(msg.getGid(),
				msg)) {
			return;
		}

		if (msg != null) {
			// 消息类型
			switch (msg.getGroupMsgType()) {
				case 0: { // 群聊消息/回复
					addGroupChatMsg(msg);
					break;
				}

				case 10001: {
					addGroupDismissMsg(msg);
					break;
				}
				case 10002:
				case 10003:
				case 10004:
				case 10005: { // 系统消息
					// Types 10002 to 10005 are stored and listed but not queued. The broadcast
					// sent here goes out again at the end of this method.
					SendBroadcastMsg.getInstance().sendNotifyMsg();

					ChatRecord cr = MessageHelper.messageTOChatRecord(msg);
					ChatDaoFactory.getInstance().getChatRecordDao()
							.insertChatRecord(cr);

					RecentContacts.getInstance().updateRecentContactBySystemMsg(
							msg);
					break;
				}
				case 10006:
				case 10009: {
					// These types are queued and notified here, so with the final call the
					// notification runs twice.
					MessageQueue.getInstance().getMessageList().add(0, msg);
					NotificationMsg.getInstance().notifyMsg();
					ChatRecord cr = MessageHelper.messageTOChatRecord(msg);
					ChatDaoFactory.getInstance().getChatRecordDao()
							.insertChatRecord(cr);

					RecentContacts.getInstance().updateRecentContactBySystemMsg(
							msg);
					break;
				}

				case 10007: { // 邀请或申请加群
					addGroupApproveMsg(msg);
					break;
				}

				case 10008: { // 同意或拒绝加群请求
					addGroupapprovedMsg(msg);
					break;
				}
			}
		}

		// Runs for every group message that passed both lookups, including unknown types, in
		// addition to any notification a helper raised.
		NotificationMsg.getInstance().notifyMsg();
		SendBroadcastMsg.getInstance().sendNotifyMsg();
	}

	private static void addGroupDismissMsg(ImsMessage msg) {
		// contains uses ImsMessage equality, so a message already queued is not reformatted,
		// stored or listed again.
		if (!MessageQueue.getInstance().getMessageList().contains(msg)) {
			msg.setData(String.format("\"%s(%s)\"" + "该群已解散",
					ObtainDetailProxy.getInstance().getGroupNameByGid(msg.getGid()), msg.getGid()));
			MessageQueue.getInstance().getMessageList().add(0, msg);
			ChatRecord cr = MessageHelper.messageTOChatRecord(msg);
			ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(cr);
			RecentContacts.getInstance().updateRecentContactBySystemMsg(msg);
		}
	}
	private static void addGroupapprovedMsg(ImsMessage msg) {
		if (!MessageQueue.getInstance().getMessageList().contains(msg)) {
			// approvalType 1 formats the friend's decision on joining, and any other type formats
			// an administrator's decision on the user's own request. An approvalResult of 1 picks
			// the accepted wording, and any other value picks the refused wording.
			if (msg.getApprovalType() == 1) {

				if (msg.getApprovalResult() == 1) {
					msg.setData(String.format("你的好友\"%s(%s)\"已同意加入群\"%s(%s)\"",
							ObtainDetailProxy.getInstance().getUserName(msg.getFriendId()), msg.getFriendId(),
							ObtainDetailProxy.getInstance().getGroupNameByGid(msg.getGid()),
							msg.getGid()));// 你的朋友同意加群
				} else {
					msg.setData(String.format("你的好友\"%s(%s)\"已拒绝加入群\"%s(%s)\"", 
							ObtainDetailProxy.getInstance().getUserName(msg.getFriendId()), msg.getFriendId(),
							ObtainDetailProxy.getInstance().getGroupNameByGid(msg.getGid()), msg.getGid()));// 你的朋友拒绝加群
				}

			} else {
				if (msg.getApprovalResult() == 1) {
					msg.setData(String.format("\"%s(%s)\"管理人员\"%s(%s)\"已通过你加群的请求",
							ObtainDetailProxy.getInstance().getGroupNameByGid(msg.getGid()),
							msg.getGid(),
							ObtainDetailProxy.getInstance().getUserName(msg.getFriendId()), msg.getFriendId()));// 已同意加群
					// Only the accepted own-request case adds the group locally.
					GroupMsgHandlerProxy.getInstance().addGroup(msg.getGid());					
				} else {
					msg.setData(String.format("\"%s(%s)\"管理人员\"%s(%s)\"已拒绝了你加群的请求",
							ObtainDetailProxy.getInstance().getGroupNameByGid(msg.getGid()),
							msg.getGid(),
							ObtainDetailProxy.getInstance().getUserName(msg.getFriendId()), msg.getFriendId()));// 已拒绝加群
				}
			}

			MessageQueue.getInstance().getMessageList().add(0, msg);
			NotificationMsg.getInstance().notifyMsg();

			ChatRecord cr = MessageHelper.messageTOChatRecord(msg);
			ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(cr);
			RecentContacts.getInstance().updateRecentContactBySystemMsg(msg);
		}
	}

	private static void addGroupApproveMsg(ImsMessage msg) {
		// A zero gid or an already queued message is ignored.
		if (msg.getGid() == 0
				|| MessageQueue.getInstance().getMessageList().contains(msg)) {
			return;
		}

		// The message is queued and notified before its text is set. The queue holds the same
		// object, so the text set below also shows in the queued entry.
		MessageQueue.getInstance().getMessageList().add(0, msg);
		NotificationMsg.getInstance().notifyMsg();

		// approvalType 1 gives invitation wording, and any other value gives join-request wording.
		if (msg.getApprovalType() == 1) {

			msg.setData(String.format("你的好友\"%s(%s)\" 邀请您加入群 \"%s(%s)\"",
					ObtainDetailProxy.getInstance().getUserName(msg.getFriendId()), msg.getFriendId(),
					ObtainDetailProxy.getInstance().getGroupNameByGid(msg.getGid()), msg.getGid()));
		} else {
			msg.setData(String.format("你的好友\"%s(%s)\" 申请加入群 \"%s(%s)\"",
					ObtainDetailProxy.getInstance().getUserName(msg.getFriendId()), msg.getFriendId(),
					ObtainDetailProxy.getInstance().getGroupNameByGid(msg.getGid()), msg.getGid()));
		}

		ChatRecord cr = MessageHelper.messageTOChatRecord(msg);
		ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(cr);
		RecentContacts.getInstance().updateRecentContactBySystemMsg(msg);
	}

	public static void addGroupChatMsg(ImsMessage message) {
		// This repeats the sender check for direct callers. From groupMsgHandler it runs a second
		// time, including for fromUid 0 messages that skipped the first check.
		if (!ObtainDetailProxy.getInstance().hasLocalUserInfo(
				message.getFriendId(), message)) {
			return;
		}
		// Group types other than normal and department are neither queued nor listed, yet the
		// broadcast below still goes out.
		if (message.getGroupType() == ChatGroup.getNormalGroupType()) {
			MessageQueue.getInstance().getMessageList().add(0, message);
			RecentContacts.getInstance().updateRecentContactByGroup(
					message.getGid(), message);
		} else if (message.getGroupType() == ChatGroup.getDepartGroupType()) {
			MessageQueue.getInstance().getMessageList().add(0, message);
			int deptid = message.getDeptid();
			// Depending on which ids are non-zero, a department message updates the department
			// entry, the class entry, both, or neither.
			if (deptid != 0) {
				RecentContacts.getInstance().updateRecentContactByDeptid(deptid,
						message);
			}
			int classid = message.getClassid();
			if (classid != 0) {
				int classType = message.getClassType();
				RecentContacts.getInstance().updateRecentContactByClassid(
						classid, classType, message);
			}
		}
		SendBroadcastMsg.getInstance().sendNotifyMsg();
	}

	public static void addAudioMsg(long msgid, long fid, String fileOwner,
			String fkey, int time) {

		// For example, owner 42 and key abc give SHARE_FILE_SERVICE_URL followed by
		// ofs/down.php?uid=42&k=abc. This URL is also part of the duplicate check.
		String url = String.format("%sofs/down.php?uid=%s&k=%s",
				Configuration.SHARE_FILE_SERVICE_URL, fileOwner, fkey);

		// A stored record with the same msgid, friend and URL ends the call, so a repeated
		// delivery is not downloaded again.
		if (ChatDaoFactory.getInstance().getChatRecordDao().isExists(msgid,
				fid, url))
			return;

		// The message is addressed from the friend to the current user, and the URL is set as both
		// the audio URL and the data.
		ImsMessage message = new ImsMessage();
		message.setToUid(ChatConfiguration.mUid);
		message.setFromUid(fid);
		message.setType(20480);
		message.setTime(time);
		message.setAudioUrl(url);
		message.setData(url);
		message.setMsgid(msgid);

		// The notification and broadcast run only when the download-and-save call returns true.
		if (AudioDownloadManager.getInstance().doDownloadAudioAndSaveDB(
				message)) {
			NotificationMsg.getInstance().notifyMsg();
			SendBroadcastMsg.getInstance().sendNotifyMsg();
		}
	}
}
