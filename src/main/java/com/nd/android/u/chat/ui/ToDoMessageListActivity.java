/*
 * Shows the current user's to-do records as a list, oldest at the top and newest at the bottom,
 * with pull-to-refresh paging in older ones. The first page is read in initComponentValue, and
 * handler_CMD_31 appends messages that arrive while the screen is open. Each refresh runs
 * RefreshListTask in the background. That task hands its rows to mTaskListener through pendingList
 * and newAddCount, and the listener prepends them on the UI thread. The fields start and total are
 * shared by every step: they track how far back paging has gone and decide whether another fetch
 * runs.
 */
package com.nd.android.u.chat.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.R;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageHelper;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.ui.adapter.ToDoMessageAdapter;
import com.nd.android.u.chat.ui.widge.ScrollListView;
import com.nd.android.u.chat.utils.NotificationMsg;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;

import java.util.ArrayList;
import java.util.List;

public class ToDoMessageListActivity extends HeaderActivity {
	/**
	 * Holds the number of records already fetched from the DAO. It is the paging offset, and
	 * refreshList compares it with total.
	 */
	protected int start;
	protected int total;
	protected int pageSize;
	protected List<ImsMessage> msgList;
	protected ProgressBar progressBar;
	protected static final int PAGESIZE = 10;
	protected ToDoMessageAdapter adapter;
	protected ScrollListView listView;
	protected GenericTask mRefreshTask;
	private String[] statusTitles = {"松开获取91Todo任务记录","下拉获取91Todo任务记录","正在获取91Todo任务记录..."};
	

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		if (super._onCreate(savedInstanceState)) {
			setContentView(R.layout.todo_message_list);
			initComponent();
			initEvent();
			
			initComponentValue();
			setActivityTitle("91Todo");
			listView.setStatusTitles(statusTitles);
			return true;
		}
		return false;
	}
	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		// 加载历史记录
		List<ImsMessage> list = MessageQueue.getInstance().getMessagesByAppid(100, 98,true);
		int size = 0;
		if (list!=null)
			size = list.size();

		if (PAGESIZE > size) {
			size = PAGESIZE;
		}

		List<ChatRecord> chatHistoryList = ChatDaoFactory.getInstance()
				.getChatRecordDao().findToDoMsg(ChatConfiguration.mUid, start, size);

		if (chatHistoryList == null) {
			chatHistoryList = new ArrayList<ChatRecord>();
		}

		// The offset advances only by the rows actually returned, not by the size requested.
		start += chatHistoryList.size();
		total = ChatDaoFactory.getInstance().getChatRecordDao()
				.findCountToDoMsg(ChatConfiguration.mUid);

		msgList = MessageHelper.convertMessageByToDo(chatHistoryList);
		adapter.setList(msgList);
		adapter.notifyDataSetChanged();
		// The queue is cleared only after its size has been read for the page query.
		MessageQueue.getInstance().removeMessageByAppid(100,98);
		NotificationMsg.getInstance().callbackSetNotiType();
		// Selecting past the last row scrolls to the newest entry.
		listView.setSelection(adapter.getCount());
	}
	@Override
	public void handler_CMD_31() {
		super.handler_CMD_31();
		List<ImsMessage> list = MessageQueue.getInstance().getMessagesByAppid(100, 98,true);
		// msgList may still be null if this command arrives before the first page has loaded.
		if (msgList == null) {
			msgList = new ArrayList<ImsMessage>();
		}
		if (list!=null)
			msgList.addAll(list);
		
		adapter.setList(msgList);
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount());
	}
	@Override
	protected void initComponent() {
		super.initComponent();
		listView = (ScrollListView) findViewById(R.id.todo_message_list);
		listView.setCacheColorHint(0);
		listView.setDivider(null);
		adapter = new ToDoMessageAdapter(this);
		listView.setAdapter(adapter);
		rightBtn.setText("设置");
	}

	@Override
	protected void rightBtnHandle() {
		super.rightBtnHandle();
	}
	@Override
	protected void initEvent() {
		super.initEvent();
		listView.setonRefreshListener(new ScrollListView.OnRefreshListener() {

			public void onRefresh() {
				refreshList();
			}

		});
	}

	public void refreshList() {
		// Once every record is loaded, the pull only closes the indicator. A pull made while a
		// task is running starts nothing.
		if (start >= total) {
			listView.onRefreshComplete();
		} else if (mRefreshTask == null
				|| mRefreshTask.getStatus() != AsyncTask.Status.RUNNING) {
			mRefreshTask = new RefreshListTask();
			mRefreshTask.setListener(mTaskListener);
			TaskParams params = new TaskParams();
			mRefreshTask.execute(params);
		}
	}
	
	
	public class RefreshListTask extends GenericTask {

		@Override
		public TaskResult _doInBackground(TaskParams... params) {

			if (start < total) {
				// The offset is rebuilt from the remaining count so rows added in the meantime do
				// not shift it. With start 10 and total 30, k is 20; if the count is now 33, the
				// query begins at 13.
				int k = total - start; // 尚未获取的条数
				total = ChatDaoFactory.getInstance()
						.getChatRecordDao().findCountToDoMsg(ChatConfiguration.mUid);
				List<ChatRecord> chatHistoryList = ChatDaoFactory
						.getInstance().getChatRecordDao()
						.findToDoMsg(ChatConfiguration.mUid, total - k,
								PAGESIZE);
				if (chatHistoryList != null) {
					// 刷新的记录
					List<ImsMessage> listTemp = MessageHelper
							.convertMessageByToDo(chatHistoryList);

					// Older records are prepended in onPostExecute on the UI thread so the list
					// stays oldest-first; the displayed list is not touched here.
					pendingList = listTemp;
					newAddCount = chatHistoryList.size();
					start += newAddCount;
				}
			}

			return TaskResult.OK;
		}
	}

	/**
	 * This is written on the worker thread and read in onPostExecute, where it keeps the
	 * previously first row in view after the prepend.
	 */
	int newAddCount = 0;
	private List<ImsMessage> pendingList;

	public TaskListener mTaskListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// pendingList stays null when nothing was fetched, and then the list is only redrawn.
			if (pendingList != null) {
				msgList.addAll(0, pendingList);
				pendingList = null;
			}
			adapter.setList(msgList);
			adapter.notifyDataSetChanged();
			listView.setSelection(newAddCount);
			listView.onRefreshComplete();
		}
	};
	
	@Override
	protected void onDestroy() {
		// Marks this app's records as read before teardown, then interrupts any running fetch.
		ChatDaoFactory.getInstance().getChatRecordDao().updateReadByApp(ChatConfiguration.mUid, 100, 98);
		if(mRefreshTask != null && mRefreshTask.getStatus() == AsyncTask.Status.RUNNING) {
			mRefreshTask.cancel(true);
		}
		super.onDestroy();
	}
}
