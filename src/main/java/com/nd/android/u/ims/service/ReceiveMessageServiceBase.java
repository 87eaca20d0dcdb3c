/*
 * Android service that owns the process-wide message client and its thread, and turns parsed
 * results into broadcasts. The client posts results to myHandler. Four command codes drive
 * keep-alives and network state inside the handler and stop there; every other code goes out as a
 * broadcast on one reused intent carrying a cmd extra. A receiver registered in onCreate and
 * removed in onDestroy feeds connectivity, screen-on and clock changes into the same handler or
 * into datadecoup.
 */
package com.nd.android.u.ims.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.nd.android.u.api.util.Log;
import com.nd.android.u.com.DataDecoup;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.helper.utils.IMSUtils;

public class ReceiveMessageServiceBase extends Service
{
	protected static final String TAG = "ReceiveMessageServiceBase";
	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * Static, so the client and its thread outlive a single service instance and are created only
	 * once per process.
	 */
	public static MessageSendClient messageSendClient;
	public static Thread messageSendThread;
	protected DataDecoup datadecoup;
	private Intent intent = null;
	private boolean isConvInited = false;

	private ScreenOnReceiver mReceiver;

	public class LocalBinder extends Binder
	{
		public ReceiveMessageServiceBase getService()
		{
			return ReceiveMessageServiceBase.this;
		}
	}

	// 负责接收解析完数据的handler
	private Handler myHandler = new Handler()
	{
		// Held as handler fields, so they keep the last message's values between calls.
		int cmd;
		Bundle bundle;

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			cmd = msg.what;
			switch (cmd)
			{
			case 499:
				datadecoup.startKeepAlives();
				return;
			case 500:
				datadecoup.stopKeepAlives();
				return;
			case 506:
				datadecoup.netWorkUnAvailable();
				return;
			case 507:
				// The client's resources are reset before datadecoup is told the network is back.
				messageSendClient.initResByNetAvailable();
				datadecoup.netWorkAvailable();
				return;
			case 39: //好友状态通知
			case 51: //好友状态通知
			case 53: //好友状态通知
				bundle = msg.getData();
				datadecoup.setFriendStatus(bundle);
				break;
				
			case 0xC004: 
			case 30010:
				bundle = msg.getData();
				// The single intent is reused, so extras merged here stay on it for every later
				// broadcast.
				intent.putExtras(bundle);
				break;		
			default:
				
				break;
			}

			// Reached for every code not handled above, including unknown ones.
			intent.putExtra("cmd", cmd);
			sendBroadcast(intent);
		}
	};

	private final IBinder mBinder = new LocalBinder();

	@Override
	public void onCreate()
	{
		Log.i(TAG, "myservice onCreate");
		super.onCreate();
		if (intent == null)
		{
			// The action name is the package name followed by .msg.
			intent = new Intent(getPackageName() + ".msg");
		}

		if (messageSendClient == null)
		{
			// The client gets myHandler, so its parsed results come back through handleMessage.
			messageSendClient = new MessageSendClient(myHandler, datadecoup);
		}

		if (messageSendThread == null)
		{
			messageSendThread = new Thread(messageSendClient);
			messageSendThread.start();
		}

		if (isConvInited && !IMSGlobalVariable.getInstance().isOnline())
		{
			messageSendClient.startLoseLineRelogin();
		}

		isConvInited = true;

		register(); // 注册广播接收器
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		Log.i(TAG, "myservice onStart");
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy()
	{
		Log.e(TAG, "myservice onDestroy");
		// Keep-alives stop before the receiver is removed and the service resources are recovered.
		this.datadecoup.stopKeepAlives();
		unregister(); // 销毁广播接收器
		this.datadecoup.recoveryService();
		this.datadecoup.cancelNotify();
		super.onDestroy();
	}

	class ScreenOnReceiver extends BroadcastReceiver  // 接受系统广播 
	{
		private boolean isfirstReceiver = true;
		
		public void onReceive(Context context, Intent intent)
		{
			if(intent == null)
			{
				return;
			}
			
			if (CONNECTIVITY_CHANGE_ACTION.equals(intent.getAction()))     // 网络状态变化监听
			{
				// Only the first connectivity broadcast after registration is flagged as the first
				// one.
				IMSUtils.networkchangeprocess(ReceiveMessageServiceBase.this,  myHandler, isfirstReceiver);
				isfirstReceiver = false;
			} 
			else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()))  // 亮屏
			{
				Log.i(TAG, "SCREEN_ON");				
				datadecoup.screenonCheckConnet();
			}
			else if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED))   //系统时间变化监听
			{
				Log.i(TAG, "ACTION_TIME_CHANGED");
				if(IMSGlobalVariable.getInstance().isOnline())
				{
					// A clock change while online restarts keep-alives through the 499 path.
					myHandler.sendEmptyMessage(499);
				}
			}
		}
	}

	public void register() // register 屏幕开启 系统时间
	{
		if (mReceiver == null) 
		{
			mReceiver = new ScreenOnReceiver();
		}
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(CONNECTIVITY_CHANGE_ACTION);
		filter.addAction(Intent.ACTION_TIME_CHANGED);   // 注册系统广播
		// The high priority places this receiver early among receivers of ordered broadcasts for
		// these actions.
		filter.setPriority(1000);
		registerReceiver(mReceiver, filter);
	}

	public void unregister()  // 取消系统广播
	{
		// Must follow a matching register call, because Android throws if the receiver is not
		// registered.
		unregisterReceiver(mReceiver);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}
}
