/*
 * Shows the splash screen and decides how to leave it. After layout it starts WeiboAuth's quick
 * authorization, then either logs in automatically with the stored account or waits one second; in
 * both cases the handler finally starts check-in, opens MainActivity and finishes this activity.
 */
package com.nd.mybox.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.mybox.MYBoxApplication;
import com.nd.mybox.R;
import com.nd.mybox.auth.WeiboAuth;
import com.nd.mybox.business.CheckInManager;
import com.nd.mybox.business.UAPManager;
import com.nd.mybox.common.MYBoxBaseActivity;
import com.nd.mybox.data.SystemConst;
import com.nd.mybox.utils.DESAlgorithm;
import com.nd.mybox.utils.PreferenceUtil;

/**
 * 游戏大厅启动欢迎页面
 */
public class LoadingActivity extends MYBoxBaseActivity {
	
	private static final int DO_START_MAIN = 0;
	private static final int DO_AUTO_LOGIN = 1;
	
	/**
	 * Runs on the main thread; DO_START_MAIN is the only path that starts check-in, and any
	 * unknown message opens MainActivity without it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DO_START_MAIN:
				// 开启签到
				CheckInManager.checkInStart(LoadingActivity.this);
				startMainActivity();
				break;
			case DO_AUTO_LOGIN:
				doAutoLogin();
				break;
			default:
				startMainActivity();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.start_loading);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// 开启授权
		WeiboAuth.getInstance(this).startQuickAuth();
		
		// 自动登录
		if (PreferenceUtil.getBoolPreference(this, "IS_AUTO_LOGIN")) {
			// Auto-login starts at once; without it the splash stays up for 1000 ms.
			Message msg = Message.obtain();
			msg.what = DO_AUTO_LOGIN;
			mHandler.sendMessage(msg);
		} else {
			Message msg = Message.obtain();
			msg.what = DO_START_MAIN;
			mHandler.sendMessageDelayed(msg, 1000);
		}
	}
	
	private void startMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void doAutoLogin() {
		new AsyncTask<String, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				// The stored account and password are DES-decoded with SystemConst.KEY on the
				// background thread, before the login call.
				String userName = DESAlgorithm.getInstance().decode(SystemConst.KEY, PreferenceUtil.getPreference(LoadingActivity.this, "USER_ACCOUNT"));
				String passWord = DESAlgorithm.getInstance().decode(SystemConst.KEY, PreferenceUtil.getPreference(LoadingActivity.this, "USER_PASSWORD"));
				boolean result = true;
				try {
					String blowFish = MYBoxApplication.getInstance().getGuid();
					result = UAPManager.doLogin(userName, passWord, blowFish);
				} catch (Exception e) {
					e.printStackTrace();
					result = true;
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				Message msg = Message.obtain();
				msg.what = DO_START_MAIN;
				if (result) {
					mHandler.sendMessageDelayed(msg, 300);
				} else {
					mHandler.sendMessage(msg);
				}
			}
		}.execute();
	}
}
