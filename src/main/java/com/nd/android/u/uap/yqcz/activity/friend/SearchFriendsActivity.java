/*
 * Lets the user search their contacts. A background task loads the first 20 contacts with no
 * keyword, typing narrows them through the adapter's filter, and further keyword matches are paged
 * in 20 at a time when the list is scrolled to the bottom. A load runs searchUser, then
 * SearchUserTask on a worker thread, then mSearchUserTaskListener on completion; filter results
 * reach handler with the match count in msg.what. contractList, total, pageNo, isloading,
 * freshflag and isfootviewcancel are shared by the task, its listener, the filter handler and the
 * scroll listener. The "load more" footer getMoreView is removed when pages run out and re-added
 * when a new keyword is typed.
 */
package com.nd.android.u.uap.yqcz.activity.friend;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.bean.SearchContract;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.ui.adapter.SearchFriendAdapter;
import com.nd.android.u.uap.ui.base.BaseActivity;
import com.nd.android.u.uap.yqcz.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = "SearchFriendActivity";
	private EditText etSearchKeywords;
	private ListView lvSearchResult;
	private ImageView ivDoSearch;
	private ImageView ivClearText;
	private InputMethodManager imm;
	private List<SearchContract> contractList;
	private GenericTask mSearchUserTask;
	private SearchFriendAdapter adapter;
	// 分页用，搜索结果总数
	private int total = 0;
	// 分页用 当前页码
	private int pageNo = 0;
	private static final int maxSize = 20; // 每页条数
	/**
	 * Page size used in the paging arithmetic: page n covers rows n*20 to n*20+19, so 45 results
	 * need pages 0, 1 and 2.
	 */
	private final int pos = 20; // 每页条数，用于分页判断
	private LinearLayout no_user_list_foot_layout;
	/**
	 * True while getMoreView is not attached to the list; every add or remove of the footer
	 * updates it so the next add or remove is done only when needed.
	 */
	private boolean isfootviewcancel = false;
	private ProgressBar progressBar;
	private LinearLayout getMoreView; // 列表底部加载更多时出现的进度条视图
	/**
	 * Scratch list reused for each fetched page; it is cleared, filled, then appended to
	 * contractList.
	 */
	private ArrayList<SearchContract> resultlist;
	/**
	 * True when the current task fetches the next page, false for a full first-page reload; it
	 * picks the branch in both the task and its listener.
	 */
	private boolean freshflag;
	/**
	 * Set before a page load starts and cleared by the listener, so idle scrolls do not request
	 * overlapping pages.
	 */
	private boolean isloading = false;
	/**
	 * Once the last visible position passes 500, the scroll listener drops the footer and stops
	 * paging.
	 */
	private static final int maxListSize = 500;

	// 过滤结果返回后，msg.what 为结果总数
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				total = msg.what;
				// A new filter result restarts paging from the first page of the filtered matches.
				pageNo = 0;
				if (total == 0) {
					no_user_list_foot_layout.setVisibility(View.VISIBLE);
				} else {
					lvSearchResult.setSelection(0);
					no_user_list_foot_layout.setVisibility(View.GONE);
				}
				// With 20 or fewer matches everything fits on one page, so the footer is removed
				// and marked as off.
				if (total < pos + 1) {
					lvSearchResult.removeFooterView(getMoreView);
					adapter.notifyDataSetChanged();
					isfootviewcancel = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/*
	 * 输入框监听，如果空则重新加载初始列表
	 */
	TextWatcher textWatcher = new TextWatcher() {
		private int editEnd;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A cleared box reloads the unfiltered first page; searchUser ignores this while a
			// task is still running.
			if (s.toString().equals("")) {
				searchUser(false);
				no_user_list_foot_layout.setVisibility(View.GONE);
			} else {
				String str = s.toString().trim();
				if (!"".equals(str) && str != null) {
					if (adapter == null) {
						if (contractList == null) {
							contractList = new ArrayList();
						}
						adapter = new SearchFriendAdapter(
								SearchFriendsActivity.this, contractList,
								handler);
						lvSearchResult.setAdapter(adapter);
					}
					no_user_list_foot_layout.setVisibility(View.GONE);
					// The footer may have been removed by an earlier short result or last page;
					// setting the adapter again after re-adding it makes the list show the footer.
					if (isfootviewcancel) {
						lvSearchResult.addFooterView(getMoreView);
						lvSearchResult.setAdapter(adapter);
						isfootviewcancel = false;
					}
					// Filtering runs asynchronously and its match count arrives in handler.
					adapter.getFilter().filter(s);
				}
			}
		}

		public void afterTextChanged(Editable s) //去掉空格等字符
		{
			editEnd = etSearchKeywords.getSelectionEnd();
			// Deletes a space typed just before the cursor so the keyword holds no spaces; the
			// editEnd > 0 check keeps subSequence inside the text.
			if (editEnd > 0) {
				if ((" ").equals(s.subSequence(editEnd - 1, editEnd).toString())
						|| s.subSequence(editEnd - 1, editEnd).toString() == "\b") {
					s.delete(editEnd - 1, editEnd);
				}
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
	};

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		// The transition is set before super._onCreate; if that returns false, no layout or
		// listeners are set up, yet the method still returns true.
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		if (super._onCreate(savedInstanceState)) {
			setContentView(R.layout.search_friends);

			initComponent();
			super.initComponentValue();
			// contractList is null on first creation, so the unfiltered first page is loaded.
			if (contractList == null) {
				searchUser(false);
			}
			
			initEvent();
			
		}
		return true;
	}

	private TaskListener mSearchUserTaskListener = new TaskAdapter() {
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				// The task has already appended the new page to contractList, so only pageNo
				// advances and the adapter redraws.
				if(freshflag){
					isloading = false;
					pageNo++;
					adapter.notifyDataSetChanged();
					return;
				}
				pageNo = 0;
				isloading = false;
				if (total == 0) {
					no_user_list_foot_layout.setVisibility(View.VISIBLE);
				} else if (total > pos) { // 大于每页条数，显示加载更多
					no_user_list_foot_layout.setVisibility(View.GONE);
					lvSearchResult.addFooterView(getMoreView);
					isfootviewcancel = false;
				} else {
					isfootviewcancel = true; // 少于每页条数全部显示不显示footview
				}
				if (adapter == null) {
					adapter = new SearchFriendAdapter(
							SearchFriendsActivity.this, contractList, handler);
					lvSearchResult.setAdapter(adapter);
				} else {
					adapter.setList(contractList);
					adapter.notifyDataSetChanged();
				}
			} else { // load fail
				if (adapter == null) {
					adapter = new SearchFriendAdapter(SearchFriendsActivity.this,
							contractList, handler);
					lvSearchResult.setAdapter(adapter);
				}
				if(freshflag){
					isloading = false;
				}
			}
		}
	};

	@Override
	public void initComponent() {
		super.initComponent();
		etSearchKeywords = (EditText) findViewById(R.id.etSearchKeywords);
		etSearchKeywords.addTextChangedListener(textWatcher);
		lvSearchResult = (ListView) findViewById(R.id.lvSearchResult);
		ivDoSearch = (ImageView) findViewById(R.id.ivDoSearch);
		ivClearText = (ImageView) findViewById(R.id.ivClearText);
		LayoutInflater inflate = LayoutInflater
				.from(SearchFriendsActivity.this);
		// Inflated with no parent so it can be added and removed as a list footer repeatedly.
		getMoreView = (LinearLayout) inflate.inflate(
				R.layout.search_more_list_foot, null);
		progressBar = (ProgressBar) getMoreView
				.findViewById(R.id.head_progressBar);
		no_user_list_foot_layout = (LinearLayout) findViewById(R.id.no_user_list_foot_layout);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		lvSearchResult.setOnItemClickListener(this);
		lvSearchResult.setTextFilterEnabled(true);
		lvSearchResult.setDivider(null);
		ivDoSearch.setOnClickListener(this);
		ivClearText.setOnClickListener(this);
		lvSearchResult.setOnScrollListener(onScrollListener);
	}
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		int start_index;
		int end_index;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			start_index = firstVisibleItem;
			// end_index is one past the last visible row, clamped to the last index of
			// totalItemCount, which includes the footer when attached.
			end_index = firstVisibleItem + visibleItemCount;
			if (end_index >= totalItemCount) {
				end_index = totalItemCount - 1;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if(end_index > maxListSize){
					if(!isfootviewcancel){
						lvSearchResult.removeFooterView(getMoreView);
						adapter.notifyDataSetChanged();
						isfootviewcancel = true;
					}
					break;
				}
				// Adapter count excludes the footer: with 20 rows and the footer on, the bottom is
				// reached at end_index 20; with it off, end_index is 19, so end_index + 1 equals
				// 20. Any other position ends handling here.
				if (adapter == null
						|| ((end_index != adapter.getCount()) && !(isfootviewcancel && (end_index + 1) == adapter
								.getCount())))
					break;
				if (isloading) // 正在加载
					break;
				// Last-page test: with total 45, pageNo 0 gives 20 < 45 and page 1 loads; at
				// pageNo 2, 60 >= 45 and the footer is removed.
				if (!isloading && pageNo * pos + pos >= total) { // 最后一页
					lvSearchResult.removeFooterView(getMoreView);
					adapter.notifyDataSetChanged();
					isfootviewcancel = true;
					break;
				}
					//先加更多，再加载
				if((!isloading && isfootviewcancel)){// isloading: 上次加载还未结束继续加载应屏蔽
					lvSearchResult.addFooterView(getMoreView);// 加到最后
					lvSearchResult.setAdapter(adapter);
					isfootviewcancel = false;
				}

				moresearchFriend();
				break;
			default:
				break;
			}
		}
	};

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		etSearchKeywords.requestFocus();
		// imm is assigned only here, so onClick relies on the window having gained focus first.
		imm = (InputMethodManager) etSearchKeywords.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etSearchKeywords, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ivDoSearch) {
			// Toggles the soft keyboard from the search icon.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else if (id == R.id.ivClearText) {
			etSearchKeywords.setText("");
		}
	}

	// 后台搜索用户
	public void searchUser(boolean flag) {
		// Only one search runs at a time; a call made while a task is running is ignored, and
		// freshflag keeps the value of the running task.
		if (mSearchUserTask == null
				|| mSearchUserTask.getStatus() != AsyncTask.Status.RUNNING) {
			// freshflag changes only when a new task actually starts.
			freshflag = flag;
			mSearchUserTask = new SearchUserTask();
			mSearchUserTask.setListener(mSearchUserTaskListener);
			TaskParams params = new TaskParams();
			mSearchUserTask.execute(params);
		}
	}

	// 分页 更多用户
	public void moresearchFriend() {
		// Marked as loading before the request so further idle scrolls are rejected until the
		// listener clears it.
		isloading = true;
		searchUser(true);
	}

	private class SearchUserTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			// With freshflag set, fetches the next page (pageNo + 1, 20 rows) for the trimmed,
			// filtered keyword and appends it to contractList; otherwise reloads the first 20 rows
			// with no keyword, replacing contractList. freshflag is read here on the worker
			// thread and is only set by searchUser when it starts a new task.
			if(freshflag){
				// The keyword is trimmed and passed through TextHelper.getFliteStr; the page
				// queried is pageNo + 1 with 20 rows.
				String filestr = TextHelper.getFliteStr(etSearchKeywords.getText()
						.toString().trim());
			List<SearchContract> searchcontractList;
			if (resultlist == null) {
				resultlist = new ArrayList<SearchContract>(); // 最大每页20
			} else {
				resultlist.clear();
			}
			searchcontractList = DaoFactory.getInstance().getUserInfoDAO()
					.searchContracByKey(
							GlobalVariable.getInstance().getUid(),pageNo+1,20,filestr);
			for (int i = 0; i < searchcontractList.size(); i++) {
				SearchContract contract = searchcontractList.get(i);
				// Entries with fgid 0 are dropped, so a page can add fewer than 20 rows.
				if (contract.getFgid() != 0) {
					resultlist.add(contract.cloneContract());
				}
			}
			if (resultlist != null) {
				contractList.addAll(resultlist);
			}
			// total is recomputed for the keyword so the last-page test uses the latest count.
			total = DaoFactory.getInstance().getUserInfoDAO().getSearchContracByKeySize(GlobalVariable.getInstance().getUid(),filestr);
			Log.d(TAG, "总数: " + total);
			}else{
			List<SearchContract> searchcontractList;
			// 第一次加载20条，不带关键字
			searchcontractList = DaoFactory.getInstance().getUserInfoDAO()
					.searchContracByKey(
							GlobalVariable.getInstance().getUid(),0,20,"");
			if (contractList == null) {
				contractList = new ArrayList<SearchContract>(); // 最大每页20
			}else{
				// Cleared in place rather than replaced, so an adapter holding this list sees the
				// reload.
				contractList.clear();
			}
			for (int i = 0; i < searchcontractList.size(); i++) {
				SearchContract contract = searchcontractList.get(i);
				if (contract.getFgid() != 0) {
					contractList.add(contract.cloneContract());
				}
			}
			// The count here uses the overload with no keyword, matching the unfiltered first
			// page.
			total = DaoFactory.getInstance().getUserInfoDAO().getSearchContracByKeySize(GlobalVariable.getInstance().getUid());
			Log.d(TAG, "第一次总数: " + total);
			}

			return TaskResult.OK;
		}

	}

	@Override
	protected void onDestroy() // activity结束时取消线程
	{
		if (mSearchUserTask != null
				&& mSearchUserTask.getStatus() == AsyncTask.Status.RUNNING) {
			// A running search is cancelled when the activity ends.
			mSearchUserTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	// 监听手机返回键处理
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with repeat count 0 finishes with a slide-down animation; held-down repeats do
		// nothing, super is never called, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				finish();
				overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
				return false;
			} else {
				return false;
			}
		}
		return false;
	}
}
