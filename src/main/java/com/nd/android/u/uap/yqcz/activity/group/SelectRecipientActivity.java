/*
 * Lets the user search their contacts, tick recipients and send a request adding them to the group
 * passed in the "group" intent extra. On create, SearchUserTask runs with freshflag false to load
 * the first 20 contacts and the unfiltered total. Typed text goes to the adapter's filter, whose
 * handler message resets total and pageNo. Stopping a scroll at the list end calls
 * moresearchFriend, which runs the same task with freshflag true to append the next page. The
 * confirm button runs SendMessageTask over selectcontractlist, the list also handed to the
 * adapter. The scroll listener, the handler and the task listener share total, pageNo, isloading
 * and isfootviewcancel.
 */
package com.nd.android.u.uap.yqcz.activity.group;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import com.nd.android.u.com.impl.CallPlatformIImpl;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.bean.GroupRelation;
import com.nd.android.u.uap.bean.SearchContract;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.ui.adapter.SelectRecipientAdapter;
import com.nd.android.u.uap.ui.base.HeaderActivity;
import com.nd.android.u.uap.yqcz.R;

import java.util.ArrayList;
import java.util.List;

public class SelectRecipientActivity extends HeaderActivity implements AdapterView.OnItemClickListener,View.OnClickListener
{
    private final static String TAG = "SelectRecipientActivity";
	/**
	 * 发送请求时的进度框
	 */
    private ProgressDialog  m_dialog;
 
	private GenericTask mSearchUserTask;
	/**
	 * Rows shown in the list; it stays null until the first search finishes, which _onCreate uses
	 * to decide whether to start one.
	 */
	private List<SearchContract> contractList;
	private EditText editText;
	private InputMethodManager imm;
	private ImageView clearbtn,inputbtn;
	private LinearLayout inputly;
	private ListView listView;
	/**
	 * Recipients chosen so far; the same list object is given to the adapter and read by
	 * SendMessageTask when the request is sent.
	 */
	private ArrayList<SearchContract> selectcontractlist = new ArrayList<SearchContract>();
	private LinearLayout getMoreView,no_user_list_foot_layout;
	private SelectRecipientAdapter adapter;
	private ProgressBar progressBar;
	/**
	 * Number of contacts matching the current query; written by the search task and overwritten by
	 * the handler with msg.what after each filter.
	 */
	private int total = 0;
	/**
	 * Index of the last page loaded; the next load-more reads page pageNo + 1, and the handler
	 * resets it to 0 after each filter.
	 */
	private int pageNo = 0;
	private final int pos = 20;	//单次加载数量
	/**
	 * Page size used both for every query and for the footer arithmetic that decides whether more
	 * rows remain.
	 */
	private final static int maxSize = 20;
	/**
	 * Once the last visible index passes this, the load-more footer is dropped and no further
	 * pages are requested.
	 */
	private final static int maxListSize = 500;
	/**
	 * True while getMoreView is not attached to the list; checked before every add or remove so
	 * the footer is never added or removed twice.
	 */
	private boolean isfootviewcancel = false;
	/**
	 * Set by moresearchFriend and cleared when the task finishes, so a second scroll stop cannot
	 * start another page load.
	 */
	private boolean isloading = false;
	private Group group;
    private List<GroupRelation> grouplist;
    private GenericTask mySendTask;
    /**
     * Chooses the task path: false loads the unfiltered first page, true appends a filtered page.
     * The listener reads it again to handle the result.
     */
    private boolean freshflag;
    
    @Override
    public boolean _onCreate(Bundle savedInstanceState) {
        if(super._onCreate(savedInstanceState))
        {
            setContentView(R.layout.selectrecipient);
            // The extra may be absent; grouplist then stays null and is passed to the adapter as
            // is.
            group = (Group) getIntent().getSerializableExtra("group");
            if (group != null)
            {
                grouplist = group.getGroupMemberList();
            }
    
            initComponent();
            super.initComponentValue();
            if(contractList == null){
                searchUser(false);
            }
            initEvent();
        }
        return true;
    }
	
    @Override
    public void initComponent()
    {
        super.initComponent();
        leftBtn.setText("返回");
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("确定");
        rightBtn.setBackgroundResource(R.drawable.bt_header_right_bg);
        titleText.setText(getString(R.string.selectrecipient_title));
        editText = (EditText)findViewById(R.id.local_search_edit);
        editText.addTextChangedListener(textWatcher);
        clearbtn = (ImageView)findViewById(R.id.local_search_bt_clear);
        inputbtn = (ImageView)findViewById(R.id.local_search_bt_input);
        inputly = (LinearLayout)findViewById(R.id.local_search_bt_input_ly);
        listView = (ListView) findViewById(R.id.local_search_result_list);
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        LayoutInflater inflate = LayoutInflater.from(this);
        getMoreView = (LinearLayout)inflate.inflate(R.layout.search_more_list_foot, null);
        progressBar = (ProgressBar)getMoreView.findViewById(R.id.head_progressBar);
        no_user_list_foot_layout = (LinearLayout)findViewById(R.id.no_user_list_foot_layout);
    }
    
	@Override
	public void initEvent() {
		super.initEvent();
		listView.setOnItemClickListener(this);
		listView.setTextFilterEnabled(true);
		listView.setDivider(null);
		inputbtn.setOnClickListener(this);
		inputly.setOnClickListener(this);
		clearbtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		//滚动条滑倒到底 加载更多
		listView.setOnScrollListener(onScrollListener);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		editText.requestFocus();
		// imm is only assigned here, and onClick relies on it when toggling the keyboard.
		imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
	    //点击条目不做处理
	}
	
	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		int start_index=0,end_index = 0;
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			start_index = firstVisibleItem;
			// end_index is clamped to the last position. For example, 20 rows plus a footer give
			// totalItemCount 21, and at the bottom 0 + 21 becomes 20.
			end_index = firstVisibleItem+visibleItemCount;
			if(end_index>=totalItemCount){
				end_index = totalItemCount-1;
			}
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			 switch (scrollState) {
			 	case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				 	{
						if(!isloading)
						{
							// Past 500 rows, paging stops and the footer is removed once.
							if(end_index>maxListSize)	//滑到500条数据时
							{
						 		if(!isfootviewcancel)
								{
									//移除footview
									listView.removeFooterView(getMoreView);
									adapter.notifyDataSetChanged();
									isfootviewcancel = true;
								}
							}
							else
							{
							     if (adapter != null)
							     {
							         // With the footer attached, the clamped end index equals
							         // adapter.getCount() at the bottom (20 for 20 rows). Without
							         // it, 20 rows clamp to 19, hence the end_index + 1 check.
							         if(end_index==adapter.getCount()||(isfootviewcancel&&(end_index+1)==adapter.getCount()))
	                                 {
	                                     // True when every row is loaded. For example, with pageNo
	                                     // 1 and total 35, 20 + 20 = 40 >= 35, so the footer goes
	                                     // and nothing is fetched.
	                                     if (!isloading && (pageNo * maxSize + maxSize >= total))
	                                     {
	                                         //移除footview
	                                         listView.removeFooterView(getMoreView);
	                                         adapter.notifyDataSetChanged();
	                                         isfootviewcancel = true;
	                                     }
	                                     else
	                                     {
	                                         // A removed footer is put back before loading so its
	                                         // progress row shows while the next page is read.
	                                         if (!isloading && isfootviewcancel)
	                                         {
	                                             listView.addFooterView(getMoreView);
	                                             listView.setAdapter(adapter);
	                                             isfootviewcancel = false;
	                                         }
	                                         moresearchFriend();
	                                     }
	                                 }
							     }
							}
						}
					}
			 	// The idle case has no break and falls into default, which only breaks.
			 	default:
			 		break;
			 }
		}
	};
	
	TextWatcher textWatcher = new TextWatcher(){   
	    private int editEnd;
	    @Override 
	    public void onTextChanged(CharSequence s, int start, int before, int count)
	    { 
	        // Text that is empty after trimming does not refilter, so clearing the box leaves the
	        // last results shown.
	        String str = s.toString().trim();
	        if(!("".equals(str)) && str != null){                          			                          
	            // Typing before the first load finishes creates the adapter here over an empty
	            // list.
	            if (adapter == null)
	            {
	                if(contractList == null){
	                    contractList = new ArrayList<SearchContract>();
	                }
	                adapter = new SelectRecipientAdapter(SelectRecipientActivity.this,contractList,handler,selectcontractlist,grouplist);
	                listView.setAdapter(adapter);
	            }
	            no_user_list_foot_layout.setVisibility(View.GONE);
	            if(isfootviewcancel){
	                listView.addFooterView(getMoreView);
	                listView.setAdapter(adapter);
	                isfootviewcancel = false;
	            }
	            // The filter's outcome comes back through handler, which updates total and the
	            // footer.
	            adapter.getFilter().filter(s);
	        }
	    } 
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	        
	    } 
	    @Override 
	    public void afterTextChanged(Editable s) 
	    { 
	        editEnd = editText.getSelectionEnd();
	        // A space typed just before the cursor is deleted at once, so the query never gains
	        // spaces.
	        if (editEnd > 0 && (" ".equals(s.subSequence(editEnd - 1, editEnd).toString()) || s.subSequence(
	                editEnd - 1, editEnd).toString() == "\b")){
	            s.delete(editEnd - 1, editEnd);
	        }
	    }
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_search_bt_input:
		case R.id.local_search_bt_input_ly:
			imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.local_search_bt_clear:
			editText.setText("");
			break;
		// The header's right button confirms the selection and sends the add request.
		case R.id.header_btn_right:
		    sendMessage2C();
		    break;
		default:
			break;
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				// The adapter reports the filtered count as the message's what value.
				total = msg.what;
				pageNo = 0;
				if(total==0){
					no_user_list_foot_layout.setVisibility(View.VISIBLE);
				}else{
					listView.setSelection(0);		//跳到最上面
					no_user_list_foot_layout.setVisibility(View.GONE);
				}
				// pageNo was just reset to 0, so this reads total < 21. For example, total 20
				// removes the footer and total 21 keeps it.
				if(total<(pageNo*maxSize+maxSize+1)){
					listView.removeFooterView(getMoreView);
					adapter.notifyDataSetChanged();
					isfootviewcancel = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * 搜索联系人，flag为true时加载下一页
	 */
	public void searchUser(boolean flag) {
		// While a search is running, a new request starts nothing, and freshflag keeps the value
		// of the running task.
		if (mSearchUserTask == null || mSearchUserTask.getStatus() != AsyncTask.Status.RUNNING)
		{
			freshflag = flag;
			mSearchUserTask = new SearchUserTask();
			mSearchUserTask.setListener(mSearchUserTaskListener);
			TaskParams params = new TaskParams();
			mSearchUserTask.execute(params);
		}
	}

	private class SearchUserTask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			if(freshflag){
				// The query text is passed through TextHelper.getFliteStr before it reaches the
				// DAO.
				String filestr = TextHelper.getFliteStr(editText.getText().toString());	//反过滤字符
				// Reads the page after the last one loaded, 20 rows, matching filestr for the
				// current uid. The total is recounted alongside it.
				List<SearchContract> contractListtemp = DaoFactory.getInstance().getUserInfoDAO().searchContract(GlobalVariable.getInstance().getUid(), (pageNo + 1), maxSize, filestr);
				total = DaoFactory.getInstance().getUserInfoDAO().getsearchContractSize(GlobalVariable.getInstance().getUid(),filestr);
				if(contractListtemp==null){
					return TaskResult.FAILED;
				}
				if(pageNo == 0){
					// The rows shown so far may belong to another query, so page 0 is read again.
					List<SearchContract> firstPage = DaoFactory.getInstance().getUserInfoDAO().searchContract(GlobalVariable.getInstance().getUid(), 0, maxSize, filestr);
					if(firstPage==null){
						return TaskResult.FAILED;
					}
					// A new list is built so page 0 and the just-read page 1 make up the first 40
					// rows.
					contractList = new ArrayList<SearchContract>(firstPage);
				}
				// Every filtered load appends to contractList and hands it back to the adapter.
				contractList.addAll(contractListtemp);
				adapter.setList(contractList);
			}else{
				// The startup path reads page 0 with an empty filter and counts all contacts,
				// replacing contractList outright.
				contractList = DaoFactory.getInstance().getUserInfoDAO().searchContract(GlobalVariable.getInstance().getUid(), 0, maxSize,"");
				total = DaoFactory.getInstance().getUserInfoDAO().getsearchContractSize(GlobalVariable.getInstance().getUid());
				Log.d(TAG,"总数: "+total);
			}
			return TaskResult.OK;
		}
	}
	
	public void moresearchFriend(){
		//按加载更多加载更多
		isloading = true;
		searchUser(true);
	}
    
    private TaskListener mSearchUserTaskListener = new TaskAdapter() {
		
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK)
			{
				if(freshflag){
					isloading = false;
					// pageNo advances only after a successful load, so a failed page is retried on
					// the next scroll stop.
					pageNo++;
					adapter.notifyDataSetChanged();
				}else{
					if(total==0){
						no_user_list_foot_layout.setVisibility(View.VISIBLE);
					}else if(total>maxSize){
                        no_user_list_foot_layout.setVisibility(View.GONE);
                        listView.addFooterView(getMoreView);
                        isfootviewcancel = false;
                    }
                    else
                    {        
						isfootviewcancel = true;
					}
					 if (adapter == null)
					 {
					     adapter = new SelectRecipientAdapter(SelectRecipientActivity.this,contractList,handler,selectcontractlist,grouplist);
					     listView.setAdapter(adapter);
					 }
					 else
					 {
					     adapter.setList(contractList);
					     adapter.notifyDataSetChanged();
					 }
				}
			}
			else
			{        
			    // Even on failure an adapter is created so the list and later filtering still
			    // work. isloading is cleared so paging can be tried again.
			    if (adapter == null)
			     {
			             adapter = new SelectRecipientAdapter(SelectRecipientActivity.this,contractList,handler,selectcontractlist,grouplist);
			           listView.setAdapter(adapter);
			     }
				if(freshflag){
					isloading = false;
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
	    // Running tasks are cancelled and the dialog closed so no callback touches views after the
	    // screen is gone.
	    if(mySendTask != null && mySendTask.getStatus() == AsyncTask.Status.RUNNING) 
        {
	        mySendTask.cancel(true);
        }
	    if(m_dialog != null){
	        m_dialog.cancel();
	    }
	    if(mSearchUserTask != null && mSearchUserTask.getStatus() == AsyncTask.Status.RUNNING){
	        mSearchUserTask.cancel(true);
	    }
		super.onDestroy();
	}
	
    public void sendMessage2C()
    {
        // Sending needs at least one selected recipient; otherwise a toast explains that none is
        // chosen.
        if (selectcontractlist!=null&&selectcontractlist.size()!=0)
        {
                  // A send already running is not restarted by a second press.
                  if(mySendTask == null || mySendTask.getStatus() != AsyncTask.Status.RUNNING) 
                  {
                      mySendTask = new SendMessageTask();
                      mySendTask.setListener(mySendMessageTaskListener);
                      TaskParams params = new TaskParams();
                      mySendTask.execute(params);
                  }
        }
        else
        {
            ToastUtils.display(this, "暂未选择");
        }
    }
    
	private void onBegin(String msg) {
        // The dialog is indeterminate and can be dismissed by the user, but that does not cancel
        // the task.
        m_dialog = ProgressDialog.show(this, "", msg, true);
        m_dialog.setCancelable(true);
   }
	private TaskListener mySendMessageTaskListener = new TaskAdapter()
	{

	    @Override
	    public void onPreExecute(GenericTask task)
	    {
	        onBegin("正在发送请求，请稍候...");
	    }
	    
            @Override
            public void onPostExecute(GenericTask task, TaskResult result)
            {
                // Success closes the screen. Failure keeps it open with the selection intact so
                // the user can retry.
                if (result == TaskResult.OK)
                {
                    ToastUtils.display(SelectRecipientActivity.this, "添加群成员的请求已发出，请耐心等候");
                    finish();
                }
                else
                {
                    ToastUtils.display(SelectRecipientActivity.this, "发送添加群成员的请求失败");
                }
                if (m_dialog !=null)
                {
                    m_dialog.dismiss();
                }
            }
        };

    private class SendMessageTask extends GenericTask
    {

        @Override
        protected TaskResult _doInBackground(TaskParams... params)
        {
            int len = selectcontractlist.size();
            if (len > 0)
            {
                long uids[] = new long[len];
                for (int i = 0; i < len; i++)
                {
                    // Each selected contact contributes its fid as a uid.
                    uids[i] = selectcontractlist.get(i).getFid();
                }
                try
                {
                     // The whole batch goes in one call with the group's key and chat type. Any
                     // exception turns into FAILED, which the listener reports.
                     CallPlatformIImpl.getInstance().group_cmd_c2n_add_member(group.getGroupKey(),group.getChatGroupType(),uids);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return TaskResult.FAILED;
                }
            }
            return TaskResult.OK;
        }
        
    }
}
