/*
 * Shows a paged list of group search results. The search type and key come from the launching
 * intent's extras. Each page is fetched on a background task whose listener shows a progress
 * dialog, then either appends the page to the shown list or toasts an error. The first page is
 * requested once the views are set up; later pages are requested when the list is scrolled to its
 * last row while fewer than total results have been fetched. The offset start, total and
 * resultList are shared between the background task and the UI-thread callbacks.
 */
package com.nd.android.u.uap.yqcz.activity.group;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.nd.android.u.chat.utils.ComfunHelp;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.ui.adapter.SearchGroupAdapter;
import com.nd.android.u.uap.ui.base.HeaderActivity;
import com.nd.android.u.uap.yqcz.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SearchGroupResultActivity extends HeaderActivity
{
    private final String TAG = "SearchUserResultActivity";
    private ListView resultListView = null;
    private String key = null;
    private String gid = "";
    /**
     * Offset of the next page to request; the task advances it by the size of each page received,
     * so after two pages of 15 it is 30.
     */
    private int start = 0;
    private final int PAGESIZE = 15;
    /**
     * Result count reported by the type 1 search. It starts at 1 so the scroll check start < total
     * can pass before any response arrives; other search types never change it.
     */
    private int total = 1;
    /**
     * Latest page from the background task, read by onSearchSuccess on the UI thread and appended
     * to list.
     */
    private List<Group> resultList;
    private int searchType;
    /**
     * Whether the next search shows the blocking progress dialog: true for the first search, false
     * for scroll-triggered pages, which show the footer instead.
     */
    boolean show = true;
    boolean isAddFootView = false; // 判断是否已经放了底部的“更多”布局
    /**
     * All rows fetched so far, accumulated page by page and handed to the adapter.
     */
    private List<Group> list = new ArrayList<Group>();
    private SearchGroupAdapter searchGroupadapter;
    private String groupidStr;
    private LinearLayout getMoreView;
    private ProgressBar progressBar;
    private int startIndex;
    private int endIndex;

    private ProgressDialog m_dialog;

    private GenericTask mSearcdFriendTask;
    private TaskListener mSearcdFriendTaskListener = new TaskAdapter()
    {
        @Override
        public void onPostExecute(GenericTask task, TaskResult result)
        {
            // The footer is taken down before either outcome so a failed page does not leave the
            // loading row on screen; the next scroll to the end adds it again.
            if (isAddFootView)
            {
                resultListView.removeFooterView(getMoreView);
                isAddFootView = false;
            }

            if (result == TaskResult.OK)
            {
                onSearchSuccess();
            }
            else
            {
                // Without a network the status code is not consulted and a connection message is
                // shown instead.
                if (ComfunHelp.isNetworkAvailable(SearchGroupResultActivity.this))
                {
                    // The message holds the HTTP status code as text, set when the request throws;
                    // 404 and 405 get their own toast, any other status a general one.
                    if (task.getMessage().equals("404"))
                    {
                        onSearchFailure("查找不到相关结果...");

                    }

                    else if (task.getMessage().equals("405"))
                    {
                        onSearchFailure("搜索条件输入有误...");

                    }
                    else
                    {
                        onSearchFailure("查找失败，请稍后再试");
                    }
                }else
                {
                    onSearchFailure("网络连接失败，请重新连接网络后再尝试");
                }
            }
        }

        @Override
        public void onPreExecute(GenericTask task)
        {
            if (show)
            {
                onBegin("正在查找，请稍候...");
            }
        }
    };
    
    /**
     * Builds the views only when the base class setup succeeds, then wires the scroll listener and
     * starts the first search; it returns true either way. The order matters: initEvent needs the
     * list view from initComponent, and the first search starts only after the listener is in
     * place.
     */
    protected boolean _onCreate(Bundle savedInstanceState)
    {
        if (super._onCreate(savedInstanceState))
        {
            setContentView(R.layout.search_user_result);
            initComponent();
            initEvent();
            initComponentValue();
    
        }
        return true;
    };

    protected void initEvent()
    {
        super.initEvent();

        this.resultListView.setOnScrollListener(new OnScrollListener()
        {
            
            
            // Loads the next page when scrolling stops with the last row visible (endIndex equal
            // to the adapter count) and start below total; with 15 of 40 results fetched, this
            // requests offset 15.
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // 判断在类别监听界面拉倒底部，拉倒底部的时候显示更多布局
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                        && endIndex == searchGroupadapter.getCount() && start < total) 
                {
                    if (!isAddFootView)
                    {
                        resultListView.addFooterView(getMoreView);
                        // The adapter is set again after adding the footer so the list wraps it
                        // with the footer view; the list then goes back to the rows shown.
                        resultListView.setAdapter(searchGroupadapter);
                        resultListView.setSelection(startIndex);
                        searchGroupadapter.notifyDataSetChanged();
                        isAddFootView = true;
                    }
                    // Pages after the first load without the progress dialog; searchFriend ignores
                    // the request while a page is still loading.
                    show = false;
                    searchFriend();
                }
            }

            
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // 返回的id是代表界面第几个元素
                startIndex = firstVisibleItem;
                // One past the last visible position, so it equals the row count when the last row
                // is on screen.
                endIndex = firstVisibleItem + visibleItemCount;
            }
        });

    }

    @Override
    public void initComponent()
    {
        super.initComponent();

        resultListView = (ListView) findViewById(R.id.search_result_user_list);
        resultListView.setCacheColorHint(0);
        resultListView.setDivider(null);
        
        LayoutInflater inflate = LayoutInflater.from(this);
        // 获取加载更多
        getMoreView = (LinearLayout) inflate.inflate(R.layout.search_more_list_foot, null);
        progressBar = (ProgressBar)getMoreView.findViewById(R.id.head_progressBar);
        
    }

    @Override
    public void initComponentValue()
    {
        super.initComponentValue();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A type of 1 selects a paged search by key; any other value looks up groups using the key
        // as an id.
        searchType = bundle.getInt("type");
        key = bundle.getString("key");
        if (key != null)
        {
            key = key.trim();
        }

        show = true;
        searchFriend();
        setActivityTitle("查找结果");
        rightBtn.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy()
    {
        // The dialog and any running task are cancelled so neither outlives the activity.
        if (m_dialog != null)
            m_dialog.cancel();

        if (mSearcdFriendTask != null && mSearcdFriendTask.getStatus() == GenericTask.Status.RUNNING)
        {
            mSearcdFriendTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Appends the latest page to list, creating the adapter on the first result and otherwise
     * giving it the grown list and refreshing it. The empty-result toast checks the whole list, so
     * it appears only when nothing at all has been found.
     */
    private void onSearchSuccess()
    {
        if(searchGroupadapter == null)
        {
            if (resultList != null)
            {
                list.addAll(resultList);
            }
            searchGroupadapter = new SearchGroupAdapter(SearchGroupResultActivity.this, list);
            resultListView.setAdapter(searchGroupadapter);
        }

        else 
        {

            if (resultList != null)
            {
                list.addAll(resultList);
            }
            
            searchGroupadapter.setList(list);
            searchGroupadapter.notifyDataSetChanged();
        }

        if (list.size() == 0)
        {
            ToastUtils.display(this, "查找不到相关结果...");
        }
        if (m_dialog != null)
            m_dialog.dismiss();
    
    }

    /**
     * Shows a cancelable indeterminate progress dialog and keeps it in m_dialog so that success,
     * failure or onDestroy can close it.
     */
    private void onBegin(String message)
    {
        m_dialog = ProgressDialog.show(this, "", message, true);
        m_dialog.setCancelable(true);
    
    }

    private void onSearchFailure(String msg)
    {
        ToastUtils.display(this, msg);
        if (m_dialog != null)
            m_dialog.dismiss();
    
    }

    /**
     * Runs one request off the UI thread. An HTTP error returns FAILED with the status code as the
     * task message. A JSON parse error is only printed, and the task still returns OK with
     * whatever resultList holds.
     */
    private class SearcdFriendTask extends GenericTask
    {

        @Override
        protected TaskResult _doInBackground(TaskParams... params)
        {
            try
            {
                resultList = new ArrayList<Group>();
                try
                {
                    if(searchType == 1)
                    {
                        total = ComFactory.getInstance().getGroupCom().searchGroup(resultList, key, start, PAGESIZE);
                    }else
                    {
                        // This lookup replaces resultList with the returned list, which may be
                        // null, and leaves total unchanged.
                        resultList = ComFactory.getInstance().getGroupCom().getGroupListByGid(key, 1);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                if (resultList != null)
                {
                    // Advancing by the actual page size keeps the offset right when the server
                    // returns fewer than PAGESIZE rows.
                    start = start + resultList.size();
                }
            } catch (HttpException e)
            {
                e.printStackTrace();
                this.message = e.getStatusCode() + "";
                return TaskResult.FAILED;
            }
            return TaskResult.OK;
        }

    }
    /**
     * Starts a new task only when none is running, so repeated scroll events during a load do not
     * fire duplicate requests.
     */
    public void searchFriend()
    {
        if (mSearcdFriendTask == null || mSearcdFriendTask.getStatus() != GenericTask.Status.RUNNING)
        {
            mSearcdFriendTask = new SearcdFriendTask();
            mSearcdFriendTask.setListener(mSearcdFriendTaskListener);

            TaskParams params = new TaskParams();

            mSearcdFriendTask.execute(params);
        }
    }
}
