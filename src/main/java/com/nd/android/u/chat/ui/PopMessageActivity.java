/*
 * Shows a popup with the queued chat messages for one contact and lets the user reply or open the
 * full ChatActivity. initContact picks the contact from the head of the shared MessageQueue.
 * initHeaderInfo fills the header and publishes the contact in
 * ChatConfiguration.mCurrentChatContact, which onDestroy clears. changeShowMsg and messageHandler
 * pass messages to showMessage, which takes each one off the queue, turns it into a DetailEntity
 * appended to mDetailList and redraws the list. sendMsg shows an outgoing message locally before
 * sending it, and puts its generated id on the shared no-ack list if the send call returns false.
 */
package com.nd.android.u.chat.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.R;
import com.nd.android.u.chat.audio.AudioPlayer;
import com.nd.android.u.chat.bean.ChatGroup;
import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.data.ChatGlobalVariable;
import com.nd.android.u.chat.data.ContactQueue;
import com.nd.android.u.chat.data.RecentContacts;
import com.nd.android.u.chat.data.proxy.ObtainDetailProxy;
import com.nd.android.u.chat.image.SimpleGroupHeadImageLoader;
import com.nd.android.u.chat.image.SimpleHeadImageLoader;
import com.nd.android.u.chat.ims.ImsSendCommand;
import com.nd.android.u.chat.ims.ImsSendGroupCommand;
import com.nd.android.u.chat.message.AnalyMessageHelper;
import com.nd.android.u.chat.message.DetailEntity;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.ui.adapter.MessageAdapter;
import com.nd.android.u.chat.utils.CommUtil;
import com.nd.android.u.chat.utils.NotificationMsg;
import com.nd.android.u.chat.utils.PackUtils;
import com.nd.android.u.chat.utils.TextHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PopMessageActivity extends BaseReceiveActivity implements View.OnClickListener
{
	protected Button intoSystemBtn;
	protected Button sendMsgBtn;
	protected ImageView singleCloseBtn;
	protected ImageView faceimg;
	protected TextView singleNicknameText;
	protected TextView singleSignText;
	protected Contact mContact;
	protected EditText contentEdit;

	protected ListView listView;
	protected MessageAdapter chatAdapter;
	protected List<DetailEntity> mDetailList = new ArrayList<DetailEntity>();
	protected long mFid;
	protected long mGid;
	protected int mDeptid;
	protected int mClassid;
	protected int mClassType;
	
	/**
	 * Order matters: the layout must exist before initComponent finds the views, and initEvent and
	 * initData use the listView and chatAdapter that initComponent creates.
	 */
	@Override
	protected boolean _onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);   
		setContentView(R.layout.pop_message_activity); 
		initComponent();
		initEvent();
		initData();
		return super._onCreate(savedInstanceState);
	}
	
	@Override
    protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A new popup intent reuses this instance, so the contact and messages are picked again
		// from the current head of the queue; rows of a different contact are dropped first.
		Contact previous = mContact;
		initContact();
		if(mContact != null)
		{
			if(!mContact.equals(previous))
				mDetailList.clear();
			initHeaderInfo();
			changeShowMsg();
		}
    }
	
	public void initData()
	{
		initContact();
		if(mContact != null)
		{
			initHeaderInfo();
			changeShowMsg();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if (chatAdapter != null)
		{
			chatAdapter.refresh();
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		AudioPlayer.getInstance().stopPlay();
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		if(mContact != null)
			changeShowMsg();
	}
	
	/**
	 * Redraws rows when focus returns, for example after the copy dialog closes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(chatAdapter != null)
			chatAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs the base handling first, then routes the current head of the queue through
	 * messageHandler, which keeps it only if it belongs to the shown contact.
	 */
	@Override
	public void handler_CMD_31() 
	{
		super.handler_CMD_31();
		messageHandler(MessageQueue.getInstance().getMessage());	
	}

	/**
	 * isGroupMsg 0 means a one-to-one message keyed by friend id, and 1 a group message. A normal
	 * group is keyed by gid. A department-type group uses deptid when it is non-zero, otherwise
	 * classid together with classType. If no branch matches, for example a department message
	 * whose deptid and classid are both 0, mContact keeps its previous value.
	 */
	protected void initContact()
	{
		ImsMessage message = MessageQueue.getInstance().getMessage();
		if(message != null)
		{
			switch(message.getIsGroupMsg()){
			case 0:
				long fid = message.getFriendId();
				mContact = ContactQueue.getInstance().addUserContact(fid);
				break;
			case 1:
				if(message.getGroupType() == ChatGroup.getNormalGroupType()){
					long gid = message.getGid();
					mContact = ContactQueue.getInstance().addGroupContact(gid);
				}else if(message.getGroupType() == ChatGroup.getDepartGroupType()){
					mDeptid = message.getDeptid();
					mClassid = message.getClassid();
					if(mDeptid != 0){
						mContact = ContactQueue.getInstance().addDepartGroupContact(mDeptid);
					}else if(mClassid != 0){
						mClassType = message.getClassType();
						mContact = ContactQueue.getInstance().addClassGroupContact(mClassid, mClassType);
					}
				}
				break;
			}
		}
		else {
			PackUtils.jumpActivity(this, getPackageName());
			finish();
		}
	}
	
	/**
	 * Contact type 0 is a user, 1 a normal group, 2 a department group and 3 a class group. Types
	 * 2 and 3 have no notice, so their second line shows a fixed label: "department group" or
	 * "class group".
	 */
	protected void initHeaderInfo()
	{
		if(mContact != null)
		{
			ChatConfiguration.mCurrentChatContact = mContact;	//聊天人变量
			if(mContact.getType() == 0){
				singleNicknameText.setText(TextHelper.getFliteStr(ObtainDetailProxy.getInstance().getUserComment(mContact.getFid())));
				SimpleHeadImageLoader.displayByUser(faceimg, mContact.getFid());
				singleSignText.setText(TextHelper.getFliteStr(ObtainDetailProxy.getInstance().getUserSignature(mContact.getFid())));
			}else if(mContact.getType() == 1){
				SimpleGroupHeadImageLoader.setGroupHeaderImage(faceimg, mContact.getGroupKeyPre());
				singleNicknameText.setText(TextHelper.getFliteStr(ObtainDetailProxy.getInstance().getGroupName(mContact)));
				singleSignText.setText(TextHelper.getFliteStr(ObtainDetailProxy.getInstance().getGroupNotice(mContact)));
			}else if(mContact.getType() == 2){
				SimpleGroupHeadImageLoader.setGroupHeaderImage(faceimg, mContact.getGroupKeyPre());
				singleNicknameText.setText(TextHelper.getFliteStr(ObtainDetailProxy.getInstance().getGroupName(mContact)));
				singleSignText.setText("部门群");
			}else if(mContact.getType() == 3){
				SimpleGroupHeadImageLoader.setGroupHeaderImage(faceimg, mContact.getGroupKeyPre());
				singleNicknameText.setText(TextHelper.getFliteStr(ObtainDetailProxy.getInstance().getGroupName(mContact)));
				singleSignText.setText("班级群");
			}
		}
	}
	
	/**
	 * Pulls every queued message for the current contact and appends each one through showMessage.
	 * setShowFace gets 0 for a user chat and 1 for any group type. The list is refreshed and
	 * scrolled to the bottom even when nothing was queued.
	 */
	protected void changeShowMsg()
	{
		if(mContact != null)
		{
			List<ImsMessage> list = null;
			if(mContact.getType() == 0)
			{
				list = MessageQueue.getInstance().getMessagesByFid(mContact.getFid(), false);
				chatAdapter.setShowFace(0);
			}
			else if(mContact.getType() == 1)
			{
				list = MessageQueue.getInstance().getMessagesByGid(mContact.getGid(), false);
				chatAdapter.setShowFace(1);
			}
			else if(mContact.getType() == 2)
			{
				list = MessageQueue.getInstance().getMessagesByDeptid(mContact.getDeptid(), false);
				chatAdapter.setShowFace(1);
			}
			else if(mContact.getType() == 3)
			{
				list = MessageQueue.getInstance().getMessagesByClassid(mContact.getClassid(), mContact.getClassType(), false);
				chatAdapter.setShowFace(1);
			}
			
			if((list != null)&&(list.size() != 0))
			{
				int size = list.size();
				for (int index = 0; index <= size - 1; index++)
				{
					showMessage((ImsMessage)list.get(index), mContact.getType());
				}
			}
			NotificationMsg.getInstance().callbackSetNotiType();
			chatAdapter.refresh();
			listView.setSelection(chatAdapter.getCount());
		}
	}
	
	/**
	 * mContact must already be set here, because its ids are read without a null check. For
	 * department-type groups the deptid, classid and classType must all match. A department
	 * message therefore has to carry the same classid, often 0, as the shown contact.
	 */
	public void messageHandler(ImsMessage message)
	{
		if(message != null)
		{
			if(message.getIsGroupMsg() == 0)
			{
				if((message.getFriendId() == mContact.getFid()) && (message.isChatType()))
				{
					showMessage(message, mContact.getType());
					NotificationMsg.getInstance().callbackSetNotiType();
				}
			}
			else
			{
				if(message.getGroupType() == ChatGroup.getNormalGroupType()){
					// Only groupMsgType 0 counts as a chat message; other group message kinds are
					// ignored here.
					if((message.getGid() == mContact.getGid()) && (message.getGroupMsgType() == 0))
					{
						showMessage(message, mContact.getType());
						NotificationMsg.getInstance().callbackSetNotiType();
					}
				}else if(message.getGroupType() == ChatGroup.getDepartGroupType()){
					if( (message.getGroupMsgType() == 0) && 
							(message.getDeptid() == mContact.getDeptid()) && (message.getClassid() == mContact.getClassid())
							&& (message.getClassType() == mContact.getClassType()))
					{
						showMessage(message, mContact.getType());
						NotificationMsg.getInstance().callbackSetNotiType();
					}
				}
			}
		}
	}
	
	/*********************显示消息******************************************************/
	public void showMessage(ImsMessage msg, int type)
	{
		if(msg !=null)
		{
			MessageQueue.getInstance().removeMessage(msg);
			
			switch (type)
			{
			case 0:
				showMessageByUser(msg);
				break;
				
			case 1:
				showMessageByGroup(msg);
				break;
				
			case 2:
				showMessageByGroup(msg);
				break;
				
			case 3:
				showMessageByGroup(msg);
				break;
			}
			
			// The adapter is built with a null list, so it receives mDetailList here on each call.
			// setSelection with the item count scrolls to the newest row.
			chatAdapter.setList(mDetailList);
			chatAdapter.refresh();
			listView.setSelection(chatAdapter.getCount());
		}
	}
	
	
	/**************************显示群消息******************************************************/
	public void showMessageByGroup(ImsMessage msg)
	{
		msg.analyMessage();
		DetailEntity detailEntity = new DetailEntity();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis((long)msg.getTime()*1000);
		detailEntity.setDate(calendar.getTime());
		detailEntity.setMsg(msg);
		switch (msg.getGroupMsgType())
		{
		case 0:
			// 群聊消息
			if (msg.getFromUid() == ChatConfiguration.mUid)
			{
				detailEntity.setWhoSay(1);
			}
			else
			{
				detailEntity.setWhoSay(0);
			}
			mDetailList.add(detailEntity);
			break;
		}
	}

	/*************************显示用户消息******************************************************/
	public void showMessageByUser(ImsMessage msg)
	{
		switch (msg.getType())
		{
		case 0:
		case 100:
		case 200:
		case 20480:
			Calendar calendar = Calendar.getInstance();
			DetailEntity detailEntity = new DetailEntity();
			msg.analyMessage();
			calendar.setTimeInMillis((long)msg.getTime()*1000);
			detailEntity.setDate(calendar.getTime());
			detailEntity.setMsg(msg);
			
			if (msg.getFromUid() == ChatConfiguration.mUid)
			{
				detailEntity.setWhoSay(1);
			}
			else
			{
				detailEntity.setWhoSay(0);
			}
			if(mDetailList != null)	
				mDetailList.add(detailEntity);
			
			break;
		}
	}
	
	/**
	 * setCacheColorHint(0) gives a transparent scroll cache and setDivider(null) removes the lines
	 * between rows.
	 */
	@Override
	protected void initComponent() 
	{
		super.initComponent();
		faceimg = (ImageView)findViewById(R.id.chat_single_header_img_face);
		singleNicknameText = (TextView)findViewById(R.id.chat_single_header_tx_nickname);
		singleSignText = (TextView)findViewById(R.id.chat_single_header_tx_sign);
		singleCloseBtn = (ImageView)findViewById(R.id.chat_single_header_bt_close);
		sendMsgBtn = (Button)findViewById(R.id.pop_message_btn_send);
		contentEdit = (EditText)findViewById(R.id.pop_message_edit);
		intoSystemBtn = (Button)findViewById(R.id.pop_message_btn_into);
		listView = (ListView)findViewById(R.id.pop_message_listview);
		chatAdapter = new MessageAdapter(this, 0, null, 1);
		listView.setAdapter(chatAdapter);
		
		listView.setCacheColorHint(0);
		listView.setDivider(null);
	}
	
	/**
	 * Reloads the contact, header and queued messages from the current queue head.
	 */
	@Override
	protected void initComponentValue() 
	{
		super.initComponentValue();
		initData();
	}
	
	@Override
	protected void initEvent() 
	{
		super.initEvent();
		sendMsgBtn.setOnClickListener(this);
		singleCloseBtn.setOnClickListener(this);
		intoSystemBtn.setOnClickListener(this);
		
		// Message type 20480 is excluded from the copy menu. Rows without a message return early.
		// Every path returns false, so the long click is not reported as consumed.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			final CharSequence[] items = {"复制信息"};
					
			public boolean onItemLongClick(AdapterView<?> parent, View v, int postion, long id)
			{
				final DetailEntity detail = (DetailEntity)chatAdapter.getItem(postion);
				if(detail != null)
				{
					if(detail.getMsg() == null)
						return false;
						
					// 文件消息不提供复制
					if(detail.getMsg().getType() != 20480)
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(PopMessageActivity.this);
						builder.setItems(items, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int item)
							{
								switch (item)
								{
									case 0:
										// The text copied is built by
										// AnalyMessageHelper.getCopyTextContent, not taken from
										// the row as displayed.
										ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
										if (detail.getMsg() != null)
										{
											String text = AnalyMessageHelper.getInstance().getCopyTextContent(detail.getMsg());
											cm.setText(text);
										}
										break;
									default:
										break;
								}
							}
						});
						builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener(){

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
				return false;
			}
		});
	}

	public void onClick(View v) {
		if(v.getId() == R.id.chat_single_header_bt_close){
			finish();
		}
		else if(v.getId() == R.id.pop_message_btn_send){
			sendMsg();
		}
		if(v.getId() == R.id.pop_message_btn_into){
			startChat();
		}
		
	}

	/**
	 * The extras depend on the contact type: fid, gid, deptid, or classid plus classType. The
	 * serialized contact is always included when one is set. Text already typed is passed as
	 * "content" so the draft carries over, and the popup then finishes.
	 */
	protected void startChat()
	{
		Intent intent = new Intent(this, ChatActivity.class);
		Bundle bundle = new Bundle();
		if(mContact != null)
		{
			switch(mContact.getType()){
			case 0:
				bundle.putLong("fid", mContact.getFid());
				break;
			case 1:
				bundle.putLong("gid", mContact.getGid());
				break;
			case 2:
				bundle.putInt("deptid", mContact.getDeptid());
				break;
			case 3:
				bundle.putInt("classid", mContact.getClassid());
				bundle.putInt("classType", mContact.getClassType());
				break;
			}
			bundle.putSerializable("contact", mContact);
		}
		intent.putExtras(bundle);
		intent.putExtra("returnMainFrameFlag", "");
		intent.putExtra("content", contentEdit.getText().toString());
		startActivity(intent);
		finish();
	}
	
	/**
	 * An empty edit box sends nothing. mContact must be non-null, since its type is read without a
	 * check. Time is stored in whole seconds. The generated id ties the locally shown row to a
	 * later failure mark.
	 */
	protected void sendMsg()
	{
		if (!contentEdit.getText().toString().equals(""))
		{
			 // 发送信息。
			 ImsMessage msg = new ImsMessage();
			 String data = contentEdit.getText().toString();
			 msg.setData(AnalyMessageHelper.getInstance().packMsg(data));
			 msg.setTime((int) (System.currentTimeMillis() / 1000));
			 String generateId = CommUtil.generate();
			 msg.setGenerateId(generateId);
			 msg.setMsgclassify(mContact.getType());
			 switch(mContact.getType()){
			 case 0:
				 msg.setToUid(mContact.getFid());
				 msg.setFromUid(ChatConfiguration.mUid);
				 // The message is shown before sending so that a failed send can mark the row
				 // already in the list; the refresh and scroll then redraw it.
				 showMessage(msg, mContact.getType());
				 if (!ImsSendCommand.getInstance().s_wy_msg(0, mContact.getFid(), msg))
				 {
					 setMsgFailTagById(generateId);
					 chatAdapter.refresh();
					 listView.setSelection(chatAdapter.getCount());
				 }
				 break;
			 case 1:
				 msg.setFromUid(ChatConfiguration.mUid);
				 msg.setGroupKey(mContact.getGroupKey());
				 showMessage(msg, mContact.getType());
				 if (!ImsSendGroupCommand.getInstance().sendGroupMsg(mContact.getGroupKey(), ChatGroup.getNormalGroupType(), 0, 0, msg))
				 {
					 setMsgFailTagById(generateId);
					 chatAdapter.refresh();
					 listView.setSelection(chatAdapter.getCount());
				 }
				// The recent-contacts entry is updated for group sends only, and whether or not
				// the send succeeded.
				RecentContacts.getInstance().updateRecentContact(mContact, msg);
				break;
			 // Department and class contacts are both sent with the department group type and
			 // their own group key.
			 case 2:
			 case 3:
				 msg.setFromUid(ChatConfiguration.mUid);
				 msg.setGroupKey(mContact.getGroupKey());
				 showMessage(msg, mContact.getType());
				 if (!ImsSendGroupCommand.getInstance().sendGroupMsg(mContact.getGroupKey(), ChatGroup.getDepartGroupType(), 0, 0, msg))
				 {
					 setMsgFailTagById(generateId);
					 chatAdapter.refresh();
					 listView.setSelection(chatAdapter.getCount());
				 }
				RecentContacts.getInstance().updateRecentContact(mContact, msg);
				break;
			 }
			 contentEdit.setText("");
		}		
	}
	
	
	/**
	 * Only redraws the list; no data is changed here.
	 */
	public void handler_CMD_405()
	{
		chatAdapter.refresh();
	}

	/**
	 * Adds the id to the shared no-ack list in ChatGlobalVariable.
	 */
	private void setMsgFailTagById(String generateId)
	{
		ChatGlobalVariable.getInstance();
		ChatGlobalVariable.getNoAckMsgList().add(generateId);
	}	
	
	/**
	 * Clears the global current-chat contact that initHeaderInfo set, before the base teardown
	 * runs.
	 */
	@Override
    public void onDestroy() 
    {
    	ChatConfiguration.mCurrentChatContact = null;	//将聊天人变量销毁
    	super.onDestroy();
    }
}
