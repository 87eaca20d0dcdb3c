/*
 * Forwards group-chat commands to the CallPlatformIImpl singleton through one eager instance:
 * group login, logout and receiving, system messages, join approval, group info edits, role
 * transfer, quitting and dismissal. Login and receive requests are skipped for group keys that
 * GroupVariable already tracks, and logout removes the key from it. The message overloads differ
 * in whether they write a ChatGroupRecord and whether they register a wseq in the shared wseq map.
 * The ImsMessage overload queues or fails the message while offline, using OmsSendCommand for the
 * reconnect. A per-groupkey counter reports once a key has been counted more than 50 times.
 */
package com.nd.android.u.uap.oms;

import android.util.Log;

import com.nd.android.u.chat.bean.ChatGroupRecord;
import com.nd.android.u.chat.data.GroupVariable;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.com.impl.CallPlatformIImpl;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.ims.utils.impl.AssemblyIMSCmdImpl;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.CommUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OmsSendGroupCommand {
	private static final String TAG = "OmsSendGroupCommand";
	private static OmsSendGroupCommand instance = new OmsSendGroupCommand();
	//存ims登录时  发送消息出错的 groupkey，防止死循环	
	HashMap<String, Integer> groupKeyErrorCountMap = new HashMap<String, Integer>();
	public static OmsSendGroupCommand getInstance(){
		return instance;
	}
	
	//private constructor
	private OmsSendGroupCommand(){
		
	}
	
	//群登录
	public void groupLogin(String groupid,int groupType)
	{
		// Prevents a second login request for a key that GroupVariable already holds.
		if(! GroupVariable.contain(groupid)){
			CallPlatformIImpl.getInstance().group_cmd_c2n_login(groupid,groupType);
		}
	}
	//群注销
	public void groupLogout(String groupid,int groupType)
	{
		CallPlatformIImpl.getInstance().group_cmd_c2n_logout(groupid,groupType);
		GroupVariable.removeGroupKey(groupid);
	}
	public void groupReceiveMsg(String groupid,int groupType){
		if(!GroupVariable.containReceive(groupid)){
			// The request goes out only for keys not yet marked as receiving. 20 is passed through
			// as given.
			CallPlatformIImpl.getInstance().group_cmd_c2n_start_receiving_msgs(groupid, groupType, 20);
		}
	}
	
	/**
	 * 登陆个人所有群
	 */
	public void groupsLogin(){
		// Does nothing while offline. Null entries are skipped, but the log line is still written
		// for each entry.
		if(IMSGlobalVariable.getInstance().isOnline()){
			List<Group> list = GlobalVariable.getInstance().getGroupsList();
			for (Group group : list) {
				if(group != null){
					groupLogin(group.getGroupKey(),group.getChatGroupType());
				}
				Log.e("groupsLogin", "群登录");
			}
		}
	}
	
	public void groupsLogout(){
		// Local keys are cleared before the online check, so they are dropped even when no logout
		// commands are sent.
		GroupVariable.clearGroupKeys();
		if(IMSGlobalVariable.getInstance().isOnline()){
			List<Group> list = GlobalVariable.getInstance().getGroupsList();
			// Like groupsLogin, this loop skips null entries.
			for (Group group : list) {
				//群注销
				if(group != null){
					groupLogout(group.getGroupKey(),group.getChatGroupType());
				}
			}
		}
	}
	
	//发群系统消息，并写入本地数据库
	public void sendGroupMsg(String groupId,int chatGroupType,int type,int msg_svr_type,String msg_data)
	{
		// The record is written before the send, with no msgseq or extraflag. Whatever the send
		// does, the local copy already exists.
		ChatGroupRecord cgr = new ChatGroupRecord();
		cgr.setUid(GlobalVariable.getInstance().getUid());
		cgr.setGid(groupId);
		cgr.setGroupType(chatGroupType);
		cgr.setMessage(msg_data);
		cgr.setCreatedAt(Calendar.getInstance().getTime());
		cgr.setUidFrom(GlobalVariable.getInstance().getUid());
		cgr.setIfRead(0);
		
		ChatDaoFactory.getInstance().getChatGroupRecordDao().insertChatGroupRecord(cgr);
		CallPlatformIImpl.getInstance().group_cmd_c2n_send_sysmsg(groupId, chatGroupType,type, msg_svr_type, msg_data);
	}
	
	/**
	 * 只发送，不添加到本地数据库
	 * @param groupId
	 * @param chatGroupType
	 * @param type
	 * @param msg_svr_type
	 * @param msg_data
	 */
	public void onlySendGroupMsg(String groupId,int chatGroupType,int type,int msg_svr_type,String msg_data)
	{
		CallPlatformIImpl.getInstance().group_cmd_c2n_send_sysmsg(groupId, chatGroupType,type, msg_svr_type, msg_data);
	}
	
	/**
	 * 消息发送状态控制用
	 * */
	public void sendGroupMsg(String groupId,int chatGroupType,int type,int msg_svr_type,String msg_data,String generateId)
	{
		
		// The wseq is stored against generateId, but no local record is written.
		int wseq = AssemblyIMSCmdImpl.getInstance().getWseq();
		GlobalVariable.getInstance().getWsqMap().put(wseq, generateId);
		CallPlatformIImpl.getInstance().group_cmd_c2n_send_sysmsg(groupId, chatGroupType,type, msg_svr_type, msg_data,wseq);
		
	}
	
	/**
	 *  符合缓存聊天消息格式的发送群消息方法
	 *  1.是否在线，是否有网络，决定是否缓存
	 *  2.根据缓存情况对消息记录设置  extra的值
	 *  3.发送消息及写入本地数据库
	 *  @param groupId
	 * @param chatGroupType
	 * @param type
	 * @param msg_svr_type
	 * @param msg
	 * @return
	 */
	public boolean sendGroupMsg(String groupId,int chatGroupType,int type,int msg_svr_type,ImsMessage msg)
	{
		boolean flag = true;//是否发送成功标识
		if(!IMSGlobalVariable.getInstance().isOnline()){//离线
			if(CommUtil.JudgeNetWorkStatus()){//有网络
				if(!IMSGlobalVariable.getInstance().isLoginingFlag()){
					OmsSendCommand.getInstance().sendDoReconnectLogin();
				}
				GlobalVariable.getInstance().getImsMsgList().add(msg);
			}else{//没有网络
				msg.setExtraflag(32768);	//标识消息发送失败
				flag = false;
			}
		}else{
			int wseq = AssemblyIMSCmdImpl.getInstance().getWseq();
			GlobalVariable.getInstance().getWsqMap().put(wseq, msg.getGenerateId());
			CallPlatformIImpl.getInstance().group_cmd_c2n_send_sysmsg(groupId, chatGroupType,type, msg_svr_type, msg.toString(),wseq);
		}		
		// Written on every path. msgseq and extraflag come from the message, so queued, failed and
		// sent messages can be told apart in storage.
		ChatGroupRecord cgr = new ChatGroupRecord();
		cgr.setUid(GlobalVariable.getInstance().getUid());
		cgr.setGid(groupId);
		cgr.setGroupType(chatGroupType);
		cgr.setMessage(msg.toString());
		cgr.setCreatedAt(Calendar.getInstance().getTime());
		cgr.setUidFrom(GlobalVariable.getInstance().getUid());
		cgr.setIfRead(0);
		cgr.setMsgseq(msg.getGenerateId());
		cgr.setExtraflag(msg.getExtraflag());
		ChatDaoFactory.getInstance().getChatGroupRecordDao().insertChatGroupRecord(cgr);
		return flag;
		
	}
	
	//同意申请入群
	/**
	 * 
	 * @param gid	群id
	 * @param chatGroupType	群类型
	 * @param fid	申请人id
	 * @param approvalType 同意的类型      
	 */
  	public void sendAgreeAddGroup(String gid,int chatGroupType,long fid,int approvalType){
  		// Approval passes 1 and an empty reason, then logs into the group. groupLogin skips the
  		// request if the key is already tracked.
  		CallPlatformIImpl.getInstance().group_cmd_c2n_approve(gid, chatGroupType, fid,approvalType, 1, "");
		groupLogin(gid,chatGroupType);
		
	}
	//拒绝申请入群
	public void sendRejectAddGroup(String gid,int chatGroupType,long fid,String reason,int approval_type)
	{
		// Rejection differs from approval only by passing 0 with the caller's reason, and it does
		// not log into the group.
		CallPlatformIImpl.getInstance().group_cmd_c2n_approve(gid, chatGroupType, fid,approval_type, 0, reason);
	}
	//修改群公告
	public void sendModifyGroupNotice(long gid,int groupType,String notice){
		// gid goes both in the JSON body and, as a string, in the first argument. A null notice is
		// sent as an empty string. A JSONException is only printed, so the request is still sent
		// with whatever fields were set.
		JSONObject json = new JSONObject();
		try {
			json.put("gid", gid);
			if(notice != null)
				json.put("notice", notice);
			else
				json.put("notice", "");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "json:"+json.toString());
		CallPlatformIImpl.getInstance().group_cmd_c2n_modify_group_info(gid+"", groupType,json.toString()); 
	}
	//修改群简介
	public void sendModifyIntroduction(long gid,int groupType,String introduction){
		JSONObject json = new JSONObject();
		try {
			json.put("gid", gid);
			if(introduction != null)
				json.put("introduction", introduction);
			else
				json.put("introduction", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Same shape as the notice update, with a null introduction sent as an empty string.
		CallPlatformIImpl.getInstance().group_cmd_c2n_modify_group_info(gid+"", groupType,json.toString()); 
	}	
	
	//修改群入群权限
	public void sendModifyJoinperm(long gid,int joinperm){
		JSONObject json = new JSONObject();
		try {
			json.put("gid", gid);
			json.put("joinperm", joinperm);	
			Log.d(TAG, "json:"+json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This overload carries no group type, unlike the notice and introduction updates.
		CallPlatformIImpl.getInstance().group_cmd_c2n_modify_group_info(gid+"",json.toString()); 	
	}
	
	//获取群成员状态
	public void sendGetGroupMemberStatus(String gid,int groupType){
		CallPlatformIImpl.getInstance().group_cmd_c2n_refresh_group_member_status(gid, groupType);
		
	}
	//移交群
	public void sendTransferGroup(String gid,int groupType,long toFid){
		// 16 is passed as the role argument, with toFid as the member.
		CallPlatformIImpl.getInstance().group_cmd_c2n_change_member_role(gid, groupType, 16, toFid);	
	}
	//添加群请求
	public void addGroupRequest(long gid,String authMsg){
		// The group type comes from GlobalVariable, not from the caller.
		CallPlatformIImpl.getInstance().group_cmd_c2n_join(gid+"", GlobalVariable.getInstance().getGroupType(), authMsg);
	}
	
	//退出群
	public void quitGroup(String gid,int groupType){
		CallPlatformIImpl.getInstance().group_cmd_c2n_quit(gid, groupType);
	}
	
	//解散群
	public void dimssGroup(String gid,int groupType){
		CallPlatformIImpl.getInstance().group_cmd_c2n_dismiss(gid, groupType);
	}
	//判断群消息发送
	public void clearGroupCount(){
		groupKeyErrorCountMap.clear();
	}
	public boolean validateSendGErrorHandler(String groupkey){
		boolean flag = false;
		// Example: the first call for a key stores 1 and returns false. Calls keep incrementing
		// the count, and the call that finds 50 stored (the 51st) returns true, as does every
		// later call until clearGroupCount.
		if(groupKeyErrorCountMap.containsKey(groupkey)){
			int count = groupKeyErrorCountMap.get(groupkey);
			if(count >= 50){//最大发送群消息失败次数
				flag = true;//不允许继续登录
			}
			groupKeyErrorCountMap.put(groupkey, count + 1);//当前次数递增
		}else{
			groupKeyErrorCountMap.put(groupkey, 1);//首次记为1
		}
		return flag;
	}
}
