/*
 * Handles connection checks, session renewal, service recovery and send-failure reporting through
 * the shared GlobalVariable and IMSGlobalVariable singletons. isReconetBynetNormal decides whether
 * a reconnect may go ahead, and it reloads the stored system configuration when the in-memory copy
 * was cleared. reValidGetSid and sendUAPheartUI read that same configuration, so each of them
 * first checks that it is not null. Most notify methods only pass the call on to SendBroadcastMsg
 * or NotificationMsg. sendNotifyWaitOutTimeError also marks every pending message as failed before
 * it clears the pending list.
 */
package com.nd.android.u.utils.impl;

import android.content.Intent;

import com.nd.android.u.chat.data.LastMessageCache;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.service.SendBroadcastMsg;
import com.nd.android.u.com.CommDataDecoup;
import com.nd.android.u.com.impl.CallPlatformIImpl;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.http.HttpCom;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.uap.bean.UserSystemConfig;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.utils.CommUtil;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.yqcz.ChatModulerParam;
import com.nd.android.u.uap.yqcz.UApplication;
import com.nd.android.u.uap.yqcz.service.ReceiveMessageService;

public class CommDataDecoupImpl implements CommDataDecoup{
	/**
	 * Tag used by the error logs in this class.
	 */
	private static final String TAG = "CommDataDecoupImpl";
	//------------------------------ check/reconnet ------------------------

	//检查BlockNetAvailreconnetFlag，isLoginingFlag，网络是否正常，必要时恢复系统配置。
    @Override
	public boolean isReconetBynetNormal(){

    	// Stays false unless all three gates below pass and a configuration is available.
    	boolean result = false;
    	
		// Proceeds only when no block-reconnect flag is set, no login is in progress and the
		// network check passes; any one of these failing returns false.
		if( !(GlobalVariable.getInstance().isBlockNetAvailreconnetFlag() ||
				  IMSGlobalVariable.getInstance().isLoginingFlag() ||
				  !CommUtil.JudgeNetWorkStatus())){
			// When memory lost the configuration, the last stored one is reloaded; if none is
			// stored there is nothing to reconnect with, so false is returned.
			if(GlobalVariable.getInstance().getSysconfiguration()== null){
				com.nd.android.u.api.util.Log.e(TAG,"sysconfig is clear");
				UserSystemConfig usersysconfig = DaoFactory.getInstance()
						.getUserSystemConfigDao().findLastUserSystemConfig();
				if (usersysconfig == null) {
					return result;
				}

				GlobalVariable.getInstance().setSysconfiguration(usersysconfig);
			}

			result = true;
		}
    	
		return result;
	}
	
    @Override
    public void netWorkAvailableUI(){
    	SendBroadcastMsg.getInstance().sendnetWorkAvailableBroadcast();
	}

    @Override
	public void netWorkUnAvailableUI(){
    	SendBroadcastMsg.getInstance().sendnetWorkUnAvailableBroadcast();
    	// Resets the recorded network type to null while the network is down.
    	TrafficStatImpl.getInstance().setNetworktype(null);
	}

    @Override
	public boolean reValidGetSid(){
		// With a configuration in memory, logs in again using its stored blowfish value and
		// ticket; any exception in that chain is printed and returns false.
		if(GlobalVariable.getInstance().getSysconfiguration() != null){
			try{
				DaoFactory.getInstance().getUserSystemConfigDao()
						.findUserSystemConfig(GlobalVariable.getInstance().getSysconfiguration()
					.getUsername());// 第一步，查验户的系统配置信息.
				com.nd.android.u.uap.bean.Account account = ComFactory.getInstance().getLoginCom().doLoginByTicket(
					GlobalVariable.getInstance().getSysconfiguration().getBlowfish(),
					GlobalVariable.getInstance().getSysconfiguration().getTicket(),
					GlobalVariable.getInstance().getAppid()+ "");
				// Copies the new account into the live configuration, then records when the sid
				// became valid and passes the new uap sid on to ChatModulerParam and HttpCom.
				GlobalVariable.getInstance().getSysconfiguration().setUserSystemConfig(account, false);
				IMSGlobalVariable.getInstance().setSidStartValidTime(System.currentTimeMillis());
				ChatModulerParam.initSid();
				if(GlobalVariable.getInstance().getSysconfiguration() != null){
					// Appending an empty string turns the sid into text, so a null sid is passed
					// on as the string "null".
					HttpCom.setSid(GlobalVariable.getInstance().getSysconfiguration().getUap_sid()+ "");
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}else{
			// Without a configuration no login is tried: the last stored configuration, possibly
			// null, is put in memory and true is still returned.
			com.nd.android.u.api.util.Log.e(TAG,"memory is clear");
			/**
			 * 同步上次登录用户
			 */
			UserSystemConfig usc =DaoFactory.getInstance().getUserSystemConfigDao().findLastUserSystemConfig();
			GlobalVariable.getInstance().setSysconfiguration(usc);
		}
		return true;
	}

    @Override
	public void recoveryService(){
		// Acts only when isSysExists reports true; it starts ReceiveMessageService if a stored
		// configuration exists, or flags a service restart if none does.
		if(GlobalVariable.getInstance().isSysExists()){
			UserSystemConfig usersystemconfig = DaoFactory.getInstance()
					.getUserSystemConfigDao().findLastUserSystemConfig();// 第一步，查本地的系统配置信息.
			if(usersystemconfig != null){
				Intent serviceIntent = new Intent(UApplication.getContext(),ReceiveMessageService.class);
				UApplication.getContext().startService(serviceIntent);
				// While the block-reconnect flag is set, the service is still started, but the
				// configuration, current user and friend data are not reloaded.
				if(!GlobalVariable.getInstance().isBlockNetAvailreconnetFlag()) {
					GlobalVariable.getInstance().setSysconfiguration(usersystemconfig);
					GlobalVariable.getInstance().setCurrentUser(DaoFactory.getInstance()
							.getUserInfoDAO().findCurrerUser(usersystemconfig.getUid()));
					// A failure loading friends from the database is printed and ignored; the
					// configuration and current user set above stay in place.
					try {
						GlobalVariable.getInstance().initFriendValueByDB();
					} catch (HttpException e) {
						e.printStackTrace();
					}
				}
			}else{
				GlobalVariable.getInstance().setIsrestartService(true);
			}
		}
	}

    @Override
	public void cancelNotify(){
		NotificationMsg.getInstance().cancelNotify();
	}
    @Override
	public void sendNotifyWrite2ServerError(){
		SendBroadcastMsg.getInstance().sendNotifyWrite2ServerError();
	}

    @Override
    /**
	 * 处理发送超时的消息
	 */
	public void sendNotifyWaitOutTimeError(){
		// For each pending message, its generated id marks it failed in the last-message cache and
		// in both the private and group record tables, and adds it to the no-ack list; one
		// send-failure broadcast goes out per message.
		for(ImsMessage imsMessage: GlobalVariable.getInstance().getImsMsgList()){
			String value = imsMessage.getGenerateId();
			LastMessageCache.getInstance().setFailLastMessageCache(value);
			ChatDaoFactory.getInstance().getChatRecordDao().updateChatRecordBySeq(value);
			ChatDaoFactory.getInstance().getChatGroupRecordDao().updateChatGroupRecordBySeq(value);
			// 设置 未ack的消息
			com.nd.android.u.chat.data.ChatGlobalVariable.getNoAckMsgList().add(value);
			SendBroadcastMsg.getInstance().sendNotifySendMsgFail();
		}
		// Clearing after the loop keeps the same messages from being failed again on a later
		// timeout.
		GlobalVariable.getInstance().getImsMsgList().clear();

		// One overall timeout broadcast follows, even when the pending list was empty.
		SendBroadcastMsg.getInstance().sendNotifyWaitOutTimeError();
	}
    
    @Override
	public void sendNotifyNetworkError(){
		SendBroadcastMsg.getInstance().sendNotifyNetworkError();
	}
    
    @Override
	public void sendNotifyStatus(){
		SendBroadcastMsg.getInstance().sendNotifyStatus();
	}
	
    @Override
	public int sendUAPheartUI(int imscount){
    	// Calls doCheckSession once for this log and again for the status below; a null config
    	// skips the heartbeat and returns 0.
    	if(GlobalVariable.getInstance().getSysconfiguration() == null){
    		com.nd.android.u.api.util.Log.e(TAG,"sysconfig is clear");
    		return 0;
    	}
    	com.nd.android.u.api.util.Log.e("sendUAPheart", "发送UAP心跳 checkSession : "+GlobalVariable.getInstance().doCheckSession(GlobalVariable.getInstance().getSysconfiguration().getUap_sid()));
		// Returns 1 when the session check fails and 0 when it passes.
		int uapHeartStatus = 0;
    	if(!GlobalVariable.getInstance().doCheckSession(GlobalVariable.getInstance().getSysconfiguration().getUap_sid())){
    		uapHeartStatus = 1;// uap心跳发生超时
    	}
    	
    	// When the user is offline and no login is running, a login is started with the stored
    	// username and password; it does not change the returned status.
    	if(!IMSGlobalVariable.getInstance().isOnline() && 
    			!IMSGlobalVariable.getInstance().isLoginingFlag()){
    		com.nd.android.u.api.util.Log.e(TAG, "10分钟检查网络重连");
    		CallPlatformIImpl.getInstance().login_by_username(
    				GlobalVariable.getInstance().getSysconfiguration().getUsername(),
    				GlobalVariable.getInstance().getSysconfiguration().getPassword(), 1,0);
    	}
		return uapHeartStatus;
    	
	}
}
