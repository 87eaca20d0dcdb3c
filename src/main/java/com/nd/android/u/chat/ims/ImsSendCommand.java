/*
 * Wraps CallPlatformIImpl calls for one-to-one IMS actions: online-friend queries, status change,
 * username search, private messages, login and logout notices, audio messages and the unit group
 * login. The class is an eagerly created singleton with no mutable fields of its own. Shared state
 * lives in IMSGlobalVariable (online flag, logging-in flag, wseq-to-generateId map) and in the
 * pending message list of the uap GlobalVariable. The ImsMessage overload of s_wy_msg sends at
 * once, queues while a reconnect is triggered, or marks the message when there is no network. In
 * every case it stores a ChatRecord and updates recent contacts.
 */
package com.nd.android.u.chat.ims;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.data.ChatGlobalVariable;
import com.nd.android.u.chat.data.RecentContacts;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.utils.CommUtil;
import com.nd.android.u.com.impl.CallPlatformIImpl;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.ims.utils.impl.AssemblyIMSCmdImpl;

import java.util.Calendar;
import java.util.List;

/**
 * 用途：IMS平台接口操作
 * 项目名称：MyChat
 *
 */
public class ImsSendCommand {
	private static final String TAG = "ImsSendCommand";
	/**
	 * Created when the class loads, so getInstance needs no locking and always returns this same
	 * object.
	 */
	private static ImsSendCommand instance = new ImsSendCommand();
	public static ImsSendCommand getInstance(){
		return instance;
	}
	private ImsSendCommand(){}
	
	private static final int ARRAYLENGTH = 100;  //分片发送分组获取在线群的个数
	private static final int FRIENDSENDCOUNT = 200;  //分片发送username到IM查出的值
	
	/**
	 * 发送分组获取在线好友
	 * 
	 * @param friends_count
	 * @param friends_list
	 */
	public void wy_srv_multi_online(int friends_count, List<Integer> friends_list){
		
		// Copies the boxed ids into a primitive array; friends_count is passed through as given
		// and is not checked against the list size.
		long[] friends = new long[friends_list.size()];
		int i = 0;
		for(int fid : friends_list){
			friends[i++] = fid;
		}
		CallPlatformIImpl.getInstance().wy_multpoint_get_frds_online_list(friends_count, friends);
	}
	/**
	 * 发送分组获取在线好友
	 * 
	 * @param friends_count
	 * @param friends
	 */
	public void wy_srv_multi_online(int friends_count, long[] friends){
		CallPlatformIImpl.getInstance().wy_multpoint_get_frds_online_list(friends_count, friends);
	}
	
	/**
	 * 改变在线状态
	 * 
	 * @param status
	 * @param statusdesc
	 */
	public void wy_change_status(int status, String statusdesc){
		CallPlatformIImpl.getInstance().wy_change_status(status, statusdesc);
	}	
	
	/**
	 * 通过username搜索（部分遍历）
	 * 
	 * @param usernamecount
	 * @param usernames
	 */
	public void wy_search_condition_ims(int usernamecount, long[] usernames) {
		// Splits the ids into batches of ARRAYLENGTH (100) per platform call: 250 ids give calls
		// of 100, 100 and 50, and the loop ends once 100*i reaches usernamecount. Exactly 100 ids
		// take the single call below.
		if (usernamecount > ARRAYLENGTH) {
			for (int i = 0; ARRAYLENGTH * i < usernamecount; i++) {
				long[] dataarray = null;
				int arraylength = ARRAYLENGTH;
				if (usernamecount > ARRAYLENGTH * (i + 1)) {
					dataarray = new long[ARRAYLENGTH];
				} else {
					// The last batch holds the remainder; for 250 ids and i=2 that is 250-200=50.
					arraylength = usernamecount - ARRAYLENGTH * i;
					dataarray = new long[arraylength];
				}
				for (int j = 0; j < dataarray.length; j++) {
					// Reads from offset i*100, so usernames must hold at least usernamecount
					// entries.
					dataarray[j] = usernames[j+ i * ARRAYLENGTH];
				}
				CallPlatformIImpl.getInstance().wy_search_condition_ims(arraylength,dataarray);
			}
		} else {
			CallPlatformIImpl.getInstance().wy_search_condition_ims(usernamecount,usernames);
		}
	}
	
	public void s_wy_msg(int msgtype, long uidto, String msg, String generateId) {
		// Maps the new sequence number to the caller's generateId before sending, so a later reply
		// carrying wseq can be matched to this message.
		int wseq = AssemblyIMSCmdImpl.getInstance().getWseq();
		IMSGlobalVariable.getInstance().getWsqMap().put(wseq, generateId);
		CallPlatformIImpl.getInstance().s_wy_msg(msgtype, uidto, msg, wseq);
	}
	/**
	 * 发送个人聊天信息
	 * 
	 * @param msgtype
	 * @param uidto
	 * @param msg
	 */
	public void s_wy_msg(int msgtype, long uidto, String msg){
		// Sends without a wseq, so no generateId mapping is recorded.
		CallPlatformIImpl.getInstance().s_wy_msg(msgtype, uidto, msg);
	}
	
	public boolean s_wy_msg(int msgtype, long uidto, ImsMessage msg){
		boolean flag = true;
		//存入sendWseq和generateId的映射
		if (!IMSGlobalVariable.getInstance().isOnline()) {
			// There is a network but no login: a reconnect starts unless a login is already under
			// way, and the message is queued in the uap pending list instead of being sent.
			if (CommUtil.JudgeNetWorkStatus()) {
				if (!IMSGlobalVariable.getInstance().isLoginingFlag()) {
					sendDoReconnectLogin();
				}
				com.nd.android.u.uap.data.GlobalVariable.getInstance().getImsMsgList().add(msg);
			} else {
				// No network: the message gets flag 32768 and false is returned; it is still saved
				// below.
				msg.setExtraflag(32768);
				flag = false;
			}
		} else {
			int wseq = AssemblyIMSCmdImpl.getInstance().getWseq();
			IMSGlobalVariable.getInstance().getWsqMap().put(wseq, msg.getGenerateId());
			CallPlatformIImpl.getInstance().s_wy_msg(msgtype, uidto, msg.toString(), wseq);
		}
		//存入chatRecord和recentcontact
		ChatRecord chat = new ChatRecord();
		chat.setCreatedAt(Calendar.getInstance().getTime());
		chat.setUidFrom(ChatConfiguration.mUid);
		chat.setUidTo(uidto);
		chat.setMessage(msg.toString());
		chat.setType(msgtype);
		// Outgoing messages are stored as already read.
		chat.setIfRead(1);
		chat.setUid(ChatConfiguration.mUid);
		chat.setMsgseq(msg.getGenerateId());
		chat.setExtraflag(msg.getExtraflag());
		ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(chat);
		RecentContacts.getInstance().updateRecentContactByUser(uidto, chat);
		return flag;
	}
	
	/**
	 * 通知用户主动退出
	 */
	public void sendDoExitCode(){
		CallPlatformIImpl.getInstance().notifyExitout();
	}
	
	/**
	 * 通知用户注销准备
	 */
	public void sendInitLogOffCode(){
		CallPlatformIImpl.getInstance().notifyLogout();
	}
	
	/**
	 * 通知用户注销
	 */
	public void sendTellLogoutCode(){
		CallPlatformIImpl.getInstance().notifyLogoff();
	}
	
	/**
	 * 执行用户注销
	 */
	public void sendDoLogoutCode(){
		CallPlatformIImpl.getInstance().wy_logout_cb();
	}
	
	/**
	 * 执行登录(用户名密码方式登录)
	 * @param username
	 * @param password
	 * @return
	 */
	public boolean sendDoLoginCodeByPawssWord(String username, String password, int statusId, int logintype){
		// Returns true whatever the platform does; the login result is not reported here.
		CallPlatformIImpl.getInstance().login_by_username(username, password, statusId,logintype);
		return true;
	}
	/**
	 * 执行登录(ticket方式登录)
	 * @param blowfish
	 * @param ticket
	 * @return
	 */
	public boolean sendDoLoginCodeByTicket(String blowfish, String ticket, int statusId, int logintype){
		CallPlatformIImpl.getInstance().login_by_ticket(blowfish, ticket, statusId,logintype);
		return true;
	}
	
	public void sendDoReconnectLogin(){
		// Hands the reconnect to OmsSendCommand; s_wy_msg calls this when offline with a network.
		com.nd.android.u.uap.oms.OmsSendCommand.getInstance().sendDoReconnectLogin();
	}
	
	/**
	 * 发送语音消息
	 * 
	 * @param toFid：发送对象
	 * @param filename
	 * @param filesize
	 * @param fkey
	 */
	public void sendAudioMsg(long toFid, String filename,long filesize,String fkey){
		 CallPlatformIImpl.getInstance().sendAudioMsg(toFid, filename,filesize,fkey,String.valueOf(ChatConfiguration.mUapSid));
	}
	
	
	public void sendLoginUnitGroup(){
		// The group key is the unit id plus "-u", e.g. unit 12 gives "12-u", sent with the fixed
		// type 20.
		String unitGroupId = String.format("%s-u", ChatConfiguration.mUnitid);
		CallPlatformIImpl.getInstance().group_cmd_c2n_login(unitGroupId, 20);
	}
}
