/*
 * Sends app-wide broadcasts that all use one action, the package name plus ".msg", and differ only
 * by an integer cmd extra and, in some methods, one extra value. Each method follows the same
 * steps: clear the Bundle, put cmd and any payload, copy the Bundle into the Intent with
 * putExtras, and broadcast through the application context. The Intent and Bundle are held in
 * fields and reused across calls.
 */
package com.nd.android.u.uap.yqcz.service;

import android.content.Intent;
import android.os.Bundle;

import com.nd.android.u.uap.yqcz.UApplication;

/**   
 * 类描述：发送系统广播通知
 */
public class SendBroadcastMsg {
	private final static String TAG = "SendBroadcastMsg";
	private static SendBroadcastMsg instance = null;
	private Intent intent = null;
    private Bundle bundle = new Bundle();
    
	SendBroadcastMsg(){
		 // The action is built from the running package, so receivers must register for that
		 // package name plus ".msg" to get these broadcasts.
		 intent=new Intent(UApplication.getContext().getPackageName()+".msg");
	}
	
	/**
	 * Returns instance when it is set, otherwise a newly constructed sender.
	 */
	public static SendBroadcastMsg getInstance(){
		return instance == null ? new SendBroadcastMsg():instance;
	}
	
	/**
	 * 发送页面跳转的消息
	 */
	public void sendNotifyJump2Activity(int resultcode){
		bundle.clear();
	    bundle.putInt("resultcode",resultcode );
	    bundle.putInt("cmd", 5502);
	    // putExtras adds to the Intent's existing extras instead of replacing them, so keys put by
	    // earlier calls on this sender, such as resultcode or gid, stay on the Intent; receivers
	    // should read only the keys that their cmd defines.
	    intent.putExtras(bundle);
		UApplication.getContext().sendBroadcast(intent);
	}
	
	/**
	 * 发送错误消息提示消息
	 */
	public void sendNotifyUAPError(String msg,int erorcode){
		bundle.clear();
		bundle.putInt("cmd", 402);
	    bundle.putInt("erorcode", erorcode);
		intent.putExtras(bundle);
		UApplication.getContext().sendBroadcast(intent);
	}
	
	/**
	 * 发送写入2服务器消息提示
	 */
	public void sendNotifyWrite2ServerError(){
		bundle.clear();
		bundle.putInt("cmd", 403);
		intent.putExtras(bundle);
		UApplication.getContext().sendBroadcast(intent);
	}
	
	/**
	 * 发送超时消息
	 */
	public void sendNotifyWaitOutTimeError(){
		bundle.clear();
		bundle.putInt("cmd", 404);
		intent.putExtras(bundle);
		UApplication.getContext().sendBroadcast(intent);
	}
	
	/**
	 * 发送消息未送达
	 */
	public void sendNotifySendMsgFail(){
		bundle.clear();
		bundle.putInt("cmd", 405);
		intent.putExtras(bundle);
		UApplication.getContext().sendBroadcast(intent);
	}
	
	/**
	 * 发送网络连接失败的消息消息
	 */
	public void sendNotifyNetworkError(){
		bundle.clear();
		bundle.putInt("cmd", 505);
		intent.putExtras(bundle);
		UApplication.getContext().sendBroadcast(intent);
	}
	
	/**
	 * 发送更改用户状态的消息
	 */
	public void sendNotifyStatus(){
		bundle.clear();
		// After clearing, the field is replaced with a fresh Bundle; later calls on this sender
		// clear and fill the new one.
		bundle = new Bundle();
		bundle.putInt("cmd", 9);
		intent.putExtras(bundle);
		UApplication.getContext().sendBroadcast(intent);
	}
	
	/**
	 * 发送更改用户状态的消息
	 */
	public void sendNotifyChangeMyStatus(){
		bundle.clear();
		bundle = new Bundle();
		bundle.putInt("cmd", 16);
		intent.putExtras(bundle);
		UApplication.getContext().sendBroadcast(intent);
	}
	
	/**
	 * 发送网络不可用的广播
	 */
	public void sendnetWorkUnAvailableBroadcast() {
		bundle.clear();
		bundle.putInt("cmd", 506);
		intent.putExtras(bundle);
		UApplication.getContext().sendBroadcast(intent);
	}
	
	/**
	 * 发送网络可用的广播
	 */
	public void sendnetWorkAvailableBroadcast() {
		bundle.clear();
		bundle.putInt("cmd", 507);
		intent.putExtras(bundle);
		UApplication.getContext().sendBroadcast(intent);
	}
	
	/**
	 * 发送操作完成消息
	 */
	public void sendNotifyProcessComplete(int code){
		// Here cmd comes from the caller, so any code can be sent, including codes that the other
		// methods use.
		bundle.clear();
		bundle.putInt("cmd", code);
		intent.putExtras(bundle);
		UApplication.getContext().sendBroadcast(intent);
	}
	
	/**
	 * 发送刷新好友列表通知
	 */
	public void sendFriendRefreshBroadCast(){
		bundle.clear();
		bundle.putInt("cmd",89);
		intent.putExtras(bundle);
		UApplication.getContext().sendBroadcast(intent);
	}
	
	/**
	 * 发送图片通知
	 */
	public void sendNotifyUploadImage(){
		bundle.clear();
		bundle.putInt("cmd",12000);
		intent.putExtras(bundle);
		UApplication.getContext().sendBroadcast(intent);
	}

	/**
	 * 发送群资料修改通知广播
	 */
	public void sendGroupInfoChange() {
		bundle.clear();
		bundle.putInt("cmd",10003);
		intent.putExtras(bundle);
		UApplication.getContext().sendBroadcast(intent);
	}
	
	public void showToast(String msgData){
		bundle.clear();
		bundle.putInt("cmd", 2000);
		bundle.putString("msgData", msgData);
		intent.putExtras(bundle);

		UApplication.getContext().sendBroadcast(intent);
	}
	
	// 加入群返回消息
	public void sendGroupJoin( int code){
		bundle.clear();
		bundle.putInt("cmd", 65060);
		// The caller's result code is sent as a separate "code" extra, next to cmd.
		bundle.putInt("code", code);
		intent.putExtras(bundle);
		
		UApplication.getContext().sendBroadcast(intent);
	}
	public void sendNotifyMsg()
	{
		bundle.clear();
		bundle.putInt("cmd", 31);
		intent.putExtras(bundle);
		UApplication.getContext().sendBroadcast(intent);
	}
	
	public void sendNotifyDeleteGroupMember(){
		bundle.clear();
		bundle.putInt("cmd", 65063);
		intent.putExtras(bundle);
		UApplication.getContext().sendBroadcast(intent);
	}
	
	/**
	 * 发送群解散通知广播
	 * @param gid
	 */
	public void sendNotifyRemoveGroup(long gid) {
		bundle.clear();
		bundle.putInt("cmd", 11009);
		// The group id is put as a long, so receivers must read it with getLong.
		bundle.putLong("gid", gid);
		intent.putExtras(bundle);
		UApplication.getContext().sendBroadcast(intent);
	}
	
	public void sendNotifyGroupMemberRefreshStatus(){
		bundle.clear();
		bundle.putInt("cmd", 11010);
		intent.putExtras(bundle);
		UApplication.getContext().sendBroadcast(intent);
	}
}
