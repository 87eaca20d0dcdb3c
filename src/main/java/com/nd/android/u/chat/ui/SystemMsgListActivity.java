/*
 * Lists the current user's system messages, newest page first, and pulls older pages on demand. On
 * every onStart, initComponentValue loads from the chat record DAO at least one page, or more if
 * more live messages are queued, then removes the queued system messages; handler_CMD_31 appends
 * messages that arrive later. A pull-down starts RefreshListTask, which reads the next older page
 * in the background into pendingList; its listener prepends that page on the UI thread. start
 * counts stored records already loaded and total is the stored count. Tapping an unread item opens
 * a dialog chosen by message type, and the clear button wipes the queue, the stored records and
 * the matching recent-contact entry after confirmation.
 */
package com.nd.android.u.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.R;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.data.RecentContacts;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageHelper;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.ui.adapter.SystemMessageAdapter;
import com.nd.android.u.chat.ui.dialog.AddFriendConfirmDialog;
import com.nd.android.u.chat.ui.dialog.AddFriendRejectedDialog;
import com.nd.android.u.chat.ui.dialog.AddFriendSucessDialog;
import com.nd.android.u.chat.ui.dialog.AddGroupConfirmDialog;
import com.nd.android.u.chat.ui.dialog.GroupSystemMsgDialog;
import com.nd.android.u.chat.ui.widge.ScrollListView;
import com.nd.android.u.chat.utils.NotificationMsg;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息记录
 */
public class SystemMsgListActivity extends HeaderActivity
{
	private ScrollListView listView;
	private SystemMessageAdapter adapter;
	protected final int PAGESIZE = 10;
	/**
	 * Offset of the next older page: the number of stored records loaded so far; when start
	 * reaches total there is nothing older.
	 */
	private int start;
	private int total;
	protected List<ImsMessage> msgList;
	private String[] statusTitles = { "松开获取系统消息记录", "下拉获取系统消息记录", "正在获取系统消息记录..." };

	protected GenericTask mRefreshTask;
	/**
	 * Size of the last prepended page, used to keep the scroll position after rows are inserted at
	 * the top.
	 */
	int newAddCount = 0;
	/**
	 * Handoff from the background task to the UI thread; only onPostExecute merges it into
	 * msgList.
	 */
	private List<ImsMessage> pendingList;

	@Override
	protected boolean _onCreate(Bundle savedInstanceState)
	{
		if (super._onCreate(savedInstanceState))
		{
			setContentView(R.layout.todo_message_list);

			initComponent();
			initEvent();
			setActivityTitle("系统消息");
			rightBtn.setText("清空");
			rightBtn.setVisibility(View.VISIBLE);

			NotificationMsg.getInstance().callbackSetNotiType();

			listView.setStatusTitles(statusTitles);
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		initComponentValue();
	}

	@Override
	protected void initComponentValue()
	{
		// Reset on every onStart, so returning to the screen reloads from the newest record.
		start = 0;
		total = 0;

		super.initComponentValue();
		List<ImsMessage> list2 = MessageQueue.getInstance().getSystemMsgs();
		int MsgSize = 0;
		if (list2 != null)
		{
			MsgSize = list2.size();
		}

		// The first read takes the larger of PAGESIZE and the queue size: 3 queued gives 10 rows,
		// 15 queued gives 15.
		MsgSize = PAGESIZE > MsgSize ? PAGESIZE : MsgSize;
		List<ChatRecord> chatHistoryList = ChatDaoFactory.getInstance().getChatRecordDao().findSystemMessage(ChatConfiguration.mUid, start, MsgSize);
		if (null == chatHistoryList)
		{
			chatHistoryList = new ArrayList<ChatRecord>();
		}
		// Advances by the rows actually returned, which may be fewer than requested.
		start += chatHistoryList.size();
		total = ChatDaoFactory.getInstance().getChatRecordDao().findCountSystemMessage(ChatConfiguration.mUid);

		msgList = MessageHelper.convertMessageInverted(chatHistoryList);

		adapter.setList(msgList);
		adapter.notifyDataSetChanged();

		// Removing the queued messages after the reload means later handler_CMD_31 calls add only
		// newer arrivals.
		MessageQueue.getInstance().removeMessageBySystem();

		NotificationMsg.getInstance().callbackSetNotiType();
		// Scrolls to the last row, the newest message.
		listView.setSelection(adapter.getCount());
	}

	@Override
	protected void initComponent()
	{
		super.initComponent();

		listView = (ScrollListView) findViewById(R.id.todo_message_list);
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		adapter = new SystemMessageAdapter(this);
		listView.setAdapter(adapter);
		listView.setSelection(adapter.getCount());
		// Hidden here, but _onCreate makes the button visible again after initComponent returns.
		rightBtn.setVisibility(View.GONE);

		MessageQueue.getInstance().clearSysMessage();
		NotificationMsg.getInstance().callbackSetNotiType();
	}

	@Override
	protected void rightBtnHandle()
	{
		super.rightBtnHandle();
		// With an empty list no confirmation is shown.
		if (adapter.getCount() != 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setNeutralButton("确定", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					MessageQueue.getInstance().clearSysMessage();
					ChatDaoFactory.getInstance().getChatRecordDao().clearSystemMessage(ChatConfiguration.mUid);
					adapter.clear();
					adapter.notifyDataSetChanged();

					Contact contact = new Contact();
					contact.setUid(ChatConfiguration.mUid);
					// Removes the recent-contact entry with the current uid and type 11, then
					// reloads the recent contact list.
					contact.setType(11);
					ChatDaoFactory.getInstance().getRcentContactDao().deleteRcentContact(contact);
					RecentContacts.getInstance().initRsecentContactList();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			builder.setTitle("清空系统消息");
			builder.setMessage("确认清空系统消息吗？");
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public void handler_CMD_31()
	{
		super.handler_CMD_31();
		List<ImsMessage> list2 = MessageQueue.getInstance().getSystemMsgs();
		// New arrivals go to the end of the list, after the loaded history.
		adapter.addDatas(list2);
		MessageQueue.getInstance().removeMessageBySystem();
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount());
		NotificationMsg.getInstance().callbackSetNotiType();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// 取消异步任务
		if (null != mRefreshTask && mRefreshTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			mRefreshTask.setCancelable(true);
		}
	}

	/**
	 * 刷新系统消息列表
	 */
	public void refreshList()
	{
		// With nothing older, the pull indicator ends at once; while a task is still running no
		// second one starts, and the running task's listener ends the indicator.
		if (start >= total)
		{
			listView.onRefreshComplete();
		}
		else if (null == mRefreshTask || mRefreshTask.getStatus() != AsyncTask.Status.RUNNING)
		{
			mRefreshTask = new RefreshListTask();
			mRefreshTask.setListener(mTaskListener);
			TaskParams params = new TaskParams();
			mRefreshTask.execute(params);
		}
	}

	public TaskListener mTaskListener = new TaskAdapter()
	{
		// Runs on the UI thread, so msgList is changed here only and never inside the background
		// task.
		public void onPostExecute(GenericTask task, TaskResult result)
		{
			if (pendingList != null) {
				msgList.addAll(0, pendingList);
				pendingList = null;
			}
			adapter.setList(msgList);
			adapter.notifyDataSetChanged();
			// Index newAddCount is the first row after the prepended page, so the rows that were
			// on screen stay in view.
			listView.setSelection(newAddCount);
			listView.onRefreshComplete();
		}
	};

	@Override
	protected void initEvent()
	{
		super.initEvent();
		listView.setonRefreshListener(new ScrollListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				refreshList();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// 系统消息
				ImsMessage msg = (ImsMessage) adapter.getItem(position - 1);
				// 如果消息未阅读
				if (msg.getIsRead() != 1)
				{
					// 个人系统消息
					if (msg.isGroupMsg == 0)
					{
						switch (msg.getType())
						{
						case 1:
						case 4:
							// The handler lets the dialog trigger a list redraw through
							// handler.handleMessage.
							AlertDialog.Builder dialog = new AddFriendSucessDialog(SystemMsgListActivity.this, msg, handler);
							dialog.create();
							dialog.show();
							{
								msg.setIsRead(1);
								// Marks the record read in the database so it still counts as read
								// on the next load.
								ChatRecord cr = MessageHelper.messageTOChatRecord(msg);
								ChatDaoFactory.getInstance().getChatRecordDao().updateChatRecordByMsgSeq(cr);
								adapter.notifyDataSetChanged();
							}
							break;
						case 65:
							// Friend-confirm messages open their dialog but are not marked read
							// here.
							dialog = new AddFriendConfirmDialog(SystemMsgListActivity.this, msg, handler);
							dialog.create();
							dialog.show();
							break;
						case 3:
							dialog = new AddFriendRejectedDialog(SystemMsgListActivity.this, msg, handler);
							dialog.create();
							dialog.show();
							{
								msg.setIsRead(1);
								ChatRecord cr = MessageHelper.messageTOChatRecord(msg);
								ChatDaoFactory.getInstance().getChatRecordDao().updateChatRecordByMsgSeq(cr);
								adapter.notifyDataSetChanged();
							}
							break;
						}
					}
					// 群系统消息
					else
					{
						switch (msg.getGroupMsgType())
						{
						// 添加群确认
						case 10007:
							// Group-join confirmations, like type 65, are not marked read here.
							AlertDialog.Builder dialog = new AddGroupConfirmDialog(SystemMsgListActivity.this, msg, handler);
							dialog.create();
							dialog.show();
							break;
						case 10009:
						case 10006:
						case 10001:
							dialog = new GroupSystemMsgDialog(SystemMsgListActivity.this, msg);
							dialog.create();
							dialog.show();
							{
								msg.setIsRead(1);
								ChatRecord cr = MessageHelper.messageTOChatRecord(msg);
								ChatDaoFactory.getInstance().getChatRecordDao().updateChatRecordByMsgSeq(cr);
								adapter.notifyDataSetChanged();
							}
							break;
						case 10008:
							dialog = new GroupSystemMsgDialog(SystemMsgListActivity.this, msg);
							dialog.create();
							dialog.show();
							{
								msg.setIsRead(1);
								ChatRecord cr = MessageHelper.messageTOChatRecord(msg);
								ChatDaoFactory.getInstance().getChatRecordDao().updateChatRecordByMsgSeq(cr);
								adapter.notifyDataSetChanged();
							}
							break;
						}
					}
				}
			}
		});
	}

	public Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			adapter.notifyDataSetChanged();
		};
	};

	/**
	 * 刷新消息列表任务
	 */
	public class RefreshListTask extends GenericTask
	{

		@Override
		public TaskResult _doInBackground(TaskParams... params)
		{
			// 还有未加载的记录
			if (start < total)
			{
				// 尚未加载的记录数
				int k = total - start;
				total = ChatDaoFactory.getInstance().getChatRecordDao().findCountSystemMessage(ChatConfiguration.mUid);
				List<ChatRecord> chatHistoryList = null;
				chatHistoryList = ChatDaoFactory.getInstance().getChatRecordDao().findSystemMessage(ChatConfiguration.mUid, total - k, PAGESIZE);
				if (chatHistoryList != null)
				{

					List<ImsMessage> listTemp = MessageHelper.convertMessageInverted(chatHistoryList);
					// Older records go in front of the list in onPostExecute, on the UI thread, so
					// the list stays in oldest-first order; the displayed list is not touched here.
					pendingList = listTemp;

					// start grows by the rows returned, so the next pull continues from the end of
					// this page.
					newAddCount = chatHistoryList.size();
					start += newAddCount;
				}
			}

			return TaskResult.OK;
		}
	}

}
