/*
 * Default group delegate in which every group message, membership, acknowledgement and login
 * callback is empty. When it is installed, group events forwarded by DataDecoupImpl are accepted
 * and dropped without error. It keeps no state, so one instance can serve any number of callers.
 */
package com.nd.android.u.com.impl;

import android.os.Bundle;

import com.nd.android.u.com.GroupDataDecoup;

public class DefaultGroupDataDecoupImpl implements GroupDataDecoup {

	@Override
	public void business_65344_process(String characterSet, int wsq, long id ,int msgtype,int t,long uid_from,long mult_point,String content){
		
	}
	


	@Override
	public void sendOfflinemsgAck(long msgid) {

	}

	@Override
	public void send_group_alive_check(String obj, int wseq) {

	}

	/**
	 * Callers pass arguments by position. DataDecoupImpl's values named msgtype, delta, group_code
	 * and ackid land here as wseq, group_code, msg_id and mult_id.
	 */
	@Override
	public void sendgroupcmdn2cousidermsgAck(String group_id, int wseq, long group_code, long msg_id, long mult_id){
		
	}
	
	@Override
	public void groupChangeInfo(String obj,String room_id) {
	
	}	
	
	@Override
	public void groupAuthUpdate(String value,long room_id,int msg_type) {

	}

	@Override
	public void groupUpdateMember(String value,long room_id,long jType,int num) {
		
	}
	@Override
	public void D_CMD_65360(String uin,long uin_to,int group_id,int chardset,int msg_type,long wSeq,String content) {
		
	}
	
	@Override
	public void groupDismissed(String value,int toUin) {

	}	
	
	@Override
	public void groupMsgQuit(String group_id,long room_id) {

		
	}

	@Override
	public void groupLoginHandler(Bundle bundle,int msg_type) {
		
	}	

	@Override
	public void groupReceiveMsgHandler(Bundle bundle,int seq) {
		
	}	
	
	@Override
	public void groupAddMember(String value,long room_id,int num) {
		
	}

	@Override
	public void groupMemberRefreshStatus(Bundle bundle) {
		
		
	}


	/**
	 * The six parameters receive, in order, DataDecoupImpl's msgobj, data, state, tag, ishasauth
	 * and content.
	 */
	@Override
	public void groupApprovalMember(String value,long room_id,int size,int num,int msg_type,String reason) {
		
	}

	/**
	 * 获取到服务器确认收到群内部私有数据
	 */
	@Override
	public void groupAckPrivsysmsg(String msgid,int uid_from,long seq){
		
	}

	@Override
	public void joinGroup(Bundle bundle ,int statusCode) {
		
	}
	
	@Override
	public void quitGroup(Bundle bundle,int statusCode) {
		
	}
	
	@Override
	public void groupLogout(Bundle bundle,int statusCode) {
		
	}
	
	@Override
	public void groupAckSysmsg(String group_id,int offline_message_flag,long seq) {
		
	}
	
	@Override
	public void deleteGroupMemmber(int msg_seq){
		
	}
	
	public void audioMsgReceiveProcess(long msgid,long fromUid,String authToken,String token,int time){
		
	}
	
	public void sendNotifyByGroupMsg(){
		
	}
}
