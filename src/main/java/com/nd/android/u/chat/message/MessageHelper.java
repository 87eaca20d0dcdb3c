/*
 * Converts chat messages between incoming data (a Bundle or loose fields), the in-memory
 * ImsMessage, and the stored ChatRecord and ChatGroupRecord rows, and builds pages of DetailEntity
 * for display. Incoming data enters through getMessage or getMessageByGroup, goes to storage
 * through messageTOChatRecord or messageTOChatGroupRecord, and comes back through convertMessage
 * or convertGroupMessage. The paging methods query the DAOs, convert each row, parse it and
 * reverse the order. All of them read the shared static ChatConfiguration.mUid, which fills in
 * missing sender or receiver ids and owns stored records. For type 100 the content is parsed as
 * JSON and its "body" text replaces the data.
 */
package com.nd.android.u.chat.message;

import android.os.Bundle;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.audio.AudioFileNotFoundException;
import com.nd.android.u.chat.bean.ChatGroupRecord;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.helper.JSONObjecthelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息类的构造类
 * 
 */
public class MessageHelper {
	private static final String TAG = "MessageHelper";

	/**
	 * Returns null for a null Bundle. msg_type defaults to 0, and sender and receiver default to
	 * ChatConfiguration.mUid when their keys are absent. The other keys fall back to the Bundle
	 * defaults (0 or null) when absent.
	 */
	public static ImsMessage getMessage(Bundle pData) {
		ImsMessage msg = null;
		if (pData == null) {
			return null;
		}
		msg = new ImsMessage();
		int msg_type = 0;
		if(pData.containsKey("msg_type")){
			msg_type = pData.getInt("msg_type");
		}
		
		long sender_uid =ChatConfiguration.mUid;
		if(pData.containsKey("sender_uid")){
			sender_uid = pData.getLong("sender_uid");
		}
		long receiver_uid =ChatConfiguration.mUid;
		if(pData.containsKey("receiver_uid")){
			receiver_uid= pData.getLong("receiver_uid");
		}
		int send_time = pData.getInt("send_time");
		long sender_multptid = pData.getLong("sender_multptid");
		long ackid = pData.getLong("ackid");
		String msg_content = pData.getString("msg_content");
		msg.setType(msg_type);
		msg.setFromUid(sender_uid);
		msg.setToUid(receiver_uid);
		msg.setTime(send_time);
		msg.setMulptid(sender_multptid);
		msg.setAckid(ackid);
		msg.setData(msg_content);
		// If the content parses to a JSON object, "body" becomes both text and data and "appid" is
		// kept, e.g. {"body":"hi","appid":5} gives data "hi" and appid 5. If it does not parse,
		// the raw content stays as data.
		if (msg_type == 100) {
			// 处理应用类消息
			JSONObject jsonObject = AnalyMessageHelper.analyMessageByJSON(msg
					.getData());
			if (jsonObject != null) {
				msg.setText(JSONObjecthelper.getString(jsonObject, "body"));
				msg.setAppid(JSONObjecthelper.getInt(jsonObject, "appid"));
				msg.setData(msg.getText());
			}
		}

		return msg;
	}

	/**
	 * @param msg_type
	 *            消息类型
	 * @param sender_uid
	 *            发送者uid
	 * @param receiver_uid
	 *            接收者uid
	 * @param send_time
	 *            发送时间
	 * @param sender_multptid
	 *            发送者多端id
	 * @param ackid
	 *            消息回执
	 * @param msg_content
	 *            消息内容
	 */
	public static ImsMessage getMessage(int msg_type, long sender_uid,
			long receiver_uid, int send_time, long sender_multptid,
			long ackid, String msg_content) {
		// A sender or receiver of -1 means ChatConfiguration.mUid. Unlike the Bundle version, this
		// one explicitly marks the message as non-group (isGroupMsg 0).
		ImsMessage msg = null;

		msg = new ImsMessage();
		msg.setType(msg_type);
		if (sender_uid != -1) {
			msg.setFromUid(sender_uid);
		} else {
			msg.setFromUid(ChatConfiguration.mUid);
		}
		if (receiver_uid != -1) {
			msg.setToUid(receiver_uid);
		} else {
			msg.setToUid(ChatConfiguration.mUid);
		}
		msg.setIsGroupMsg(0);
		msg.setTime(send_time);
		msg.setMulptid(sender_multptid);
		msg.setAckid(ackid);
		msg.setData(msg_content);
		if (msg_type == 100) {
			// 处理应用类消息
			JSONObject jsonObject = AnalyMessageHelper.analyMessageByJSON(msg
					.getData());
			if (jsonObject != null) {
				msg.setText(JSONObjecthelper.getString(jsonObject, "body"));
				msg.setAppid(JSONObjecthelper.getInt(jsonObject, "appid"));
				msg.setData(msg.getText());
			}
		}

		return msg;
	}

	/**
	 * Sets the group key, group message type, sender, group type, time and raw content, and
	 * isGroupMsg 1. It sets no receiver and does no JSON parsing.
	 */
	public static ImsMessage getMessageByGroup(int pType, String gIdStr,
			long pSenderUid, int pGroupMsgType, int pMsgTime,
			String pContruct) {
		ImsMessage msg = null;

		msg = new ImsMessage();
		msg.setGroupKey(gIdStr);
		msg.setGroupMsgType(pGroupMsgType);
		msg.setFromUid(pSenderUid);
		msg.setGroupType(pType);
		msg.setTime(pMsgTime);
		msg.setData(pContruct);
		msg.setIsGroupMsg(1);


		return msg;
	}

	/**
	 * Maps a message to a one-to-one record owned by ChatConfiguration.mUid; convertMessage
	 * reverses this mapping.
	 */
	public static ChatRecord messageTOChatRecord(ImsMessage pMessage) {
		ChatRecord parseResult = null;
		if (pMessage == null) {
			return null;
		}

		parseResult = new ChatRecord();
		parseResult.setUid(ChatConfiguration.mUid);
		parseResult.setUidFrom(pMessage.getFromUid());
		parseResult.setUidTo(pMessage.getToUid());
		parseResult.setIfRead(pMessage.getIsRead());
		parseResult.setMessage(pMessage.getData());
		// A nonzero gid stores the group message type as the record type; otherwise the plain type
		// is stored.
		if (pMessage.getGid() != 0) {
			parseResult.setType(pMessage.getGroupMsgType());
		} else
			parseResult.setType(pMessage.getType());
		Calendar cal = Calendar.getInstance();
		// Message time is in seconds. The 1000L makes the multiply use long, so 1,000,000,000 s
		// becomes 1,000,000,000,000 ms instead of overflowing int.
		cal.setTimeInMillis(pMessage.getTime() * 1000L);
		parseResult.setCreatedAt(cal.getTime());
		parseResult.setApprovalResult(pMessage.getApprovalResult());
		parseResult.setApprovalStr(pMessage.getApprovalStr());
		parseResult.setApprovalType(pMessage.getApprovalType());
		// The gid is stored as its decimal string, so 0 becomes "0", which convertMessage treats
		// as not a group.
		parseResult.setGid(pMessage.getGid()+"");
		parseResult.setGroupType(pMessage.getGroupType());
		parseResult.setMsgid(pMessage.getMsgid());
		// The generateId is stored as msgseq; convertMessage puts it back into generateId.
		parseResult.setMsgseq(pMessage.getGenerateId());
		parseResult.setExtraflag(pMessage.getExtraflag());
		parseResult.setId(pMessage.getId());
		return parseResult;
	}

	/**
	 * Group counterpart of messageTOChatRecord: it sets no receiver, and the group key, not the
	 * gid, becomes the record's gid.
	 */
	public static ChatGroupRecord messageTOChatGroupRecord(ImsMessage pMessage) {
		ChatGroupRecord parseResult = null;
		if (pMessage == null) {
			return null;
		}

		parseResult = new ChatGroupRecord();
		parseResult.setUid(ChatConfiguration.mUid);
		parseResult.setUidFrom(pMessage.getFromUid());
		parseResult.setIfRead(pMessage.getIsRead());
		parseResult.setMessage(pMessage.getData());
		if (pMessage.getGid() != 0) {
			parseResult.setType(pMessage.getGroupMsgType());
		} else
			parseResult.setType(pMessage.getType());
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(pMessage.getTime() * 1000L);
		parseResult.setGid(pMessage.getGroupKey()+"");
		parseResult.setGroupType(pMessage.getGroupType());
		parseResult.setMsgid(pMessage.getMsgid());
		parseResult.setMsgseq(pMessage.getGenerateId());
		parseResult.setExtraflag(pMessage.getExtraflag());
		parseResult.setId(pMessage.getId());

		return parseResult;
	}

	/**
	 * Returns null for a null record. It rebuilds the sender, receiver, time, content, read flag,
	 * approval fields, msgseq, extraflag and msgid.
	 */
	public static ImsMessage convertMessage(ChatRecord pChatRecord) {
		ImsMessage parseResult = null;
		if (pChatRecord == null) {
			return null;
		}
		parseResult = new ImsMessage();
		parseResult.setFromUid(pChatRecord.getUidFrom());
		parseResult.setToUid(pChatRecord.getUidTo());
		Calendar cal = Calendar.getInstance();
		cal.setTime(pChatRecord.getCreatedAt());
		// Converts back to epoch seconds, dropping milliseconds, e.g. 1,700,000,000,123 ms becomes
		// 1,700,000,000.
		parseResult.setTime((int) (cal.getTimeInMillis() / 1000L));
		parseResult.setMsgDate(cal.getTime());
		parseResult.setData(pChatRecord.getMessage());
		parseResult.setIsRead(pChatRecord.getIfRead());
		parseResult.setGroupType(pChatRecord.getGroupType());
		// A record counts as a group message only when gid is non-null, non-empty and not "0". Its
		// type then goes to groupMsgType with isGroupMsg 1, and the plain type is left unset.
		if (pChatRecord.getGid()!=null&&!"".equals(pChatRecord.getGid())&&!"0".equals(pChatRecord.getGid())) {
			parseResult.setGroupMsgType(pChatRecord.getType());
			
			parseResult.setIsGroupMsg(1);
		} else {
			parseResult.setType(pChatRecord.getType());
		}
		// For type 20480, getDuration computes the voice length; a missing audio file is only
		// printed, so the conversion still returns.
		if (parseResult.getType() == 20480) {
			try {
				parseResult.getDuration();// 用来计算语音时长
			} catch (AudioFileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// The gid string is copied into the group key for every record, group or not.
		parseResult.setGroupKey(pChatRecord.getGid());
		parseResult.setApprovalResult(pChatRecord.getApprovalResult());
		parseResult.setApprovalStr(pChatRecord.getApprovalStr());
		parseResult.setApprovalType(pChatRecord.getApprovalType());
		parseResult.setGenerateId(pChatRecord.getMsgseq());
		parseResult.setExtraflag(pChatRecord.getExtraflag());
		parseResult.setMsgid(pChatRecord.getMsgid());
		return parseResult;
	}

	/**
	 * Same as convertMessage, but for any type it tries the JSON parse and stores "body" as text
	 * and "appid". Unlike getMessage, it keeps the raw content as data.
	 */
	public static ImsMessage convertMessageByToDo(ChatRecord pChatRecord) {
		ImsMessage parseResult = null;
		parseResult = convertMessage(pChatRecord);
		if (parseResult == null) {
			return null;
		}
		// 处理应用类消息
		JSONObject jsonObject = AnalyMessageHelper
				.analyMessageByJSON(parseResult.getData());
		if (jsonObject != null) {
			parseResult.setText(JSONObjecthelper.getString(jsonObject, "body"));
			parseResult.setAppid(JSONObjecthelper.getInt(jsonObject, "appid"));
		}
		return parseResult;
	}

	public static ImsMessage convertGroupMessage(
			ChatGroupRecord pChatRecord) {
		ImsMessage parseResult = null;
		if (pChatRecord == null) {
			return null;
		}
		parseResult = new ImsMessage();
		parseResult.setGroupKey(pChatRecord.getGid());
		parseResult.setType(pChatRecord.getType());
		parseResult.setFromUid(pChatRecord.getUidFrom());
		Calendar cal = Calendar.getInstance();
		cal.setTime(pChatRecord.getCreatedAt());
		parseResult.setTime((int) (cal.getTimeInMillis() / 1000L));
		parseResult.setMsgDate(cal.getTime());
		parseResult.setData(pChatRecord.getMessage());
		parseResult.setGenerateId(pChatRecord.getMsgseq());
		parseResult.setExtraflag(pChatRecord.getExtraflag());
		parseResult.setMsgid(pChatRecord.getMsgid());
		return parseResult;
	}

	/**
	 * 数据库查出来的消息倒排
	 */
	public static List<ImsMessage> convertMessageInverted(
			List<ChatRecord> pChatRecordList) {
		// Returns null for a null list. Each converted message is inserted at index 0, so the
		// result runs in reverse input order, e.g. rows A,B,C give C,B,A.
		List<ImsMessage> parseResult = null;
		if (pChatRecordList == null) {
			return null;
		}
		parseResult = new ArrayList<ImsMessage>();
		ImsMessage message;
		for (ChatRecord chatRecord : pChatRecordList) {

			message = MessageHelper.convertMessage(chatRecord);
			parseResult.add(0, message);
		}
		return parseResult;
	}

	/**
	 * 数据库查出来的消息正序
	 */
	public static List<ImsMessage> convertMessage(
			List<ChatRecord> pChatRecordList) {
		// Keeps input order; null records become null entries.
		List<ImsMessage> parseResult = null;
		if (pChatRecordList == null) {
			return null;
		}
		parseResult = new ArrayList<ImsMessage>();
		ImsMessage message;
		for (ChatRecord chatRecord : pChatRecordList) {

			message = MessageHelper.convertMessage(chatRecord);
			parseResult.add(message);
		}
		return parseResult;
	}

	/**
	 * 数据库查出来的消息倒排
	 */
	public static List<ImsMessage> convertMessageByToDo(
			List<ChatRecord> pChatRecordList) {
		// Reverses the order like convertMessageInverted, but uses the per-record to-do conversion
		// with JSON extraction.
		List<ImsMessage> parseResult = null;
		if (pChatRecordList == null) {
			return null;
		}
		parseResult = new ArrayList<ImsMessage>();
		ImsMessage message;
		for (ChatRecord chatRecord : pChatRecordList) {

			message = MessageHelper.convertMessageByToDo(chatRecord);
			parseResult.add(0, message);
		}
		return parseResult;
	}

	/**
	 * 数据库查出来的消息正序
	 */
	public static List<ImsMessage> convertGroupMessage(
			List<ChatGroupRecord> pChatRecordList) {
		// Keeps input order; null records become null entries.
		List<ImsMessage> parseResult = null;
		if (pChatRecordList == null) {
			return null;
		}
		parseResult = new ArrayList<ImsMessage>();
		ImsMessage message;
		for (ChatGroupRecord chatRecord : pChatRecordList) {

			message = MessageHelper.convertGroupMessage(chatRecord);
			parseResult.add(message);
		}
		return parseResult;
	}

	/**
	 * 打包图片
	 */
	public static String packImageMessage(List<ImageMessage> pImageList) {
		StringBuffer strbuf = new StringBuffer();
		strbuf.append("\ufffc&<img>");
		for (ImageMessage imgMsg : pImageList) {
			strbuf.append("*" + imgMsg.getType() + ":" + imgMsg.getPosition()
					+ ":" + imgMsg.getImgurl());
		}
		strbuf.append("<img>&");
		return strbuf.toString();
	}

	/**
	 * 分页读取消息记录
	 * 
	 * @param idx
	 *            起始位置
	 * @param size
	 *            每页显示大小
	 */
	public static List<DetailEntity> findMessageByPage(int idx, int size,
			long pFriendUid) {
		// Rows come back in DAO order, are converted in that order, and then each is prepended
		// below, so the page ends up reversed relative to the query.
		List<ChatRecord> chaHistoryList = ChatDaoFactory.getInstance()
				.getChatRecordDao()
				.findFriendMsg(ChatConfiguration.mUid, pFriendUid, idx, size);
		List<ImsMessage> msgList = MessageHelper
				.convertMessage(chaHistoryList);
		List<DetailEntity> detailList = new ArrayList<DetailEntity>();

		for (ImsMessage imsg : msgList) {
			// Each message is parsed before it is wrapped, so the entity holds an analysed
			// message.
			imsg.analyMessage();
			DetailEntity detailEntity = new DetailEntity();
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(imsg.getTime() * 1000L);
			detailEntity.setDate(cal.getTime());
			detailEntity.setMsg(imsg);
			// whoSay is 1 when ChatConfiguration.mUid sent the message, and 0 otherwise.
			if (imsg.getFromUid() == ChatConfiguration.mUid) {
				detailEntity.setWhoSay(1);
			} else {
				detailEntity.setWhoSay(0);
			}
			detailEntity.setGenerateId(imsg.getGenerateId());
			// Only an extraflag of exactly 32768 gives msgState false; any other value gives true.
			if(imsg.getExtraflag() == 32768){
				detailEntity.setMsgState(false);
			} else {
				detailEntity.setMsgState(true);
			}

			detailList.add(0, detailEntity);
		}
		return detailList;
	}

	public static List<DetailEntity> findGroupMessageByPageNo(int idx, int size,
			String gid) {
		List<ChatGroupRecord> chaHistoryList = ChatDaoFactory.getInstance()
				.getChatGroupRecordDao()
				.findGroupMsg(ChatConfiguration.mUid, gid, idx, size);
		ChatDaoFactory.getInstance().getChatGroupRecordDao().getPageNum(size, gid, ChatConfiguration.mUid, 0);
		// A null DAO result is swapped for an empty list, so an empty page returns an empty list
		// instead of failing in the loop.
		if (chaHistoryList == null)
			chaHistoryList = new ArrayList<ChatGroupRecord>();
		List<ImsMessage> msgList = MessageHelper
				.convertGroupMessage(chaHistoryList);
		List<DetailEntity> detailList = new ArrayList<DetailEntity>();

		for (ImsMessage imsg : msgList) {
			imsg.analyMessage();
			DetailEntity detailEntity = new DetailEntity();
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(imsg.getTime() * 1000L);
			detailEntity.setDate(cal.getTime());
			detailEntity.setMsg(imsg);
			if (imsg.getFromUid() == ChatConfiguration.mUid) {
				detailEntity.setWhoSay(1);
			} else {
				detailEntity.setWhoSay(0);
			}
			detailEntity.setGenerateId(imsg.getGenerateId());
			if(imsg.getExtraflag() == 32768){
				detailEntity.setMsgState(false);
			} else {
				detailEntity.setMsgState(true);
			}

			detailList.add(0, detailEntity);
		}
		return detailList;
	}
}
