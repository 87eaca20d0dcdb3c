/*
 * Declares one wide callback surface that repeats, often with identical signatures, the methods of
 * UserDataDecoup, GroupDataDecoup, CommDataDecoup and TrafficStat. It adds login bookkeeping,
 * keep-alive control and handlers named after server command codes. Three setters each accept an
 * implementation of one of the narrower callback interfaces.
 */
package com.nd.android.u.com;

import android.os.Bundle;

public interface DataDecoup {
	boolean isLogORMemoryRecy();
	
	void sendOfflinemsgAck(long last_msg_id_in_all_unread);

	/**
	 * Has the same five parameter types as GroupDataDecoup's method of this name, where the fourth
	 * is called last_msg_id_in_all_unread rather than frd_multptid. Java matches interface methods
	 * by position and type, so the names are not binding.
	 */
	void sendgroupcmdn2cousidermsgAck(String groupKey, int groupType,
			long uid, long frd_multptid, long ack_msg_id);

	/**
	 * Like re_verify_checkcode_cb below, these four return a byte array to the caller instead of
	 * being void notices.
	 */
	byte[] logoff_cb();

	byte[] lbs_cb();

	byte[] heartbeat_cb();

	byte[] re_verify_checkcode();

	void cancelNotify();

	void notifyLogout();

	void logoutSavetrafficStatic();

	void notifyException();

	void checkmsglogout();

	boolean checkmsgsuccess();

	void loseLineReLogin();
	
	void setRec_count(int rec_count);
	
	void setSend_count(int send_count);
	
	byte[] re_verify_checkcode_cb();

	void quitGroup(Bundle data, int cmd);

	// 群登录成功
	void groupLoginHandler(Bundle data, int cmd);

	// 收到登出群组响应
	void groupLogout(Bundle data, int cmd);

	// 收到成功加入群组响应
	void joinGroup(Bundle data, int cmd);

	// 收到群组消息
	void groupReceiveMsgHandler(Bundle data, int cmd);

	// 收到被踢出群或者被删除群 群退出
	void groupMsgQuit(String gid, long uid);

	// 群成员权限变更
	void groupUpdateMember(String gid, long uid, long oprNid, int newrole);

	// 收到群消息ACK
	void groupAckSysmsg(String gid, int cmd, long msgId);

	// 群消息ACK
	void groupAckPrivsysmsg(String gid, int cmd, long msgId);

	/**
	 * Takes an int, while the other group methods take a String group key; GroupDataDecoup calls
	 * this same int memberCount.
	 */
	void deleteGroupMemmber(int gid);
	// group add member
	void groupAddMember(String gid, long uid, int groupType);

	/** 加入群组权限更改 */
	void groupAuthUpdate(String gid, long uid, int groupType);
	/** 加入群组发送审核信息 */
	void groupApprovalMember(String gid, long targetuid, int approval_type,
			int approval_result, int groupType, String approval_msg);
	/** 群解散 */
	void groupDismissed(String gid, int groupType);
	/** 群信息改变 */
	void groupChangeInfo(String gid, String group_info);

	void groupMemberRefreshStatus(Bundle data);

	void send_group_alive_check(String gid, int type);

	// 设置好友状态
	void setFriendStatus(Bundle data);
	void changeStatusNotify(int value);
	void setStatusId(int value, boolean isUap);
	void savePreStatus(int value, boolean isUap);
	void sendNotifyByGroupMsg();
	void setLoginComplete();
	//通过uap获得好友列表
	boolean getFriendListInformation(int value);
	
	boolean setLogginingFlag(boolean isLogining);
	// 当前如果用uap重登陆
	boolean getloginStopFlag();
	// 清除uap重登陆标识
	void setloginStopFlag();
	//D_CMD_65360
	void D_CMD_65360(String gid, long formuid, int uid, int cmd, int type,
			long msgid, String msg);
	
	void audioMsgReceiveProcess(long uid, long fid, String fkey, String filename, int filesize);
	
	/* 初始化所有参数  */
	void initParamenter();

	void screenonCheckConnet();

	void sendOrderProcess();

	/**
	 * business_30010_process and business_30011_process match UserDataDecoup's by position only.
	 * There the parameters are named avatarId, signTxt and sysavatar, cuavatar instead of uid,
	 * signtxt and uid, sysavatar.
	 */
	void business_30010_process(long uid, String signtxt);

	void business_30011_process(long uid, int sysavatar);

	void netWorkAvailable();

	void netWorkUnAvailable();

	void recoveryService();

	void sendNotifyNetworkError();

	void sendNotifyStatus();

	/**
	 * Counterpart of CommDataDecoup.sendUAPheartUI; both take and return an int.
	 */
	int sendUAPheart(int value);

	void sendNotifyWaitOutTimeError();

	void sendNotifyWrite2ServerError();

	void setLostheartReplyCount();

	void startKeepAlives();

	void stopKeepAlives();

	/**
	 * Each of these three setters takes one of the narrower callback interfaces declared alongside
	 * this one.
	 */
	void setUserDataDecoup(UserDataDecoup udd);

	void setGroupDataDecoup(GroupDataDecoup gdd);

	void setCommDataDecoup(CommDataDecoup cdd);

	boolean loginByUap(int flag, String userID, String blowfish,
			int loginpattern);

	boolean getOapImformation(int value);

	void loginSucess(String string);

	String getBlowfish();

	String getTicket();

	//D_CMD_117
	void business_117_process(boolean isLogined);

	//D_CMD_119
	void business_119_process(Bundle bunResult, int nloginType,
			String last_ip, int last_port, long last_msg_id_in_all_unread,
			long last_msg_id_in_im_unread);

	//D_CMD_31
	void business_31_process(String blowfish, long login_sid,
			int expire_in_secs, int miNo, long lastConnectIP,
			long lastconnectPort);

	//D_CMD_32
	void business_32_process(int wy_seq_no, boolean bMulti);
	//D_CMD_65088
	void business_65088_process(int wy_seq_no, boolean bMulti);
	//D_CMD_65344
	void business_65344_process(String groupKey, int groupType,
			long uid, int msg_type, int msg_body_len,
			long msg_id, long last_msg_id_in_all_unread, String msgBody);
	//D_CMD_36864
	void business_36864_process(String jsonData);

	int getlogintype();

}
