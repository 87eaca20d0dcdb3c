/*
 * Shows the recent-contact list, opens a chat or message-list screen when an entry is tapped,
 * opens a per-contact dialog on long press, and can clear the whole list after the user confirms.
 * _onCreate sets the layout, then initComponent finds the views and initEvent attaches listeners
 * to the list view, so those three steps must run in that order. onStart and onResume both call
 * initComponentValue, which creates the adapter on the first call and refreshes it after that.
 * showPrompt switches between the empty-state layout and the list based on the RecentContacts
 * singleton. The title shows the unread count taken from MessageQueue.
 */
package com.nd.android.u.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nd.android.u.chat.ChatFunctionParam;
import com.nd.android.u.chat.R;
import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.data.ContactQueue;
import com.nd.android.u.chat.data.RecentContacts;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.service.SendBroadcastMsg;
import com.nd.android.u.chat.ui.adapter.RecentContactAdapter;
import com.nd.android.u.chat.ui.dialog.ContactHandlerDialog;
import com.nd.android.u.chat.utils.NotificationMsg;

/**
 * <p>
 * 最近聊天界面<br>
 *
 */
public class RecentContactActivity extends NetWarnActivity{
	protected static final String TAG = "RecentContactActivity";
	// 最近聊天列表
	protected ListView recentContactListView = null;
	// 最近聊天适配
	protected RecentContactAdapter recentContactAdapter = null;
	protected Contact contact = null;
	
	private View menuBottomView;
	
	protected LinearLayout promptLayout;
	private AlertDialog dialog;
	
	// 滚动停止时刷新
	protected AbsListView.OnScrollListener OnScrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				recentContactAdapter.notifyDataSetChanged();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			default:
				break;
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	
	/**
	 * Given to the adapter and to each long-press dialog; every message it receives, whatever its
	 * what, refreshes the adapter and re-checks the empty prompt. It is bound to the looper of the
	 * thread that constructs the activity.
	 */
	Handler recenthandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			recentContactAdapter.refresh();
			showPrompt();
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		Log.w(TAG,"onCreate");
		if(super._onCreate(savedInstanceState)){
			setContentView(R.layout.recentcontact);
			initComponent();
			initEvent();
			setActivityTitle(getString(R.string.app_name));
			// RecentContacts is prepared here; showPrompt reads it later, when onStart calls
			// initComponentValue.
			RecentContacts.getInstance().initRsecentContactList();
			return true;
		}
		return false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		initComponentValue();
		// Closes a long-press dialog still open from before the activity returned to the front.
		if( dialog != null){
			dialog.dismiss();
		}
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		recentContactListView = (ListView) findViewById(R.id.recentcontact_list);
		recentContactListView.setCacheColorHint(0);
		recentContactListView.setDivider(null);
		promptLayout =(LinearLayout) findViewById(R.id.recentcontact_prompt);
		menuBottomView = (View)findViewById(R.id.menu_foot_layout);
		// headerLayout comes from the parent's initComponent and is null if the layout has no
		// recent_header view, hence the null check.
		if(ChatFunctionParam.isHideRecentContactActivityHeader&&headerLayout!=null){
			headerLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// 最近聊天记录, 点击事件
		recentContactListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes the adapter's own list, so that list must match the
						// rows on screen.
						Contact contact = (Contact) recentContactAdapter
								.getRecentContactList().get(position);
						Intent contactListIntent = null;
						Bundle bundle = new Bundle();
						// Chooses the target screen and extras by type. For example, type 3 with
						// classid 7 and classType 0 puts only classid=7. Types 11 and 12 add no
						// extras.
						switch (contact.getType()) {
						case 0:							
							contactListIntent = new Intent(RecentContactActivity.this, ChatActivity.class);
							bundle.putLong("fid", contact.getFid());																				
							break;
						case 1:
							contactListIntent = new Intent(RecentContactActivity.this, ChatActivity.class);
							bundle.putLong("gid", contact.getGid());	
							break;
						case 2:
							contactListIntent = new Intent(RecentContactActivity.this, ChatActivity.class);
							// A zero deptid is left out of the bundle, not sent as 0.
							if(contact.getDeptid() != 0){
								bundle.putInt("deptid", contact.getDeptid());													
							}
							break;
						case 3:
							contactListIntent = new Intent(RecentContactActivity.this, ChatActivity.class);
							if(contact.getClassid() != 0){
								bundle.putInt("classid", contact.getClassid());
								if(contact.getClassType() != 0){
									bundle.putInt("classType", contact.getClassType());
								}
							}
							break;
						case 11:
							contactListIntent = new Intent(RecentContactActivity.this, SystemMsgListActivity.class);
							break;
						case 12:
							contactListIntent = new Intent(RecentContactActivity.this,ToDoMessageListActivity.class);
							break;
						default:
							break;
						}	
						// Any unlisted type leaves the intent null, so the tap does nothing.
						if (contactListIntent == null) {
							return;
						}
						contactListIntent.putExtras(bundle);
						startActivity(contactListIntent);
					}
				});
		
		// 最近聊天记录, 长按事件
		recentContactListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				Contact contact = recentContactAdapter.getRecentContactList().get(position);
				if (contact != null) {
					// The dialog is kept in a field so onStart and onDestroy can dismiss it.
					// recenthandler lets it trigger a list refresh.
					AlertDialog.Builder builder = new ContactHandlerDialog(RecentContactActivity.this,contact,recenthandler);
					dialog = builder.create();
					dialog.show();
				}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		if (recentContactAdapter == null) {	
			recentContactAdapter = new RecentContactAdapter(this,recenthandler);
			recentContactListView.setAdapter(recentContactAdapter);
		}else{
			recentContactAdapter.refresh();	
		}
		showPrompt();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.w(TAG,"onResume");
		initComponentValue();
	}

	/**
	 * A null or empty list shows the prompt and hides the list. One entry or more reverses this.
	 */
	public void showPrompt() {
		if ( (RecentContacts.getInstance().getRecentContactList() == null)
				|| (RecentContacts.getInstance().getRecentContactList().size() == 0 )) {
			promptLayout.setVisibility(View.VISIBLE);
			recentContactListView.setVisibility(View.GONE);
		} else {
			promptLayout.setVisibility(View.GONE);
			recentContactListView.setVisibility(View.VISIBLE);	
		}
	}

	@Override
	public void handler_CMD_UserStatus() {
		super.handler_CMD_UserStatus();
		recentContactAdapter.refresh();
		setActivityTitle();
		showPrompt();
	}

	@Override
	public void handler_CMD_39() {
		super.handler_CMD_39();
		recentContactAdapter.refresh();
		setActivityTitle();
	}
	
	/**
	 * With a count of 0 the title is just the app name. With a count of 3 it becomes the app name
	 * followed by "(3)".
	 */
	public void setActivityTitle(){
		if (MessageQueue.getInstance().getMessageCount() == 0) {
			setActivityTitle(getString(R.string.app_name));
		}else{
			setActivityTitle(getString(R.string.app_name) + "("+ MessageQueue.getInstance().getMessageCount() + ")");
		}
	}

	@Override
	public void handler_CMD_31() {
		super.handler_CMD_31();	
		recentContactAdapter.refresh();
		setActivityTitle();
		showPrompt();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if( dialog != null){
			dialog.dismiss();
		}
	}

	@Override
	public void handler_CMD_405() {
		recentContactAdapter.refresh();
		setActivityTitle();
	}
	
	/**
	 * The confirmation is offered only when there is at least one recent contact.
	 */
	public void clearRecentContactList() {
		if (RecentContacts.getInstance().getRecentContactSize() != 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(RecentContactActivity.this);
			builder.setTitle("清除列表");
			builder.setMessage("确认清除列表吗?");
			
			builder.setNeutralButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});

			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							 // Each contact is removed from ContactQueue before clearList runs,
							 // because the loop reads the list that clearList empties.
							 for(Contact contacttemp : RecentContacts.getInstance().getRecentContactList()){
								ContactQueue.getInstance().removeContact(contacttemp);
							}											
							RecentContacts.getInstance().clearList(true);
							// The adapter re-reads its list from RecentContacts before refreshing,
							// so it does not keep showing the cleared entries.
							recentContactAdapter.setRecentContactList();
							recentContactAdapter.refresh();
							MessageQueue.getInstance().clear();
							showPrompt();
							SendBroadcastMsg.getInstance().sendNotifyMsg();
							NotificationMsg.getInstance().callbackSetNotiType();
							dialog.dismiss();
						}
					});
			// This local dialog is separate from the dialog field, so onStart and onDestroy do not
			// dismiss it.
			final AlertDialog dialog = builder.create();
			dialog.show();
		}		
	}
}
