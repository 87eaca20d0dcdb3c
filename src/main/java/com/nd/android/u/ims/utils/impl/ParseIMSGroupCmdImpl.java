/*
 * Decodes the bodies of group-related server commands carried in MsgData, either into Bundle
 * entries or into DataDecoup callbacks for group keys, send results, member status, chat messages
 * and group notifications. Every handler first hands the body to the shared ParseCmdUtil with
 * setSrc and then reads fields strictly in their order on the wire. For entries that have a
 * length-prefixed payload, the header is read with the main getters, setChildindex marks where the
 * payload starts, groupMsgSwitch or parseMsgChatdata reads it with the child getters, and
 * moveIndex(length) steps past it. All handlers share one instance and one parser, so two commands
 * must not be decoded at the same time.
 */
package com.nd.android.u.ims.utils.impl;

import android.os.Bundle;

import com.nd.android.u.api.util.Log;
import com.nd.android.u.com.DataDecoup;
import com.nd.android.u.ims.bean.MsgData;
import com.nd.android.u.ims.helper.DataNarrow;
import com.nd.android.u.ims.helper.ParseCmdUtil;
import com.nd.android.u.ims.utils.ParseIMSGroupCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ParseIMSGroupCmdImpl implements ParseIMSGroupCmd {
	
	
	private static final String TAG = "ParseIMSGroupCmdImpl";

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static ParseIMSGroupCmdImpl _instance = null;
	
	/**
	 * Shared read cursor; each handler's setSrc call replaces the buffer the following reads come
	 * from.
	 */
	private ParseCmdUtil cmdutil;
	public static final int SUCCESSSTATUSCODE = 200;//命令发送成功
	
	//群消息类型
	public static final int GROUP_MSG_TYPE_CHAT = 0;//0群聊天消息

	
	private ParseIMSGroupCmdImpl(){
		cmdutil = ParseCmdUtil.getInstance();
	}
	/**
	 * 单例
	 */
	public static ParseIMSGroupCmdImpl getInstance(){
		if(_instance == null){
			_instance = new ParseIMSGroupCmdImpl();		
		}
		return _instance;
	}
	@Override
	public void D_CMD_65025(MsgData msg, Bundle bundle) {
		parseMsgGroupKey(msg, bundle);
	}

	@Override
	public void parseMsgGroupKey(MsgData msg, Bundle bundle) {
		// The body starts with the group id string and then a short group type; with a null bundle
		// both are read but dropped.
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);

		String gid = cmdutil.getString();
		int type = cmdutil.getShort();

		if (bundle != null) {
			bundle.putString("groupKey", gid);
			bundle.putInt("groupType", type);

		}

	}

	@Override
	public void D_CMD_65027(MsgData msg, Bundle bundle) {
		parseMsgGroupKey(msg, bundle);
	}

	@Override
	public void D_CMD_65088(MsgData msg, DataDecoup datadecoup) {
		// A status of 200 reports success and any other value reports failure; either way the
		// message's sequence number goes to business_65088_process with the outcome.
		int wStatusCode = msg.getwStatusCode();
		Log.e(TAG, "命令返回状态码wStatusCode:" + wStatusCode);
		if (wStatusCode == SUCCESSSTATUSCODE) {
			datadecoup.business_65088_process(msg.getDwSeq(), true);
		} else {
			datadecoup.business_65088_process(msg.getDwSeq(), false);
			Log.e(TAG, "群消息发送失败");
		}
	}

	@Override
	public void D_CMD_65281(MsgData msg, DataDecoup datadecoup) {
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);

		String gid = cmdutil.getString();
		int type = cmdutil.getShort();

		// Sends the group id and type from the body to send_group_alive_check.
		datadecoup.send_group_alive_check(gid, type);
	}

	@Override
	public void D_CMD_65285(MsgData msg, Bundle bundle, DataDecoup datadecoup) {
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);
		// 跳过群号和群类型
		cmdutil.getString();
		cmdutil.getShort();
		// When the count is zero or negative, no list is built and groupMemberRefreshStatus is not
		// called; when it is positive, bundle must be non-null.
		int count = cmdutil.getShort();
		if (count > 0) {
			ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < count; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				long frd_id = cmdutil.getLong();
				map.put("frd_id", frd_id);
				Log.v(TAG, frd_id + ", is frd_id");
				int frd_status = cmdutil.getShort();
				map.put("frd_status", frd_status);
				Log.v(TAG, frd_status + ", is frd_status");
				String frd_status_desc = cmdutil.getString();
				Log.v(TAG, frd_status_desc + ", is frd_status_desc");

				// The point entries are read even though only id and status enter the map, because
				// the cursor has to reach the next member's id.
				int points_count = cmdutil.getShort();
				Log.v(TAG, " points_count: " + points_count);

				// Math.max keeps a negative point count from throwing NegativeArraySizeException;
				// the loop then runs zero times.
				String[][] data = new String[Math.max(points_count, 0)][2];
				for (int j = 0; j < points_count; j++) {
					long point_id = cmdutil.getLong();
					data[j][0] = point_id + "";
					String points = cmdutil.getString();
					data[j][1] = points;
				}
				list.add(map);
			}

			bundle.putSerializable("list_65285", list);
			datadecoup.groupMemberRefreshStatus(bundle);

		}
	}

	@Override
	public void D_CMD_65344(MsgData msg, DataDecoup datadecoup) {
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);

		String gid = cmdutil.getString();
		int type = cmdutil.getShort();
		int count = cmdutil.getShort();
		// Set when any entry is a plain chat message (type 0), so one notification goes out per
		// command: entries with types 0, 5 and 0 lead to a single sendNotifyByGroupMsg call.
		boolean issendnotify = false;
		for (int k = 0; k < count; k++) {

			long msgid = cmdutil.getLong();
			int msg_type = cmdutil.getShort();
			if (msg_type == GROUP_MSG_TYPE_CHAT) {
				issendnotify = true;
			}
			int msg_time = cmdutil.getInt();
			int msg_datalen = cmdutil.getShort();

			// 消息体从当前位置开始按子索引解析，解析完后跳过整段消息体
			cmdutil.setChildindex();

			// parseMsgChatdata reads with the child getters, so the moveIndex after it moves the
			// main cursor by the declared payload length, whatever the chat parser actually read.
			parseMsgChatdata(gid, type, msgid, msg_type, msg_time, datadecoup);
			cmdutil.moveIndex(msg_datalen);

		}

		if (issendnotify) {
			datadecoup.sendNotifyByGroupMsg();
		}
	}

	@Override
	public void D_CMD_65346(MsgData msg, Bundle bundle, DataDecoup datadecoup) {
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);

		String gid = cmdutil.getString();
		int type = cmdutil.getShort();
		int count = cmdutil.getShort();
		// Kept outside the loop so the ack can use the last entry's id; when count is zero the ack
		// is sent with 0.
		long msgid = 0;
		for (int k = 0; k < count; k++) {
			msgid = cmdutil.getLong();
			Log.v(TAG, "msgid:" + msgid);
			int msg_type = cmdutil.getShort();
			Log.v(TAG, "nofity_type:" + msg_type);
			int msg_time = cmdutil.getInt();
			Log.v(TAG, "msg_time:" + msg_time);
			int notify_datalen = cmdutil.getShort();
			Log.v(TAG, "notify_datalen:" + notify_datalen);

			cmdutil.setChildindex();

			// These notifications have no sender field, so fid is passed as 0.
			groupMsgSwitch(msg_type, datadecoup, gid, 0, notify_datalen);

			cmdutil.moveIndex(notify_datalen);
		}
		// 以最后一条消息的id确认
		datadecoup.groupAckSysmsg(gid, type, msgid);

	}

	@Override
	public void D_CMD_65348(MsgData msg, Bundle bundle) {
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);

		// 跳过群号和群类型
		cmdutil.getString();
		cmdutil.getShort();
		int count = cmdutil.getShort();
		// The list is stored even when empty; bundle must be non-null here.
		ArrayList<String[]> list = new ArrayList<String[]>();
		for (int k = 0; k < count; k++) {
			// Slots hold id, type, time and notify data, all as strings; the notify data is an
			// ordinary string field, not a length-prefixed payload, so no child index is needed.
			String[] msgdata = new String[4];

			long msgid = cmdutil.getLong();
			msgdata[0] = msgid + "";

			int msg_type = cmdutil.getShort();
			msgdata[1] = msg_type + "";

			int msg_time = cmdutil.getInt();
			msgdata[2] = msg_time + "";

			String notify_data = cmdutil.getString();
			Log.v(TAG, " msgid :" + msgid + " notify_type :" + msg_type
					+ "  notify_time:" + msg_time + " notify_data:"
					+ notify_data);

			msgdata[3] = notify_data;
			list.add(msgdata);
		}
		bundle.putSerializable("list_65348", list);
	}

	@Override
	public void D_CMD_65360(MsgData msg, Bundle bundle, DataDecoup datadecoup) {
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);

		String gid = cmdutil.getString();
		int type = cmdutil.getShort();
		long fid = cmdutil.getLong();
		long multpid = cmdutil.getLong();
		long ackid = cmdutil.getLong();
		int msgType = cmdutil.getShort();
		// 发送时间，未使用
		cmdutil.getInt();
		int datalength = cmdutil.getShort();

		cmdutil.setChildindex();

		// The single payload is the last thing in the body, so no moveIndex follows; the ids read
		// above are sent back with the ack after handling.
		groupMsgSwitch(msgType, datadecoup, gid, fid, datalength);

		datadecoup.sendgroupcmdn2cousidermsgAck(gid, type, fid, multpid, ackid);
	}

	@Override
	public void D_CMD_65350(MsgData msg, Bundle bundle, DataDecoup datadecoup) {
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);

		String gid = cmdutil.getString();
		int type = cmdutil.getShort();
		int count = cmdutil.getShort();

		for (int k = 0; k < count; k++) {
			long msgid = cmdutil.getLong();
			int notify_type = cmdutil.getShort();
			// 通知时间，未使用
			cmdutil.getInt();
			int notify_datalen = cmdutil.getShort();
			
			cmdutil.setChildindex();

			groupMsgSwitch(notify_type, datadecoup, gid, 0, notify_datalen);

			cmdutil.moveIndex(notify_datalen);
			// The payload has already been handled and skipped before this check, so an entry with
			// an empty group id or a zero id is still processed and the cursor stays aligned; only
			// its ack is left out.
			if ("".equals(gid) || 0 == msgid) {
				continue;
			}

			datadecoup.groupAckPrivsysmsg(gid, type, msgid);
		}

	}

	@Override
	public void D_CMD_65352(MsgData msg, Bundle bundle, DataDecoup datadecoup) {
		byte[] body = msg.getBody();
		cmdutil.setSrc(body);

		String gid = cmdutil.getString();
		// 群类型，未使用
		cmdutil.getShort();
		int count = cmdutil.getShort();
		for (int k = 0; k < count; k++) {
			// Entries in this command have no message id, so no ack is sent.
			int msg_type = cmdutil.getShort();
			int notify_time = cmdutil.getInt();
			int notify_datalen = cmdutil.getShort();
			
			Log.v(TAG, "notify_datalen:" + notify_datalen);

			cmdutil.setChildindex();
			Log.v(TAG, "notify_type :" + msg_type + "  notify_time:"
					+ notify_time);

			groupMsgSwitch(msg_type, datadecoup, gid, 0, notify_datalen);

			cmdutil.moveIndex(notify_datalen);

		}

	}

	/**
	 * Dispatches a notification payload by type; the child reads start at the position the caller
	 * set with setChildindex. datalength is used only by 10003, which reads the whole payload as
	 * one string, and fid only by 10008. Unknown types are logged and read nothing, which is fine
	 * because callers that loop skip the payload with moveIndex.
	 */
	public void groupMsgSwitch(int notify_type, DataDecoup datadecoup,
			String gid, long fid, int datalength) {
		switch (notify_type) {
		case 10001:// 解散讨论组
			datadecoup.groupDismissed(gid, notify_type);
			break;
		case 10003:// 群更名通知
			String notify_data = cmdutil.getChildString(datalength);
			datadecoup.groupChangeInfo(gid, notify_data);
			break;
		case 10004:// 退出群
			parseMsgQuitdata(gid, datadecoup);
			break;
		case 10005:// 添加群成员
			parseMsgAddRemdata(gid, 0, datadecoup);
			break;
		case 10006:// 移除群成员
			parseMsgAddRemdata(gid, 1, datadecoup);
			break;
		case 10009:// 更新群成员权限
			parseMsgAuthorityRoleUpdata(gid, datadecoup);
			break;
		case 10007:// 申请加入群
			parMsgApprovalMember(gid, notify_type, datadecoup);
			break;
		case 10008:// 组管理员进行审批结果通知
			parMsgApprovedMember(datadecoup, gid, notify_type, fid);
			break;
		default:
			Log.d(TAG, "未处理的消息");
			break;
		}

	}

	private void parMsgApprovalMember(String gid, int notify_type,
			DataDecoup datadecoup) {

		// Payload layout: short approval type, string, short uid count, then that many longs; one
		// callback goes out per uid, with the result fixed at 1.
		int approval_type = cmdutil.getChildShort();
		
		String notify_data = cmdutil.getChildString();
		int uidCount = cmdutil.getChildShort();
		Log.v(TAG, "uidCount:" + uidCount);
		for (int j = 0; j < uidCount; j++) {
			long uid = cmdutil.getChildLong();
			Log.d(TAG,
					String.format("notify_type=%s,approval_type=%s,uid=%s",
							notify_type, approval_type, uid));
			datadecoup.groupApprovalMember(gid, uid, approval_type, 1,
					notify_type, notify_data);
		}

	}

	private void parMsgApprovedMember(DataDecoup datadecoup, String gid,
			int notify_type, long fid) {
		int approval_type = cmdutil.getChildShort();
		Log.d(TAG, "approval_type:" + approval_type);
		// The result is a single byte, unlike the short fields around it.
		int approval_result = cmdutil.getChildByte();
		Log.d(TAG, "approval_result:" + approval_result);
		String approvalReason = cmdutil.getChildString();
		Log.d(TAG, "approvalReason:" + approvalReason);
		int uidCount = cmdutil.getChildShort();
		Log.d(TAG, "uidCount:" + uidCount);

		for (int j = 0; j < uidCount; j++) {
			long uid = cmdutil.getChildLong();
			datadecoup.groupApprovalMember(gid, uid, approval_type,
					approval_result, notify_type, approvalReason);
			Log.d(TAG, "uid:" + uid);
		}
	}

	private void parseMsgChatdata(String gid, int type, long msgid,
			int msg_type, int msg_time, DataDecoup datadecoup) {

		// Chat payload layout: sender id, mult id, an extend-format string that is read and
		// discarded, then the content string.
		long sender_ptid = cmdutil.getChildLong();
		long mult_id = cmdutil.getChildLong();

		cmdutil.getChildString();//extend_fmt
		String content = cmdutil.getChildString();
		Log.v(TAG, "content: " + content);
		datadecoup.business_65344_process(gid, type, msgid, msg_type, msg_time,
				sender_ptid, mult_id, content);
	}

	private void parseMsgQuitdata(String gid, DataDecoup datadecoup) {
		// Each listed uid gets its own groupMsgQuit call; a count of zero produces none.
		int count = cmdutil.getChildShort();
		Log.v(TAG, "count:" + count);
		for (int i = 0; i < count; i++) {
			long uid = cmdutil.getChildLong();
			datadecoup.groupMsgQuit(gid, uid);
		}
	}

	private void parseMsgAddRemdata(String gid, int optType,
			DataDecoup datadecoup) {
		// Operator id first, then a count of affected uids; a count of zero still produces one
		// groupUpdateMember call with uid 0, so the operation is reported without listed members.
		long op_uid = cmdutil.getChildLong();
		int count = cmdutil.getChildShort();
		if (count == 0) {
			datadecoup.groupUpdateMember(gid, op_uid, 0, optType);
		} else {
			for (int i = 0; i < count; i++) {
				long uid = cmdutil.getChildLong();
				Log.d(TAG, "op_uid" + op_uid + ",uidarry[" + i + "]" + uid);
				datadecoup.groupUpdateMember(gid, op_uid, uid, optType);
			}
		}
	}

	/**
	 * Nested lists: each outer entry gives a role and its own uid count, and every uid in that
	 * inner list gets that role; the leading long is read only to move past it.
	 */
	private void parseMsgAuthorityRoleUpdata(String gid, DataDecoup datadecoup) {

		// 跳过一个未使用的长整型字段
		cmdutil.getChildLong();

		int count = cmdutil.getChildShort();
		for (int i = 0; i < count; i++) {
			int role = cmdutil.getChildShort();

			int frdcount = cmdutil.getChildShort();
			for (int j = 0; j < frdcount; j++) {
				long uid = cmdutil.getChildLong();
				datadecoup.groupAuthUpdate(gid, uid, role);
			}
		}
	}

	/**
	 * Reads two 8-byte longs straight from the array at offsets 0 and 8, so msg_data must hold at
	 * least 16 bytes.
	 */
	private void parseMsgTransfereddata(Bundle bundle, byte msg_data[]) {
		long uid_transfered_from = DataNarrow.bytesToLong(msg_data, 0);
		bundle.putLong("uid_transfered_from", uid_transfered_from);
		long uid_transfered_to = DataNarrow.bytesToLong(msg_data, 8);
		bundle.putLong("uid_transfered_to", uid_transfered_to);
	}

}
