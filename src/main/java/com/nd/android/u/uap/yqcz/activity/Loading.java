/*
 * Splash screen that decides where the app goes at start. It goes straight to the main frame when
 * cached session data is present, or when that data can be reloaded from the database while
 * online. Otherwise it runs a timed background task, and when that task finishes it opens either
 * the main frame or the login screen. The jumptomain flag is written by onResume and the command
 * handlers and is read only when the task completes, so the last value set before completion picks
 * the destination. The GlobalVariable singleton carries the user, configuration and friend data
 * between screens.
 */
package com.nd.android.u.uap.yqcz.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.bean.UserSystemConfig;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.oms.OmsSendCommand;
import com.nd.android.u.uap.ui.base.BaseActivity;
import com.nd.android.u.uap.yqcz.ChatModulerParam;
import com.nd.android.u.uap.yqcz.R;

public class Loading extends BaseActivity{

	/**
	 * Holds the single timer task; a running one is reused, so repeated handler calls do not stack
	 * extra waits.
	 */
	private GenericTask mLoginTask;
	private final String TAG = "Loading";
    /**
     * With the shown isTicketLogin this stays false, so onResume takes the timed-task branch.
     */
    private boolean ticketLogin = false;
    /**
     * Minimum splash display time in milliseconds, measured from startTime.
     */
    private final int WATITIME = 1500;
    private long startTime;
    private boolean jumptomain;
    
    /**
     * Passed to the login screen as the STATUS extra; it starts at 3 and becomes 0 once
     * isTicketLogin finds a stored user.
     */
    private int loginStutas = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		// Set before any branch runs; only lunchMainActivity clears it again.
		GlobalVariable.getInstance().setBlockNetAvailreconnetFlag(true);
		GlobalVariable.getInstance().setIslogincomplete(false);
		ChatModulerParam.initChatFuntionParam();
		// When any cached global is missing it has to be rebuilt: online, it is reloaded from the
		// last saved configuration and its user before the main frame opens; offline, the timer
		// start is recorded for the splash wait.
		if (isDataClear()) {
			if (IMSGlobalVariable.getInstance().isOnline()) {
				GlobalVariable
						.getInstance()
						.setSysconfiguration(
								DaoFactory
										.getInstance()
										.getUserSystemConfigDao()
										.findLastUserSystemConfig());
				GlobalVariable
						.getInstance()
						.setCurrentUser(
								DaoFactory.getInstance().getUserInfoDAO()
										.findCurrerUser(GlobalVariable.getInstance()
												.getSysconfiguration().getUid()));

				// A failed friend load is only logged, so the main frame still opens.
				try {
					GlobalVariable.getInstance().initFriendValueByDB();
				} catch (HttpException e) {
					e.printStackTrace();
				}
				lunchMainActivity();
			} else {
				startTime = System.currentTimeMillis();
				ticketLogin = isTicketLogin();
			}
		} else {// 数据未被清空，直接进入主界面
		    // Cached data is intact; if the connection is down, a password login is sent with the
		    // stored credentials, and the main frame opens without waiting for its result.
		    if (!IMSGlobalVariable.getInstance().isOnline()) {
				OmsSendCommand.getInstance().sendDoLoginCodeByPawssWord(GlobalVariable.getInstance().getSysconfiguration().getUsername(),GlobalVariable.getInstance().getSysconfiguration().getPassword(), 1, 0);// 重连登录
			}
			lunchMainActivity();
		}
	}

	
	/**
	 * True when any of the four cached globals is null.
	 */
	private boolean isDataClear(){
		return GlobalVariable.getInstance().getCurrentUser() == null
				|| GlobalVariable.getInstance().getSysconfiguration() == null
				|| GlobalVariable.getInstance().getFriendGroups() == null
				|| GlobalVariable.getInstance().getFriendGroupList() == null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The login screen is the default destination when the wait begins; login handlers may set
		// jumptomain before the task finishes.
		if (!ticketLogin) {
			jumptomain = false;
			dosleepFixedTime();
		} else {
			// Proceeds only after login has completed, and rebuilds cleared globals from the
			// database first.
			if (GlobalVariable.getInstance().isIslogincomplete()) {
				if (isDataClear()) {// 如果数据被清空
					GlobalVariable
							.getInstance()
							.setSysconfiguration(
									DaoFactory
											.getInstance()
											.getUserSystemConfigDao()
											.findLastUserSystemConfig());
					GlobalVariable
							.getInstance()
							.setCurrentUser(
									DaoFactory.getInstance().getUserInfoDAO()
											.findCurrerUser(GlobalVariable
													.getInstance().getSysconfiguration()
													.getUid()));

					try {
						GlobalVariable.getInstance().initFriendValueByDB();
					} catch (HttpException e) {
						e.printStackTrace();
					}
				}
				loginMainActivity();
			}
		}
	}

    @Override
    protected void onDestroy() {
        // Stops a timer task that is still sleeping when the screen goes away.
        if (mLoginTask != null && mLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
            mLoginTask.cancel(true);
        }
        super.onDestroy();
    }


	/**
	 * Loads the last saved config; when auto login is 1 it becomes the global config and its user
	 * is looked up, and loginStutas is set to 0 if that user is found. Returns false in every
	 * case.
	 */
	protected boolean isTicketLogin() {
		UserSystemConfig lastConfig = DaoFactory.getInstance()
				.getUserSystemConfigDao().findLastUserSystemConfig();

		if (lastConfig != null && lastConfig.getAuto_login() == 1) {
			GlobalVariable.getInstance().setSysconfiguration(lastConfig);
			
			GlobalVariable
					.getInstance()
					.setCurrentUser(
							DaoFactory.getInstance().getUserInfoDAO()
									.findCurrerUser(GlobalVariable.getInstance()
											.getSysconfiguration().getUid()));
			if (GlobalVariable.getInstance().getCurrentUser() != null) {
				loginStutas = 0;
			}
		}

		return false;
	}

	/**
	 * Opens the main frame with id 1 and closes the splash; unlike lunchMainActivity, it leaves
	 * the reconnect block flag set.
	 */
	protected void loginMainActivity() {
		Intent autoLogin = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("id", 1);
		autoLogin.setClass(Loading.this, MainFrameActivity.class);
		autoLogin.putExtras(bundle);
		startActivity(autoLogin);
		finish();
	}
	
	/**
	 * Hands loginStutas to the login screen as STATUS: 3 by default, 0 after a stored user was
	 * found.
	 */
	protected void lunchLoginActivity() {
    	Intent autoLogin = new Intent();
        autoLogin.putExtra("STATUS", loginStutas);
        autoLogin.setClass(Loading.this, LoginActivity.class);
        startActivity(autoLogin);
        finish();
    }

    private void lunchMainActivity() {
		GlobalVariable.getInstance().setBlockNetAvailreconnetFlag(false);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("id", 1);
        intent.putExtras(bundle);
        intent.setClass(this, MainFrameActivity.class);
        startActivity(intent);
        finish();
    }
    
    /**
     * Starts a new wait only when none is running; otherwise the running task reads the updated
     * jumptomain when it completes.
     */
    private void dosleepFixedTime() {
		if (mLoginTask == null || mLoginTask.getStatus() != AsyncTask.Status.RUNNING) {
			mLoginTask = new LoginTask();
			mLoginTask.setListener(mLoginTaskListener);
			TaskParams params = new TaskParams();
			mLoginTask.execute(params);
		}
	}
	
    private TaskListener mLoginTaskListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// Picks the destination at completion time from the latest jumptomain value.
			if (!jumptomain) {
				lunchLoginActivity();
			} else {
				loginMainActivity();
			}
		}
	};
	
	// 保证启动页至少显示 WATITIME 毫秒
	private void sleepFixedTime() {
		// Example: startTime 1000 and now 1400 give time 400, so the thread sleeps 1100 ms; with
		// time 2000 there is no wait. If startTime was never set it is 0, so the elapsed time is
		// large and no wait happens.
		long now = System.currentTimeMillis();
		long time = now - startTime;
		if (time < WATITIME) {
			try {
				Thread.sleep(WATITIME - time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void handler_CMD_5502(Bundle m) {

		int loginResult = m.getInt("resultcode");

		// Only result code 1 makes the main frame the destination; other codes leave jumptomain
		// unchanged and start no wait.
		switch (loginResult) {
		// 登陆成功
		case 1:
			jumptomain = true;
			dosleepFixedTime();
			break;

		}

	}
	
	@Override
	public void handler_CMD_119() {
		// Handled the same way as a successful login.
		jumptomain = true;
		dosleepFixedTime();
	}
	
	@Override
	public void handler_CMD_402(Bundle bundle) {
		// Goes to the main frame only when a current user is cached, and otherwise to the login
		// screen.
		if (GlobalVariable.getInstance().getCurrentUser() != null) {
			jumptomain = true;
		} else {
			jumptomain = false;
		}
		dosleepFixedTime();
	}
	
	@Override
	public void handler_CMD_404() {
		// Same rule as handler_CMD_402: a cached current user decides the destination.
		if (GlobalVariable.getInstance().getCurrentUser() != null) {
			jumptomain = true;
		} else {
			jumptomain = false;
		}
		dosleepFixedTime();
	}
	
	private class LoginTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// Runs off the main thread, so sleeping here does not block the splash UI.
			sleepFixedTime();
			return TaskResult.OK;
		}
	}
}
