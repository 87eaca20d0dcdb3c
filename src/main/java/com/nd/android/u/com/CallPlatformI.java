/*
 * Declares the requests the client sends toward the server. These cover login by username or
 * ticket, status, signature and avatar changes, one-to-one and multipoint messages with their
 * acks, network state notices, group login, messaging, acks and membership administration, and
 * audio file messages. CallPlatformIImpl implements each method by building a command and handing
 * it to SendMessagePool, so no method returns a result.
 */
package com.nd.android.u.com;

public interface CallPlatformI {
	public void s_wait();
	public void wy_logout_cb();
	public void wy_get_offlinemsg_cb();
	public void notifyException();
	public void notifyLogout();
	public void notifyLogoff();
	
	/**
	 * Each bare number comment in this interface is the command code that CallPlatformIImpl builds
	 * for the method directly above it, such as 16 for wy_change_status and 65060 for
	 * group_cmd_c2n_join.
	 */
	public void wy_change_status(int status, String statusdesc);
	//16
	public void wy_multpoint_get_frds_online_list(int friends_count,
			long[] friends_list);
	/**
	 * friends_count travels separately from friends_list rather than being taken from its length,
	 * and wy_multpoint_get_frds_online_list takes the same pair.
	 */
	public void wy_search_condition_ims(int friends_count, long[] friends_list);
	public void netWorkUnAvailable();
	public void netWorkAvailable();
	
	public void login_by_username( String username,
			String pwd, int status, int logintype);
	/**
	 * Both logins pass status and logintype through unchanged: username login as command 501 and
	 * ticket login as 502.
	 */
	public void login_by_ticket( String blowfish, String ticket,
			int status, int logintype);
	/**
	 * Ticket login, with logintype fixed at 0 by CallPlatformIImpl.
	 */
	public void innerlogin(String blowfish, String ticket, int status);
	
	public void s_wy_msg(int msgtype, long uidto, String msg);
	/**
	 * Acknowledges a multipoint message by sender, multipoint id and ack id, built as command
	 * 36877.
	 */
	public void wy_multpoint_msg_ack(long uinfrom, long mulptid, long ackid);
	public void signChange2C(String signtxt);
	//30010
	public void imageChange2C(int is_avata, int sysavatar);
	//30011
	public void wy_offlinemsg_ack(long lastid);
	//30030
	public void notifyStartOapmessageClient();
	//5501
	public void send_group_alive_check(String gid, int type);
	//65281
	public void group_cmd_c2n_modify_group_info(String gid, String modifyStr);
	//65056
	public void group_cmd_c2n_login(String gid, int type);
	//65025
	public void group_cmd_c2n_start_receiving_msgs(String gid, int type);
	//65027
	public void group_cmd_c2n_join(String gid, int type, String auth_msg);
	//65060
	public void group_cmd_c2n_send_msg(String gid, int type,
			int msg_type, String msg_data);
	//65088
	public void group_cmd_c2n_ack_msg(String gid, int type, long msg_id);
	//65089
	public void group_cmd_c2n_send_sysmsg(String gid, int type,
			int msg_type, int msg_level, String msg_data);
	//65088
	public void group_cmd_c2n_ack_sysmsg(String gid, int type, long msg_id);
	//65091
	public void group_cmd_c2n_send_privmsg(String gid, int type,
			int target_count, long[] target_uid, String msg_data);
	//65092
	public void group_cmd_c2n_ack_privmsg(String gid, int type, long msg_id);
	//65093
	public void group_cmd_c2n_send_privsysmsg(String gid, int type,
			int target_count, long[] target_uid, String msg_data);
	//65094
	public void group_cmd_c2n_ack_privsysmsg(String gid, int type, long msg_id);
	//65095
	public void group_cmd_c2n_send_notify(String gid, int type,
			int notify_type, int notify_level, String notify_data);
	//65096
	public void group_cmd_c2n_send_privnotify(String gid, int type,
			int target_count, long[] target_uid, String msg_data);
	//65097
	public void group_cmd_c2n_logout(String gid, int type);
	//65025
	public void group_cmd_c2n_add_member(String gid, int type, long[] uids);
	//65061
	public void group_cmd_c2n_approve(String gid, int type, long targetuid,
			int approval_type, int approval_result, String approval_msg);
	//65062
	public void group_cmd_c2n_refresh_group_member_status(String gorupKey, int groupType);
	public void group_cmd_c2n_dismiss(String gid, int type);
	//65057
	public void group_cmd_c2n_quit(String gid, int type);
	//65058
	public void group_cmd_c2n_change_member_role(String gid, int type, int role, long uid);
	//65064
	public void group_cmd_c2n_remove_member(String gid, int type, long uid, int wseq);
	
	/** 发送语音请求 */
	public void sendAudioMsg(long fid, String filename, long fileSize, String fkey, String uap_uid);
}
