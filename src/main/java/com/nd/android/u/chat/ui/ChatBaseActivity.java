/*
 * Base chat screen for one conversation. It picks the contact from the launch extras or from the
 * next queued incoming message. It wires up the message list, the smiley and collected-image
 * panel, press-to-talk recording and pull-to-refresh paging of older history. Outgoing text and
 * voice messages are built here, added to the static detailList through showMessage, then sent;
 * sends without an ack have their generated id added to a global no-ack list. Several Handlers
 * bring UI events (resize, delete, resend, smiley pick, finished recording) back to the main
 * thread. contentEdit, appGrid, sendbtn and imm are read here but are not assigned in this class.
 */
package com.nd.android.u.chat.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.R;
import com.nd.android.u.chat.audio.AudioPlayer;
import com.nd.android.u.chat.audio.AudioUploadManager;
import com.nd.android.u.chat.bean.ChatGroup;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.bean.CollectImage;
import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.data.ChatGlobalVariable;
import com.nd.android.u.chat.data.ContactQueue;
import com.nd.android.u.chat.data.LastMessageCache;
import com.nd.android.u.chat.data.RecentContacts;
import com.nd.android.u.chat.data.proxy.ObtainDetailProxy;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.ims.ImsSendCommand;
import com.nd.android.u.chat.ims.ImsSendGroupCommand;
import com.nd.android.u.chat.message.AnalyMessageHelper;
import com.nd.android.u.chat.message.DetailEntity;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageHelper;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.message.Smiley;
import com.nd.android.u.chat.ui.adapter.CollectImageAdapter;
import com.nd.android.u.chat.ui.adapter.ImageAdapter;
import com.nd.android.u.chat.ui.adapter.MessageAdapter;
import com.nd.android.u.chat.ui.widge.ResizeLayout;
import com.nd.android.u.chat.ui.widge.ScrollListView;
import com.nd.android.u.chat.ui.widge.TalkPopWindow;
import com.nd.android.u.chat.utils.CommUtil;
import com.nd.android.u.chat.utils.SdCardUtils;
import com.nd.android.u.chat.utils.ToastUtils;
import com.nd.android.u.com.impl.CallPlatformIImpl;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * 聊天基类,继承 BaseActivity
 */
public abstract class ChatBaseActivity extends BaseReceiveActivity {

	/**
	 * Tag used only by the debug log in RefreshListTask.
	 */
	private final String TAG = "ChatBaseActivity";
	// 屏幕变大时是否保留应用栏
	protected boolean showSimley = false;

	/**
	 * Extras of the intent most recently passed to initContact; each call replaces it.
	 */
	protected Bundle bundle;
	/**
	 * Written by RefreshListTask in the background and read by mTaskListener on the UI thread;
	 * null means there is nothing to prepend.
	 */
	List<DetailEntity> listTemp;// 下拉刷新数据
	/**
	 * Static, so every instance of this class and its subclasses shares one list.
	 * showMessageByUser creates it when it is missing, while the group and video paths only append
	 * when it already exists.
	 */
	public static List<DetailEntity> detailList;

	/**
	 * Chosen by initContact or getIntentByMessage; if it is still null afterwards the activity
	 * finishes. getType() selects every send, display and paging branch.
	 */
	protected Contact mContact;// 联系人信息
	/**
	 * Last friend id read from the extras; the fid and gid fields are assigned only from extras.
	 */
	private long fid;
	private long gid;
	/**
	 * Department group id, taken from the extras or from a queued group message.
	 */
	private int deptid;
	/**
	 * Class group id and its class type. Both are passed together to addClassGroupContact.
	 */
	protected int classid;
	protected int classType;
	protected boolean showOpenPhotoDialog = false;// 是否启动选择相册或照相选择框

	protected EditText contentEdit;// 当前输入框
	protected ImageView audioImg;// 当前是否为语音
	protected ScrollListView listView;
	protected RelativeLayout smileyLayout;// 表情选择层
	protected MessageAdapter chatAdapter;
	protected ImageAdapter imageAdapter;
	protected LinearLayout audioLayout;
	protected ImageView typeSelectImg;
	

	protected Button sendbtn;// 发送按钮
	protected Button talkBtn;// 当前的说话按钮
	protected ResizeLayout msgLayout;// 消息界面层
	protected CircleFlowIndicator cfi;
	protected ViewFlow viewflow;// 表情滑动层
	protected GridView appGrid;
	protected TalkPopWindow mTalkPopMenuManager; // 录音中状态页

	/**
	 * Cleared on every SMALLER event; it is never set back to true in this class.
	 */
	protected boolean screenSize = false;
	/**
	 * True after the layout last grew and false after it last shrank.
	 */
	protected boolean displayFalg = true;
	/**
	 * Paging state for RefreshListTask. pageStart counts rows already loaded by refreshes, and
	 * pageTotal holds the last record count read from the database. It starts at 1 so that the
	 * first refresh passes the pageStart < pageTotal check.
	 */
	protected int pageStart = 0;
	protected int pageTotal = 1;
	protected final int pageSize = 10;
	/**
	 * Kept so refreshList can refuse to start a second load while one is running.
	 */
	protected GenericTask mRefreshTask;

	protected InputMethodManager imm;
	protected Handler mHandler;
	protected ImsMessage msg;
	/**
	 * Set from the mere presence of the extra; its value is never read.
	 */
	protected boolean returnMainFrameFlag = false;

	protected TextView smileyText;// 当前的表情选择文字
	protected GridView collectImageGrid;// 展示收藏图片
	protected CollectImageAdapter collectImageAdapter;
	protected TextView collectImageText;
	/**
	 * Codes for the what field of handler. The resize listener sends BIGGER and SMALLER. DELETEMSG
	 * and RESENDMSG carry a DetailEntity in obj. Codes 0 and 1 are also handled there.
	 */
	protected static final int BIGGER = 3;
	protected static final int SMALLER = 4;
	protected static final int DELETEMSG = 5;
	protected static final int RESENDMSG = 6;

	/**
	 * Reports success even when the superclass returns false; in that case only the contact setup
	 * is skipped.
	 */
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		if (super._onCreate(savedInstanceState)) {
			// 初始化
			initContact(getIntent());
		}
		return true;
	}

	/**
	 * Resets paging, then resolves the contact with this precedence: fid, then gid, then deptid,
	 * then classid, then the queued message. For example, extras holding both fid and gid produce
	 * a user contact. A null intent does nothing at all, including no finish.
	 */
	public void initContact(Intent intent) {
		if (intent != null) {
			this.pageStart = 0;
			this.pageTotal = 1;
			bundle = intent.getExtras();
			// Only the key's presence counts; an extra set to false still sets the flag.
			if (intent!=null&&intent.hasExtra("returnMainFrameFlag")) {
				returnMainFrameFlag = true;
			}

			if (bundle != null) {
				if (bundle.containsKey("fid")) {
					fid = bundle.getLong("fid");
					mContact = ContactQueue.getInstance().addUserContact(fid);
				}else if (bundle.containsKey("gid")) {
					gid = bundle.getLong("gid");
					mContact = ContactQueue.getInstance().addGroupContact(gid);
				}else if(bundle.containsKey("deptid")){
					deptid = bundle.getInt("deptid");
					mContact = ContactQueue.getInstance().addDepartGroupContact(deptid);
				}else if(bundle.containsKey("classid")){
					classid = bundle.getInt("classid");
					// getInt gives 0 when classType is absent, so a classid extra alone still
					// builds a class contact with type 0.
					classType= bundle.getInt("classType");
					mContact = ContactQueue.getInstance().addClassGroupContact(classid,classType);
				}
				else {
					getIntentByMessage();
				}
			} else {
				getIntentByMessage();
			}
			// Any path that ends without a contact closes the screen instead of showing an empty
			// chat.
			if (mContact == null) {
				ChatBaseActivity.this.finish();
			}
		}

	}
	

	/**
	 * Reloads the contact for a new intent while reusing this instance; paging restarts at zero
	 * inside initContact.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 初始化
		initContact(intent);
		
		if (mContact == null) {
			ChatBaseActivity.this.finish();
		}
	}

	/**
	 * 根据消息来初始化数据
	 */
	public void getIntentByMessage() {
		ImsMessage message = MessageQueue.getInstance().getMessage();
		if (message != null) {
			switch (message.getIsGroupMsg()) {
			case 0: {
				long fid = message.getFriendId();
				mContact = ContactQueue.getInstance().addUserContact(fid);
				break;
			}
			case 1: {
				//判断群组类型
				if(message.getGroupType()==ChatGroup.getNormalGroupType()){
					long gid = message.getGid();
					mContact = ContactQueue.getInstance().addGroupContact(gid);
				}else if(message.getGroupType()==ChatGroup.getDepartGroupType()){
					deptid = message.getDeptid();
					classid = message.getClassid();
					if(deptid!=0){
						mContact = ContactQueue.getInstance().addDepartGroupContact(deptid);
					}else {
						if(classid!=0){
							classType=message.getClassType();
							mContact = ContactQueue.getInstance().addClassGroupContact(classid,classType);
						}
					}
					
					
				}
				
				break;
			}
			default:
				break;
			}
		} else {
			ChatBaseActivity.this.finish();
		}
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		msgLayout = (ResizeLayout) findViewById(R.id.msg_layout);
		listView = (ScrollListView) findViewById(R.id.lv_chat);
		audioImg = (ImageView) findViewById(R.id.chat_img_audio);
		typeSelectImg = (ImageView) findViewById(R.id.chat_img_type_selected);
		audioLayout= (LinearLayout) findViewById(R.id.chat_layout_audio);
		// A cache color hint of 0 makes the list's scroll cache transparent. Removing the divider
		// lets the chat bubbles stack without separator lines.
		listView.setCacheColorHint(0);
		listView.setDivider(null);

		mTalkPopMenuManager = new TalkPopWindow(ChatBaseActivity.this,audioHandler);

		talkBtn = (Button) findViewById(R.id.chat_foot_layout_talk_btn);
		smileyLayout = (RelativeLayout) findViewById(R.id.smiley_dialog_layout);
		cfi = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewflow = (ViewFlow) findViewById(R.id.viewflow);
		smileyText = (TextView) findViewById(R.id.smiley_dialog_title_smiley);
		collectImageGrid = (GridView) findViewById(R.id.collect_gridview);
		collectImageText = (TextView) findViewById(R.id.smiley_dialog_title_image);
		collectImageAdapter = new CollectImageAdapter(this);
		imageAdapter = new ImageAdapter(this, smileyHandler);
		viewflow.setAdapter(imageAdapter);
		chatAdapter = new MessageAdapter(this, 0, handler,
				1);
		listView.setAdapter(chatAdapter);
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		List<CollectImage> collectImageList = ChatDaoFactory.getInstance()
				.getCollectImageDao()
				.searchCollectImages(ChatConfiguration.mUid);
		collectImageAdapter.setCollectImageList(collectImageList);
		collectImageGrid.setAdapter(collectImageAdapter);
		collectImageAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initEvent() {
		// 监听布局大小变化
		msgLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// Compares width plus height before and after the resize. For example, 480x800
				// shrinking to 480x400 gives 880 < 1280, so SMALLER is sent; equal sums count as
				// BIGGER.
				int change = BIGGER;
				if (w + h < oldw + oldh) {
					change = SMALLER;
				}
				Message msg = new Message();
				msg.what = change;
				handler.sendMessage(msg);
			}
		});
		viewflow.setFlowIndicator(cfi);
		smileyText.setOnClickListener(myClickListener);
		collectImageText.setOnClickListener(myClickListener);

		// 点击聊天记录的空白区域时自动隐藏输入法
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
				if (appGrid.getVisibility() == View.VISIBLE) {
					appGrid.setVisibility(View.GONE);
				}
				if (smileyLayout.getVisibility() == View.VISIBLE) {
					smileyLayout.setVisibility(View.GONE);
				}
				return false;
			}
		});

		// 按住说话
		talkBtn.setOnTouchListener(new View.OnTouchListener() {
			// State for one press. audioStarted holds whether audioStart succeeded. isStart turns
			// false when no SD card was found, so the MOVE and UP events of that gesture are
			// ignored.
			boolean audioStarted;
			boolean isStart = true;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 如果没有SD卡，则提示不能使用录音并返回
					if (!SdCardUtils.isSdCardExist()) {
						ToastUtils.display(ChatBaseActivity.this, "未检测到SD卡，语音对讲的功能暂时不可用!");
						isStart = false;
						return false;
					}
					AudioPlayer.getInstance().stopPlay();// 如果音乐正在播放则停止播放
					// 显示对话框

					mTalkPopMenuManager.showMenuWindow();
					audioStarted = mTalkPopMenuManager.audioStart();
					talkBtn.setBackgroundResource(R.drawable.bt_talk_bg_over);
					talkBtn.setText("松开 结束");
					isStart = true;

					break;
				case MotionEvent.ACTION_MOVE:
					if (!isStart) {
						return false;
					}
					int y = (int) event.getY();
					// Uses y relative to the button. Dragging above -100 while in mode 0, or back
					// below it while in mode 1, calls switchImg to change mode. For example, y =
					// -150 in mode 0 switches, and y = -50 in mode 0 does nothing.
					if (((y < -100 && mTalkPopMenuManager.getModle() == 0) || (y > -100 && mTalkPopMenuManager
							.getModle() == 1))) {

						mTalkPopMenuManager.switchImg(event);

					}

					break;
				case MotionEvent.ACTION_UP:
					if (!isStart) {
						return false;
					}
					// The popup is hidden on every release of a started press. The recording is
					// finished only when audioStart had succeeded.
					mTalkPopMenuManager.hideMenuWindow();
					if (audioStarted && mTalkPopMenuManager.getModle() == 1) {
						// Cancel mode: the recording is stopped without sending and the popup reset.
						mTalkPopMenuManager.switchImg(event);
						mTalkPopMenuManager.audioStop();
					} else if (audioStarted) {
						mTalkPopMenuManager.audioFinish();
					} 

					talkBtn.setText("按住 讲话");
					talkBtn.setBackgroundResource(R.drawable.bt_talk_bg_normal);
					break;
				}
				// Always returns false, so the button keeps its default touch handling.
				return false;
			}
		});

		this.listView.setonRefreshListener(new ScrollListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshList();
			}
		});

	}

	/**
	 * Starts a page load only when no earlier load is still running; a pull made during a running
	 * load starts nothing.
	 */
	public void refreshList() {
		if (mRefreshTask == null || mRefreshTask.getStatus() != AsyncTask.Status.RUNNING) {
			mRefreshTask = new RefreshListTask();
			mRefreshTask.setListener(mTaskListener);
			TaskParams params = new TaskParams();
			mRefreshTask.execute(params);
		}
	}

	public abstract void initHeader();

	/**
	 * 重新发送消息
	 */
	protected void reSendTextMsg(String data) {
		// Same flow as sendTextMsg, but it packs the given data. A fresh generateId is created, so
		// the resent copy is a new list entry. Type 0 sends directly; type 1 sends with the normal
		// group type; types 2 and 3 send with the department group type. Only the group branches
		// update recent contacts here.
		ImsMessage msg = new ImsMessage();
		msg.setData(AnalyMessageHelper.getInstance().packMsg(data));
		// Send time is stored in whole seconds since the epoch, as an int.
		msg.setTime((int) (System.currentTimeMillis() / 1000));
		String generateId = CommUtil.generate();
		msg.setGenerateId(generateId);
		msg.setMsgclassify(mContact.getType());
		switch (mContact.getType()) {
		case 0:
			msg.setToUid(mContact.getFid());
			msg.setFromUid(ChatConfiguration.mUid);
			// The message is displayed before the send, so it appears even when the send returns
			// false. It is then marked through setMsgFailTagById and the list is refreshed and
			// scrolled to the end.
			showMessage(msg);
			boolean failAck = ImsSendCommand.getInstance().s_wy_msg(0,
					mContact.getFid(), msg);
			if (!failAck) {
				setMsgFailTagById(generateId);
				chatAdapter.refresh();
				listView.setSelection(chatAdapter.getCount());
			}
			break;
		case 1:
			msg.setFromUid(ChatConfiguration.mUid);
			msg.setGroupKey(mContact.getGroupKey());
			showMessage(msg);
			failAck = ImsSendGroupCommand.getInstance().sendGroupMsg(
					mContact.getGroupKey(), ChatGroup.getNormalGroupType(), 0, 0, msg);
			if (!failAck) {
				setMsgFailTagById(generateId);
				chatAdapter.refresh();
				listView.setSelection(chatAdapter.getCount());
			}
			RecentContacts.getInstance().updateRecentContact(mContact, msg);
			break;
		case 2:
		case 3:
			msg.setFromUid(ChatConfiguration.mUid);
			msg.setGroupKey(mContact.getGroupKey());
	
			showMessage(msg);
			failAck = ImsSendGroupCommand.getInstance().sendGroupMsg(
					mContact.getGroupKey(), ChatGroup.getDepartGroupType(), 0, 0, msg);
			if (!failAck) {
				setMsgFailTagById(generateId);
				chatAdapter.refresh();
				listView.setSelection(chatAdapter.getCount());
			}
			RecentContacts.getInstance().updateRecentContact(mContact, msg);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送文本消息
	 */
	protected void sendTextMsg() {
		// Builds the message from the current input text and sends it with the same per-type
		// branches as reSendTextMsg. The input is cleared for every contact type, including types
		// no branch handles.
		ImsMessage msg = new ImsMessage();
		String data = contentEdit.getText().toString();
		msg.setData(AnalyMessageHelper.getInstance().packMsg(data));
		msg.setTime((int) (System.currentTimeMillis() / 1000));
		String generateId = CommUtil.generate();
		msg.setGenerateId(generateId);
		msg.setMsgclassify(mContact.getType());
		switch (mContact.getType()) {
		case 0:
			msg.setToUid(mContact.getFid());
			msg.setFromUid(ChatConfiguration.mUid);
			showMessage(msg);
			boolean failAck = ImsSendCommand.getInstance().s_wy_msg(0,
					mContact.getFid(), msg);
			if (!failAck) {
				setMsgFailTagById(generateId);
				chatAdapter.refresh();
				listView.setSelection(chatAdapter.getCount());
			}
			break;
		case 1:
			msg.setFromUid(ChatConfiguration.mUid);
			msg.setGroupKey(mContact.getGroupKey());
			
			showMessage(msg);
			failAck = ImsSendGroupCommand.getInstance().sendGroupMsg(
					mContact.getGroupKey(), ChatGroup.getNormalGroupType(), 0, 0, msg);
			if (!failAck) {
				setMsgFailTagById(generateId);
				chatAdapter.refresh();
				listView.setSelection(chatAdapter.getCount());
			}
			RecentContacts.getInstance().updateRecentContact(mContact, msg);
			break;
		case 2:
		case 3:
			msg.setFromUid(ChatConfiguration.mUid);
			msg.setGroupKey(mContact.getGroupKey());

			showMessage(msg);
			failAck = ImsSendGroupCommand.getInstance().sendGroupMsg(
					mContact.getGroupKey(), ChatGroup.getDepartGroupType(), 0, 0, msg);
			if (!failAck) {
				setMsgFailTagById(generateId);
				chatAdapter.refresh();
				listView.setSelection(chatAdapter.getCount());
			}
			RecentContacts.getInstance().updateRecentContact(mContact, msg);
			break;
		default:
			break;
		}
		contentEdit.setText("");
	}

	/**
	 * 发送音频消息
	 */
	protected void sendAudioMsg(String fileName) {
		// When offline, a toast is shown and a login is requested; the recording is not stored or
		// sent.
		if (!IMSGlobalVariable.getInstance().isOnline()) {// 连接状态
			ToastUtils.display(ChatBaseActivity.this, "发送失败");
			CallPlatformIImpl.getInstance().imsLogin();
		} else {
			ImsMessage msg = new ImsMessage();
			msg.setType(20480);
			msg.setAudioFileName(fileName);
			msg.setTime((int) (System.currentTimeMillis() / 1000));
			msg.setGenerateId(CommUtil.generate());
			// Only user chats (type 0) are handled. For group contacts the recorded file is
			// neither saved nor sent.
			switch (mContact.getType()) {
			case 0:
				msg.setToUid(mContact.getFid());
				msg.setFromUid(ChatConfiguration.mUid);
				msg.setIsRead(1);
				msg.setData(msg.getAudioFileName());
				msg.setExtraflag(400);
				msg.setType(20480);
				// The record is written to the database before it is displayed and before the
				// upload starts.
				ChatRecord cr = MessageHelper.messageTOChatRecord(msg);
				ChatDaoFactory.getInstance().getChatRecordDao()
						.insertChatRecord(cr);
				RecentContacts.getInstance().updateRecentContactByUser(
						msg.getToUid(), msg);
				showMessage(msg);
				AudioUploadManager.getInstance().doUploadAudio(msg);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 显示消息
	 */
	public void showMessage(ImsMessage msg) {
		if (msg == null) {
			return;
		}
		MessageQueue.getInstance().removeMessage(msg);
		switch (mContact.getType()) {
		case 0:
			showMessageByUser(msg);
			break;
		case 1:
		case 2:
		case 3:
			showMessageByGroup(msg);
			break;
		}
		chatAdapter.setList(detailList);
		chatAdapter.notifyDataSetChanged();
		listView.setSelectionFromTop(listView.getCount() - 1, 0);
	}

	/**
	 * Types 0, 100, 200 and the type set in sendAudioMsg each become one entry. Type 564 goes to
	 * videoMsgHandler, and any other type is dropped. whoSay is 1 for messages from the signed-in
	 * user and 0 otherwise.
	 */
	public void showMessageByUser(ImsMessage msg) {
		switch (msg.getType()) {
		case 0:
		case 100:
		case 200:
			msg.analyMessage();
			DetailEntity detailEntity = new DetailEntity();
			Calendar calendar = Calendar.getInstance();
			// The long literal keeps the multiplication in long. For example, 1,700,000,000
			// seconds × 1000 overflows an int but fits in a long.
			calendar.setTimeInMillis(msg.getTime() * 1000l);
			detailEntity.setDate(calendar.getTime());
			detailEntity.setMsg(msg);
			detailEntity.setGenerateId(msg.getGenerateId());
			// msgState is false only when extraflag equals 0x8000 exactly; any other value, 400
			// included, gives true.
			detailEntity.setMsgState(msg.getExtraflag() == 0x8000 ? false : true);
			if (msg.getFromUid() == ChatConfiguration.mUid) {
				detailEntity.setWhoSay(1);
			} else {
				detailEntity.setWhoSay(0);
			}
			if (detailList == null) {
				detailList = new ArrayList<DetailEntity>();
			}
			detailList.add(detailEntity);
			break;
		case 564:
			videoMsgHandler(msg);
			break;
		case 20480:
			msg.analyMessage();
			detailEntity = new DetailEntity();
			calendar = Calendar.getInstance();
			calendar.setTimeInMillis(msg.getTime() * 1000l);
			detailEntity.setDate(calendar.getTime());
			detailEntity.setMsg(msg);
			detailEntity.setGenerateId(msg.getGenerateId());
			detailEntity.setMsgState(msg.getExtraflag() == 0x8000 ? false : true);
			if (msg.getFromUid() == ChatConfiguration.mUid) {
				detailEntity.setWhoSay(1);
			} else {
				detailEntity.setWhoSay(0);
			}
			if (detailList == null) {
				detailList = new ArrayList<DetailEntity>();
			}
			detailList.add(detailEntity);
			break;
		}
	}
	/**
	 * Shows a video message only when it is more than 44 seconds old or its status is nonzero. For
	 * example, a status-0 message 30 s old is skipped, while one 50 s old is shown as 应答超时. Its
	 * date comes from getMsgDate rather than getTime.
	 */
	private  void videoMsgHandler(ImsMessage msg) {
		DetailEntity detailEntity = new DetailEntity();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(msg.getMsgDate());
		if (((System.currentTimeMillis() - calendar.getTimeInMillis()) > 44000l)
				|| (msg.getVideoMsgSataus() != 0)) {
			String nameStr = ObtainDetailProxy.getInstance().getUserComment(
					msg.getFriendId());
			if (nameStr == null || "".equals(nameStr)) {
				nameStr = msg.getFromUid() + "";
			}

			// 根据视频消息状态设置显示文字
			if (msg.getVideoMsgSataus() == 0) {
				msg.setText("应答超时");
			} else if (msg.getVideoMsgSataus() == 1) {
				msg.setText("发起了视频请求");
			} else {
				msg.setText("对方已挂机");
			}
			msg.analyMessage();
			detailEntity.setDate(calendar.getTime());
			detailEntity.setMsg(msg);
			if (msg.getFromUid() == ChatConfiguration.mUid) {
				detailEntity.setWhoSay(1);
			} else {
				detailEntity.setWhoSay(0);
			}
			// The entry is dropped when detailList has not been created yet.
			if (detailList != null) {
				detailList.add(detailEntity);
			}

		} 
	}

	/**
	 * Builds the entry the same way as for user messages, but only group message type 0 is
	 * appended. Other group message types are parsed and then discarded.
	 */
	public void showMessageByGroup(ImsMessage msg) {
		msg.analyMessage();
		DetailEntity detailEntity = new DetailEntity();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(msg.getTime() * 1000l);
		detailEntity.setDate(calendar.getTime());
		detailEntity.setMsg(msg);
		detailEntity.setGenerateId(msg.getGenerateId());
		detailEntity.setMsgState(msg.getExtraflag() == 0x8000 ? false : true);
		switch (msg.getGroupMsgType()) {
		case 0:
			if (msg.getFromUid() == ChatConfiguration.mUid) {
				detailEntity.setWhoSay(1);
			} else {
				detailEntity.setWhoSay(0);
			}
			if (detailList != null) {
				detailList.add(detailEntity);
			}
			break;
		}

	}

	/** 判断viewflow是否显示的监听器 */
	protected View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Switches the panel between the smiley pager and the collected-image grid, and swaps
			// the tab backgrounds and text colors so the active tab is highlighted. Tapping the
			// tab already shown changes nothing.
			if (view.getId() == R.id.smiley_dialog_title_smiley) {
				// 表情选择
				if (viewflow.getVisibility() == View.GONE) {
					viewflow.setVisibility(View.VISIBLE);
					cfi.setVisibility(View.VISIBLE);
					collectImageGrid.setVisibility(View.GONE);
					smileyText
							.setBackgroundResource(R.drawable.bt_smiley_left_over);
					smileyText.setTextColor(Color.rgb(255, 154, 97));
					collectImageText.setTextColor(Color.rgb(63, 60, 56));
					collectImageText
							.setBackgroundResource(R.drawable.bt_smiley_right_normal);
				}
			} else if (view.getId() == R.id.smiley_dialog_title_image) {
				// 判断sdCard是否安装，如果未安装则不显示图片
				if (!SdCardUtils.isSdCardExist()) {
					ToastUtils.display(ChatBaseActivity.this, "未检测到SD卡，收藏夹未不可使用");
					return;
				}
				// 图片选择
				if (collectImageGrid.getVisibility() == View.GONE) {
					viewflow.setVisibility(View.GONE);
					cfi.setVisibility(View.GONE);
					collectImageGrid.setVisibility(View.VISIBLE);
					smileyText
							.setBackgroundResource(R.drawable.bt_smiley_left_normal);
					collectImageText
							.setBackgroundResource(R.drawable.bt_smiley_right_over);
					collectImageText.setTextColor(Color.rgb(255, 154, 97));
					smileyText.setTextColor(Color.rgb(63, 60, 56));
					if (collectImageAdapter == null) {
						collectImageAdapter = new CollectImageAdapter(
								ChatBaseActivity.this);
						collectImageGrid.setAdapter(collectImageAdapter);
						List<CollectImage> collectImageList = ChatDaoFactory
								.getInstance().getCollectImageDao()
								.searchCollectImages(ChatConfiguration.mUid);
						collectImageAdapter
								.setCollectImageList(collectImageList);
						collectImageAdapter.notifyDataSetChanged();
					}

				}
			}
		}
	};

	// ===============================表情===============================
	protected abstract void addSmileyText(Smiley smiley);

	/** 处理表情 */
	public Handler smileyHandler = new Handler() {
		// what 1 carries a Smiley in obj, which the subclass inserts into the input; other codes
		// are ignored.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 1:向编辑框加入表情标签
			case 1: {
				Smiley smiley = (Smiley) msg.obj;
				addSmileyText(smiley);
				break;
			}
			}
		}
	};

	public abstract void addSmileyMessage(int photoId, int smiley);

	/**
	 * Adds the generated id to the shared no-ack list; the send methods call it when the send
	 * returns false.
	 */
	private void setMsgFailTagById(String generateId) {
		ChatGlobalVariable.getInstance().getNoAckMsgList().add(generateId);
	}

	/** 接收语音消息 */
	protected Handler audioHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			if (bundle != null && bundle.containsKey("fileName")) {
				String fileName = bundle.getString("fileName");
				if (fileName != null) {
					sendAudioMsg(fileName);
				}
			}

		}
	};
	/** 消息处理 */
	protected Handler handler = new Handler() {
		// Holds the entity of the last delete or resend message; each case overwrites it before
		// use.
		DetailEntity entity = null;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 0:接收到表情
			case 0: {
				addSmileyMessage(msg.arg1, msg.arg2);
				break;
			}
			// 1:刷新列表
			case 1: {
				chatAdapter.refresh();
				break;
			}
			// 3:屏幕变大
			case BIGGER:
				// When the layout grows, the app grid is hidden unless showSimley was set, and the
				// flag is then cleared.
				if (!showSimley)
					appGrid.setVisibility(View.GONE);
				showSimley = false;
				displayFalg = true;
				break;
			// 4:屏幕变小
			case SMALLER:
				// When the layout shrinks, the app grid and the smiley panel are both hidden.
				screenSize = false;
				if (appGrid.getVisibility() == View.VISIBLE)
					appGrid.setVisibility(View.GONE);
				if (smileyLayout.getVisibility() == View.VISIBLE)
					smileyLayout.setVisibility(View.GONE);
				displayFalg = false;
				break;
			case DELETEMSG: {
				entity = (DetailEntity) msg.obj;
				// Deletes from the group record table when the message is a group message or the
				// contact is not a user, and from the user record table otherwise. Both deletes
				// use the generateId. Recent contacts then get the newest message still stored.
				if (entity.getMsg().isGroupMsg == 1 || mContact.getType() != 0) {
					ChatDaoFactory.getInstance().getChatGroupRecordDao()
							.deleteChatRecordByGroupId(entity.getGenerateId());

				} else {
					ChatDaoFactory.getInstance().getChatRecordDao()
							.deleteChatRecordById(entity.getGenerateId());
				}
				detailList.remove(entity);
				chatAdapter.refresh();
				RecentContacts.getInstance().updateRecentContact(mContact,
						LastMessageCache.getInstance()
								.getLastMessageByDB(mContact));
				break;
			}
			case RESENDMSG:
				entity = (DetailEntity) msg.obj;
				// Resends the stored data of the failed entry; the old entry stays in the list.
				reSendTextMsg(entity.getMsg().getData());
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Loads an older page. Example: first pull with pageStart 0 and pageTotal 1 gives start 1. If
	 * the stored count is 35, the call receives 34, and 10 rows make pageStart 10. The next pull
	 * gives start 35-10=25 and passes 10, or 12 if two messages arrived meanwhile. When pageStart
	 * reaches pageTotal, listTemp is set to null. Unlisted contact types leave listTemp unchanged,
	 * and the result is always OK.
	 */
	public class RefreshListTask extends GenericTask {

		@Override
		public TaskResult _doInBackground(TaskParams... params) {
			switch (mContact.getType()) {
			case 0:
					if (pageStart < pageTotal) {
						Log.d(TAG, String.format("pageTotal=%s,pageStart=%s",
								pageTotal, pageStart));
						int start = pageTotal - pageStart;
						pageTotal = ChatDaoFactory.getInstance().getChatRecordDao().findCountFriendMsg(ChatConfiguration.mUid,mContact.getFid());
						listTemp = MessageHelper.findMessageByPage( pageTotal-start, pageSize, mContact.getFid());
						if (listTemp!= null) {
							pageStart += listTemp.size();
						}
	
					} else {
						listTemp = null;
					}
					break;
			case 1:
			case 2:
			case 3:
				if (pageStart < pageTotal) {
					int start = pageTotal - pageStart;
					pageTotal = ChatDaoFactory.getInstance().getChatGroupRecordDao().findCountGroupMsg(ChatConfiguration.mUid,mContact.getGroupKey());
					listTemp = MessageHelper.findGroupMessageByPageNo(pageTotal-start, pageSize, mContact.getGroupKey());
					if (listTemp != null) {
						pageStart += listTemp.size();
						
					}
				} else {
					listTemp = null;
				}
				break;
			}
			return TaskResult.OK;
		}
	}

	/**
	 * Runs on the UI thread after each load. It inserts the loaded rows at the top of the
	 * adapter's list and selects index listTemp.size(), so the row that was first stays where it
	 * was. The refresh indicator is closed in every case.
	 */
	public TaskListener mTaskListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (listTemp != null) {
				chatAdapter.getList().addAll(0, listTemp);
				chatAdapter.notifyDataSetChanged();
				listView.setSelection(listTemp.size());
			}

			listView.onRefreshComplete();
		}
	};

	/** 切换应用栏的显示 */
	protected Handler showAppHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (appGrid.getVisibility() == View.VISIBLE) {
				appGrid.setVisibility(View.GONE);
			} else {
				appGrid.setVisibility(View.VISIBLE);
				if (smileyLayout.getVisibility() == View.VISIBLE) {
					smileyLayout.setVisibility(View.GONE);
				}
				if (contentEdit.getVisibility()==View.GONE) {
					contentEdit.setVisibility(View.VISIBLE);
					sendbtn.setVisibility(View.VISIBLE);
					talkBtn.setVisibility(View.GONE);
					audioImg.setImageResource(R.drawable.bt_text_btn);
				}
			}
		}
	};

}
