/*
 * Default communication delegate whose callbacks do nothing. isReconetBynetNormal and
 * reValidGetSid always return false, and sendUAPheartUI returns 0 for any input. With this
 * delegate, reconnect and sid refresh never report success.
 */
package com.nd.android.u.com.impl;

import com.nd.android.u.com.CommDataDecoup;

public class DefaultCommDataDecoupImpl implements CommDataDecoup {

	@Override
	public void netWorkUnAvailableUI() {
		
	}
	
	@Override
	public void netWorkAvailableUI() {
		
	}
	
	@Override
	//通过查询当前网络状态来检测是否是正常的登出，如果是则重连，否则只将状态改为掉线
	public boolean isReconetBynetNormal() {
		return false;
	}

	@Override
	public int sendUAPheartUI(int my_name) {
		return 0;
	}


	/**********************
	 *      recoveryService 
	 **********************/	
	@Override
	//重新获取sid
	public boolean reValidGetSid() {
		return false;
	}
	
	@Override
	public void recoveryService() {
	}

	@Override
	//发送修改状态的广播
	public void sendNotifyStatus(){
		
	}

	@Override
	public void sendNotifyNetworkError(){
		
	}
	@Override
	public void sendNotifyWrite2ServerError(){
		
	}
	@Override
	public void sendNotifyWaitOutTimeError(){
		
	}
	
	public void cancelNotify(){
		
	}

}
