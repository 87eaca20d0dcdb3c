/*
 * Base activity group that, while resumed, listens for the app-private broadcast whose action is
 * the package name followed by ".msg", and routes its integer "cmd" extra to overridable handler
 * methods. onResume registers the receiver and refreshes both status hooks. onPause and onDestroy
 * unregister it, and registerBroadCast keeps these calls paired. Most handlers are empty hooks or
 * forward to handler_CMD_MyStatus and handler_CMD_UserStatus, so subclasses mainly override those
 * two. When GlobalVariable reports the system flag as false, resuming tears the activity down and
 * destruction ends the process.
 */
package com.nd.android.u.uap.ui.base;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.yqcz.UApplication;

public class BaseReceiveActivityGroup extends ActivityGroup {
	protected BaseMsgBroadCastReceiver baseMsgBroadCastReceiver = null;
	/**
	 * True only between a registerReceiverBroad and the next unRegisterReceiverBroad; both methods
	 * check and flip it, so repeated calls do nothing.
	 */
	protected boolean registerBroadCast = false;
	
	protected static final String TAG = "BaseReceiveActivityGroup";

	@Override
    public void onResume(){
        super.onResume();
		// If the system flag is off, no receiver is registered and onDestroy runs, which then
		// kills the process.
		if(!GlobalVariable.getInstance().isSysExists()){
			onDestroy();
		}else{
			registerReceiverBroad();
			
			// Called on every resume because the receiver is off while paused, so status changes
			// sent meanwhile would otherwise not show.
			handler_CMD_MyStatus();
			handler_CMD_UserStatus();
		}
    }


	@Override
	protected void onPause() {
		super.onPause();
		// Broadcasts sent while the group is in the background are not delivered to it.
		unRegisterReceiverBroad();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterReceiverBroad();
		
		// The process is killed only when the system flag is off; otherwise destruction just
		// unregisters the receiver.
		if(!GlobalVariable.getInstance().isSysExists()){
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	protected void unRegisterReceiverBroad() {
		// Android throws IllegalArgumentException when unregistering a receiver that is not
		// registered, so the flag guards the call.
		if (registerBroadCast) {
			unregisterReceiver(baseMsgBroadCastReceiver);
			registerBroadCast = false;
		}
	}

	protected void registerReceiverBroad() {
		if (!registerBroadCast) {
			baseMsgBroadCastReceiver = new BaseMsgBroadCastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(UApplication.getContext().getPackageName()+".msg");
			// From Android 13 (API 33), runtime receivers must state whether they are exported;
			// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(baseMsgBroadCastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(baseMsgBroadCastReceiver, filter);
			}
			registerBroadCast = true;
		}
	}

	
	/**
	 * Non-static inner class, so it can call the enclosing group's handlers and use the group as
	 * the toast context.
	 */
	class BaseMsgBroadCastReceiver extends BroadcastReceiver {
		private Bundle bundle;
		private static final String TAG = "BaseMsgBroadCastReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Overwritten on each broadcast; handlers get the extras of the current intent.
			bundle = intent.getExtras();			
			// A missing "cmd" gives 0, which falls to default and is ignored.
			int receiveCmd = intent.getIntExtra("cmd", 0); //接受附带消息
			Log.v(TAG, "收到的广播命令:"+ receiveCmd );
			switch (receiveCmd) {
			case 2000:
				// Command 2000 shows the "msgData" string as a toast only when that key is
				// present.
				if(bundle.containsKey("msgData")){
					ToastUtils.display(BaseReceiveActivityGroup.this, bundle.getString("msgData"));
				}
				break;
			case 11009:
				handler_CMD_RemoveGroup(bundle);
				break;
			case 12000:
				handler_CMD_12000();
				break;
			case 65060: {
				handler_CMD_65060(bundle);
				break;
			}
			case 31: {
				handler_CMD_31();
				break;
			}
			case 65063: {
				handler_CMD_65063();
				break;
			}
			
			case 9: //更新消息列表...
				handler_CMD_9();
				break;
			case 16: //下线广播
			// Commands 16, 399, 400 and 120 all share the offline handling.
			case 399:
			case 400:
			case 120:
				handler_CMD_16();
				break;
			case 36864: //自己状态改变
				handler_CMD_36864();
				break;
			case 51:
				handler_CMD_51();
				break;
			case 53: //对方状态变化
				handler_CMD_53();
				break;
			case 5502: //好友消息广播 综合
				handler_CMD_5502(bundle);
				break;
			case 119: //刷新配置列表
				handler_CMD_119();
				break;
				
			case 402: //增加好友成功后广播
				handler_CMD_402(bundle);
				break;
				
			case 403: //删除好友成功后广播
				handler_CMD_403();
				break;
				
			case 404: { //解绑成功
				handler_CMD_404();
				break;
			}
			case 505: //好友激活状态变更广播
				handler_CMD_505();
				break;
				
			case 49156: //个人状态、个人信息变更广播广播
				handler_CMD_49156(bundle);
				break;
				
			case 3011:
				handler_CMD_Suggest();
				break;				
			case 10003:
				handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED();
				break;
			case 39: //同步合并消息结束事件
				handler_CMD_39();
				break;
				
			case 30010: //添加群组成功后广播
				handler_CMD_30010();
				break;
				
			case 30011: //删除群组成功后广播
				handler_CMD_30011();
				break;
				
			default:
				break;
			}
		}
	}

	
	/**
	 * 移除群广播
	 */
	public void handler_CMD_RemoveGroup(Bundle bundle) {
		// Removing a group is treated as leaving one, so overriding handler_CMD_31 covers both
		// commands.
		handler_CMD_31();
	}
	
	/**
	 * 刷新群列表
	 */
	public void handler_CMD_GROUP_MEMBER_REFRESH() {
	} 
	
	/**
	 * 12000: 激活码消息
	 */
	public void handler_CMD_12000() {
		
	}
	
	public void handler_CMD_39() {
		
	}
	
	/**
	 * 加群返回通知
	 */
	public void handler_CMD_65060(Bundle bundle) {
		
		// Maps "code" to a toast: 201 means joined, 200 means the request awaits admin approval,
		// and any other value, such as 500, shows the failure message.
		if(bundle.containsKey("code")){
			Log.w(TAG, "bundle not containsKey");
			
			switch (bundle.getInt("code")) {
			case 201:
				ToastUtils.display(BaseReceiveActivityGroup.this, String.format("加入群成功"));
				break;
			case 200:
				ToastUtils.display(BaseReceiveActivityGroup.this, String.format("加入群请求已送出，请耐心等待管理员验证"));
				break;
			default:
				ToastUtils.display(this, "加入群失败");
				break;
			}
			
		}else{
			Log.w(TAG, "bundle not containsKey");
		}
		
	}
	

	/**
	 * 85674群广播
	 */
	public void handler_CMD_85674() {
		
	}
	
	/**
	 * 离开群广播
	 */
	public void handler_CMD_31() {
		
	}

	/**
	 * 65063 应用群成员绑定
	 */
	public void handler_CMD_65063() {
		
	}
	
	/**
	 * 自己状态改变
	 */
	public void handler_CMD_MyStatus() {
		
	}
	
	/**
	 * 用户状态改变
	 */
	public void handler_CMD_UserStatus() {
		
	}
	
	/**
	 * 404 解绑成功 
	 */
	public void handler_CMD_404() {
		// Unbinding, like most list-changing commands below, just refreshes both own and other
		// users' status through the two hooks.
		handler_CMD_MyStatus();
		handler_CMD_UserStatus();
	}
	
	/**
	 * 403 删除好友成功
	 */
	public void handler_CMD_403() {
		handler_CMD_MyStatus();
		handler_CMD_UserStatus();
	}
	
	public void handler_CMD_Suggest(){
		
	}
	
	public void handler_CMD_402(Bundle bundle) { //添加好友成功后的广播
		handler_CMD_MyStatus();
		handler_CMD_UserStatus();
		
	}
	
	public void handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED(){
		
	}
	
	/**
	 * 505 好友激活状态变更广播
	 */
	
	public void handler_CMD_505() {
		handler_CMD_MyStatus();
		handler_CMD_UserStatus();
	}
	
	/**
	 * 9 状态给变化 岳广播
	 */
	
	public void handler_CMD_9() {
		handler_CMD_MyStatus();
		handler_CMD_UserStatus();
	}
	
	public void handler_CMD_36864() {
		// Command 36864 changes only the user's own status, so the other-user hook is not called.
		handler_CMD_MyStatus();
	}
	
	/**
	 * 下线广播
	 */
	public void handler_CMD_16() {
		handler_CMD_MyStatus();
		handler_CMD_UserStatus();
	}

	/**
	 * 51 处理网络问题导致最新消息同步不到位情况
	 */
	public void handler_CMD_51() {
		// Only the other-user hook runs here; handler_CMD_53 does the same.
		handler_CMD_UserStatus();
	}
	
	/**
	 * 53 好友消息变更广播
	 */
	public void handler_CMD_53() {
		handler_CMD_UserStatus();
	}
	
	
	/**
	 * 5502 版本聊天广播
	 * @param bundle
	 */
	public void handler_CMD_5502(Bundle bundle) {
		
	}
	
	/**
	 * 119 刷新版本更新
	 */
	public void handler_CMD_119() {
		handler_CMD_MyStatus();
		handler_CMD_UserStatus();
	}
	
	
	/**
	 * 49156 综合信息更新广播
	 * @param bundle
	 */
	public void handler_CMD_49156(Bundle bundle) {
		// Unlike the other forwarding handlers, this calls the user-status hook before the
		// own-status hook.
		handler_CMD_UserStatus();
		handler_CMD_MyStatus();
	}
	
	/**
	 * 添加群组成功
	 */
	public void handler_CMD_30010() {
		handler_CMD_MyStatus();
		handler_CMD_UserStatus();
	}
	
	/**
	 * 删除群组成功
	 */
	public void handler_CMD_30011() {
		handler_CMD_MyStatus();
		handler_CMD_UserStatus();
	}
}
