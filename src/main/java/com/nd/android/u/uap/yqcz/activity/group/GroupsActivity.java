/*
 * Shows the signed-in user's groups in a list and keeps that list in step with the group data held
 * in GlobalVariable. Most updates go through refreshGroupAdapter, which binds the global list to
 * the ListView, registers each group id as a chat key and sends a group login. It is called on
 * each start, from several IMS command callbacks, and from the sync and dialog handlers. The
 * menu's refresh item runs DoRefreshFrinedListTask in the background, and its listener either
 * rebinds the list or shows a toast chosen from statuscode and network state. Dialogs are created
 * against getParent(), so the activity expects to be hosted inside a parent activity.
 */
package com.nd.android.u.uap.yqcz.activity.group;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nd.android.u.chat.NdChatCommplatform;
import com.nd.android.u.chat.data.ChatGlobalVariable;
import com.nd.android.u.chat.ims.ImsSendGroupCommand;
import com.nd.android.u.chat.utils.ComfunHelp;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.menu.MenuItem;
import com.nd.android.u.menu.MenuItemhelper;
import com.nd.android.u.menu.PopGridViewMenu;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.business.SynGroupPro;
import com.nd.android.u.uap.business.service.SynObtainService;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.data.StackManager;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.oms.OmsSendCommand;
import com.nd.android.u.uap.ui.adapter.GroupAdapter;
import com.nd.android.u.uap.ui.base.BaseActivity;
import com.nd.android.u.uap.ui.dialog.GroupFunctionAlertDialog;
import com.nd.android.u.uap.ui.dialog.SysExitDialog;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.activity.LoginActivity;
import com.nd.android.u.uap.yqcz.activity.MainFrameActivity;
import com.nd.android.u.uap.yqcz.activity.setting.HelpUpdateActivity;
import com.nd.android.u.utils.impl.NotificationMsg;
import com.nd.android.u.utils.impl.TrafficStatImpl;

import java.util.List;

import org.json.JSONException;

public class GroupsActivity extends BaseActivity{
	
	
	private ListView groupListView;
	private LinearLayout llAddGroups;
	
	/**
	 * Assigned only when the adapter is first created; later refreshes hand the adapter a fresh
	 * list from GlobalVariable without updating this field.
	 */
	protected List<Group> groupsList;
	protected GroupAdapter groupAdpater;
	protected AlertDialog groupFunDialog;
	
	private PopGridViewMenu popGridViewMenu;
	private AdapterView.OnItemClickListener onMenuItemClickListener;
	
	public GroupsActivity() {
		
	}

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		if (super._onCreate(savedInstanceState)) {
			setContentView(R.layout.groups);
			
			initComponent();
			initEvent();
			// initEvent has already run initMenuEvent, so onMenuItemClickListener exists by the
			// time it is handed to the popup menu.
			List<MenuItem> menuitemList= MenuItemhelper.getInstance().getMenuItemList( R.raw.main_grouplist_menu_receive);
			popGridViewMenu = new PopGridViewMenu(this,menuitemList); 
			popGridViewMenu.setPopMenuEventListener(onMenuItemClickListener);
			
			return true;
		}
		// When the base class declines creation, no view, listener or menu is set up.
		return false;
	}
	
	@Override
	public void handler_CMD_MyStatus(){
		super.handler_CMD_MyStatus();
		synInitGroupList();
	}
	
	@Override
	public void handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED() {
		refreshGroupAdapter();
	}

	
	public void synInitGroupList(){
		// A sync is requested only when online and the obtain-group flag is 0; the service reports
		// back through synHandler, which refreshes the list.
		if (IMSGlobalVariable.getInstance().isOnline() && GlobalVariable.getInstance().getObtainGroup() == 0) {
			SynObtainService.getInstance().obtainService(1, synHandler);
		}
	}
	
	
	
	
    /**
     * Written by the background task from an HTTP error and read in onPostExecute, where 404
     * selects the no-groups toast; it is never reset, so a later JSON failure still sees the last
     * HTTP code.
     */
    private int statuscode = 0;
    
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        switch (event.getKeyCode()) { 
        // The menu key reloads the items from the raw resource and opens the popup; returning
        // false leaves the key event unconsumed, and every other key goes to the base class.
        case KeyEvent.KEYCODE_MENU: {
        	List<MenuItem> menuitemList= MenuItemhelper.getInstance().getMenuItemList( R.raw.main_grouplist_menu_receive);
			popGridViewMenu.showMenuWindow(menuitemList); 
            return false;
        }
        }	
        return super.onKeyDown(keyCode, event);
    }		
    

	@Override
	public void handler_CMD_119() {
		super.handler_CMD_119();
		refreshGroupAdapter();
	}
	
	@Override
	public void handler_CMD_31() {
		super.handler_CMD_31();
		((MainFrameActivity) getParent()).showMsgCount();
		refreshGroupAdapter();
	}
	
	    
    
	
	protected void refreshGroupAdapter() {
		// The first call builds the adapter only if GlobalVariable already has a list; if it is
		// still null, the adapter stays null and the next call tries again.
		if(groupAdpater == null){
			groupsList = GlobalVariable.getInstance().getGroupsList();
			if(groupsList != null){
				groupAdpater = new GroupAdapter(this);
				groupAdpater.setGroupList(groupsList);
				groupListView.setAdapter(groupAdpater);
			}
		}else{
			groupAdpater.setGroupList(GlobalVariable.getInstance().getGroupsList());
		}
		// Each group id is registered as a string key, for example gid 12345 becomes "12345".
		if(groupsList != null){
			for(Group group : groupsList){
				ChatGlobalVariable.getInstance().addNormalGroupKey(group.getGid()+"");
			}
		}
		// The group login is sent on every refresh, even when no list has been loaded.
		ImsSendGroupCommand.getInstance().groupsLogin();		// 登录所有群
		
		if(groupAdpater != null){
			groupAdpater.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		StackManager.closeActivitys();
	    finish();
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		// Runs each time the activity becomes visible, so returning from search or chat shows the
		// current groups.
		initComponentValue();
	}
	
	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		
		// 刷新群组列表
		refreshGroupAdapter();
	}
	
	
	@Override
	protected void initComponent() {
        super.initComponent();
        
        llAddGroups = (LinearLayout) findViewById(R.id.llAddGroups);
		
        groupListView = (ListView) findViewById(R.id.grouplist_list_group);
		groupListView.setCacheColorHint(0);
		groupListView.setDivider(null);
		
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		
		initMenuEvent();
		
		llAddGroups.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goTo(SearchGroupActivity.class);
			}
		});
		
		groupListView.setOnItemLongClickListener(longClickListener);
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				if(groupAdpater.getItem(arg2) != null){	
					Group group = (Group)groupAdpater.getItem(arg2);
					NdChatCommplatform.openConversationByGroup(group.getGid(),GroupsActivity.this);
				}
			}
		});
	}
	
	
	@Override
	public void onDestroy() {
		// Dismissing before super.onDestroy keeps a showing dialog from outliving the activity's
		// window.
		if (groupFunDialog != null && groupFunDialog.isShowing()) {
			groupFunDialog.dismiss();
			groupFunDialog = null;
		}
		
		super.onDestroy();
	}
	
	private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			Group group = (Group) groupAdpater.getItem(position);
			// The dialog gets the handler below; when it sends a message, the handler dismisses
			// the dialog and refreshes the list.
			AlertDialog.Builder builder = new GroupFunctionAlertDialog(getParent(), group, handler);
			groupFunDialog = builder.create();
			groupFunDialog.show();
			return true;
		}
	};
	
	protected Handler synHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			refreshGroupAdapter();
		};
	};
	
	protected Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(groupFunDialog != null){
				groupFunDialog.dismiss();
			}
			refreshGroupAdapter();
		}
	};
	
	public void initMenuEvent()
	{
		onMenuItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the item order in the raw menu resource: 0 refresh, 1 help, 2
				// back to login, 3 exit.
				switch(position)
				{
					case 0:     // "刷新")
						refreshGroupList();
						break;
					case 1:     // "帮助")
						goTo(HelpUpdateActivity.class);
						break;
					case 2:     // "返回登录界面"
						Intent intent = new Intent(GroupsActivity.this,LoginActivity.class);
						// Online, traffic statistics are saved and LoginActivity is told through
						// "clearmem" to clear memory; offline, only the login-stop flag is set.
						// Both paths then send the logout and exit commands, clear notifications
						// and global state, and open login with STATUS 2.
						if(IMSGlobalVariable.getInstance().isOnline()) {
							TrafficStatImpl.getInstance().logoutSavetrafficStatic();
							intent.putExtra("clearmem", true);
						} else {
							GlobalVariable.getInstance().setLoginStopFlag (true);
						}
						OmsSendCommand.getInstance().sendTellLogoutCode();
						
						NotificationMsg.getInstance().cancelNotify();
						OmsSendCommand.getInstance().sendDoExitCode();
						GlobalVariable.getInstance().clear();
						Bundle bundle = new Bundle();
						bundle.putInt("STATUS", 2);
						intent.putExtras(bundle);
						startActivity(intent);  
						break;
					case 3:     // "退出程序"
						eixtSys();
						break;
				}
				// Called after every item, whichever branch ran.
				popGridViewMenu.showMenuWindow();
			}
		};
	}
	
	/**
	 * 从网络刷新群组列表
	 */
	protected GenericTask mRefreshGroupListTask;
	public void refreshGroupList() {
		// Only one refresh runs at a time; a second request while the task is RUNNING is ignored.
		if (mRefreshGroupListTask == null || mRefreshGroupListTask.getStatus() != AsyncTask.Status.RUNNING) {
			mRefreshGroupListTask = new DoRefreshFrinedListTask();
			mRefreshGroupListTask.setListener(myDoGetUserInfoTaskListener);

			TaskParams params = new TaskParams();
			mRefreshGroupListTask.execute(params);
		}
	}
	
	public TaskListener myDoGetUserInfoTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			// onBegin stores the progress dialog in m_dialog, which onPostExecute dismisses.
			onBegin("刷新列表", "正在刷新，请稍候...");
			super.onPreExecute(task);
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// The dialog is dismissed whatever the result, before any list update or toast.
			if (m_dialog != null) {
				m_dialog.dismiss();
			}
			if (TaskResult.OK == result) {
				// When no list was loaded before, the adapter is built here from the refreshed list.
				if (groupAdpater == null) {
					refreshGroupAdapter();
				} else {
					groupAdpater.setGroupList(GlobalVariable.getInstance().getGroupsList());
					groupAdpater.notifyDataSetChanged();
				}
			} else if(ComfunHelp.isNetworkAvailable(GroupsActivity.this)){
				if(statuscode == 404){
					ToastUtils.displayTimeLong(GroupsActivity.this, "此用户没有加入任何群组!");
				}else{
					ToastUtils.displayTimeLong(GroupsActivity.this, "更新群组列表失败!");
				}
			}else{
				ToastUtils.displayTimeLong(GroupsActivity.this, "网络连接失败，请重新连接网络后再尝试");
			}
		}
	};
	
	public class DoRefreshFrinedListTask extends GenericTask {
        @Override
        public TaskResult _doInBackground(TaskParams... params) {
        	try {
        		// initOtherGroupsByDB runs only after initGroupList succeeds; a JSON error returns
        		// FAILED without touching statuscode.
        		try {
					SynGroupPro.getInstance().initGroupList(GlobalVariable.getInstance().getUid());
				} catch (JSONException e) {
					e.printStackTrace();
					return TaskResult.FAILED;	
				}
    			GlobalVariable.getInstance().initOtherGroupsByDB();
        	} catch(HttpException e){
        		statuscode = e.getStatusCode();
        		e.printStackTrace();
        		return TaskResult.FAILED;
        	}
            return TaskResult.OK;
        }
	}
	
	/* 显示进度对话框 */
    protected void onBegin(String title, String msg) {
        // ProgressDialog.show already displays the dialog; cancelable lets the user dismiss it
        // with back while the task keeps running.
        m_dialog = ProgressDialog.show(getParent(), title, msg, true);
        m_dialog.setCancelable(true);
        m_dialog.show();
    }
    
    @Override
	protected void eixtSys() {
		// Exit asks for confirmation through SysExitDialog, built on the parent activity.
		AlertDialog dialog = new SysExitDialog(getParent()).create();				
		dialog.show();
	}
	
}
