/*
 * Lets the user see, add and switch into a delete display mode for friend groups. initComponent
 * copies the global friend-group list into a FriendGroupManagerAdapter, leaving out groups whose
 * gid is -1 or 0. The add dialog checks the typed title and stores it in newTitle. doAddGroup then
 * starts an AddGroupTask, which reads newTitle in the background, creates the group on the server
 * and adds it to the global store. mAddTaskListener appends the same group to the adapter's list
 * on success. The header right button switches the adapter between normal and delete display.
 */
package com.nd.android.u.uap.yqcz.activity.setting;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.ResponseException;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.bean.FriendGroup;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.ui.adapter.FriendGroupManagerAdapter;
import com.nd.android.u.uap.ui.base.HeaderActivity;
import com.nd.android.u.uap.ui.dialog.MyGroupDialog;
import com.nd.android.u.uap.yqcz.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FriendGroupManagerActivity extends HeaderActivity {
	private static final String TAG 	= "FriendGroupActivity";
	
	private ListView listView 			= null;
	private LinearLayout titleLayout 	= null;
	private TextView addgroup_title;
	private Button addGroupbt;
	/**
	 * True while the adapter is in delete display; the right button's label follows it ("完成" when
	 * true, "删除" when false).
	 */
	private boolean isShowFlag = false;
	
	private FriendGroupManagerAdapter adapter;
	/**
	 * Written by the dialog's positive button and read by AddGroupTask, so it must be set before
	 * doAddGroup runs.
	 */
	private String newTitle;
	
	@Override		
	protected boolean _onCreate(Bundle savedInstanceState) {
		// The UI is built only when the base _onCreate returns true, but this method returns true
		// either way.
		if(super._onCreate(savedInstanceState)) {
			setContentView(R.layout.friendgroup_manager);
			initComponent();
			initComponentValue();
			initEvent();         
        }
		return true;
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		titleLayout = (LinearLayout)findViewById(R.id.friend_group_addgroup);
		addGroupbt = (Button)findViewById(R.id.friendgroup_manager_bt_add);
		listView = (ListView) findViewById(R.id.friend_group_list);
		addgroup_title = (TextView)findViewById(R.id.friend_group_tx_addgroup_title);
		// The adapter holds its own filtered list, so a new group must be added both to the global
		// store and to adapter.getGroupList() to show up.
		List<FriendGroup> groupList = getFriendGroups();
		adapter = new FriendGroupManagerAdapter(this,groupList);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		leftBtn.setText("返回");
		titleText.setText(getString(R.string.friendgroup_manager));
		this.rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("删除");
		rightBtn.setBackgroundResource(R.drawable.bt_header_right_bg);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		titleLayout.setOnClickListener(addOnClickListener);
		addGroupbt.setOnClickListener(addOnClickListener);
		rightBtn.setOnClickListener(addOnClickListener);
		}
	
	View.OnClickListener addOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int curid = v.getId();
			if(curid == R.id.friend_group_addgroup||curid == R.id.friendgroup_manager_bt_add) {
				MyGroupDialog dialog = new MyGroupDialog(FriendGroupManagerActivity.this,0,0,"添加好友分组",""){

					@Override
					public void setListener() {
						setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// Checks run in order: empty title, then more than 20 characters,
								// then duplicate title. A 21-character title shows the length
								// toast. Only a title that passes all three starts doAddGroup.
								newTitle = edit.getText().toString();
								if(newTitle == null || newTitle.length() == 0) {
									ToastUtils.display(FriendGroupManagerActivity.this,"分组名称不能为空");
									return;
								} else if(newTitle.length() > 20) {
									ToastUtils.display(FriendGroupManagerActivity.this,"好友组名不能超过20个字");
									return;
								} else  if(GlobalVariable.getInstance().getFriendGroups().containsGroupTitle(newTitle)) {
									ToastUtils.display(FriendGroupManagerActivity.this,"好友组已存在");
								} else {
									doAddGroup();
								}
							} 
						});	
					}
				};
				dialog.create();
				dialog.show();
			} else if(curid == R.id.header_btn_right){
				// Flips the flag on each tap, updates the button label and redraws the rows so the
				// adapter can show or hide its delete controls.
				isShowFlag = !isShowFlag?true:false;
                if(isShowFlag)
                	rightBtn.setText("完成");
                else
                	rightBtn.setText("删除");
                adapter.setShowFlag(isShowFlag);
                adapter.notifyDataSetChanged();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// cancel(true) also lets the worker thread be interrupted if it is blocked in the network
		// call.
		if(addgroupTask != null && addgroupTask.getStatus() == AsyncTask.Status.RUNNING) {
			addgroupTask.cancel(true);
		}
		super.onDestroy();
	}
	
	protected List<FriendGroup> getFriendGroups() {
		List<FriendGroup> groupList = new ArrayList<FriendGroup>();
		if(GlobalVariable.getInstance().getFriendGroupList() != null) {
			for(FriendGroup group : GlobalVariable.getInstance().getFriendGroupList()) {
				// Groups keep their source order. A null global list yields an empty list rather
				// than null.
				if(group.getGid() != -1 && group.getGid() != 0) {
					groupList.add(group);
				}
			}
		}
		return groupList;
	}
	
	//好友分组添加
	private ProgressDialog m_dialog;
	protected void begin(String string) {
		// Indeterminate progress dialog with the given title; it stays up until onPostExecute
		// dismisses m_dialog.
		m_dialog = ProgressDialog.show(FriendGroupManagerActivity.this, string, "请稍候...", true);
	}
	private GenericTask addgroupTask;
	private FriendGroup addedGroup;
    private void doAddGroup() {
		// When offline and no system configuration is loaded, the add is silently dropped. Offline
		// with a configuration still proceeds.
		if (IMSGlobalVariable.getInstance().isOnline() == false) {
			if (GlobalVariable.getInstance().getSysconfiguration() == null) {
				return;
			}
		}
		// With 20 or more groups already stored, the add stops here. The server can still refuse
		// with status 409, which the listener reports the same way.
		if(GlobalVariable.getInstance().getFriendGroups() != null && GlobalVariable.getInstance().getFriendGroups().getFriendGroupList().size() >= 20)
		{
			ToastUtils.display(FriendGroupManagerActivity.this,"好友分组已达到上限");
			return;
		}
		// A tap while a task is still running does nothing. Otherwise a fresh task is built,
		// because an AsyncTask can only be executed once.
		if (addgroupTask == null || addgroupTask.getStatus() != AsyncTask.Status.RUNNING) {
			addgroupTask = new AddGroupTask();
			addgroupTask.setListener(mAddTaskListener);
			TaskParams params = new TaskParams();
			addgroupTask.execute(params);
		}
	}
    
    class AddGroupTask extends GenericTask {

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			
			int addGid = 0;
			try {
				// Returns the new group's gid. Every checked failure becomes FAILED, and only
				// HttpException records its status code in message, which the listener compares
				// with "409".
				addGid = ComFactory.getInstance().getFriendGroupCom().addGroup(GlobalVariable.getInstance().getUid(), newTitle);
			} catch (ResponseException e1) {
				e1.printStackTrace();
				return TaskResult.FAILED;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return TaskResult.FAILED;
			} catch (JSONException e) {
				return TaskResult.FAILED;
			} catch (HttpException e) {
				message = e.getStatusCode() + "";
				return TaskResult.FAILED;
			}
			// The local copy combines the server-assigned gid with the typed title and the current
			// user's uid.
			FriendGroup group = new FriendGroup();
			group.setGid(addGid);
			group.setGroupTitle(newTitle);
			group.setUid(GlobalVariable.getInstance().getUid());
			// Runs on the background thread; the adapter list is updated later in onPostExecute.
			addedGroup = group;
			GlobalVariable.getInstance().getFriendGroups().addFriendGroup(group);
			return TaskResult.OK;
		}	
	}
    
    private TaskListener mAddTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			begin("添加好友分组");
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if(m_dialog != null){
				m_dialog.dismiss();
			}
		 if (result == TaskResult.OK) {
				ToastUtils.display(FriendGroupManagerActivity.this,"添加好友分组成功");
				// The global store already received the group in the background, so only the
				// adapter's list is updated here.
				adapter.getGroupList().add(addedGroup);
				adapter.refresh();
			} else{
				// A 409 status shows the limit-reached toast; any other failure shows the generic
				// failure toast.
				if(task.getMessage().equals("409")) {
					ToastUtils.display(FriendGroupManagerActivity.this,"好友分组已达到上限");
				} else{
					ToastUtils.display(FriendGroupManagerActivity.this,"添加好友分组失败");
				}
			}
		}

	};
	
}
