/*
 * Declares the group-side callbacks: sending group and offline message acks, and handling login,
 * logout, join, quit and incoming-message responses delivered as a Bundle with a command code. It
 * also applies membership, role, approval, dismissal and info changes keyed by group key.
 */
package com.nd.android.u.com;

import android.os.Bundle;

public interface GroupDataDecoup {
	// 发送群消息ACK
	void sendgroupcmdn2cousidermsgAck(String groupKey, int groupType,
			long uid, long last_msg_id_in_all_unread, long ack_msg_id);
	// 接收离线消息的发送ACK
	void sendOfflinemsgAck(long last_msg_id_in_all_unread);
	// 群有新消息
	void sendNotifyByGroupMsg();
	// 群登录成功
	void groupLoginHandler(Bundle data, int cmd);
	// 群登出成功
	void groupLogout(Bundle data, int cmd);
	// 加入群成功
	void joinGroup(Bundle data, int cmd);
	// 退出群成功
	void quitGroup(Bundle data, int cmd);
	// 收到群消息
	void groupReceiveMsgHandler(Bundle data, int cmd);
	/**
	 * DataDecoup declares this method with the same types but different names, such as gid,
	 * formuid and msgid. Implementations match by position, so the names here need not line up.
	 */
	void D_CMD_65360(String groupKey, long mulptkey,
			int multiseq, int opid, int msg_type,
			long last_msg_id_in_all_unread,
			String msg_body);
	// 音频消息
	void audioMsgReceiveProcess(long uid, long fid, String fkey, String filename, int filesize);
	// 刷新群成员状态
	void groupMemberRefreshStatus(Bundle data);
	// 退出群
	void groupMsgQuit(String groupKey, long uid);
	// 修改成员权限
	void groupUpdateMember(String groupKey, long originalUid,
			long newUid, int newrole);
	// 群组删除
	void groupDismissed(String groupKey, int groupType);
	// 群ACK
	void groupAckSysmsg(String groupKey, int fid, long msgID);
	// 收到群组消息ACK
	void groupAckPrivsysmsg(String groupKey, int fid, long msgID);
	// 群成员删除
	void deleteGroupMemmber(int memberCount);
	// 群组增加成员
	void groupAddMember(String groupKey, long targetid, int position);
	// 群授权
	void groupAuthUpdate(String groupKey, long targetid, int opration);
	// 加群审核
	void groupApprovalMember(String groupKey, long targetid,
			int opration, int targetrole, int type, String msg);
	// 群改变信息
	void groupChangeInfo(String groupKey, String group_info);
	/**
	 * Declared with the identical signature in DataDecoup.
	 */
	void business_65344_process(String groupKey, int groupType,
			long uid, int msg_type, int msg_body_len,
			long msg_id, long last_msg_id_in_all_unread, String msgBody);
	void send_group_alive_check(String gid, int type);
}
