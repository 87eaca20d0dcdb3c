/*
 * Shows the users that match search criteria passed in the launching Intent, in a list. _onCreate
 * reads the extras and builds the list; a loading footer and a scroll listener are added only when
 * searchTag equals the condition-search id. It then starts the first search task, whose listener
 * fills or refreshes the adapter through onSearchSuccess. For condition searches, an idle scroll
 * that ends on the last adapter row starts a follow-up task that advances start and appends the
 * page to resulList, which again reaches the adapter through onSearchSuccess. Both tasks share
 * resulList, start and total, and report progress and failures through one progress dialog and
 * toast messages.
 */
package com.nd.android.u.uap.yqcz.activity.friend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.u.chat.utils.ComfunHelp;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.ui.adapter.SearchUserAdapter;
import com.nd.android.u.uap.ui.base.HeaderActivity;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.UApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchUserResultActivity extends HeaderActivity
{
	private final String TAG="SearchUserResultActivity";
	
	private ProgressDialog m_dialog;
	
	/**
	 * Result list shared by both background tasks and handed to the adapter by onSearchSuccess; it
	 * stays null until a search returns users.
	 */
	private List<User> resulList;
	private SearchUserAdapter searchfriendadapter;
	private ListView resultListView=null;
	
	/**
	 * 查找方式，等于 R.id.rlSearchByConditionsTitle 时按条件查找
	 */
	private int searchTag;

	/**
	 * 查找的条件
	 */
	private String account;
	
	private String nickname;
	
	private int sex;
	
	private int[] age;
	
	private String province;

	/**
	 * Paging argument for fuzzyBaseSearch: 0 for the first request, then incremented by one before
	 * each follow-up request, so the first more-load sends 1 and the next sends 2.
	 */
	private int start=0;
	
	/**
	 * Page size for condition searches, 15 users per request, the size the start offset assumes.
	 */
	private int pos=15;
	
	/**
	 * Holds the value fuzzyBaseSearch returns on each condition search.
	 */
	private int total=0;
	
	private GenericTask mSearcdFriendTask;

	private GenericTask mSeardMoreFriendsTask;
	
	private LayoutParams WClayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	private LayoutParams FFlayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	/**
	 * Index of the last visible data row, set by the scroll listener; when it equals the adapter
	 * count minus one at idle, the next page is requested.
	 */
	private int lastItem = 0;

	private ProgressBar progressBar;

	private LinearLayout moreLayout = null;
	
	/**
	 * 是否可加载更多的用户
	 */
	private boolean isEnableGetMore = true;
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) 
	{
		if (super._onCreate(savedInstanceState))
		{
			setContentView(R.layout.search_user_result);
			// initValue must run before initComponent, which reads searchTag to decide whether to
			// add the footer; initComponentValue comes last because it starts the search that
			// fills the list view.
			initValue();
			initComponent();
			initEvent();
			initComponentValue();
		}
		return true;
	}
	
	@Override
	public void initComponent()
	{
		super.initComponent();
		
		resultListView=(ListView)findViewById(R.id.search_result_user_list);
		resultListView.setCacheColorHint(0);
		resultListView.setDivider(null);
	    // Only condition searches are paged, so only they get the loading footer and the scroll
	    // listener.
	    if(searchTag == R.id.rlSearchByConditionsTitle)
        {
	    	moreLayout = getMoreLayout();
	        // The footer starts hidden; the scroll listener shows it when a more-load starts and
	        // hides it when there is nothing more.
	        this.moreLayout.setVisibility(View.GONE);
	        
	        resultListView.addFooterView(moreLayout);
	        resultListView.setOnScrollListener(scrollListener);	        
        }
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	 /**
     * 创建显示更多列表项视图
     * @return 显示更多列表项视图
     */
    public LinearLayout getMoreLayout(){
        //横向线性布局
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        
        progressBar = new ProgressBar(this);
        progressBar.setPadding(0, 0, 15, 0);
        layout.addView(progressBar, WClayoutParams);
        
        TextView view = new TextView(this);
        view.setText("加载中...");
        view.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(view, FFlayoutParams);
        layout.setGravity(Gravity.CENTER);
        
        // Outer wrapper whose centered gravity places the progress-and-text row in the middle of
        // the footer.
        LinearLayout loadingLayout = new LinearLayout(this);
        loadingLayout.addView(layout, WClayoutParams);
        loadingLayout.setGravity(Gravity.CENTER);
        return loadingLayout;
    }
	
	public void initValue()
	{
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Bundle.getInt returns 0 for a missing key, so absent "tag" or "sex" values arrive as 0;
		// strings are trimmed only when present.
		searchTag=bundle.getInt("tag");
		account=bundle.getString("account");
		if(account != null)
		{
			account= account.trim();
		}
		nickname=bundle.getString("nickname");
		if(nickname != null)
		{
			nickname = nickname.trim();
		}
		province=bundle.getString("province");
		if(province != null)
		{
			province=province.trim();
		}
		sex=bundle.getInt("sex");
		// Carries the two age bounds, later passed as age[0] and age[1].
		age=bundle.getIntArray("age");
	}
	
	@Override
	public void initComponentValue()
	{
		super.initComponentValue();
		// The search starts here, after the list view exists, so its result can be attached to it.
		searchFriend();
		setActivityTitle("查找结果");
		rightBtn.setVisibility(View.GONE);
	}
	
	
	@Override
	protected void onDestroy() 
	{
		 // Closes the dialog and cancels a running first search so neither outlives the activity.
		 if(m_dialog != null)
		 {
			m_dialog.cancel();
		 }
		if(mSearcdFriendTask != null)
		{
			if(mSearcdFriendTask.getStatus()==GenericTask.Status.RUNNING)
			{
				mSearcdFriendTask.cancel(true);
			}
		}
	    super.onDestroy();
	}
	
	/**
	 * 查找好友成功
	 */	
	private void onSearchSuccess()
	{
		// The adapter is created on the first success; later results are swapped in with setList
		// and notifyDataSetChanged, so the list keeps its footer and scroll position.
		if(searchfriendadapter == null)
		{
			searchfriendadapter =new SearchUserAdapter(this, resulList);
			resultListView.setAdapter(searchfriendadapter);
		}
		else
		{			
			searchfriendadapter.setList(resulList);
			searchfriendadapter.notifyDataSetChanged();
		}
		if (m_dialog!=null)
		{
			m_dialog.dismiss();
		}
	}
	
	private void onBegin(String msg)
	{
		// Indeterminate and cancelable dialog, kept in m_dialog so the success and failure paths
		// can dismiss it.
		m_dialog = ProgressDialog.show(this, "", msg, true);
		m_dialog.setCancelable(true);
	}
	
	
	/**
	 * 查找好友失败
	 */
	private void onSearchFailure(String reason)
	{
		ToastUtils.display(this, reason);
		if (m_dialog!=null)
		{
			m_dialog.dismiss();
		}
	}

	private TaskListener mSearcdFriendTaskListener = new TaskAdapter()
	{

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) 
		{
			 // On failure, with a network, a task message of "404" (set from the HttpException
			 // status code) gives the not-found text and any other failure gives the retry text;
			 // without a network, the connection message is shown.
			 if( result == TaskResult.OK)
			 {
				 onSearchSuccess();
			 }			 
			 else
			{
				if(ComfunHelp.isNetworkAvailable(SearchUserResultActivity.this))
				{
					if("404".equals(task.getMessage()))
					{
						onSearchFailure("查找不到相关用户...");
					}
					else
					{
						onSearchFailure("查找失败，请重新尝试!");
					}
				}
				else
				{
					onSearchFailure("网络连接失败，请重新连接网络后再尝试");
				}

			 }
		}

		@Override
		public void onPreExecute(GenericTask task)
		{
			onBegin("正在查找，请稍候...");
		}	
}; 


/**
 * 查找好友
 */
	public void searchFriend()
	{
		// Calls made while a search is running are ignored, so repeated triggers do not stack
		// requests.
		if(mSearcdFriendTask==null || mSearcdFriendTask.getStatus() != GenericTask.Status.RUNNING)
		{
			mSearcdFriendTask = new SearcdFriendTask();
			mSearcdFriendTask.setListener(mSearcdFriendTaskListener);         
			TaskParams params = new TaskParams();
			mSearcdFriendTask.execute(params);
		}
	}
	
	private class SearcdFriendTask extends GenericTask
	{

		@Override
		protected TaskResult _doInBackground(TaskParams... params) 
		{
			
				try
				{
					// Empties the previous results before querying.
					if(resulList!=null)
					{
						resulList.clear();
					}
					if(searchTag == R.id.rlSearchByConditionsTitle)
			        {
						List<User> temp = new ArrayList<User>();
			        	// Condition search: account and nickname are not sent; sex, the age
			        	// bounds, province, start and a page size of pos (15) are, and results are
			        	// written into temp. Only a non-empty temp replaces resulList.
			        	total = ComFactory.getInstance().getUserCom().fuzzyBaseSearch(null, sex, age[0], age[1], province, start, pos, false, null, temp);
			        	if(temp != null && temp.size() > 0)
			        	{
			        		resulList = temp;
			        	}
			        }
					else
					{
						// Account and nickname search; its result replaces the list directly.
						resulList = ComFactory.getInstance().getUserCom().searchUser(account, nickname, null);
					}
					
				}
				catch (HttpException e)
				{
					// Stores the HTTP status code as the task message so the listener can match
					// "404"; JSON errors leave the message unset.
					message = e.getStatusCode() + "";
					e.printStackTrace();
					return TaskResult.FAILED;
				}catch(JSONException e)
				{
					e.printStackTrace();
					return TaskResult.FAILED;
				}
		
			return TaskResult.OK;
		}
	}
	
	/**
	 * 滚动
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
	{
		int start_index;
		int end_index;
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
		{
			// end_index is one past the last visible row; once it reaches totalItemCount, which
			// includes the footer, it is pulled back by two to the last data row. Example: 15
			// users plus the footer gives 16; rows 10 through 15 visible gives 16, which becomes
			// 14.
			start_index = firstVisibleItem;
			end_index = firstVisibleItem + visibleItemCount;
			
			end_index = end_index >= totalItemCount ? totalItemCount - 2 : end_index;
			
			lastItem = end_index; 
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) 
		{
			switch (scrollState)
			{
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING: 
					// Turns off avatar display during a fling so fast scrolls do not request
					// images.
					searchfriendadapter.setDiaplay(false);
					break;
					
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: 
				{
					// Keeps end_index and lastItem within the adapter's row range.
					if(end_index >= searchfriendadapter.getCount())
					{
						end_index = searchfriendadapter.getCount() - 1;
						lastItem = end_index;
					}
					
					//加载更多
					if(lastItem == searchfriendadapter.getCount() - 1)
		            {
						// Reaching the last data row (14 of 15 in the example above) requests the
						// next page and reveals the footer.
						searchMoreFriends();
		            	moreLayout.setVisibility(View.VISIBLE);
		            }
					
					if(end_index < searchfriendadapter.getCount())
					{
						 searchfriendadapter.setDiaplay(true);
						 // Re-enables avatar display and requests avatars for rows start_index up
						 // to, but not including, end_index.
						 loadImg(start_index, end_index);					
					}
					else
					{
						moreLayout.setVisibility(View.GONE);
					}
					 
				}
			}
		}
	};
	
	/**
	 * 加载图片
	 */
	public void loadImg(int start, int end)
	{
		  
			// Each row's user is looked up in UserCacheManager by fid; an avatar is requested only
			// for users found there and only while a network is available, and the adapter's
			// callback receives the image.
			for(int i = start; i < end; i++)
			{
				User node = (User)searchfriendadapter.getItem(i);
				User user = UserCacheManager.getInstance().getUser(node.getFid());
				if(user != null && ComfunHelp.isNetworkAvailable(SearchUserResultActivity.this))
				{
					UApplication.getmProfileHeadImageCacheManager().get(user.getFid(),
							user.getSysavatar(),  
							GlobalVariable.getInstance().getImageUrl(user.getFid()),
							false, searchfriendadapter.getCallback());
				}
			}	
	}
	
	 /**
     * 查找更多好友
     */
	public void searchMoreFriends()
	{
		if(mSeardMoreFriendsTask==null || mSeardMoreFriendsTask.getStatus() != GenericTask.Status.RUNNING)
		{
			// Item clicks are disabled while a page loads; mSearcdMoreFriendTaskListener turns
			// them back on.
			searchfriendadapter.setOnClickListener(false);
			mSeardMoreFriendsTask = new SearcdMoreFriendTask();
			mSeardMoreFriendsTask.setListener(mSearcdMoreFriendTaskListener);         
			TaskParams params = new TaskParams();
			mSeardMoreFriendsTask.execute(params);
		}
	}
	
	private class SearcdMoreFriendTask extends GenericTask
	{

		@Override
		protected TaskResult _doInBackground(TaskParams... params) 
		{		
			try 
			{
				List<User> temp = new ArrayList<User>();
				// The pre-increment advances start before the request, so the first follow-up asks
				// for page 1.
				total = ComFactory.getInstance().getUserCom().fuzzyBaseSearch(null, sex, age[0], age[1], province, ++start, pos, false, null, temp);
				if(temp != null && temp.size() > 0)
	        	{
					// Appends the new page to a copy of the existing results; the adapter gets the
					// new list on the UI thread.
					List<User> merged = new ArrayList<User>(resulList);
					merged.addAll(temp);
					resulList = merged;
	        	}
				else
				{
					// An empty page hides the footer; the change is posted because this code runs
					// off the UI thread.
					moreLayout.post(new Runnable() {
						public void run() {
							moreLayout.setVisibility(View.GONE);
						}
					});
				}
			}
			catch (HttpException e)
			{
				message = e.getStatusCode() + "";
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			catch(JSONException e)
			{
				e.printStackTrace();
				return TaskResult.FAILED;
			}
		
			return TaskResult.OK;
		}
	}
	
	private TaskListener mSearcdMoreFriendTaskListener = new TaskAdapter()
	{

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) 
		{
			 if(result == TaskResult.OK)
			{			 
				// Reuses onSearchSuccess to hand the merged list to the adapter.
				onSearchSuccess();
			}			 
			else
			{
				// A 404 on a later page reports no users and returns early, after re-enabling item
				// clicks.
				if("404".equals(task.getMessage()))
				{
					onSearchFailure("查找不到相关用户...");
					searchfriendadapter.setOnClickListener(true);
					return;
				}
				else
				{
					// Any other failure marks further loading as unavailable and hides the footer.
					isEnableGetMore = false;
					moreLayout.setVisibility(View.GONE);
				}				
			}
			 // Item clicks are turned back on after a success or a non-404 failure.
			 searchfriendadapter.setOnClickListener(true);
		}
	};

}
