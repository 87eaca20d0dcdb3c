/*
 * Connectivity and keep-alive helpers for the IM session, built on the IMSGlobalVariable
 * singleton. Network changes become handler messages 506 or 507. startKeepAlives sets up a
 * five-minute repeating AlarmManager broadcast that stopKeepAlives removes. sendIMSheart uses the
 * shared lost-heartbeat counter to escalate from waiting, to a heartbeat check, to logout. The
 * rest give status text, ids of the form millis-UUID whose time prefix getcurrentTimeMillis
 * recovers, and elapsed-time arithmetic.
 */
package com.nd.android.u.helper.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.format.Time;

import com.nd.android.u.api.util.Log;
import com.nd.android.u.com.impl.CallPlatformIImpl;
import com.nd.android.u.data.IMSGlobalVariable;

import java.util.UUID;

public class IMSUtils {
	protected static final String TAG = "ReceiveMessageServiceBase";
	// 用户状态值
	// 离线
	public static final int STATUS_OFFLINE = 0;
	// 在线
	public static final int STATUS_ONLINE = 1;
	
	public static final int STATUS_LOGINING = 6;
	
	public static String getStatusDes(int status) {
		String des;
		switch (status) {
		case STATUS_ONLINE:
			des = "在线";
			break;
		default:
			des = "隐身";
			break;
		}
		return des;
	}
	// 网络变化的处理流程
	//true 表示登录处理，false 表示登录后的处理
	public static void networkchangeprocess(Context context, Handler myHandler ,boolean isfirstReceiver) {
		ConnectivityManager connectivityManager = (ConnectivityManager)
		context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprsNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// The disconnected branch needs both infos present and both disconnected; if either is
		// null, control goes to the connected branch.
		if ((gprsNetworkInfo != null && !gprsNetworkInfo.isConnected())
				&& (wifiNetworkInfo != null && !wifiNetworkInfo.isConnected())) {
			Log.i(TAG, "Network not connected");
			myHandler.sendEmptyMessage(506);
		} else {
			// 网络已连接
			Log.i(TAG, "Network is now connected again!");
			// After login, 507 is posted only when the shared status is not online.
			if(isfirstReceiver || !IMSGlobalVariable.getInstance().isOnline()){
				myHandler.sendEmptyMessage(507);
			}
		}

	}
	public static boolean JudgeNetWorkStatus(){
		 Context mContext=IMSGlobalVariable.getInstance().getmContext();
		 boolean netStatus = false;
		 if(mContext==null){
			 return false;
		 }else{
			   ConnectivityManager conManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			    if(conManager.getActiveNetworkInfo()!=null){
			    	netStatus =  conManager.getActiveNetworkInfo().isAvailable();
			    }
			    Log.w(TAG, "netStatus :"+netStatus);
		 }
		return netStatus;
	}
	public static void startKeepAlives(Context mContext,Class receiveclass,String actionname) {
		Log.e(TAG, "startKeepAlives");
		Time mTime = new Time();
		long mCurrentTimeMillis = System.currentTimeMillis();
		// The first alarm fires one minute from now and then every 300 seconds, waking the device
		// because the type is RTC_WAKEUP.
		mTime.set(mCurrentTimeMillis+60*1000);
		long starttime = mTime.toMillis(true);
	    Intent i = new Intent();
	    i.setClass(mContext, receiveclass);
	    i.setAction(actionname); 
	    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per class and action,
	    // so a repeat call replaces the alarm rather than adding one.
	    PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
	    AlarmManager alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	    alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, starttime,300*1000, pi);
	}

	public static void sendIMSheart() {
      if(IMSGlobalVariable.getInstance().isOnline()){
    	  int lostheartreplycount=  IMSGlobalVariable.getInstance().getLoseheartreplycount();
    	  // Counter 0 calls s_wait and sets 1; counter 1 sends a heartbeat check with a fresh
    	  // generate() id and sets 2; 2 or more logs out and signals network availability without
    	  // changing it. Nothing here resets it.
    	  if (lostheartreplycount>=2){
			    CallPlatformIImpl.getInstance().notifyLogout();
			    CallPlatformIImpl.getInstance().netWorkAvailable();
	    	  }else if(lostheartreplycount==1){
	    	         CallPlatformIImpl.getInstance().s_check_heartbeat(IMSUtils.generate());
			    	 IMSGlobalVariable.getInstance().setLoseheartreplycount(IMSGlobalVariable.getInstance().getLoseheartreplycount()+1);
	    	      }
			       else{
			         // 5分钟未收到心跳，直接进入等待重连逻辑
			    	  CallPlatformIImpl.getInstance().s_wait();
			    	  IMSGlobalVariable.getInstance().setLoseheartreplycount(lostheartreplycount+1);
			       }
      }
		
	}
	public static void stopKeepAlives(Context mContext,Class calssname,String actionname) {
		Log.e(TAG, "stopKeepAlives");
	    Intent i = new Intent();
	    i.setClass(mContext, calssname);
	    i.setAction(actionname); 
	    // Builds an Intent equal to the one in startKeepAlives, so cancel removes that alarm only
	    // when the same class and action are passed.
	    PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
	    AlarmManager alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	    alarmMgr.cancel(pi);
	}
	// 判断距给定时间是否已超过指定秒数
	public static boolean getSecondTween(String stime, int minute) {
		long inMillis = System.currentTimeMillis();
		// The limit is compared in seconds: a stime 90000 ms in the past gives 90, so a limit of
		// 60 returns true; a non-numeric stime throws NumberFormatException.
		int numberSecond = (int) ((inMillis - Long.parseLong(stime)) / 1000);
		if (numberSecond >= minute) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String getcurrentTimeMillis(String guid){
		if(isBlank(guid))
			return null;
		// Returns the text before the first '-', the millisecond part of a generate() id; a
		// non-blank string without '-' makes substring throw.
		return guid.substring(0, guid.indexOf("-"));
	}
	
	public static boolean isBlank(String str) {
		if (str == null || str.trim().equals(""))
			return true;
		return false;
	}

	public static String generate() {
		StringBuffer sb = new StringBuffer();
		sb.append(System.currentTimeMillis());
		sb.append("-");
		sb.append(UUID.randomUUID());
		return sb.toString();
	}

	public static int getMinutesTween(long endtime, long starttime) {
		long inMillis = endtime;
		double numberMillis = inMillis - starttime;
		// Rounds up: 90000 ms gives 1.5 and so 2, 60000 gives 1, and -90000 gives -1.
		int numberMinute = (int) Math.ceil(numberMillis / (60 * 1000));
		return numberMinute;
	}

}
