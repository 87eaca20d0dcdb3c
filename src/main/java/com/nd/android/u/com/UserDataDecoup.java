/*
 * Declares the user-side callbacks: login by UAP and its stop flag, friend status and friend list
 * loading, and login result handlers for command codes 119 and 31. It also covers signature and
 * avatar change handlers and traffic counters also found in TrafficStat.
 */
package com.nd.android.u.com;

import android.os.Bundle;

public interface UserDataDecoup {
	void dealNoAckMsg(String sql);
	void logoutSavetrafficStatic();
	boolean isLogORMemoryRecy();
	void setRec_count(int rec_count);
	void setSend_count(int send_count);
	// 当前如果用uap重登陆
	boolean getloginStopFlag();

	void changeStatusNotify(int value);

	void setFriendStatus(Bundle resultBundle);
	boolean getFriendListInformation(int value);
	// 清除uap重登陆标识
	void setloginStopFlag();
	
	/* 初始化所有参数  */
	void initParamenter();
	byte[] re_verify_checkcode();

	boolean loginByUap(int flag, String userID, String blowfish,
			int loginpattern);
	boolean getOapImformation(int value);
	void loginSucess(String string);
	String getBlowfish();
	String getTicket();
	//D_CMD_119
	void business_119_process(Bundle bunResult, int nloginType,
			String last_ip, int last_port, long last_msg_id_in_all_unread,
			long last_msg_id_in_im_unread);
	//D_CMD_31
	void business_31_process(String blowfish, long login_sid,
			int expire_in_secs, int miNo, long lastConnectIP,
			long lastconnectPort);
	void business_30010_process(long avatarId, String signTxt);

	/**
	 * Parameter names differ from DataDecoup's declaration, which uses uid and sysavatar; only
	 * position and type bind implementations.
	 */
	void business_30011_process(long sysavatar, int cuavatar);
}
