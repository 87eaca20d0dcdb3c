/*
 * Shows a paged, read-only history of chat messages with one user or one group (a gid group, a
 * department or a class), read from the local database 15 messages per page. _onCreate takes the
 * first of the fid, gid, deptid or classid extras that is present. It sets either fid or a
 * groupKey string, plus userOrGroupType and a Contact. onStart then triggers the first load. Each
 * load runs FindChatRecordTask in the background; one of the two DAO methods fills list and
 * pageCount, and the task listener hands list to the adapter and updates the "pageNo/pageCount"
 * label on the UI thread. The paging buttons, the delete dialog (which resets the screen through
 * myHandler) and the export dialog all work from that same shared
 * fid/groupKey/userOrGroupType/contact state.
 */
package com.nd.android.u.chat.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.R;
import com.nd.android.u.chat.audio.AudioPlayer;
import com.nd.android.u.chat.bean.ChatGroupRecord;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.AnalyMessageHelper;
import com.nd.android.u.chat.message.DetailEntity;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageHelper;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.ui.adapter.MessageAdapter;
import com.nd.android.u.chat.ui.dialog.DeleteChatHistoryDialog;
import com.nd.android.u.chat.ui.dialog.ExportChatHistoryDialog;
import com.nd.android.u.chat.utils.SdCardUtils;
import com.nd.android.u.chat.utils.ToastUtils;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChatHistoryActivity extends BaseReceiveActivity {
	private static final String TAG = "ChatHistoryActivity";
	protected Button leftBtn;
	protected ImageView rightBtn;
	protected TextView titleText;
	protected LinearLayout rightLy;
	private Button prePagebt;
	private Button lastPagebt;
	private Button firstPagebt;
	private Button nextPagebt;
	private Button exportRecordbt;
	private LinearLayout exportRecordLayout;
	private LinearLayout lastPageLayout;
	private LinearLayout firstPageLayout;
	private LinearLayout prePageLayout;
	private LinearLayout nextPageLayout;	
	private TextView pagetv;	
	protected ProgressDialog m_dialog;
	private MessageAdapter messageAdapter;
    //设置当前页面的第一页
	private int pageNo=1;
	//每页的大小
	private final int pageSize=15;
	//共计查询的页数
	private int pageCount=1;
	//标记要查询的是单个用户记录还是群组记录 0代表单个用户，1代表群组
	private int userOrGroupType=0;
	/**
	 * Rebuilt on the background thread by findChatRecordByDao or findChatGroupRecordByDao and read
	 * by the task listener once the load finishes; set to null when a delete resets the screen.
	 */
	private ArrayList<DetailEntity> list;
	/**
	 * Kept so findChatRecord can ignore requests while a load is running, and so onDestroy can
	 * cancel a running load.
	 */
	private GenericTask findChatRecordTask;
	
	protected void setActivityTitle(String name) {
		titleText.setText(name);
	}

	private View.OnClickListener onclick = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.header_btn_left) {
				leftBtnHandle();
			} else if (v.getId() == R.id.header_btn_right) {
				rightBtnHandle();
			}

		}
	};

	protected void leftBtnHandle() {
		this.finish();
	}
    
	
	@Override
	public void handler_CMD_RemoveGroup(Bundle bundle) {
		super.handler_CMD_RemoveGroup(bundle);
		// gid is only assigned when this screen was opened with a gid extra; for user, department
		// or class histories it keeps its default of 0.
		if(bundle.containsKey("gid")){
			long deleteGid=bundle.getLong("gid");
			//判断如果是当前要查看聊天记录的群组被删除掉 就退出查看
			if(deleteGid==gid){
				finish();
			}
		}
		
		
	}
	
	
	
	
	/**
	 * Returns false without inflating anything if the base setup fails. The extras are tested in
	 * the fixed order fid, gid, deptid, classid, so if several are present the first one found
	 * wins.
	 */
	protected boolean _onCreate(Bundle savedInstanceState) {
		if (!super._onCreate(savedInstanceState)) {
			return false;
		}
		setContentView(R.layout.chat_history);
		Bundle bundle=getIntent().getExtras();
		if(bundle.containsKey("fid")){
			fid=bundle.getLong("fid");
			contact=new Contact();
			contact.setFid(fid);
			contact.setType(0);
			userOrGroupType=0;
		}else if(bundle.containsKey("gid")){
			gid=bundle.getLong("gid");
			userOrGroupType=1;
			groupKey=gid+"";
			contact=new Contact();
			contact.setGid(gid);
			contact.setType(1);
		}else if(bundle.containsKey("deptid")){
			deptid=bundle.getInt("deptid");
			userOrGroupType=1;
			contact=new Contact();
			contact.setDeptid(deptid);
			contact.setType(2);
			// Example: deptid 12 with unit id 5 gives the key "12-d-5-u".
			groupKey=String.format("%s-d-%s-u", deptid,ChatConfiguration.mUnitid);
		}else if (bundle.containsKey("classid")){				
			contact=new Contact();
			classid=bundle.getInt("classid");
			contact.setClassid(classid);
			if (bundle.containsKey("classType")) {
				classType=bundle.getInt("classType");
				
				contact.setClassType(classType);
			}
			// classType stays 0 when no classType extra was given. Example: classType 2, classid
			// 30, unit 5 gives "2-mt-30-c-5-s"; classType 0 gives "30-c-5-s".
			if (classType!=0) {
				groupKey=String.format("%s-mt-%s-c-%s-s", classType,classid,ChatConfiguration.mUnitid);
			}else {
				groupKey=String.format("%s-c-%s-s", classid,ChatConfiguration.mUnitid);
			}
			userOrGroupType=1;
			contact.setType(3);
		}		
		// initComponent must run first, because initEvent attaches listeners to the views it looks
		// up.
		initComponent();
		initEvent();
		return true;
	}
    
	
	
	protected void initEvent(){
		super.initEvent();
		PageBtnOnClick pageBtnOnClick =new PageBtnOnClick();
		lastPagebt.setOnClickListener(pageBtnOnClick);
		firstPagebt.setOnClickListener(pageBtnOnClick);
		prePagebt.setOnClickListener(pageBtnOnClick);
		nextPagebt.setOnClickListener(pageBtnOnClick);
		
		lastPageLayout.setOnClickListener(pageBtnOnClick);
		firstPageLayout.setOnClickListener(pageBtnOnClick);
		prePageLayout.setOnClickListener(pageBtnOnClick);
		nextPageLayout.setOnClickListener(pageBtnOnClick);
		leftBtn.setOnClickListener(onclick);
		rightBtn.setOnClickListener(onclick);
		
		
		
		// A long press offers a single "copy" item, which puts the message's copy text on the
		// clipboard.
		chatRecordListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				CharSequence[] items = { "复制信息" };
				DetailEntity  detail=(DetailEntity) messageAdapter.getItem(position);
				// 类型20480的消息不提供复制
				if (detail!=null&&detail.getMsg()!=null&&detail.getMsg().getType()!=20480) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ChatHistoryActivity.this);
					builder.setItems(items, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int item) {
									switch (item) {
									case 0:// 复制信息
										ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
										if (detail.getMsg()!=null) {
											String copy =AnalyMessageHelper.getInstance().getCopyTextContent(detail.getMsg());
											cm.setText(copy);
										}
										break;
									}
								}
							});
					builder.setNeutralButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();	
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	
	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Runs on every onStart, but the history is loaded only once, because the adapter is
		// created on the first call.
		initCompnentValeu();
		// Clears this contact's unread messages each time the screen becomes visible.
		MessageQueue.getInstance().clearUnReadMsg(contact);
	}



	private ListView chatRecordListView;
	protected void initComponent(){
		super.initComponent();
		chatRecordListView=(ListView) findViewById(R.id.chat_history_list);
		prePagebt=(Button) findViewById(R.id.chat_history_bt_pre); 
		lastPagebt=(Button) findViewById(R.id.chat_history_bt_last); 
		firstPagebt=(Button) findViewById(R.id.chat_history_bt_first);
		nextPagebt=(Button) findViewById(R.id.chat_history_bt_next); 
		pagetv=(TextView) findViewById(R.id.chat_history_tx_page);
		exportRecordbt=(Button) findViewById(R.id.chat_history_bt_exportrecord);
		exportRecordLayout=(LinearLayout) findViewById(R.id.chat_history_layout_exportrecord);
		
		prePageLayout=(LinearLayout) findViewById(R.id.chat_history_layout_pre);
		lastPageLayout=(LinearLayout) findViewById(R.id.chat_history_layout_last);
		firstPageLayout=(LinearLayout) findViewById(R.id.chat_history_layout_first);
		nextPageLayout=(LinearLayout) findViewById(R.id.chat_history_layout_next);
		
		exportRecordLayout.setOnClickListener(exportRecordClick);
		exportRecordbt.setOnClickListener(exportRecordClick);
		// A cache colour hint of 0 and a null divider give a transparent list with no separator
		// lines.
		chatRecordListView.setCacheColorHint(0);
		chatRecordListView.setDivider(null);
		exportRecordbt=(Button) findViewById(R.id.chat_history_bt_exportrecord);
		leftBtn = (Button) findViewById(R.id.header_btn_left);
		rightBtn = (ImageView) findViewById(R.id.header_btn_right);
		titleText = (TextView) findViewById(R.id.header_text_title);
		rightLy = (LinearLayout) findViewById(R.id.header_layout_right);
		
	}
	protected void initCompnentValeu(){
		super.initComponentValue();
		
		// The load is started before the adapter exists; the listener only uses the adapter once
		// the task finishes, and by then it has been created and set on the list.
		if(messageAdapter==null){
			findChatRecord(pageNo);
			messageAdapter=new MessageAdapter(this,1,2);
			chatRecordListView.setAdapter(messageAdapter);
		}
		rightBtn.setVisibility(View.VISIBLE);
		setActivityTitle("聊天记录");
	}
	
	/**
	 * Passed to DeleteChatHistoryDialog; any message it receives resets the screen to a single
	 * empty page, showing "1/1".
	 */
	private Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			pageNo=1;
			pageCount=1;
			setPageTextValue();
			list=null;
			messageAdapter.setClearList();
			messageAdapter.refresh();
		 super.handleMessage(msg);
		}
		
	};
	
	
		
	
	protected void rightBtnHandle() {
		// The delete dialog is not offered when the current page shows nothing.
		if (messageAdapter.getList()==null||messageAdapter.getList().size()==0) {
			return;
		}		
		AlertDialog ad= new DeleteChatHistoryDialog(this,fid,groupKey,userOrGroupType,contact,myHandler).create();		
		ad.show();
	}
    
	
	/**
	 * 根据页码进行查询聊天记录
	 * 先根据用户Id从本地数据库获取聊天记录分页记录，获取总页数。
	 * @param pageNo
	 */
	protected boolean  findChatRecordByDao(int pageNo){
			List<ChatRecord> chatHistoryList= ChatDaoFactory.getInstance().getChatRecordDao().findpageCompoundChatRecord(pageNo-1, pageSize, fid, ChatConfiguration.mUid,0);		
			//获取总页数
			pageCount=ChatDaoFactory.getInstance().getChatRecordDao().getPageNum(pageSize, fid, ChatConfiguration.mUid,0);
			// A history with no records still counts as one page, so the label reads "1/1" instead
			// of "1/0".
			pageCount=pageCount==0?1:pageCount;
			if (chatHistoryList==null) {
				chatHistoryList = new ArrayList<ChatRecord>();
			}
			List<ImsMessage> msgList=MessageHelper.convertMessage(chatHistoryList);
			list=new ArrayList<DetailEntity>();
			for (ImsMessage msg:msgList) {
				msg.analyMessage();
				DetailEntity detailEntity=new DetailEntity();
				Date date=null;
				Calendar calendar= Calendar.getInstance();
				// The message time is in seconds and is scaled to milliseconds, e.g. 1,500 s
				// becomes 1,500,000 ms.
				calendar.setTimeInMillis(msg.getTime()*1000L);
				date=calendar.getTime();
				detailEntity.setDate(date);
				detailEntity.setMsg(msg);
				//判断该消息的发送者
				if (msg.getFromUid()==ChatConfiguration.mUid) {
					detailEntity.setWhoSay(1);	
				}else{
					detailEntity.setWhoSay(0);
				}
				// Only an extraflag of exactly 32768 gives msgState false; every other value gives
				// true.
				if (msg.getExtraflag()==32768) {					
					detailEntity.setMsgState(false);
				}else{
					detailEntity.setMsgState(true);
				}			
				list.add(detailEntity);		
				// Because pageNo is set inside the loop, a page that returns no messages leaves
				// the previous pageNo in place.
				this.pageNo=pageNo;
			}
			return true;
		}
	/***
	 *    查询群组聊天记录 
	 * @param pageNo
	 * @return
	 */
	protected boolean  findChatGroupRecordByDao(int pageNo){
		List<ChatGroupRecord> chatHistoryList= ChatDaoFactory.getInstance().getChatGroupRecordDao().findpageCompoundChatRecord(pageNo-1, pageSize, groupKey, ChatConfiguration.mUid,0);				
		//获取总页数
		pageCount=ChatDaoFactory.getInstance().getChatGroupRecordDao().getPageNum(pageSize, groupKey, ChatConfiguration.mUid,0);
		pageCount=pageCount==0?1:pageCount;
		if (chatHistoryList==null) {
			chatHistoryList = new ArrayList<ChatGroupRecord>();
		}
		List<ImsMessage> msgList=MessageHelper.convertGroupMessage(chatHistoryList);
		list=new ArrayList<DetailEntity>();
		for (ImsMessage msg:msgList) {
			msg.analyMessage();
			DetailEntity detailEntity=new DetailEntity();
			Date date=null;
			Calendar calendar= Calendar.getInstance();
			calendar.setTimeInMillis(msg.getTime()*1000L);
			date=calendar.getTime();
			detailEntity.setDate(date);
			detailEntity.setMsg(msg);
			//判断该消息的发送者
			if (msg.getFromUid()==ChatConfiguration.mUid) {
				detailEntity.setWhoSay(1);	
			}else{
				detailEntity.setWhoSay(0);
			}
			if (msg.getExtraflag()==32768) {					
				detailEntity.setMsgState(false);
			}else{
				detailEntity.setMsgState(true);
			}			
			list.add(detailEntity);		
			this.pageNo=pageNo;
		}
		return true;
	}
	
	/**
	 * If a load is already running, the request is dropped, so tapping "next" twice quickly loads
	 * only one page.
	 */
	private void findChatRecord(int pageNo){
		if (findChatRecordTask==null
				|| findChatRecordTask.getStatus() != AsyncTask.Status.RUNNING) {
			findChatRecordTask = new FindChatRecordTask();
			findChatRecordTask.setListener(findChatRecordTaskListener);
			TaskParams params=new TaskParams();
			params.put("pageNo", pageNo);
			findChatRecordTask.execute(params);
		}
		
	}
	
	protected TaskListener findChatRecordTaskListener = new TaskAdapter() {
		public void onPreExecute(GenericTask task) {
			onBegin("读取聊天记录", "正在读取聊天记录,请稍候...");
		}

		public void onPostExecute(GenericTask task, TaskResult result) {
			// The adapter and label are only updated on OK; the progress dialog is dismissed in
			// either case.
			if (result==TaskResult.OK) {	
				messageAdapter.setList(list);
				setPageTextValue();
				messageAdapter.refresh();
			}
			if (m_dialog != null) {
				m_dialog.dismiss();
			}
		}

	};
	

	View.OnClickListener deleteRecordClick=new View.OnClickListener() {
		public void onClick(View v) {
			AlertDialog ad= new DeleteChatHistoryDialog(ChatHistoryActivity.this,fid,groupKey,userOrGroupType,contact,myHandler).create();
			ad.setCancelable(true);                 
			ad.show();
		}
	};
	
	
	/**
	 * Shows an indeterminate progress dialog and stores it in m_dialog, so the task listener and
	 * onDestroy can dismiss it.
	 */
	protected void onBegin(String title, String msg) {
		m_dialog = ProgressDialog.show(this, title, msg, true);

	}
	
	
	/**
	 * When the history is empty, the "no records" toast is throttled: preTime holds the time of
	 * the last toast shown. Example: taps at 1,000, 2,500 and 3,100 ms show toasts at 1,000 and
	 * 3,100 only, since 1,500 ms is not over 2,000.
	 */
	View.OnClickListener exportRecordClick=new View.OnClickListener() {
		long preTime=0;
		long currentTime;
		public void onClick(View v) {
			if (messageAdapter.getCount()==0) {
				currentTime=System.currentTimeMillis();
				if (preTime==0||currentTime-preTime>2000) {
					preTime=currentTime;
					ToastUtils.display(ChatHistoryActivity.this, "暂无聊天记录");	
				}
								
				return;
			}
			// Export needs an SD card; without one the user is only asked to insert a card.
			if (SdCardUtils.isSdCardExist()) {
				AlertDialog ad= new ExportChatHistoryDialog(ChatHistoryActivity.this,fid,groupKey,userOrGroupType,contact).create();
				ad.show();
			}else{
				ToastUtils.display(ChatHistoryActivity.this, "请插入SD储存卡");	
			}
		
		}
	};
	
	
	/**
	 * Each direction responds to both its button and the surrounding layout. The guards skip
	 * reloading the current page, e.g. on page 3 of 3, "next" and "last" do nothing.
	 */
	class PageBtnOnClick implements View.OnClickListener{

		public void onClick(View v) {
			if(v.getId()==R.id.chat_history_bt_pre||v.getId()==R.id.chat_history_layout_pre){
				if (pageNo>1) {
					findChatRecord(pageNo-1);
				}
			}else if(v.getId()==R.id.chat_history_bt_last||v.getId()==R.id.chat_history_layout_last){
				if (pageNo!=pageCount) {
					findChatRecord(pageCount);
				}
			}else if(v.getId()==R.id.chat_history_bt_first||v.getId()==R.id.chat_history_layout_first){
				if (pageNo!=1) {
					findChatRecord(1);
				}
			}
			else if(v.getId()==R.id.chat_history_bt_next||v.getId()==R.id.chat_history_layout_next){
				if (pageNo<pageCount) {
					findChatRecord(pageNo+1);
				}
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stops any voice message still playing when the screen leaves the foreground.
		AudioPlayer.getInstance().stopPlay();
	}

	protected void setPageTextValue(){
		pagetv.setText(pageNo+"/"+pageCount);
	}
	
	private int classid;
	private int deptid;
	private int classType;
/**
 * 数据库查询历史记录用户id
 */
	protected long fid;
    /**
     * 数据库查询群组id
     */
	private long gid;
	/**
	 * Lookup key for the group DAO; it stays null for user histories, which are queried by fid.
	 */
	private String groupKey;
	/**
	 * Identifies this conversation to MessageQueue and to the delete and export dialogs.
	 */
	private Contact contact;
	@Override
	protected void onDestroy() {
		   if(m_dialog!=null){
			   m_dialog.dismiss();
		   }
		 // Cancels only a load that is still running, so it cannot deliver its result to a
		 // destroyed screen.
		 if (findChatRecordTask!=null&&findChatRecordTask.getStatus()==AsyncTask.Status.RUNNING) {
			 findChatRecordTask.cancel(true);
		  }
		super.onDestroy();
	}



	protected class FindChatRecordTask extends GenericTask{

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {           
			TaskParams param = params[0];
			// Falls back to page 1 if the pageNo parameter cannot be read.
			int pageNo = 1;
			try {
				pageNo = param.getInt("pageNo");
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (userOrGroupType) {  //0代表个人，1代表群组
			case 0:
				findChatRecordByDao(pageNo);
				break;
			case 1:
				findChatGroupRecordByDao(pageNo);
				break;
			default:
				break;
			}

			// Always reports OK, so the listener shows whatever list the DAO method left.
			return TaskResult.OK;
		}
		
	}
	
	
	
}
