/*
 * Shows the signed-in user's friends as an expandable group list inside a MainFrameActivity host
 * and keeps that list in step with the friend data held by GlobalVariable.
 * refreshFriendGroupAdapter creates the adapter the first time it runs and refreshes it on later
 * calls. showPormpt switches between the list and an empty-state prompt, depending on whether
 * friend groups are loaded. Updates arrive through parentHandler, which is registered with the
 * parent frame, and through the status command handlers. A menu-started background task reloads
 * friends from the server and rebuilds the global groups before the adapter is refreshed.
 */
package com.nd.android.u.uap.yqcz.activity.friend;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.chat.NdChatCommplatform;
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
import com.nd.android.u.uap.bean.FriendGroup;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.FriendGroups;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.data.StackManager;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.oms.OmsSendCommand;
import com.nd.android.u.uap.ui.adapter.FriendGroupAdapter;
import com.nd.android.u.uap.ui.base.BaseActivity;
import com.nd.android.u.uap.ui.dialog.UserFunctionAlertDialog;
import com.nd.android.u.uap.yqcz.Loginplatform;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.activity.LoginActivity;
import com.nd.android.u.uap.yqcz.activity.MainFrameActivity;
import com.nd.android.u.uap.yqcz.activity.setting.HelpUpdateActivity;
import com.nd.android.u.uap.yqcz.activity.setting.MyDetailActivity;
import com.nd.android.u.utils.impl.NotificationMsg;
import com.nd.android.u.utils.impl.TrafficStatImpl;

import java.util.List;

import org.json.JSONException;

/**
 * 
 * 好友列表
 *
 */
public class FriendsActivity extends BaseActivity {
	protected final static String TAG = "FriendSActivity";
	
	private RelativeLayout rlSearch;
	
	/**
	 * Created lazily by refreshFriendGroupAdapter; the status handlers and the refresh task's
	 * listener use it without a null check, so they expect onStart to have run.
	 */
	protected FriendGroupAdapter friendGroupAdapter;
	
	/**
	 * Keeps the last refresh task so refreshFriendList can skip starting a second one while it is
	 * still running.
	 */
	protected GenericTask mRefreshFriendListTask;
	
	protected ExpandableListView elvFriendlist;
	
	/**
	 * The list handed to the adapter when it is built; later refreshes read a fresh list from
	 * GlobalVariable instead of this field.
	 */
	protected List<FriendGroup> friendGroupList;
	
	protected LinearLayout supernatantLayout;
	
	protected TextView supernatantNameText;
	
	protected TextView supernatantCountText;
	
	protected RelativeLayout.LayoutParams layoutParams;
	
	protected LinearLayout promptLayout;
	
	protected TextView addFriendText;

	//-------------------------------------------------- Activity Function
	@Override
	public void handler_CMD_31() {
		refreshFriendGroupAdapter();
		showPormpt();
	}


	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		// When base creation declines, this still returns true but skips the layout, the menu and
		// the parent registration.
		if (!super._onCreate(savedInstanceState)) {
			return true;
		}
		// Order matters: findViewById in initComponent needs the inflated layout, and initEvent
		// attaches listeners to the views found there.
		setContentView(R.layout.friends);
		initComponent();
		initEvent();
		// The item order in this raw menu resource drives the position switch in initMenuEvent: 0
		// refresh, 1 help, 2 switch account, 3 exit.
		List<MenuItem> menuitemList = MenuItemhelper.getInstance().getMenuItemList(R.raw.main_friendlist_menu);
		popGridViewMenu = new PopGridViewMenu(this,menuitemList);
		// onMenuItemClickListener is only assigned inside initEvent, through initMenuEvent, so
		// this line must come after initEvent.
		popGridViewMenu.setPopMenuEventListener(onMenuItemClickListener);
		// Registering with MainFrameActivity lets the frame deliver messages to parentHandler;
		// without a parent the activity closes itself.
		if(this.getParent()!=null){
			((MainFrameActivity) this.getParent()).handlers.add(parentHandler);
		}
		else{
			finish();
		}
		return true;
	}

	
	protected Handler parentHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 31 and every other code end in the same adapter refresh and prompt update.
			switch (msg.what) {
			case 31:
				handler_CMD_31();
				break;
			default:
				refreshFriendGroupAdapter();
				showPormpt();
				break;
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
	}
	
	@Override
	protected void initComponent() {
		super.initComponent();
		rlSearch = (RelativeLayout)this.findViewById(R.id.rlSearch);
		elvFriendlist = (ExpandableListView)this.findViewById(R.id.elvFriendlist);
		elvFriendlist.setCacheColorHint(Color.TRANSPARENT);
		elvFriendlist.setDivider(null);
		elvFriendlist.setGroupIndicator(this.getResources().getDrawable(R.drawable.expander_ic_folder));
		supernatantLayout = (LinearLayout)this.findViewById(R.id.main_friendlist_supernatant);
		supernatantNameText = (TextView)this.findViewById(R.id.main_friendlist_supernatant_name);
		supernatantCountText = (TextView)this.findViewById(R.id.main_friendlist_supernatant_count);
		layoutParams = (RelativeLayout.LayoutParams) supernatantLayout.getLayoutParams();
		promptLayout = (LinearLayout)this.findViewById(R.id.friends_list_layout_prompt);
		addFriendText = (TextView)this.findViewById(R.id.friends_list_tx_add);
	}
	
	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		// Runs from onStart, so the list is rebuilt from the global data each time the activity
		// becomes visible.
		refreshFriendGroupAdapter();
		showPormpt();
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		rlSearch.setOnClickListener(onClick);
		initMenuEvent();
		elvFriendlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The child position is passed first; the adapter's child value is the friend's
				// uid, boxed as a Long.
				long fid = (Long) friendGroupAdapter.getChild(childPosition, groupPosition);
				User user = UserCacheManager.getInstance().getUser(fid);
				// A uid that is not in the user cache is ignored, but the click is still consumed.
				if (user==null) return true;
				// Tapping your own entry opens your profile, and tapping any other entry opens a
				// chat with that user.
				if(fid!=GlobalVariable.getInstance().getUid()){
					NdChatCommplatform.openConversationByUser(fid, FriendsActivity.this);
				}
				else{
					goTo(MyDetailActivity.class);
				}
				return false;
			}
		});
		elvFriendlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Only rows tagged with a uid get the dialog; long presses on untagged rows are
				// still consumed.
				if (arg1.getTag()!=null) {
					long fid = (Long) arg1.getTag();
					User user = UserCacheManager.getInstance().getUser(fid);
					if (user!=null && getParent()!=null) {
						// The dialog uses the parent activity as its context, as the progress
						// dialog in onBegin does.
						AlertDialog.Builder builder = new UserFunctionAlertDialog(getParent(), user); 
						builder.create().show();
					}
					// Consumed, so no child click follows the long press.
					return true;
				}else{
					return true;
				}
			}
			
		});
		
	}
	
	private android.view.View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Intent intent = null;
			switch (view.getId()) {
			case R.id.rlSearch:
				if (intent == null) {
					intent = new Intent();
				}
				intent.setClass(FriendsActivity.this, SearchFriendsActivity.class);
				FriendsActivity.this.startActivity(intent);
				break;
			default:
				break;
			}
			
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back logs out the whole system, finishes, and returns false; Menu opens the popup and
		// consumes the key.
		switch (event.getKeyCode()) {	
		case KeyEvent.KEYCODE_BACK:
			Loginplatform.getInstance().logoutSys();
			this.finish();
			break;
		case KeyEvent.KEYCODE_MENU:
			popGridViewMenu.showMenuWindow();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}		
		// Reached only after the back-key branch.
		return false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		initComponentValue();
	}
	
	public void refreshFriendGroupAdapter(){
		// On the first call the adapter is built and bound; every later call only refreshes it
		// with the current global group list.
		if(friendGroupAdapter==null){
			friendGroupList = GlobalVariable.getInstance().getFriendGroupList();
			friendGroupAdapter = new FriendGroupAdapter(this,friendGroupList);
			elvFriendlist.setAdapter(friendGroupAdapter);
		}
		friendGroupAdapter.refresh(GlobalVariable.getInstance().getFriendGroupList());
	}

	//////////////////////////////////////////////////
	//刷新好友列表逻辑
	public void refreshFriendList() {
		// A running task is left alone; otherwise a new instance is needed, because an AsyncTask
		// can be executed only once.
		if (mRefreshFriendListTask != null&& mRefreshFriendListTask.getStatus() == AsyncTask.Status.RUNNING) {			
		} else {
			mRefreshFriendListTask = new DoRefreshFrinedListTask();
			mRefreshFriendListTask.setListener(myDoGetUserInfoTaskListener);

			TaskParams params = new TaskParams();
			mRefreshFriendListTask.execute(params);
		}
	}
	

	public class DoRefreshFrinedListTask extends GenericTask {

		@Override
		public TaskResult _doInBackground(TaskParams... params) {
			try {
				// A JSONException from loadFriends is only logged, so initFriendGroups still runs
				// and the task reports OK; only an HttpException yields FAILED.
				try {
					FriendGroups.getInstance().loadFriends(GlobalVariable.getInstance().getUid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				GlobalVariable.getInstance().initFriendGroups();
			} catch (HttpException e) {
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			return TaskResult.OK;
		}
	}

	public TaskListener myDoGetUserInfoTaskListener = new TaskAdapter() {

		@Override
		public void onPreExecute(GenericTask task) {
			// The progress dialog opens before the background work starts and is dismissed in
			// onPostExecute, whatever the result.
			onBegin("刷新列表", "正在刷新，请稍候...");
			super.onPreExecute(task);
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if(m_dialog != null){
				m_dialog.dismiss();
			}
			// On success the adapter and prompt are updated and a multi-online command is sent; on
			// failure the toast depends on whether any network is available.
			if (TaskResult.OK == result) {
				friendGroupAdapter.refresh(GlobalVariable.getInstance().getFriendGroupList());
				showPormpt();
				OmsSendCommand.getInstance().wy_src_multi_online();
			} else {
				if (ComfunHelp.isNetworkAvailable(FriendsActivity.this)) {
					ToastUtils.displayTimeLong(FriendsActivity.this, "更新好友列表失败,请重试!");
				} else {
					ToastUtils.displayTimeLong(FriendsActivity.this, "网络连接失败，请重新连接网络后再尝试");
				}
			}
		}
	};
	
	protected void onBegin(String title,String msg){
		// Uses the parent as the window owner; making it cancelable lets the user dismiss the
		// wait, but the task itself keeps running.
		m_dialog = ProgressDialog.show(this.getParent(), title,
				msg, true);
		m_dialog.setCancelable(true);
		m_dialog.show();
	}
	
	@Override
	public void handler_CMD_UserStatus() {
		super.handler_CMD_UserStatus();
		// A user status change only redraws the data the adapter already holds.
		friendGroupAdapter.refresh();
		showPormpt();
	}

	@Override
	public void handler_CMD_MyStatus() {
		super.handler_CMD_MyStatus();
		// The adapter is rebound to the global list only when friend groups exist; the redraw
		// happens in both cases.
		if(GlobalVariable.getInstance().getFriendGroups()!=null){
			friendGroupAdapter.setFriendGroupList(GlobalVariable.getInstance().getFriendGroupList());
		}
		friendGroupAdapter.refresh();
	}
	
	protected void showPormpt(){
		// Both the FriendGroups object and its list must be non-null to show the list; a non-null
		// empty list still shows the list, not the prompt.
		if(GlobalVariable.getInstance().getFriendGroups()!=null&&GlobalVariable.getInstance().getFriendGroups().getFriendGroupList()!=null){
			elvFriendlist.setVisibility(View.VISIBLE);
			supernatantLayout.setVisibility(View.GONE);
			promptLayout.setVisibility(View.GONE);
		}else{
			elvFriendlist.setVisibility(View.GONE);
			supernatantLayout.setVisibility(View.GONE);
			promptLayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onResume(){
		super.onResume();
	}
	
	private PopGridViewMenu popGridViewMenu;
	
	public void initMenuEvent(){
		onMenuItemClickListener = new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				switch (arg2) {
				case 0:
					//菜单项 刷新
					refreshFriendList();
					break;
				case 1:
					// 菜单项 帮助
					goTo(HelpUpdateActivity.class);
					break;
				case 2:
					// 菜单项 切换账号
					Intent intent = new Intent(FriendsActivity.this, LoginActivity.class);

					// Online: traffic stats are saved and the login screen is asked to clear
					// memory. Offline: only the login stop flag is set.
					if (IMSGlobalVariable.getInstance().isOnline()==true){
						TrafficStatImpl.getInstance().logoutSavetrafficStatic();
						intent.putExtra("clearmem", true);
					}
					else
						GlobalVariable.getInstance().setLoginStopFlag(true);


					// Logout sequence: tell the server, cancel notifications, send exit, close the
					// stacked activities, clear globals, then open login with STATUS 2.
					OmsSendCommand.getInstance().sendTellLogoutCode();
					NotificationMsg.getInstance().cancelNotify();
					OmsSendCommand.getInstance().sendDoExitCode();
					//这里关掉所有的Activity
					StackManager.closeActivitys();
					//释放内存
					GlobalVariable.getInstance().clear();

					Bundle extras = new Bundle();
					extras.putInt("STATUS", 2);
					intent.putExtras(extras);
					startActivity(intent);
					break;
				case 3:
					//菜单项 退出
					eixtSys();
					break;
				default:
					break;
				}
				// Runs after every choice, including the default case; it is the same call the
				// menu key uses to open the popup.
				popGridViewMenu.showMenuWindow();
			}
			
		};
	}
	
	private AdapterView.OnItemClickListener onMenuItemClickListener;

	private FriendGroup friendGroup;
	
	private int theGroupExpandPosition = -1;// 展开时的组位置
}
