/*
 * Implements CallPlatformI as a thin sender: each request method asks an assembler for a command
 * and hands the result to SendMessagePool, returning nothing to the caller. Single-user commands
 * come from AssemblyIMSCmd and group commands from AssemblyIMSGroupCmd, both fetched with the pool
 * when the singleton is built. Public methods beyond the interface add a write sequence number,
 * fixed login types or an extra count. Two of them touch other shared state first:
 * s_check_heartbeat sets global heartbeat values, and setOapSendMessagePool feeds
 * MessageHandlePool.
 */
package com.nd.android.u.com.impl;

import com.nd.android.u.com.CallPlatformI;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.ims.service.MessageHandlePool;
import com.nd.android.u.ims.service.SendMessagePool;
import com.nd.android.u.ims.utils.AssemblyIMSCmd;
import com.nd.android.u.ims.utils.AssemblyIMSGroupCmd;
import com.nd.android.u.ims.utils.impl.AssemblyIMSCmdImpl;
import com.nd.android.u.ims.utils.impl.AssemblyIMSGroupCmdImpl;

public class CallPlatformIImpl implements CallPlatformI{
	private static final String TAG = "CallPlatformIImpl";
	/**
	 * Created by the first getInstance call and returned by every later one; the private
	 * constructor leaves getInstance as the only way to get an instance.
	 */
	private static CallPlatformIImpl instance = null;
	/**
	 * All outgoing commands in this class are handed to this one pool.
	 */
	private SendMessagePool aPool = SendMessagePool.getInstance();
	private AssemblyIMSCmd assemblycmd = AssemblyIMSCmdImpl.getInstance();
	/**
	 * Group commands use the instance from getInstance_2, while single-user commands use
	 * getInstance on the other assembler.
	 */
	private AssemblyIMSGroupCmd assemblygroupcmd = AssemblyIMSGroupCmdImpl.getInstance_2();
	
	
	private CallPlatformIImpl(){}
	
	public static CallPlatformIImpl getInstance(){
		if (instance == null)
			instance = new CallPlatformIImpl();
		return instance;
	}
	
	@Override
	public void s_wait() {
		aPool.setMessage(assemblycmd.U_CMD_17());
	}

	@Override
	public void wy_logout_cb() {
		aPool.setMessage(assemblycmd.U_CMD_9());
	}
	
	@Override
	public void wy_get_offlinemsg_cb() {
		aPool.setMessage(assemblycmd.U_CMD_119());
	}

	@Override
	public void notifyException() {
		aPool.setMessage(assemblycmd.U_CMD_505());
	}
	
	@Override
	public void notifyLogout() {
		aPool.setMessage(assemblycmd.U_CMD_555());
	}
	
	@Override
	public void notifyLogoff() {
		aPool.setMessage(assemblycmd.U_CMD_557());
	}
	
	/**
	 * Not declared in CallPlatformI, so only callers holding this concrete type can use it. It
	 * queues command 556, between the 555 and 557 notices above.
	 */
	public void notifyExitout() {
		aPool.setMessage(assemblycmd.U_CMD_556());
	}

	@Override
	public void wy_change_status(int status, String statusdesc) {
		aPool.setMessage(assemblycmd.U_CMD_16(status, statusdesc));
	}

	@Override
	public void wy_multpoint_get_frds_online_list(int friends_count,
			long[] friends_list) {
		aPool.setMessage(assemblycmd.U_CMD_36867(friends_count, friends_list));
	}

	@Override
	public void wy_search_condition_ims(int friends_count, long[] friends_list) {
		aPool.setMessage(assemblycmd.U_CMD_39(friends_count, friends_list));
	}

	@Override
	public void netWorkUnAvailable() {
		aPool.setMessage(assemblycmd.U_CMD_506());
	}

	@Override
	public void netWorkAvailable() {
		aPool.setMessage(assemblycmd.U_CMD_507());
	}
	
	/**
	 * Also outside the interface; queues command 504.
	 */
	public void loseLineReLogin() {
		aPool.setMessage(assemblycmd.U_CMD_504());
	}

	@Override
	public void login_by_username(String username, String pwd, int status,
			int logintype) {
		
		aPool.setMessage(assemblycmd.U_CMD_501( username, pwd, status, logintype));
	}

	@Override
	public void login_by_ticket(String blowfish, String ticket, int status,
			int logintype) {
		aPool.setMessage(assemblycmd.U_CMD_502(blowfish, ticket, status, logintype));
	}
	
	@Override
	public void innerlogin(String blowfish, String ticket, int status) {
		// Builds the same command 502 as login_by_ticket, with logintype fixed at 0.
		aPool.setMessage(assemblycmd.U_CMD_502(blowfish, ticket, status, 0));
	}

	/**
	 * getupdateAndlogin, imsLogin and reconnectOnceLogin all send command 502 with empty blowfish
	 * and ticket strings and status 1. They differ only in logintype, which is 4, 5 and 7
	 * respectively.
	 */
	public void getupdateAndlogin() {
		aPool.setMessage(assemblycmd.U_CMD_502("","",1,4));
	}
	
	public void imsLogin() {
		aPool.setMessage(assemblycmd.U_CMD_502("","",1,5));
	}

	
	public void reconnectOnceLogin() {
		aPool.setMessage(assemblycmd.U_CMD_502("","",1,7));
	}
	
	@Override
	public void s_wy_msg(int msgtype, long uidto, String msg) {
		aPool.setMessage(assemblycmd.U_CMD_32(msgtype, uidto, msg));
	}
	
	/**
	 * Overload that also carries a write sequence number; the assembler takes wseq before msg, the
	 * reverse of this method's parameter order.
	 */
	public void s_wy_msg(int msgtype, long uidto, String msg, int wseq) {
		aPool.setMessage(assemblycmd.U_CMD_32(msgtype, uidto, wseq, msg));
	}
	
	/**
	 * Sets the global heartbeat-timeout flag and stores generateId under key 0 of the shared wseq
	 * map before queuing command 1717. Both are therefore already in place when the heartbeat
	 * request enters the pool.
	 */
	public void s_check_heartbeat(String generateId){
		IMSGlobalVariable.getInstance().setIsheatbeatTimeoutFlag(true);
		IMSGlobalVariable.getInstance().getWsqMap().put(0, generateId);
		aPool.setMessage(assemblycmd.U_CMD_1717());
	}

	@Override
	public void wy_multpoint_msg_ack(long uinfrom, long mulptid, long ackid) {
		
		aPool.setMessage(assemblycmd.U_CMD_36877(uinfrom, mulptid, ackid));
	}

	@Override
	public void signChange2C(String signtxt) {
		aPool.setMessage(assemblycmd.U_CMD_30010(signtxt));
	}

	@Override
	public void imageChange2C(int is_avata, int sysavatar) {
		aPool.setMessage(assemblycmd.U_CMD_30011(is_avata, sysavatar));
	}

	@Override
	public void wy_offlinemsg_ack(long lastid) {
		aPool.setMessage(assemblycmd.U_CMD_30030(lastid));
	}
	
	@Override
	public void notifyStartOapmessageClient() {
		aPool.setMessage(assemblycmd.U_CMD_5501());
	}
	/**
	 * Puts input on MessageHandlePool first and only then queues the 5501 start command through
	 * notifyStartOapmessageClient. The value is therefore waiting in that pool before the start
	 * request is queued.
	 */
	public void setOapSendMessagePool(Integer input) {
		MessageHandlePool.getInstance().setMessage(input);
		notifyStartOapmessageClient();
	}
	
	@Override
	public void send_group_alive_check(String gid, int type) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65281(gid, type));
	}

	/**
	 * Overload taking an explicit group type; the interface form below always passes 0.
	 */
	public void group_cmd_c2n_modify_group_info(String gid, int gtype, String modify_str) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65056(gid, gtype, modify_str));
	}
	
	@Override
	public void group_cmd_c2n_modify_group_info(String gid, String modifyStr) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65056(gid, 0, modifyStr));
	}
	
	@Override
	public void group_cmd_c2n_login(String gid, int type) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65025(gid, type));
	}
	
	@Override
	public void group_cmd_c2n_start_receiving_msgs(String gid, int type) {
		// The interface form sends -1 as offline_msgs_count; the overload below lets the caller
		// give the count.
		aPool.setMessage(assemblygroupcmd.U_CMD_65027(gid, type, -1));
	}
	public void group_cmd_c2n_start_receiving_msgs(String gid, int type, int offline_msgs_count) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65027(gid, type, offline_msgs_count));
	}

	@Override
	public void group_cmd_c2n_join(String gid, int type, String auth_msg) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65060(gid, type, auth_msg));
	}
	
	@Override
	public void group_cmd_c2n_send_msg(String gid, int type, int msg_type, String msg_data) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65088(gid, type, msg_type, msg_data));
	}
	
	@Override
	public void group_cmd_c2n_ack_msg(String gid, int type, long msg_id) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65089(gid, type, msg_id));
	}
	
	/**
	 * Outside the interface. It takes the same five values, in the same order, as
	 * sendgroupcmdn2cousidermsgAck in GroupDataDecoup and queues command 65105.
	 */
	public void group_cmd_c2n_ack_ousider_msg(String groupKey, int groupType,
			long uid, long last_msg_id_in_all_unread, long ack_msg_id) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65105(groupKey, groupType, uid, last_msg_id_in_all_unread, ack_msg_id));
	}
	
	@Override
	public void group_cmd_c2n_send_sysmsg(String groupKey, int groupType,
			int msg_type, int msg_level, String msgContent) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65088(groupKey, groupType, msg_type, msgContent));
	}
	public void group_cmd_c2n_send_sysmsg(String groupKey, int groupType,
			int msg_type, int msg_level, String msgContent, int wseq) {
		// Overload adding wseq, which the assembler receives before msgContent.
		aPool.setMessage(assemblygroupcmd.U_CMD_65088(groupKey, groupType, msg_type, wseq, msgContent));
	}
	
	@Override
	public void group_cmd_c2n_ack_sysmsg(String gid, int type, long msg_id) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65091(gid, type, msg_id));
	}
	
	@Override
	public void group_cmd_c2n_send_privmsg(String gid, int type, int target_count, long[] target_uid, String msg_data) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65092(gid, type, target_count, target_uid, msg_data));
	}
	
	@Override
	public void group_cmd_c2n_ack_privmsg(String gid, int type, long msg_id) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65093(gid, type, msg_id));
	}
	
	@Override
	public void group_cmd_c2n_send_privsysmsg(String gid, int type, int target_count, long[] target_uid,
			String msg_data) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65094(gid, type, target_count, target_uid, msg_data));
	}
	
	@Override
	public void group_cmd_c2n_ack_privsysmsg(String gid, int type, long msg_id) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65095(gid, type, msg_id));
	}
	
	@Override
	public void group_cmd_c2n_send_notify(String gid, int type, int notify_type, int notify_level,
			String notify_data) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65096(gid, type, notify_type, notify_level, notify_data));
	}
	
	@Override
	public void group_cmd_c2n_send_privnotify(String gid, int type, int target_count, long[] target_uid,
			String msg_data) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65097(gid, type, target_count, target_uid, msg_data));
	}
	
	@Override
	public void group_cmd_c2n_logout(String gid, int type) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65025(gid, type));
	}
	
	@Override
	public void group_cmd_c2n_add_member(String gid, int type, long[] uids) {
		// The count comes from uids.length, so it cannot disagree with the array, and an empty
		// string is sent as the last field. A null uids throws NullPointerException before
		// anything is queued.
		aPool.setMessage(assemblygroupcmd.U_CMD_65061(gid, type, uids.length, uids, ""));
	}
	
	@Override
	public void group_cmd_c2n_approve(String gid, int type, long targetuid, int approval_type,
			int approval_result, String approval_msg) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65062(gid, type, targetuid, approval_type, approval_result, approval_msg));
	}

	@Override
	public void group_cmd_c2n_refresh_group_member_status(String gorupKey, int groupType) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65029(gorupKey, groupType));
	}
	
	@Override
	public void group_cmd_c2n_dismiss(String gid, int type) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65057(gid, type));
	}
	
	@Override
	public void group_cmd_c2n_quit(String gid, int type) {
		aPool.setMessage(assemblygroupcmd.U_CMD_65058(gid, type));
	}
	
	@Override
	public void group_cmd_c2n_change_member_role(String gid, int type, int role, long uid) {
		// Only role and uid vary; the two literal 1 arguments are the same on every call.
		aPool.setMessage(assemblygroupcmd.U_CMD_65064(gid, type, 1, role, 1, uid));
	}
	
	@Override
	public void group_cmd_c2n_remove_member(String gid, int type, long uid, int wseq) {
		// Sends the single uid with a fixed 1 before it and wseq last, building command 65063.
		aPool.setMessage(assemblygroupcmd.U_CMD_65063(gid, type, 1, uid, wseq));
	}
	
	@Override
	public void sendAudioMsg(long fid, String filename, long fileSize, String fkey, String uap_uid){
		// Queues command 20480 with the file id, name, size, key and uap_uid passed in unchanged.
		aPool.setMessage(assemblycmd.U_CMD_20480(fid, filename, fileSize, fkey, uap_uid));
	}
}
