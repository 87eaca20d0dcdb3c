/*
 * Forwards instant-messaging commands to the CallPlatformIImpl singleton through one eagerly
 * created instance of this class. Online-status queries are split into fixed-size batches before
 * they are forwarded. A one-to-one ImsMessage send takes one of three paths: it goes out at once
 * with a fresh wseq recorded in the shared wseq map, it is queued while a reconnect runs, or it is
 * marked failed. On every path it is then stored as a chat record and put into the recent
 * contacts. A reconnect chooses a full username login or a direct IMS login by how long ago the
 * sid became valid.
 */
package com.nd.android.u.uap.oms;

import android.util.Log;

import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.data.RecentContacts;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.com.impl.CallPlatformIImpl;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.ims.utils.impl.AssemblyIMSCmdImpl;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.CommUtil;

import java.util.Calendar;
import java.util.List;

public class OmsSendCommand {
	private static final String TAG = "OmsSendCommand";
	private static OmsSendCommand instance = new OmsSendCommand();
	/**
	 * The instance is created when the class loads, and the constructor is private, so this getter
	 * is the only way to reach it.
	 */
	public static OmsSendCommand getInstance(){
		return instance;
	}
	private OmsSendCommand(){
		
	}
	public void wy_srv_multi_online( int friends_count,List<Integer> friends_list )
	{
		// The boxed list is copied into a long[] because the platform call takes that type. A null
		// element would throw a NullPointerException during unboxing. friends_count is passed on
		// as given and is not taken from the list size.
		long[] friends = new long[friends_list.size()];
		int index = 0;
		for (int friendid : friends_list) {  
            friends[index++] = friendid;
        }  
		CallPlatformIImpl.getInstance().wy_multpoint_get_frds_online_list( friends_count, friends );
	}
	public void wy_srv_multi_online( int friends_count ,long[] friends)
	{
		CallPlatformIImpl.getInstance().wy_multpoint_get_frds_online_list( friends_count, friends );
	}
	public void wy_change_status(int newstatus , String ststusdesc)
	{
		CallPlatformIImpl.getInstance().wy_change_status(newstatus, ststusdesc);
	}
	//判断联系人是否在线，超过100个时分批发送
	private static final int ARRAYLENGTH = 100;
	public void wy_search_condition_ims(int friends_count ,long[] friends )
	{
		// Example: with 250 ids, k=0 and k=1 each send 100 and k=2 sends 250-200=50. The loop then
		// stops because 3*100 is not below 250. Counts of 100 or less go out in one call.
		if(friends_count > ARRAYLENGTH)
		{
			for (int k = 0; (k * ARRAYLENGTH) < friends_count; k++) {
				int length = 0;
				if(friends_count > ((k + 1) * ARRAYLENGTH))
				{
					length = ARRAYLENGTH;
				}else{
					length = friends_count - (k * ARRAYLENGTH);
				}
				long[] fidarray = new long[length];
				for (int i = 0; i < fidarray.length; i++) {
					// Batch k starts at offset k*100 in the caller's array, so friends must hold
					// at least friends_count entries.
					fidarray[i] = friends[(k * (ARRAYLENGTH)) + i];
				}
				CallPlatformIImpl.getInstance().wy_search_condition_ims(fidarray.length, fidarray );  
			}
			
		}else{
			CallPlatformIImpl.getInstance().wy_search_condition_ims(friends_count, friends);
		}				
	}
	
	// 发点对点消息
	public void s_wy_msg(int type, long uidto, String msg,String generateId) {
		// The shared map stores which generated id this wseq belongs to before the message is
		// sent.
		int wseq = AssemblyIMSCmdImpl.getInstance().getWseq();
		GlobalVariable.getInstance().getWsqMap().put(wseq, generateId);
		CallPlatformIImpl.getInstance().s_wy_msg(type, uidto, msg, wseq);
	}
	public void s_wy_msg(int type, long uidto, String msg) {
		CallPlatformIImpl.getInstance().s_wy_msg(type, uidto, msg);
	}
	public boolean s_wy_msg(int type, long uidto,ImsMessage msg) {
		boolean flag = true;
		// When offline with a network, the message is queued and counts as sent. Without a network
		// it is marked failed and the method returns false.
		if(!IMSGlobalVariable.getInstance().isOnline()){//离线
			if(CommUtil.JudgeNetWorkStatus()){//有网络
				// A reconnect starts only if no login is already in progress, so repeated sends
				// while offline do not each start a login.
				if(!IMSGlobalVariable.getInstance().isLoginingFlag()){
					sendDoReconnectLogin();
				}
				GlobalVariable.getInstance().getImsMsgList().add(msg);
			}else{//没有网络
				msg.setExtraflag(32768);	//标识消息发送失败
				flag = false;
			}
		}else{
			int wseq = AssemblyIMSCmdImpl.getInstance().getWseq();
			GlobalVariable.getInstance().getWsqMap().put(wseq, msg.getGenerateId());
			CallPlatformIImpl.getInstance().s_wy_msg(type, uidto, msg.toString(), wseq);
		}
		
		// The record is written on every path. The extraflag is read after any failure marking, so
		// a failed message is stored with that flag.
		ChatRecord chat = new ChatRecord();
		chat.setCreatedAt(Calendar.getInstance().getTime());
		chat.setUidFrom(GlobalVariable.getInstance().getUid());
		chat.setUidTo(uidto);
		chat.setMessage(msg.toString());
		chat.setType(type);
		chat.setIfRead(1);
		chat.setUid(GlobalVariable.getInstance().getUid());
		chat.setMsgseq(msg.getGenerateId());
		chat.setExtraflag(msg.getExtraflag());
		ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(chat);
		//将单聊消息记录添加到最近会话列表中
		RecentContacts.getInstance().updateRecentContactByUser(uidto, chat);
		return flag;
	}
	
	//批量获取好友在线状态，超过200个时分批发送
	private static final int FRIENDSENDCOUNT = 200;
	public void wy_src_multi_online(){
		if(GlobalVariable.getInstance().getFriendGroups() != null){
			long[] list = GlobalVariable.getInstance().getFriendGroups().getAllFids();
			if(list != null){
				if(list.length > FRIENDSENDCOUNT)
				{
					int listlen = list.length;
					long[] ids = new long[FRIENDSENDCOUNT];
					// Example: 450 ids give ceil(2.25)=3 batches with remainlen 50. Batches 0 and
					// 1 copy 200 ids from offsets 0 and 200, and batch 2 copies 50 from offset
					// 400. With exactly 400 ids, remainlen is 0 and both batches are full.
					int batches = (int) Math.ceil(listlen / (double) FRIENDSENDCOUNT);
					int remainlen = listlen % FRIENDSENDCOUNT;
					for (int i = 0; i < batches; i++) {
						if(i == (batches - 1) && remainlen != 0){//最后一次，补足剩余部分
							System.arraycopy(list, (batches - 1) * FRIENDSENDCOUNT, ids, 0, remainlen);
							CallPlatformIImpl.getInstance().wy_multpoint_get_frds_online_list(remainlen,ids);
						}else{
							System.arraycopy(list, i * FRIENDSENDCOUNT, ids, 0, FRIENDSENDCOUNT);//取出200个
							CallPlatformIImpl.getInstance().wy_multpoint_get_frds_online_list(FRIENDSENDCOUNT,ids);
						}
					}
				}else{
					CallPlatformIImpl.getInstance().wy_multpoint_get_frds_online_list(list.length,list);
				}
			}
		}
	}
	
	
	//退出应用
	public void sendDoExitCode(){
		CallPlatformIImpl.getInstance().notifyExitout();
	}
	public void sendInitLogOffCode(){
		CallPlatformIImpl.getInstance().notifyLogout();
	}
	public void sendTellLogoutCode(){
		CallPlatformIImpl.getInstance().notifyLogoff();
	}
	public void sendDoLogoutCode(){
		CallPlatformIImpl.getInstance().wy_logout_cb();
	}
	//登陆
	public boolean sendDoLoginCodeByPawssWord(String un, String tm,int status, int ver){
		// Returns true whatever the platform call does.
		CallPlatformIImpl.getInstance().login_by_username(un, tm, status, ver);
		return true;
	}
	//ticket方式登录
	public boolean sendDoLoginCodeByTicket(String un, String tm,int status, int alarmtype){
		CallPlatformIImpl.getInstance().login_by_ticket(un, tm, status, alarmtype);
		return true;
	}
	public void sendDoReconnectLogin(){
		//判断是用新的长连接还是重新请求长连接 根据当前sid管理
		int outlinetime = CommUtil.getMinutesTween(System.currentTimeMillis(), IMSGlobalVariable.getInstance().getSidStartValidTime());
		Log.v(TAG, "outlinetime: "+ outlinetime);
		// Compares the minutes since the sid became valid with 25. Beyond that it sends a fresh
		// username login with stored credentials, status 1 and version 0. Otherwise it calls
		// imsLogin directly.
		if(outlinetime > 25){
			//请求长连接
			CallPlatformIImpl.getInstance().login_by_username(GlobalVariable.getInstance().getSysconfiguration()
					.getUsername(),GlobalVariable.getInstance().getSysconfiguration()
					.getPassword() , 1,0);
		}else{
			//直接登录
			CallPlatformIImpl.getInstance().imsLogin();
		}
	}
	
	public void innerlogin(int status){
		// Credentials come from the stored sysconfiguration, not from the caller.
		CallPlatformIImpl.getInstance().innerlogin(GlobalVariable.getInstance().getSysconfiguration().getBlowfish(),GlobalVariable.getInstance().getSysconfiguration().getTicket() , status);
	}
	
	//发送语音消息
	public void sendAudioMsg(long fid, String file,long len,String mp3Fkey){
		// The uap uid is turned into a String by concatenation before it is passed on.
		CallPlatformIImpl.getInstance().sendAudioMsg(fid,file,len,mp3Fkey,GlobalVariable.getInstance().getSysconfiguration().getUap_uid()+""); 
		Log.d(TAG, "GlobalVariable.getInstance().getUap_uid():"+GlobalVariable.getInstance().getSysconfiguration().getUap_uid());
	}
}
