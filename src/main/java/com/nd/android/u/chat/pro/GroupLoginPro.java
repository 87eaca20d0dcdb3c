/*
 * Sends group login, receive-subscription and logout commands through ImsSendGroupCommand and
 * reacts to their results. GroupVariable holds two key sets, one for logged-in groups and one for
 * subscribed groups. A per-user preference keyed uid-groupKey, true when missing, decides whether
 * the result handlers act on a group. A successful login leads to a receive request, and failed
 * steps are re-sent until validateSendGErrorHandler reports the limit.
 */
package com.nd.android.u.chat.pro;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.ChatFunctionParam;
import com.nd.android.u.chat.bean.ChatGroup;
import com.nd.android.u.chat.data.ChatGlobalVariable;
import com.nd.android.u.chat.data.GroupVariable;
import com.nd.android.u.chat.ims.ImsSendGroupCommand;
import com.nd.android.u.data.IMSGlobalVariable;

public class GroupLoginPro {
	private static GroupLoginPro instance = new GroupLoginPro();
	private GroupLoginPro(){}
	
	public static GroupLoginPro getInstance(){
		return instance;
	}
	private static final String TAG = "OapGroupPro";
	
    /**
     * Reads the switch without flipping it, so callers must set
     * ChatFunctionParam.isReceivegroupmsg first: false logs every group out and true logs every
     * group in.
     */
    public void togleReceiveGroupMsg(){
    	if(!ChatFunctionParam.isReceivegroupmsg){
    		setUnReceiveGroupMsg();	
    	}else {
    		setReceiveGroupMsg();
    	}
    } 

	public void groupLoginHandler(String groupKey,int groupType, int statusCode){
		Log.i(TAG, "groupKey="+groupKey+"groupType="+groupType+"statusCode="+statusCode);
		// Results that arrive while offline or while receiving is switched off are dropped,
		// including the result of the relogin sent by groupLogoutHandler.
		if(IMSGlobalVariable.getInstance().isOnline()&& ChatFunctionParam.isReceivegroupmsg){
			SharedPreferences mPerefences = PreferenceManager.getDefaultSharedPreferences(ChatConfiguration.mContext);
			boolean flag = mPerefences.getBoolean(ChatConfiguration.mUid+"-"+groupKey, true);
			if(flag){
			//进群成功,将群ID存入list中
				if(statusCode == 200){
					if(!GroupVariable.contain(groupKey)){
						GroupVariable.addGroupKey(groupKey);
					}
					if(!GroupVariable.containReceive(groupKey)){
						ImsSendGroupCommand.getInstance().groupReceiveMsg(groupKey, groupType);
					}	
				
				} else {
					// On failure, login is retried until validateSendGErrorHandler reports that
					// this group has failed more than 50 times.
					if(!ImsSendGroupCommand.getInstance().validateSendGErrorHandler(groupKey)){
						ImsSendGroupCommand.getInstance().groupLogin(groupKey, groupType);
					}
				}
			}
		}
	}
	public void groupReceiveMsgHandler(String groupKey,int groupType, int statusCode){
		// This path is not gated on being online or on the global switch; only the per-group flag
		// is checked.
		SharedPreferences mPerefences = PreferenceManager.getDefaultSharedPreferences(ChatConfiguration.mContext);
		boolean flag = mPerefences.getBoolean(ChatConfiguration.mUid+"-"+groupKey, true);
		if(flag){
			//接收群广播消息成功,存入list中
			if(statusCode == 200){
				if(!GroupVariable.containReceive(groupKey)){
					GroupVariable.addReceiveGroupKey(groupKey);
				}
				
			} else {
				// A failure restarts at the first missing step: a group not logged in gets a new
				// login, a logged-in but unsubscribed group gets a new receive request, and a
				// group in both sets gets nothing.
				if(!ImsSendGroupCommand.getInstance().validateSendGErrorHandler(groupKey)){
					if(!GroupVariable.contain(groupKey)){
						ImsSendGroupCommand.getInstance().groupLogin(groupKey, groupType);
						
					} else if(!GroupVariable.containReceive(groupKey)){
						ImsSendGroupCommand.getInstance().groupReceiveMsg(groupKey, groupType);

					}
				}
			}
		}
	}
	public void groupLogoutHandler(String groupKey, int groupType, int code){
		// On success the group is cleared from both sets and a fresh login is sent at once.
		if(code == 200){
			GroupVariable.removeGroupKey(groupKey);
			GroupVariable.removeReceiveGroupKey(groupKey);
			ImsSendGroupCommand.getInstance().groupLogin(groupKey, groupType);
		}else {
			Log.w(TAG, "登录登出败,groupKey" + groupKey);
		}
	}
	/**
	 * 接收群聊
	 */
	public void setReceiveGroupMsg() {
		SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(ChatConfiguration.mContext.getApplicationContext()).edit();
		// The null check guards only the loop. A false flag is set back to true, and every group
		// is logged in whatever its flag was.
		if(ChatGlobalVariable.getInstance().getGroupKeyList() != null)
		for (ChatGroup group : ChatGlobalVariable.getInstance().getGroupKeyList()) {
			String groupKeyPre=group.getGroupKey();
			SharedPreferences mPerefences = PreferenceManager.getDefaultSharedPreferences(ChatConfiguration.mContext);
			boolean flag = mPerefences.getBoolean(ChatConfiguration.mUid+"-"+groupKeyPre, true);
			if(!flag){
				mEditor.putBoolean(ChatConfiguration.mUid+"-"+groupKeyPre,true);
				mEditor.commit();
			} 
				ImsSendGroupCommand.getInstance().groupLogin( group.getGroupKey(),group.getGroupType());				
			}
			
	}
	/**
	 * 不接收群聊
	 */
	public void setUnReceiveGroupMsg() {
		SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(ChatConfiguration.mContext.getApplicationContext()).edit();
		if(ChatGlobalVariable.getInstance().getGroupKeyList() != null)
		for (ChatGroup group : ChatGlobalVariable.getInstance().getGroupKeyList()) {
			SharedPreferences mPerefences = PreferenceManager.getDefaultSharedPreferences(ChatConfiguration.mContext);
			// This flag is keyed by group.getGroupKeyPre(). Enabled groups are set to false, and
			// every group is sent a logout.
			boolean flag = mPerefences.getBoolean(group.getGroupKeyPre(), true);
			if(flag){
				mEditor.putBoolean(group.getGroupKeyPre(),false);
				mEditor.commit();
			} 
			ImsSendGroupCommand.getInstance().groupLogout( group.getGroupKey(),group.getGroupType());
		}
			
	}
	
}
