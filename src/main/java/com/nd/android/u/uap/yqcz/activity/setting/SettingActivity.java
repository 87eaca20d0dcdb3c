/*
 * A settings menu that opens the profile, common-settings and friend-group screens, and handles
 * account switching, which logs the user out and closes this screen. A Messenger passed in the
 * launching Intent under "messenger" is read in initComponentValue, and account switching sends it
 * message code 2. refreshUserInformation runs a background task that fetches the current user by
 * uid and stores it in GlobalVariable. The task listener shows a progress dialog while the task
 * runs; on success it saves the user to the database and re-runs initComponentValue, and on
 * failure it shows a toast.
 */
package com.nd.android.u.uap.yqcz.activity.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.oms.OmsSendCommand;
import com.nd.android.u.uap.ui.base.MyHeaderActivity;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.utils.impl.NotificationMsg;
import com.nd.android.u.utils.impl.TrafficStatImpl;

public class SettingActivity extends MyHeaderActivity {
	protected static final String TAG = "SettingActivity";
	/**
	 * Set before super._onCreate, and used as the context for the Intents that open the
	 * sub-screens.
	 */
	private Context ctx;
	private RelativeLayout rlPersonalData; // 我的个人资料
	private RelativeLayout rlCommonSetting;// 常规设置
	private RelativeLayout rlFriendsGroups;// 好友分组
	private RelativeLayout rlSwitching;// 账号切换

	private TextView login_out; // 退出登录
	/**
	 * Null when the launching Intent has no "messenger" extra, in which case account switching
	 * skips the send.
	 */
	private Messenger mMessenger_SnsActivity;
	/**
	 * Kept so that a new refresh starts only when no earlier refresh is still running.
	 */
	protected GenericTask refleshUserTask;
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rlPersonalData:// 我的个人资料
				Intent intent1 = new Intent(ctx, MyDetailActivity.class);
				startActivity(intent1);
				break;
			case R.id.rlCommonSetting: // 常规设置
				Intent intent2 = new Intent(ctx, CommonSettingActivity.class);
				startActivity(intent2);
				break;
			case R.id.rlFriendsGroups:// 好友分组
				Intent intent4 = new Intent(ctx, FriendGroupManagerActivity.class);
				startActivity(intent4);
				break;
			case R.id.rlSwitching:// 账号切换：注销并退出当前账号
				// A RemoteException is swallowed, so logout goes on even if the receiving side is
				// gone.
				if(mMessenger_SnsActivity != null){
        			Message msg = Message.obtain(null, 2);
        			try {
						mMessenger_SnsActivity.send(msg);
					} catch (RemoteException e) {
					
					}
        		}
				// When online, traffic stats are saved at logout; when offline, the login stop
				// flag is set instead.
				if(IMSGlobalVariable.getInstance().isOnline()){
        			//统计流量（离线状态不统计）
            		TrafficStatImpl.getInstance().logoutSavetrafficStatic();	
            	}else{
            		GlobalVariable.getInstance().setLoginStopFlag(true);
            	}	
        		// The order of logout steps is: tell logout, cancel notifications, send exit,
        		// clear global state, then close this screen.
        		OmsSendCommand.getInstance().sendTellLogoutCode();
				NotificationMsg.getInstance().cancelNotify();// 注销成功，消除到通知栏信息
				OmsSendCommand.getInstance().sendDoExitCode();
				GlobalVariable.getInstance().clear();	
				finish();
				break;
			}
		}
	};

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		ctx = this;
		if (super._onCreate(savedInstanceState)) {
			setContentView(R.layout.setting_manager);
			initComponent();
			initComponentValue();
			initEvent();
		}
		return true;
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		rlPersonalData = (RelativeLayout) findViewById(R.id.rlPersonalData);
		rlCommonSetting = (RelativeLayout) findViewById(R.id.rlCommonSetting);
		rlFriendsGroups = (RelativeLayout) findViewById(R.id.rlFriendsGroups);
		
		rlSwitching = (RelativeLayout) findViewById(R.id.rlSwitching);

		login_out = (TextView) findViewById(R.id.login_out);
		login_out.setVisibility(View.GONE);
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		leftBtn.setText(getString(R.string.goback));
		titleText.setText(getString(R.string.menu_sys_config));
		
		Intent intent = getIntent();
		if(intent!=null){
			// getParcelableExtra returns null when the key is absent, which leaves the messenger
			// unset.
			mMessenger_SnsActivity = intent.getParcelableExtra("messenger");
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		rlPersonalData.setOnClickListener(onClick);
		rlCommonSetting.setOnClickListener(onClick);
		rlFriendsGroups.setOnClickListener(onClick);
		rlSwitching.setOnClickListener(onClick);
		login_out.setOnClickListener(onClick);
	}
	
	
	 public  void refreshUserInformation() {
		
			// A second call made while a refresh is RUNNING is ignored.
			if (refleshUserTask == null || !refleshUserTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
				refleshUserTask = new refreshUserTask();
				refleshUserTask.setListener(refreshUserTaskListener);
				TaskParams taskParams = new TaskParams();
				refleshUserTask.execute(taskParams);
			}
		}
	 private TaskListener refreshUserTaskListener = new TaskAdapter() {

	        @Override
	        public void onPostExecute(GenericTask task, TaskResult result) {
	            // Only OK leads to saving and redrawing; in either case the progress dialog opened
	            // in onPreExecute is dismissed.
	            if (result == TaskResult.OK) {
	                onSearchSuccess();
	            } else {
	        		ToastUtils.display(SettingActivity.this, "更新个人资料失败");
	            }
	            if(m_dialog != null){
					m_dialog.dismiss();
				}
	        }

			@Override
	        public void onPreExecute(GenericTask task) {
				onBegin("正在刷新，请稍候...");
			}
	    };
	    /**
	     * Runs off the UI thread; its result drives refreshUserTaskListener.onPostExecute.
	     */
	    private class refreshUserTask extends GenericTask {

			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				// Stores the user that getUserInfo returns as the current user; a failed lookup
				// reports FAILED and keeps the current user.
				User updateuser = ComFactory.getInstance().getUserCom().getUserInfo(GlobalVariable.getInstance().getSysconfiguration().getUid());
				if (updateuser == null) {
					return TaskResult.FAILED;
				}
				GlobalVariable.getInstance().setCurrentUser(updateuser);
				return TaskResult.OK;
			}
	    	
	    }
	    
	    /**
	     * Saves the refreshed user to the database, copies it into the inherited user field and
	     * re-runs initComponentValue, which sets the header text again and re-reads the messenger.
	     */
	    private void onSearchSuccess(){
	    	DaoFactory.getInstance().getUserInfoDAO().updateUserInfo(GlobalVariable.getInstance().getCurrentUser());
	    	 user = GlobalVariable.getInstance().getCurrentUser();
	    	 initComponentValue();
	    }
	    /**
	     * Indeterminate and cancelable; cancelling only closes the dialog, because no cancel
	     * listener stops the task.
	     */
	    private void onBegin(String title) {
			m_dialog = ProgressDialog.show(this, "", title, true);
			m_dialog.setCancelable(true);
		}
}
