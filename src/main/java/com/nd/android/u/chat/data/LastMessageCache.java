/*
 * Caches the newest message for each conversation in a static map keyed by Contact. getLastMessage
 * reads the map and falls back to getLastMessageByDB, which queries the chat record DAOs according
 * to the contact type and stores the result, null included. A later lookup for the same contact is
 * then served from the map. putMessage overwrites an entry when a newer message arrives.
 */
package com.nd.android.u.chat.data;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.bean.ChatGroupRecord;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 此类主要是为了方便显示全部会话的未读消息和最新消息
 * 
 */
public class LastMessageCache {

	private static Map<Contact, ImsMessage> mCache = new HashMap<Contact, ImsMessage>();

	private static LastMessageCache instance = new LastMessageCache();
	private static final String TAG = "LastMessageCache";

	private LastMessageCache() {

	}

	public static LastMessageCache getInstance() {
		return instance;
	}

	/**
	 * 通过一个Contact可以获得这个会话的 最新消息
	 * 
	 * @param contact
	 * @return
	 */
	public ImsMessage getLastMessage(Contact contact) {

		if (contact == null) {
			return null;
		}

		ImsMessage oMsg = null;
		// Uses containsKey instead of testing get for null because null results are stored; a
		// contact with no messages is therefore queried only once.
		if (mCache.containsKey(contact)) {
			oMsg = mCache.get(contact);

		} else {
			oMsg = this.getLastMessageByDB(contact);
		}

		return oMsg;
	}

	/**
	 * 通过id得到某用户的最新消息
	 * 
	 * @param fid
	 * @return
	 */
	public ImsMessage getLastMessageByUser(long fid) {
		Contact c = new Contact();
		c.setUid(ChatConfiguration.mUid);
		c.setFid(fid);
		c.setType(0);

		return getLastMessage(c);
	}

	/**
	 * Sets the current user id on the caller's contact before using it as a key, which mutates the
	 * argument.
	 */
	public void putMessage(Contact contact, ImsMessage oMsg) {
		contact.setUid(ChatConfiguration.mUid);
		mCache.put(contact, oMsg);

		return;
	}

	/**
	 * Stores a null entry without any database query, so getLastMessage returns null for this
	 * contact until putMessage replaces it.
	 */
	public ImsMessage getLastSystemMessageByDB(Contact contact) {
		ImsMessage oMsg = null;
		mCache.put(contact, oMsg);
		return oMsg;
	}

	/**
	 * 根据contact 从数据库中提取最新的消息
	 * 
	 * @param contact
	 * @return
	 */
	public ImsMessage getLastMessageByDB(Contact contact) {

		ImsMessage oMsg = null;
		if (contact != null) {

			ChatRecord tRecord = null;
			// Type 1 falls through to types 2 and 3, so all three share the group query by group
			// key. Type 11 reads the last system message, and type 12 calls findLastMessageByAPP
			// with 100 and 98. Any other type leaves the result null.
			switch (contact.getType()) {
			case 0:
				// 查询个人
				tRecord = ChatDaoFactory.getInstance().getChatRecordDao()
						.findLastMessage(ChatConfiguration.mUid,
								contact.getFid(), 0);
				oMsg = MessageHelper.convertMessage(tRecord);
				break;
			case 1:
				
			case 2:
			case 3:
				// 查询群组
				ChatGroupRecord lastRecord = ChatDaoFactory.getInstance()
						.getChatGroupRecordDao()
						.findLastMessage(ChatConfiguration.mUid,
								contact.getGroupKey(), 0);
				oMsg = MessageHelper.convertGroupMessage(lastRecord);
				break;
			case 11:
				// 系统通知
				tRecord = ChatDaoFactory.getInstance().getChatRecordDao()
						.findLastSystemMessage(ChatConfiguration.mUid);

				oMsg = MessageHelper.convertMessage(tRecord);
				break;
			case 12:
				// 待办
				tRecord = ChatDaoFactory.getInstance().getChatRecordDao()
						.findLastMessageByAPP(ChatConfiguration.mUid, 100, 98);
				oMsg = MessageHelper.convertMessageByToDo(tRecord);
				break;
			default:
				break;
			}

		}
		// Caches the outcome even when it is null, and even when contact is null, because HashMap
		// accepts a null key.
		mCache.put(contact, oMsg);
		return oMsg;
	}

	/**
	 * 根据某条消息的当前事务id来更新该事务所关联的会话最新消息状态
	 * @param generateId
	 */
	public void setFailLastMessageCache(String generateId) {
		if (null == generateId || "".equals(generateId)) {
			return;
		}
		
		Iterator<Map.Entry<Contact, ImsMessage>> iter = this.mCache.entrySet().iterator();
		
		ImsMessage msg = null;
		while (iter.hasNext()) {
			Map.Entry<Contact, ImsMessage> entry = iter.next();
			msg = entry.getValue();
			if (null == msg) {
				continue;
			}
			
			// Only the first cached message with a matching id is marked, by setting its extraflag
			// to 32768.
			if (generateId.equals(msg.getGenerateId())) {
				msg.setExtraflag(32768);
				break;
			}
		}
	}
	
	public void clear() {
		mCache.clear();
	}
}
