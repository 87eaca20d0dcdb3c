/*
 * Shows a stranger's profile from the base class plus a username line, and refreshes that user's
 * record in the background. Opening the activity starts a silent refresh; the header's right
 * button starts one with a progress dialog. The showBegin flag, read in onPreExecute, decides
 * whether that dialog appears. The task replaces the inherited user with the fetched record, and
 * on success onPostExecute redraws through initComponentValue. Failures show a toast that includes
 * the task message.
 */
package com.nd.android.u.uap.yqcz.activity.friend;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.ui.base.StrangerDetailHeaderActivity;
import com.nd.android.u.uap.yqcz.R;

public class StrangerDetailActivity extends StrangerDetailHeaderActivity{
	
	protected TextView usernameText;
	private ProgressDialog m_dialog;
	protected AlertDialog dialog;
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		if(super._onCreate(savedInstanceState)) {
			setContentView(R.layout.stranger_detail);
			initComponent();
			initEvent();
			// The first refresh passes false, so no progress dialog appears when the screen opens.
			synUserInfo(false);
			return true;
		}
		return false;
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Redraws the fields each time the activity becomes visible, picking up any user replaced
		// by a refresh.
		initComponentValue();
	}
	
	@Override
	protected void initComponent() {
		super.initComponent();
		usernameText = (TextView)findViewById(R.id.stranger_contact_tx_91u_username);
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
	}
	
	@Override
	protected void initComponentValue()
	{
		super.initComponentValue();
		if(user != null) {
			// The username is shown only when a user is set, after filtering through
			// TextHelper.getFliteStr.
			usernameText.setText(TextHelper.getFliteStr(user.getUsername()));
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Closes the alert dialog and cancels a running refresh before the activity is torn down.
		if(dialog != null)
		{
			dialog.dismiss();
		}
		if(synUserInfoTask!= null && synUserInfoTask.getStatus() == GenericTask.Status.RUNNING)
		{
			synUserInfoTask.cancel(true);;
		}
		super.onDestroy();
	}
	
	protected void rightBtnHandle()
	{
		super.rightBtnHandle();
		// A manual refresh passes true, so a progress dialog is shown while it runs.
		synUserInfo(true);
	}
	
	private void synUserInfo(boolean showBegin) {
		// Without a user there is nothing to fetch, and a running refresh blocks a new one.
		if(user != null) {
			if(synUserInfoTask == null || synUserInfoTask.getStatus() != GenericTask.Status.RUNNING) {
				// Set before execute because onPreExecute reads it to decide whether to show the
				// dialog.
				this.showBegin = showBegin;
				synUserInfoTask = new SynUserInfoTask();
				synUserInfoTask.setListener(synUserInfoTaskListener);          
				TaskParams params = new TaskParams();
				synUserInfoTask.execute(params);
			}
		}
	}
	
	protected  void onBegin(String title, String msg)
	{
		m_dialog = ProgressDialog.show(this, title, msg, true);
		m_dialog.setCancelable(true);
	}
	protected boolean showBegin = false;
	private GenericTask synUserInfoTask;
	
	protected Handler handler = new Handler() { 
        public void handleMessage(Message msg) {   
            super.handleMessage(msg);     
        }
	};
	
	protected TaskListener synUserInfoTaskListener = new TaskAdapter()
	{

		@Override
		public void onPreExecute(GenericTask task)
		{
			if( showBegin)
			{
				onBegin("更新资料中", getResources().getString(R.string.wait));
			}
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result)
		{
			// The dialog is dismissed whatever the outcome, before the result is handled.
			if(m_dialog != null)
			{
				m_dialog.dismiss();
			}
			
			if( result == TaskResult.OK)
			{
				initComponentValue();
			}
			else
			{
				// The failure toast appends the task's message inside "error(...)".
				ToastUtils.display(StrangerDetailActivity.this, "更新资料失败,error(" + task.getMessage() + ")");
			}
			if(synUserInfoTask!= null && synUserInfoTask.getStatus() == GenericTask.Status.RUNNING)
			{
				synUserInfoTask.cancel(true);;
			}
		}

	};
	
	private class SynUserInfoTask extends GenericTask
	{
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// Replaces user with the fetched record; a null fetch result keeps the user shown.
			User mUser = ComFactory.getInstance().getUserCom().getUserInfo(user.getUid());
			if(mUser != null) {
				user = mUser;
			}
			return TaskResult.OK;
		}
	}

}
