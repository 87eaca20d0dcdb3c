/*
 * Wraps CallPlatformIImpl group commands: group login and logout, starting message receipt,
 * sending group messages, approving or rejecting join requests, editing group info through JSON
 * payloads, member status, role change, join, quit and dismiss. GroupVariable holds the keys
 * already logged in or receiving, and groupLogin and groupReceiveMsg skip keys it already has. The
 * ImsMessage overload of sendGroupMsg makes the same send, queue-and-reconnect or mark-with-32768
 * choice as private messages and stores a ChatGroupRecord in each case. groupKeyErrorCountMap
 * counts send errors per group id; validateSendGErrorHandler reports when a count has reached 50,
 * and clearGroupCount resets all counts.
 */
package com.nd.android.u.chat.ims;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.bean.ChatGroup;
import com.nd.android.u.chat.bean.ChatGroupRecord;
import com.nd.android.u.chat.data.ChatGlobalVariable;
import com.nd.android.u.chat.data.GroupVariable;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.utils.CommUtil;
import com.nd.android.u.com.impl.CallPlatformIImpl;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.ims.utils.impl.AssemblyIMSCmdImpl;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用途：IMS平台群接口操作
 * 项目名称：MyChat
 *
 */
public class ImsSendGroupCommand {
	private static final String TAG = "ImsSendGroupCommand";
	private static ImsSendGroupCommand instance = new ImsSendGroupCommand();
	/**
	 * Per-group error counters, keyed by group id; in the code here they are updated by
	 * validateSendGErrorHandler and emptied by clearGroupCount.
	 */
	HashMap<String,Integer> groupKeyErrorCountMap = new HashMap<String,Integer>();
	public static ImsSendGroupCommand getInstance(){
		return instance;
	}
	private ImsSendGroupCommand(){}
	/**
	 * 登录群
	 * 
	 * @param dwGroupKey
	 */
	public void groupLogin(String dwGroupKey, int dwGroupType){
		// The platform login is skipped when GroupVariable already holds the key; this method does
		// not add the key itself.
		if(!GroupVariable.contain(dwGroupKey)){
			CallPlatformIImpl.getInstance().group_cmd_c2n_login(dwGroupKey, dwGroupType);
		}
	}
	
	/**
	 * 登出群
	 * @param groupKey
	 */
	public void groupLogout(String groupKey, int dwGroupType){
		CallPlatformIImpl.getInstance().group_cmd_c2n_logout(groupKey, dwGroupType);
		// The key is removed from GroupVariable after the logout command, so a later groupLogin
		// sends a login again.
		GroupVariable.removeGroupKey(groupKey);
	}
	
	/**
	 * 开始接收消息(群)
	 * @param strGroupKey
	 */
	public void groupReceiveMsg(String strGroupKey, int dwGroupType){
		if(!GroupVariable.containReceive(strGroupKey)){
			// The fixed value 20 is passed as the third argument; keys that GroupVariable reports
			// as receiving are skipped.
			CallPlatformIImpl.getInstance().group_cmd_c2n_start_receiving_msgs(strGroupKey, dwGroupType, 20);
		}
	}
	
	/**
	 * 多群登录
	 */
	public void groupsLogin(){
		// Does nothing when offline; groups whose key is null are skipped.
		if(IMSGlobalVariable.getInstance().isOnline()){
			for(ChatGroup chatGroup : ChatGlobalVariable.getInstance().getGroupKeyList()){
				String groupKey = chatGroup.getGroupKey();
				if(groupKey != null){
					groupLogin(groupKey, chatGroup.getGroupType());
				}
			}
		}
	}
	
	/**
	 * 多群退出
	 */
	public void groupsLogout(){
		// The local key set is cleared before the online check, so it is emptied even when
		// offline, when no logout commands go out.
		GroupVariable.clearGroupKeys();
		if(IMSGlobalVariable.getInstance().isOnline()){
			for(ChatGroup chatGroup : ChatGlobalVariable.getInstance().getGroupKeyList()){
				String groupKey = chatGroup.getGroupKey();
				this.groupLogout(groupKey, chatGroup.getGroupType());
			}
		}
	}
	
	/**
	 * Stores the record before sending, with ifRead 0 and no msgseq or extraflag, and records no
	 * wseq mapping.
	 */
	public void sendGroupMsg(String groupKey, int dwGroupType, int groupMsgType,int dwServiceID, String msgData){
		ChatGroupRecord cgr = new ChatGroupRecord();
		cgr.setUid(ChatConfiguration.mUid);
		cgr.setGid(groupKey);
		cgr.setGroupType(dwGroupType);
		cgr.setMessage(msgData);
		cgr.setCreatedAt(Calendar.getInstance().getTime());
		cgr.setUidFrom(ChatConfiguration.mUid);
		cgr.setIfRead(0);
		ChatDaoFactory.getInstance().getChatGroupRecordDao().insertChatGroupRecord(cgr);
		CallPlatformIImpl.getInstance().group_cmd_c2n_send_sysmsg(groupKey,dwGroupType, groupMsgType,dwServiceID, msgData);
	}
	/**
	 * 发送群消息
	 * 
	 * @param groupKey
	 * @param groupMsgType
	 * @param msgData
	 */
	public void onlySendGroupMsg(String groupKey, int dwGroupType, int groupMsgType,int dwServiceID, String msgData){
		// Sends without storing any ChatGroupRecord.
		CallPlatformIImpl.getInstance().group_cmd_c2n_send_sysmsg(groupKey,dwGroupType, groupMsgType,dwServiceID, msgData);
	}
	public void sendGroupMsg(String groupKey, int dwGroupType, int groupMsgType,int dwServiceID, String msgData, String generateId){
		//存入sendWseq和generateId的映射
		int wseq = AssemblyIMSCmdImpl.getInstance().getWseq();
		// Maps the wseq to generateId so the reply can be matched; nothing is stored locally here.
		IMSGlobalVariable.getInstance().getWsqMap().put(wseq, generateId);
		CallPlatformIImpl.getInstance().group_cmd_c2n_send_sysmsg(groupKey,dwGroupType, groupMsgType,dwServiceID, msgData,wseq);
	}
	public boolean sendGroupMsg(String groupKey, int dwGroupType, int groupMsgType,int dwServiceID, ImsMessage msg){
		// The result is true when the message was sent or queued, and false only when no network
		// is available.
		boolean sendfailed = true;
		//存入sendWseq和generateId的映射
		if (!IMSGlobalVariable.getInstance().isOnline()) {
			if (CommUtil.JudgeNetWorkStatus()) { // 有可用网络，但未登陆成功
				if (!IMSGlobalVariable.getInstance().isLoginingFlag()) {
					ImsSendCommand.getInstance().sendDoReconnectLogin();
				}
				// Queued in the uap pending list instead of being sent; it is still stored below.
				com.nd.android.u.uap.data.GlobalVariable.getInstance().getImsMsgList().add(msg);
			} else {
				sendfailed = false;
				// The flag is set before the record below copies extraflag, so the stored row
				// carries 32768.
				msg.setExtraflag(32768);
			}
		} else {
			int wseq = AssemblyIMSCmdImpl.getInstance().getWseq();
			IMSGlobalVariable.getInstance().getWsqMap().put(wseq, msg.getGenerateId());
			CallPlatformIImpl.getInstance().group_cmd_c2n_send_sysmsg(groupKey,dwGroupType, groupMsgType,dwServiceID, msg.toString(),wseq);
		}
		
		// Stored in every branch, with msgseq set to generateId so the row can be tied to the wseq
		// mapping.
		ChatGroupRecord cgr = new ChatGroupRecord();
		cgr.setUid(ChatConfiguration.mUid);
		cgr.setGid(groupKey);
		cgr.setGroupType(dwGroupType);
		cgr.setMessage(msg.toString());
		cgr.setCreatedAt(Calendar.getInstance().getTime());
		cgr.setUidFrom(ChatConfiguration.mUid);
		cgr.setIfRead(0);
		cgr.setMsgseq(msg.getGenerateId());
		cgr.setExtraflag(msg.getExtraflag());
		ChatDaoFactory.getInstance().getChatGroupRecordDao().insertChatGroupRecord(cgr);
		
		return sendfailed;
	}
	
	/**
	 * 同意申请加群
	 * 
	 * @param groupKey
	 * @param auth_cookie
	 */
	public void sendAgreeAddGroup(String groupKey,int dwGroupType, long auth_cookie, int dwServiceID){
		// Approval passes 1 and an empty admin message, while sendRejectAddGroup passes 0 with the
		// admin text; the group is then logged into unless GroupVariable already holds its key.
		CallPlatformIImpl.getInstance().group_cmd_c2n_approve(groupKey, dwGroupType, auth_cookie, dwServiceID,1, "");
		//入群后登录该群
		this.groupLogin(groupKey, dwGroupType);
	}
	
	/**
	 * 拒绝申请加群
	 * 
	 * @param groupKey
	 * @param auth_cookie
	 */
	public void sendRejectAddGroup(String groupKey,int dwGroupType, long auth_cookie, String dwAdminMsg,int dwServiceID){
		CallPlatformIImpl.getInstance().group_cmd_c2n_approve(groupKey, dwGroupType,auth_cookie,dwServiceID, 0, dwAdminMsg);
	}
	
	/**
	 * 修改群公告
	 * @param gid
	 * @param notice
	 */
	public void sendModifyGroupNotice(long gid, String notice){
		JSONObject json = new JSONObject();
		try {
			json.put("gid", gid);
			// A null notice is sent as an empty string, so the notice field is always present.
			if(notice!=null){
				json.put("notice", notice);
			}else{
				json.put("notice", "");
			}
	
		} catch (JSONException e) {
			// On a JSON error the stack trace is printed and the command is still sent with
			// whichever fields were added.
			e.printStackTrace();
		}
		// The group key argument is gid as decimal text, e.g. 1234 becomes "1234".
		CallPlatformIImpl.getInstance().group_cmd_c2n_modify_group_info(gid+"", json.toString());
	}
	/**
	 * 修改群简介
	 * @param gid
	 * @param introduction
	 */
	public void sendModifyIntroduction(long gid, String introduction){
		JSONObject json = new JSONObject();
		try {
			json.put("gid", gid);
			if(introduction!=null){
				json.put("introduction", introduction);
			}else{
				json.put("introduction", "");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		CallPlatformIImpl.getInstance().group_cmd_c2n_modify_group_info(gid+"", json.toString());
	}
	/**
	 * 修改加群权限
	 * @param gid
	 * @param joinperm
	 */
	public void sendModifyJoinperm(long gid, int joinperm){
		JSONObject json = new JSONObject();
		try {
			json.put("gid", gid);
			json.put("joinperm", joinperm);

		} catch (JSONException e) {
			e.printStackTrace();
		}	
		CallPlatformIImpl.getInstance().group_cmd_c2n_modify_group_info(gid+"", json.toString());
	}
	/**
	 * 获取群成员的在线状态
	 * @param groupKey
	 * @param dwGroupType
	 */
	public void sendGetGroupMemberStatus(String groupKey,int dwGroupType){
		CallPlatformIImpl.getInstance().group_cmd_c2n_refresh_group_member_status(groupKey, dwGroupType);
	}
	/**
	 * 群转让
	 * @param groupKey
	 * @param uid
	 */
	public void sendTransferGroup(String groupKey,int dwGroupType,long uid){
		// A transfer is sent as a role change to uid with the fixed role value 16.
		CallPlatformIImpl.getInstance().group_cmd_c2n_change_member_role(groupKey, dwGroupType,16,uid);
	}
	
	/**
	 * 申请加打群
	 * @param auth_msg 申请信息
	 */
	public void addGroupRequest(long groupKey,String auth_msg){
		// Joins using the numeric key as text and the normal group type from ChatGroup.
		CallPlatformIImpl.getInstance().group_cmd_c2n_join(groupKey+"", ChatGroup.getNormalGroupType(), auth_msg);
	}
	
	/**
	 * 退群
	 * @param groupKey
	 */
	public void quitGroup(String groupKey,int dwGroupType){
		CallPlatformIImpl.getInstance().group_cmd_c2n_quit(groupKey, dwGroupType);
	}
	
	/**
	 * 解散群
	 * @param groupKey
	 */
	public void dimssGroup(String groupKey,int dwGroupType){
		CallPlatformIImpl.getInstance().group_cmd_c2n_dismiss(groupKey, dwGroupType);
	}
	
	public void clearGroupCount() {
		groupKeyErrorCountMap.clear();
	}
	/**
	 * The first call for a gid stores 1 and returns false. Each later call reads the stored count,
	 * returns true if it is at least 50, then stores count+1. Trace: the 51st call reads 50,
	 * returns true and stores 51, and later calls keep returning true until clearGroupCount.
	 */
	public boolean validateSendGErrorHandler(String gid){
		boolean flag = false;
		int errorCount = 1;
		if(groupKeyErrorCountMap.containsKey(gid)){
			errorCount = groupKeyErrorCountMap.get(gid);
			if(errorCount >= 50 ){
				flag = true;
			}
			errorCount++;
			groupKeyErrorCountMap.put(gid, errorCount);
		}else{
			groupKeyErrorCountMap.put(gid, errorCount);
		}
		return flag;
	}
	
}
