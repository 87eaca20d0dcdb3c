package com.nd.android.u.chat.message;

import com.nd.android.u.chat.bean.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The unread messages, newest first. Receivers add with getMessageList().add(0, msg); screens,
 * notifications and badges read and remove them per contact. A contact's messages are its chat
 * messages; system notices (friend requests, group notices) and to-do messages have their own
 * entries.
 */
public class MessageQueue {
	private static final MessageQueue instance = new MessageQueue();
	private final List<ImsMessage> messageList = Collections.synchronizedList(new ArrayList<ImsMessage>());

	public static MessageQueue getInstance() {
		return instance;
	}

	public List<ImsMessage> getMessageList() {
		return messageList;
	}

	/** The newest unread message, or null. */
	public ImsMessage getMessage() {
		synchronized (messageList) {
			return messageList.isEmpty() ? null : messageList.get(0);
		}
	}

	public int getMessageCount() {
		return messageList.size();
	}

	/** Removes this very message (messages from one sender in the same second compare equal). */
	public void removeMessage(ImsMessage msg) {
		synchronized (messageList) {
			for (int i = 0; i < messageList.size(); i++) {
				if (messageList.get(i) == msg) {
					messageList.remove(i);
					return;
				}
			}
		}
	}

	public void clear() {
		messageList.clear();
	}

	private static boolean isChat(ImsMessage m) {
		return m.getIsGroupMsg() == 0 ? m.isChatType() : m.getGroupMsgType() == 0;
	}

	private static boolean isTodo(ImsMessage m, int appType, int appid) {
		return m.getType() == appType && m.getAppid() == appid;
	}

	/** Whether m is for contact c (types 0-3); type 11 takes system notices, 12 the to-do messages. */
	private static boolean belongs(ImsMessage m, Contact c) {
		switch (c.getType()) {
		case Contact.SYSTEMMSGTYPE:
			return m.isSystemMsg();
		case Contact.TODOMSGTYPE:
			return isTodo(m, 100, 98);
		case Contact.FRIENDTYPE:
			return m.getIsGroupMsg() == 0 && m.getFriendId() == c.getFid();
		default:
			return m.getIsGroupMsg() == 1 && c.getGroupKey().equals(m.getGroupKey());
		}
	}

	private static boolean counts(ImsMessage m, Contact c) {
		return belongs(m, c) && (c.getType() > Contact.CLASSGROUPTYPE || isChat(m));
	}

	/** Copy, oldest first, of c's chat messages, or with all also its other messages. */
	private List<ImsMessage> getMessages(Contact c, boolean all) {
		List<ImsMessage> list = new ArrayList<ImsMessage>();
		synchronized (messageList) {
			for (ImsMessage m : messageList) {
				if (all ? belongs(m, c) : counts(m, c)) list.add(0, m);
			}
		}
		return list;
	}

	private int count(Contact c) {
		int n = 0;
		synchronized (messageList) {
			for (ImsMessage m : messageList) {
				if (counts(m, c)) n++;
			}
		}
		return n;
	}

	private void remove(Contact c) {
		synchronized (messageList) {
			for (int i = messageList.size() - 1; i >= 0; i--) {
				if (counts(messageList.get(i), c)) messageList.remove(i);
			}
		}
	}

	private static Contact contact(int type, long fid, long gid, int deptid, int classid, int classType) {
		Contact c = new Contact();
		c.setType(type);
		c.setFid(fid);
		c.setGid(gid);
		c.setDeptid(deptid);
		c.setClassid(classid);
		c.setClassType(classType);
		return c;
	}

	private static Contact friend(long fid) {
		return contact(Contact.FRIENDTYPE, fid, 0, 0, 0, 0);
	}

	private static Contact group(long gid) {
		return contact(Contact.GROUPTYPE, 0, gid, 0, 0, 0);
	}

	public List<ImsMessage> getMessagesByFid(long fid, boolean all) {
		return getMessages(friend(fid), all);
	}

	public List<ImsMessage> getMessagesByGid(long gid, boolean all) {
		return getMessages(group(gid), all);
	}

	public List<ImsMessage> getMessagesByDeptid(int deptid, boolean all) {
		return getMessages(contact(Contact.DEPARTGROUPTYPE, 0, 0, deptid, 0, 0), all);
	}

	public List<ImsMessage> getMessagesByClassid(int classid, int classType, boolean all) {
		return getMessages(contact(Contact.CLASSGROUPTYPE, 0, 0, 0, classid, classType), all);
	}

	/** Messages of the app with the given message type and appid, oldest first. */
	public List<ImsMessage> getMessagesByAppid(int appType, int appid, boolean all) {
		List<ImsMessage> list = new ArrayList<ImsMessage>();
		synchronized (messageList) {
			for (ImsMessage m : messageList) {
				if (isTodo(m, appType, appid)) list.add(0, m);
			}
		}
		return list;
	}

	public void removeMessageByAppid(int appType, int appid) {
		synchronized (messageList) {
			for (int i = messageList.size() - 1; i >= 0; i--) {
				if (isTodo(messageList.get(i), appType, appid)) messageList.remove(i);
			}
		}
	}

	public int getMessageCountByApp(int appType, int appid) {
		return getMessagesByAppid(appType, appid, true).size();
	}

	public void removeMessagesByFid(long fid) {
		remove(friend(fid));
	}

	public void removeMessagesByGid(long gid) {
		remove(group(gid));
	}

	public void removeMessagesByGroupKey(String groupKey) {
		synchronized (messageList) {
			for (int i = messageList.size() - 1; i >= 0; i--) {
				ImsMessage m = messageList.get(i);
				if (m.getIsGroupMsg() == 1 && isChat(m) && groupKey != null && groupKey.equals(m.getGroupKey())) {
					messageList.remove(i);
				}
			}
		}
	}

	private static Contact system() {
		return contact(Contact.SYSTEMMSGTYPE, 0, 0, 0, 0, 0);
	}

	/** The unread system notices, oldest first. */
	public List<ImsMessage> getSystemMsgs() {
		return getMessages(system(), false);
	}

	public void removeMessageBySystem() {
		remove(system());
	}

	public void clearSysMessage() {
		remove(system());
	}

	public int getMessageCountBySystem() {
		return count(system());
	}

	/** Drops the unread messages of a recent-contacts entry. */
	public void clearUnReadMsg(Contact c) {
		if (c != null) remove(c);
	}

	/** Unread chat messages from friend fid (type 0) or, for another type, of group fid. */
	public int getMessageCountByFid(long fid, int type) {
		return count(type == Contact.FRIENDTYPE ? friend(fid) : group(fid));
	}

	public int getMessageCountByGid(long gid) {
		return count(group(gid));
	}

	public int getMessageCountByContact(Contact c) {
		return c == null ? 0 : count(c);
	}

	/** Marks the queued video notices from fid as ended. */
	public void updateVideoMsgStatus(long fid) {
		synchronized (messageList) {
			for (ImsMessage m : messageList) {
				if (m.getType() == BaseMessage.MSG_VIDEO && m.getFromUid() == fid) m.setVideoMsgSataus(1);
			}
		}
	}
}
