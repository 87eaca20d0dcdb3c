/*
 * A single shared entry point for data callbacks. It holds three replaceable delegates for group,
 * user and communication data, and the named forwarding methods pass each call, arguments
 * unchanged and in the same order, to the matching delegate. The methods declared with @Override
 * have empty bodies or return fixed values in this class. All three delegate fields start null, so
 * each setter must run before any method that forwards to that delegate, or the call throws
 * NullPointerException. getInstance hands out one lazily created object, so delegates set through
 * it are seen by every later caller.
 */
package com.nd.android.u.com.impl;

import android.os.Bundle;

import com.nd.android.u.com.CommDataDecoup;
import com.nd.android.u.com.DataDecoup;
import com.nd.android.u.com.GroupDataDecoup;
import com.nd.android.u.com.UserDataDecoup;

/**
 * Forwarding goes by field, not by name. The comm delegate serves the network, sid and
 * notification calls, the user delegate serves login, friend and traffic calls, and the group
 * delegate serves the group message and membership calls.
 */
public class DataDecoupImpl implements DataDecoup {
	
	private static final String TAG = "DataDecoupImpl";
	/**********************
	 *      实例化
	 **********************/

	protected static DataDecoupImpl _instance = null;
	
	/**********************
	 *  各个功能的实现
	 **********************/
	private GroupDataDecoup groupDataDecoup;
	/**
	 * Like the group delegate above, this field and the next stay null until their setters run.
	 * Nothing here checks for null before dereferencing them.
	 */
	private UserDataDecoup userDataDecoup;
	private CommDataDecoup commDataDecoup;
	
	/**
	 * Creates the instance on the first call, as IMSDataDecoupImpl rather than this class, so that
	 * subclass's overrides are what callers get. Every later call returns that same object.
	 * Because the field is protected and static, code with access can replace it.
	 */
	public static DataDecoupImpl getInstance(){
		if (_instance==null){
			_instance = new IMSDataDecoupImpl();
		}
		return _instance;
	}
	/**********************
	 *     相关设置
	 **********************/
	public void setGroupDataDecoup(GroupDataDecoup groupDataDecoup){
		// Each setter simply overwrites its delegate, so a later call replaces an earlier one.
		// Passing null brings back the state in which forwarding throws.
		this.groupDataDecoup =groupDataDecoup;
	}
	
	public void setUserDataDecoup(UserDataDecoup userDataDecoup){
		this.userDataDecoup = userDataDecoup;
	}
	
	public void setCommDataDecoup(CommDataDecoup commDataDecoup){
		this.commDataDecoup = commDataDecoup;
	}
	
	/**
	 * Ignores its argument and always returns true.
	 */
	public boolean setLogginingFlag(boolean logginingFlag) {
		return true;
	}

	/**
	 * The interface callbacks below, down to stopKeepAlives, do nothing on a plain DataDecoupImpl.
	 * Behaviour exists only where the created subclass overrides them.
	 */
	@Override
	public void sendOrderProcess(){
		
		
	}
	/**********************
	 *      心跳相关     
	 **********************/		
	
	@Override
	public void setLostheartReplyCount() {
		
		
	}

	@Override
	public void setStatusId(int statusId, boolean flag) {
		
		
	}

	@Override
	public void savePreStatus(int sattusId, boolean flag) {
		
		
	}

	@Override
	public void business_117_process(boolean my_message) {
		
		
	}

	@Override
	public void business_36864_process(String my_multpt_id) {
		
		
	}

	@Override
	public void loseLineReLogin() {
		
		
	}

	@Override
	public void notifyLogout() {
		
		
	}

	@Override
	public void notifyException() {
		
	}
	/**
	 * Returns null for each of these callback byte arrays, so callers must accept a null result
	 * rather than an empty array.
	 */
	@Override
	public byte[] re_verify_checkcode_cb() {
		return null;
	}

	@Override
	public byte[] lbs_cb() {
		return null;
	}
	@Override
	public byte[] logoff_cb() {
		return null;
	}

	@Override
	public byte[] heartbeat_cb() {
		return null;
	}
	
	@Override
	public void setLoginComplete() {
		
	}
	/**
	 * Always reports success, whatever the actual message state.
	 */
	@Override
	public boolean checkmsgsuccess() {
			
		return true;
	}
	@Override
	public void checkmsglogout() {
		
	}
	@Override
	public void netWorkUnAvailable() {
	}
	@Override
	public void netWorkAvailable() {
		
	}
	@Override
	public void screenonCheckConnet() {
		
		
	}
	/**
	 * Returns 0 for any num. The UI variant further down is the one that reaches the comm
	 * delegate.
	 */
	@Override
	public int sendUAPheart(int num){
		
		return 0;
	}
	
	/**
	 * The login type is fixed at 0 in this class.
	 */
	@Override
	public int getlogintype() {
		return 0;
	}
	@Override
	public void business_32_process(int msg_type,boolean issuc) {
		
	}
	
	@Override
	public void business_65088_process(int wseq,boolean success) {
	
		
	}
	 /**********************
	   *      群心跳
	   **********************/
	@Override
	public void startKeepAlives() {
		
		
	}
	@Override
	public void stopKeepAlives() {
		
		
	}
	
	//通过查询当前网络状态来检测是否是正常的登出，如果是则重连，否则只将状态改为掉线
	public boolean isReconetBynetNormal() {
		// The answer comes wholly from the comm delegate. With the default comm implementation it
		// is always false.
		return commDataDecoup.isReconetBynetNormal();
	}
	
	public void netWorkAvailableUI() {
		commDataDecoup.netWorkAvailableUI();
	}
	
	
	public void netWorkUnAvailableUI() {
		commDataDecoup.netWorkUnAvailableUI();
	}

	/**
	 * The time argument passes straight through, and the delegate's int result is returned as is.
	 */
	public int sendUAPheartUI(int time) {
		return commDataDecoup.sendUAPheartUI(time);
	}


	/**********************
	 *      recoveryService 
	 **********************/	
	//重新获取sid
	public boolean reValidGetSid(){
		// Delegates to comm. The default comm implementation returns false, so a sid refresh never
		// reports success unless another delegate is set.
		return commDataDecoup.reValidGetSid();
	}
	public void recoveryService(){
		commDataDecoup.recoveryService();
	}

	//发送修改状态的广播
	public void sendNotifyStatus(){
		commDataDecoup.sendNotifyStatus();
	}
	
	public void sendNotifyNetworkError(){
		commDataDecoup.sendNotifyNetworkError();
	}
	
	public void sendNotifyWrite2ServerError(){
		commDataDecoup.sendNotifyWrite2ServerError();
	}
	
	public void sendNotifyWaitOutTimeError(){
		commDataDecoup.sendNotifyWaitOutTimeError();
	}
	public void cancelNotify(){
		
		commDataDecoup.cancelNotify();
	}
	
	/**********************************
	 *      user_dal begin   
	 *********************************/
	public  boolean isLogORMemoryRecy(){
		// The user section starts here. Each method is a one-line pass-through, so its result,
		// null or not, is whatever userDataDecoup returns.
		return userDataDecoup.isLogORMemoryRecy();
	}
	
	public byte[] re_verify_checkcode(){
		return userDataDecoup.re_verify_checkcode();
	}
	
	public void dealNoAckMsg(String allString){
		userDataDecoup.dealNoAckMsg(allString);
	}
	
	public void business_31_process(String body,long msg_id,int char_set,int msg_type,long mult_point,long mult_id){
		userDataDecoup.business_31_process(body, msg_id, char_set, msg_type, mult_point, mult_id);
	}
	
	/**
	 * The Bundle is passed along by reference, so changes the delegate makes to it are visible to
	 * this caller.
	 */
	public void business_119_process(Bundle bundle, int statuscode, String content, int msg_time, long msg_id, long uid_from ){		
		userDataDecoup.business_119_process(bundle, statuscode, content, msg_time, msg_id, uid_from );
	}
	
	public void business_30010_process(long friend_id,String personal_note){
		userDataDecoup.business_30010_process(friend_id, personal_note);
	}
	
	public void business_30011_process(long friend_id,int avatar){
		userDataDecoup.business_30011_process(friend_id, avatar);
	}
	
    public void changeStatusNotify(int stateType){
    	userDataDecoup.changeStatusNotify(stateType);
	}
    
	public void loginSucess(String allString){
		userDataDecoup.loginSucess(allString);
	}
    
	public void initParamenter(){
		userDataDecoup.initParamenter();
	}
	
	public void setSend_count(int msg_size){
		userDataDecoup.setSend_count(msg_size);
	}
	
	public void setRec_count(int msg_size){
		userDataDecoup.setRec_count(msg_size);
	}

	public void logoutSavetrafficStatic(){
		userDataDecoup.logoutSavetrafficStatic();
	}

	public boolean getOapImformation(int logintype){
		return userDataDecoup.getOapImformation(logintype);
	}
	
	
	public void setloginStopFlag(){
		userDataDecoup.setloginStopFlag();
	}
	
		
    public boolean getloginStopFlag(){
    	return userDataDecoup.getloginStopFlag();
    }

    /**
     * Returns the delegate's login outcome. The default user implementation always returns false.
     */
    public boolean loginByUap(int statusId, String password, String servIpPortStr,int logintype){
		return userDataDecoup.loginByUap(statusId, password, servIpPortStr,logintype);
    }
    
    public boolean getFriendListInformation(int logintype){
    	return userDataDecoup.getFriendListInformation(logintype);
    }
    
    public void setFriendStatus(Bundle bundle){
    	userDataDecoup.setFriendStatus(bundle);
    }
    
    /**
     * May return null; the default user implementation returns null for both this and getTicket.
     */
    public String getBlowfish(){
    	return userDataDecoup.getBlowfish();
    }
    
    public String getTicket(){
    	return userDataDecoup.getTicket();
    }
   /************************************
    *           group_dal  begin           
    ************************************/
    public void business_65344_process(String characterSet ,int wsq,long id,int msgtype,int t,long uid_from,long mult_point,String content){
    	// The group section starts here. Each call goes to groupDataDecoup with the arguments in
    	// the order written.
    	groupDataDecoup.business_65344_process(characterSet, wsq, id, msgtype, t, uid_from, mult_point,content);
    }
	
    public void sendOfflinemsgAck(long byprot ){
    	groupDataDecoup.sendOfflinemsgAck(byprot);
	}

    /**
     * Arguments bind by position. In the default group implementation the second parameter is
     * named wseq, not when.
     */
    public void send_group_alive_check(String group_id,int when){
    	groupDataDecoup.send_group_alive_check(group_id, when);

    }
    
	/**
	 * Arguments bind by position, not by name. The default group implementation names its
	 * parameters group_id, wseq, group_code, msg_id and mult_id, so msgtype, delta, group_code and
	 * ackid land in those slots.
	 */
	public void sendgroupcmdn2cousidermsgAck(String group_id,int msgtype,long delta,long group_code,long ackid){
		groupDataDecoup.sendgroupcmdn2cousidermsgAck(group_id, msgtype, delta, group_code, ackid);
	}
	
	public void groupChangeInfo(String msgobj,String data){
		groupDataDecoup.groupChangeInfo(msgobj, data);
	}
	
	public void groupAuthUpdate(String msgobj,long data,int ishasauth) {
		groupDataDecoup.groupAuthUpdate(msgobj, data, ishasauth);

	}
	
	public void groupUpdateMember(String msgobj,long data,long ishasauth,int tag){
		groupDataDecoup.groupUpdateMember(msgobj, data, ishasauth, tag);
	}
	  
	public void D_CMD_65360(String uin,long uin_to,int group_id,int chardset,int msg_type,long wSeq,String content){
		groupDataDecoup.D_CMD_65360(uin, uin_to, group_id, chardset, msg_type, wSeq, content);
	}
	
	public void groupDismissed(String uin,int group_id){
		groupDataDecoup.groupDismissed(uin, group_id);
	}
	
	public void groupMsgQuit(String msgobj,long data){
		groupDataDecoup.groupMsgQuit(msgobj, data);
	}
	
	public void groupLoginHandler(Bundle bundle,int content){
		groupDataDecoup.groupLoginHandler(bundle, content);
	}
	
	public void groupReceiveMsgHandler(Bundle bundle,int ackid){
		groupDataDecoup.groupReceiveMsgHandler(bundle, ackid);
	}
	
	public void groupAddMember(String msgobj,long data,int tag){
		groupDataDecoup.groupAddMember(msgobj, data, tag);
	}
	
	public void groupMemberRefreshStatus(Bundle bundle){
		groupDataDecoup.groupMemberRefreshStatus(bundle);
	}
	
	public void groupApprovalMember(String msgobj,long data,int state,int tag,int ishasauth, String content){
		groupDataDecoup.groupApprovalMember(msgobj, data, state, tag, ishasauth, content);
	}
	
	public void groupAckPrivsysmsg(String msgobj,int data,long ishasauth){
		groupDataDecoup.groupAckPrivsysmsg(msgobj, data, ishasauth);
	}
	
	public void joinGroup(Bundle bundle,int statusCode){
		groupDataDecoup.joinGroup(bundle, statusCode);
	}
	
	public void quitGroup(Bundle bundle,int statusCode){
		groupDataDecoup.quitGroup(bundle, statusCode);
	}
	
	public void groupLogout(Bundle bundle,int statusCode){
		groupDataDecoup.groupLogout(bundle, statusCode);
	}
	
	public void groupAckSysmsg(String msgobj,int data,long ishasauth){
		groupDataDecoup.groupAckSysmsg(msgobj, data, ishasauth);
	}
	
	public void deleteGroupMemmber(int wseq){
		groupDataDecoup.deleteGroupMemmber(wseq);
	}
	
	public void audioMsgReceiveProcess(long msgid,long fromUid,String token,String msgtoken,int duration){
		groupDataDecoup.audioMsgReceiveProcess(msgid,fromUid,token,msgtoken,duration);
	}
	
	public void sendNotifyByGroupMsg(){
		groupDataDecoup.sendNotifyByGroupMsg();
	}
}
