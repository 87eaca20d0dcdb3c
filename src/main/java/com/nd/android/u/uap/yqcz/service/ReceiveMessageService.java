/*
 * Message-receiving service that fills in IMS settings and data adapters before handing over to
 * ReceiveMessageServiceBase. init copies the server address, port, keepalive action and storage
 * path from Configuration, names ServiceReceiver as the receiver class, sets the application
 * context, and connects the user, common and group data adapters to the datadecoup field.
 */
package com.nd.android.u.uap.yqcz.service;

import android.content.Intent;

import com.nd.android.u.Configuration;
import com.nd.android.u.IMSConfiguration;
import com.nd.android.u.com.impl.IMSDataDecoupImpl;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.ims.service.ReceiveMessageServiceBase;
import com.nd.android.u.uap.yqcz.UApplication;
import com.nd.android.u.utils.impl.CommDataDecoupImpl;
import com.nd.android.u.utils.impl.GroupDataDecoupImpl;
import com.nd.android.u.utils.impl.UserDataDecoupImpl;

/**
 * 消息接收服务，启动前配置IMS参数与数据接口
 */
public class ReceiveMessageService extends ReceiveMessageServiceBase {
	
	@Override
	public void onCreate() {
		// init comes before super.onCreate so all of these settings are in place when the base
		// class's creation runs.
		init();
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void init() {
		IMSConfiguration.setLBS_URL(Configuration.LBS_URL);
		IMSConfiguration.setLBS_PORT(Configuration.LBS_PORT);
		IMSConfiguration.setACTION_KEEPALIVE(Configuration.ACTION_KEEPALIVE);
		IMSConfiguration.setCLS(ServiceReceiver.class);
		IMSGlobalVariable.getInstance().setmContext(UApplication.getContext());
		IMSConfiguration.setPATH(Configuration.PATH);
		
		datadecoup = IMSDataDecoupImpl.getInstance();
		datadecoup.setUserDataDecoup(UserDataDecoupImpl.getInstance());
		datadecoup.setCommDataDecoup(new CommDataDecoupImpl());
		datadecoup.setGroupDataDecoup(new GroupDataDecoupImpl());
		
		datadecoup.cancelNotify();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
}
