/*
 * Saves one-to-one and group chat messages as database rows through two DAOs that the private
 * constructor takes once from ChatDaoFactory. Each save method stamps a new record with the
 * current user's id from ChatConfiguration.mUid, a sequence from CommUtil.generate(), an unread
 * flag of 0 and a creation time taken from a seconds value. It then inserts the record, and when
 * the insert reports -1 it checks for a matching row before trying the insert once more. The
 * boolean result tells the caller whether the message ended up stored.
 */
package com.nd.android.u.chat.manager;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.bean.ChatGroupRecord;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.db.dao.ChatGroupRecordDao;
import com.nd.android.u.chat.db.dao.ChatRecordDao;
import com.nd.android.u.chat.utils.CommUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 会话、群会话 处理类
 * 
 */
public class ChatRecordManager {
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static ChatRecordManager instance;

	private ChatRecordDao crDao;

	private ChatGroupRecordDao cgrDao;

	/**
	 * Both DAOs are fetched once here, so every method that uses crDao or cgrDao works with the
	 * same pair for the life of the singleton.
	 */
	private ChatRecordManager() {
		crDao = ChatDaoFactory.getInstance().getChatRecordDao();
		cgrDao = ChatDaoFactory.getInstance().getChatGroupRecordDao();
	}

	public static ChatRecordManager getInstance() {
		if (instance == null) {// 懒汉模式
			instance = new ChatRecordManager();
		}
		return instance;
	}

	/**
	 * 保存会话（对方发给自己的消息），uidFrom为对方uid，uidTo为自己uid
	 * 
	 * @param uinfrom
	 *            发送方uid
	 * @param time
	 *            消息发送时间
	 * @param msg
	 *            消息体
	 * @param type
	 *            消息类型
	 * @param msgid
	 *            消息ID
	 * @return
	 */
	public boolean saveChatRecord(long uinfrom, int time, String msg, int type,
			long msgid) {
		boolean rs = false;
		long uid = ChatConfiguration.mUid;
		// With no logged-in user id (0) nothing is written and false is returned, because the
		// record's receiver and owner would both be 0.
		if (uid == 0) {
			return rs;
		}

		ChatRecord chat = new ChatRecord();

		// The time argument is in seconds, and 0 means "now"; for example time 1500 becomes new
		// Date(1500000) milliseconds.
		if (time == 0) {
			chat.setCreatedAt(Calendar.getInstance().getTime());
		} else {
			try {
				// The cast to long comes before the multiply, because an int product would
				// overflow for current timestamps (about 1.7e9 * 1000).
				chat.setCreatedAt(new Date((long) time * 1000));
			} catch (Exception e) {
			}
		}

		chat.setMsgseq(CommUtil.generate());
		// 发起人
		chat.setUidFrom(uinfrom);
		// 接收方
		chat.setUidTo(uid);
		// 消息内容
		chat.setMessage(msg);
		// 消息类型
		chat.setType(type);
		// 已读标志
		chat.setIfRead(0);
		// 用户ID
		chat.setUid(uid);
		chat.setMsgid(msgid);

		// 插入失败时，若库中已有本条消息则视为成功，否则再插入一次
		if (crDao.insertChatRecord(chat) == -1) {
			if (!crDao.isExists(msgid, uinfrom, msg)) {
				// The retry inserts the same record object, so it keeps the msgseq generated
				// above.
				if (crDao.insertChatRecord(chat) != -1) {
					rs = true;
				}
			} else {
				rs = true;
			}
		} else {
			rs = true;
		}

		return rs;

	}

	/**
	 * 保存会话（自己发给对方的消息），uidFrom为自己uid，uidTo为对方uid
	 * 
	 * @param uinfrom
	 *            会话此uid
	 * @param time
	 *            消息发送时间
	 * @param msg
	 *            消息体
	 * @param type
	 *            消息类型
	 * @param msgid
	 *            消息ID
	 * @return
	 */

	public boolean saveChatRecordByMuit(long uinfrom, int time, String msg,
			int type, long msgid) {
		boolean rs = false;
		long uid = ChatConfiguration.mUid;
		// Same guard as saveChatRecord, which returns false when no user is logged in.
		if (uid == 0) {
			return false;
		}

		ChatRecord chat = new ChatRecord();
		if (time == 0) {
			chat.setCreatedAt(Calendar.getInstance().getTime());
		} else {
			try {
				chat.setCreatedAt(new Date((long) time * 1000));
			} catch (Exception e) {
			}
		}

		chat.setMsgseq(CommUtil.generate());
		// 发送方
		chat.setUidFrom(uid);
		// 接收方
		chat.setUidTo(uinfrom);
		// 消息体
		chat.setMessage(msg);
		// 消息类型
		chat.setType(type);
		// 已读标志
		chat.setIfRead(0);
		// 用户ID
		chat.setUid(uid);
		chat.setMsgid(msgid);

		// 插入失败时，若库中已有本条消息则视为成功，否则再插入一次
		if (ChatDaoFactory.getInstance().getChatRecordDao()
				.insertChatRecord(chat) == -1) {
			if (!ChatDaoFactory.getInstance().getChatRecordDao()
					.isExists(msgid, uinfrom, msg)) {
				if (ChatDaoFactory.getInstance().getChatRecordDao()
						.insertChatRecord(chat) != -1) {
					rs = true;
				}
			} else {
				rs = true;
			}
		} else {
			rs = true;
		}

		return rs;

	}

	/**
	 * 保存群消息
	 * 对【消息ID、消息体、发送方UID】判断唯一性
	 */
	public boolean saveGroupMsg(String groupKey, int groupType, long msgid,
			int msgType, int msg_time, long fromUid, String msgData) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(1000L * msg_time);

		long uid = ChatConfiguration.mUid;

		// Type 0 goes to the group record table through ChatGroupRecordDao; any other type is
		// stored as a ChatRecord that carries the group key in gid.
		if (0 == msgType) {
			// 检查数据库有无本条消息，有则不重新写入
			if (msgData != null) {
				if (ChatDaoFactory.getInstance().getChatGroupRecordDao()
						.isExists(msgid, fromUid, msgData)) {
					return false;
				}
			}

			ChatGroupRecord cg = new ChatGroupRecord();
			// 群ID
			cg.setGid(groupKey);
			// 消息类型
			cg.setType(msgType);
			cg.setGroupType(groupType);
			// 已读标志
			cg.setIfRead(0);
			// 用户UID
			cg.setUid(uid);
			// 消息序列号
			cg.setMsgseq(CommUtil.generate());
			// 消息发送者
			cg.setUidFrom(fromUid);
			// 消息内容
			cg.setMessage(msgData);
			cg.setMsgid(msgid);
			if (msg_time == 0) {
				cg.setCreatedAt(Calendar.getInstance().getTime());
			} else {
				try {
					cg.setCreatedAt(new Date((long) msg_time * 1000));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (cgrDao.insertChatGroupRecord(cg) == -1) {
				if (!cgrDao.isExists(msgid, fromUid, msgData)) {
					// The second insert's outcome is the result; a failed retry returns false.
					return cgrDao.insertChatGroupRecord(cg) != -1;
				} else {
					// The row appeared after the failed insert, so the message counts as stored.
					return true;
				}
			} else {
				return true;
			}

		} else {
			// The same duplicate check as the group branch, but against the one-to-one record
			// table.
			if (msgData != null) {
				if (crDao.isExists(msgid, fromUid, msgData)) {
					return false;
				}
			}

			ChatRecord cr = new ChatRecord();

			cr.setMsgseq(CommUtil.generate());

			// 群ID
			cr.setGid(groupKey);
			// 消息类型
			cr.setType(msgType);
			cr.setGroupType(groupType);
			// 消息ID
			cr.setMsgid(msgid);
			// 已读标志
			cr.setIfRead(0);
			// 会话者自己
			cr.setUid(uid);
			// 消息发送者
			cr.setUidFrom(fromUid);
			// 消息体
			cr.setMessage(msgData);

			if (msg_time == 0) {
				cr.setCreatedAt(Calendar.getInstance().getTime());
			} else {
				try {
					cr.setCreatedAt(new Date((long) msg_time * 1000));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 插入失败时，若库中已有本条消息则视为成功，否则再插入一次
			if (crDao.insertChatRecord(cr) == -1) {
				if (!crDao.isExists(msgid, fromUid, msgData)) {
					return crDao.insertChatRecord(cr) != -1;
				} else {
					return true;
				}
			} else {
				return true;
			}

		}
	}

}
