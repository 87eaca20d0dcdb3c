/*
 * Fills the chat header and loads and routes messages for the current contact mContact, whose type
 * is 0 for a single user and 1 to 3 for group kinds. changeShowMsg loads a page of history sized
 * by the number of queued unread messages, with a minimum of 10, then clears that contact's queue.
 * messageHandler shows a queued message only when it belongs to mContact and then removes it from
 * MessageQueue; onWindowFocusChanged and handler_CMD_31 feed it from the queue.
 * groupMessageHandler can replace mContact after a member change and rebuild the header, or open
 * the system message list for certain message types.
 */
package com.nd.android.u.chat.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.R;
import com.nd.android.u.chat.bean.ChatGroup;
import com.nd.android.u.chat.data.ContactQueue;
import com.nd.android.u.chat.data.proxy.ObtainDetailProxy;
import com.nd.android.u.chat.data.proxy.OnClickListenerProxy;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageHelper;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.utils.NotificationMsg;

import java.util.List;

public abstract class ChatHeaderActivity extends ChatBaseActivity {

	protected final String TAG = "ChatHeaderActivity";
	protected TextView nameText;
	protected Button leftBtn;
	protected ImageView rightImg;

	@Override
	protected void initEvent() {
		super.initEvent();
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The left header button closes the chat screen.
				finish();
			}
		});

		rightImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnClickListenerProxy.getInstance().chatActivityRightBtnOnClick(ChatHeaderActivity.this, mContact);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Messages for the new contact are loaded before the header is rebuilt.
		changeShowMsg();
		initHeader();
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		nameText = (TextView) findViewById(R.id.header_text_title);
		leftBtn = (Button) findViewById(R.id.header_btn_left);
		rightImg = (ImageView) findViewById(R.id.header_btn_right);

		rightImg.setImageResource(R.drawable.detail);
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();

		// Scrolls to the last row so the newest message is visible.
		listView.setSelection(chatAdapter.getCount());
	}

	@Override
	public void handler_CMD_31() {
		super.handler_CMD_31();
		// Takes the next message from the shared queue; a null result only refreshes the list
		// inside messageHandler.
		ImsMessage message = MessageQueue.getInstance().getMessage();
		messageHandler(message);
	}

	// 显示header
	@Override
	public void initHeader() {
		if (mContact != null) {
			ChatConfiguration.mCurrentChatContact = mContact;
			// finish() does not return, so the header is still filled in when no contacts remain.
			if (ContactQueue.getInstance().getContactList().size() == 0)
				this.finish();
			initSingleHeader();

			// 判断当前联系人的类型，如果是是讨论组那么就影藏录音按钮，只显示文字输入框
			if (mContact.getType() != 0) {
				audioLayout.setVisibility(View.GONE);
			} else {
				audioLayout.setVisibility(View.VISIBLE);
				// In voice mode the text box is hidden, so the text input is restored here.
				if (contentEdit.getVisibility() == View.GONE) {
					contentEdit.setVisibility(View.VISIBLE);
					talkBtn.setVisibility(View.GONE);
					audioImg.setBackgroundResource(R.drawable.bt_text_btn);
					sendbtn.setVisibility(View.VISIBLE);
				}
			}
		}
	}


	protected void initSingleHeader() {
		if (mContact != null) {
			rightImg.setVisibility(View.VISIBLE);
			// Type 0 shows the user comment for the friend id, types 1 to 3 show the group name,
			// and any other type leaves the title as it was.
			if (mContact.getType() == 0) {
				nameText.setText(ObtainDetailProxy.getInstance().getUserComment(mContact.getFid()));
			} else if (mContact.getType() == 1) {
				nameText.setText(ObtainDetailProxy.getInstance().getGroupName(mContact));
			} else if (mContact.getType() == 2) {
				nameText.setText(ObtainDetailProxy.getInstance().getGroupName(mContact));
			} else if (mContact.getType() == 3) {
				nameText.setText(ObtainDetailProxy.getInstance().getGroupName(mContact));
			}
		}


	}


	protected void changeShowMsg() {
		if (mContact != null) {
			List<ImsMessage> messageList = null;
			int count = 0;
			// 获取最新消息
			if (mContact.getType() == 0) {
				chatAdapter.setShowFace(0);

				messageList = MessageQueue.getInstance().getMessagesByFid(mContact.getFid(), true);

			} else if (mContact.getType() == 1) {
				messageList = MessageQueue.getInstance().getMessagesByGid(mContact.getGid(), true);
				chatAdapter.setShowFace(1);
			} else if (mContact.getType() == 2) {
				messageList = MessageQueue.getInstance().getMessagesByDeptid(mContact.getDeptid(), true);
				chatAdapter.setShowFace(1);
			} else if (mContact.getType() == 3) {
				messageList = MessageQueue.getInstance().getMessagesByClassid(mContact.getClassid(), mContact.getClassType(), true);
				chatAdapter.setShowFace(1);
			}

			if (messageList != null)
				count = messageList.size();
			// At least 10 rows are loaded: 3 unread messages load 10, while 25 unread messages
			// load 25.
			if (10 > count) {
				count = 10;
			}
			// 获取指定联系人的历史记录

			if (mContact.getType() == 0) {
				detailList = MessageHelper.findMessageByPage(pageStart, count, mContact.getFid());
				// pageStart moves forward by the rows actually read, so the next page continues
				// from there; pageTotal holds the stored total for this chat.
				if (detailList != null)
					pageStart += detailList.size();
				pageTotal = ChatDaoFactory.getInstance().getChatRecordDao().findCountFriendMsg(ChatConfiguration.mUid, mContact.getFid());

				// 清除消息列表
				MessageQueue.getInstance().removeMessagesByFid(mContact.getFid());
			} else {
				detailList = MessageHelper.findGroupMessageByPageNo(pageStart, count, mContact.getGroupKey());
				if (detailList != null)
					pageStart += detailList.size();
				pageTotal = ChatDaoFactory.getInstance().getChatGroupRecordDao().findCountGroupMsg(ChatConfiguration.mUid,
						mContact.getGroupKey());

				// 清除消息列表
				MessageQueue.getInstance().removeMessagesByGroupKey(mContact.getGroupKey());
			}
			// 显示最新消息列表
			chatAdapter.setList(detailList);
			chatAdapter.notifyDataSetChanged();
			// 滚动到底部
			NotificationMsg.getInstance().callbackSetNotiType();
			listView.setSelection(chatAdapter.getCount());
		}

	}

	/**
	 * Passes each queued message for mContact through messageHandler, which shows and dequeues
	 * only the ones that match.
	 */
	protected void showMsgByQueue() {
		List<ImsMessage> messageList = null;
		// 获取指定联系人的历史记录

		if (mContact.getType() == 0) {
			chatAdapter.setShowFace(0);
			messageList = MessageQueue.getInstance().getMessagesByFid( mContact.getFid(), true);
		} else if( mContact.getType() == 1 ) {
			messageList = MessageQueue.getInstance().getMessagesByGid(mContact.getGid(), true);
			chatAdapter.setShowFace(1);
		} else if (mContact.getType() == 2) {
			messageList = MessageQueue.getInstance().getMessagesByDeptid(mContact.getDeptid(), true);
			chatAdapter.setShowFace(1);
		} else if (mContact.getType() == 3) {
			messageList = MessageQueue.getInstance().getMessagesByClassid(mContact.getClassid(), mContact.getClassType(), true);
			chatAdapter.setShowFace(1);
		}

		if (messageList != null) {
			for (ImsMessage message : messageList)
				messageHandler(message);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, whether focus is gained or lost.
		showMsgByQueue();
		if(chatAdapter != null)
			chatAdapter.notifyDataSetChanged();

	}

	// 消息处理
	public void messageHandler(ImsMessage message) {

		if (message == null) {
			chatAdapter.notifyDataSetChanged();
			return;
		}
		// 如果是单人聊天消息
		if (message.getIsGroupMsg() == 0) {
			// A single-chat message is shown only when its friend id matches and isChatType is
			// true.
			if (message.getFriendId() == mContact.getFid()
					&& message.isChatType()) {
				showMessage(message);
				MessageQueue.getInstance().removeMessage(message);
				// 通知系统通知类，修改提示类型
				NotificationMsg.getInstance().callbackSetNotiType();
			}
		}
		// 如果是群组聊天消息
		else if (message.getIsGroupMsg() == 1) {
			// 如果是群组聊天消息
			if (message.getGroupType() == ChatGroup.getNormalGroupType()) {
				if (message.getGid() == mContact.getGid()
						&& message.getGroupMsgType() == 0) {
					showMessage(message);
					MessageQueue.getInstance().removeMessage(message);
					// 通知系统通知类，修改提示类型
					NotificationMsg.getInstance().callbackSetNotiType();
				}
			} else if (message.getGroupType() == ChatGroup.getDepartGroupType()) {
				// A department-group message is shown only when its dept id, class id and class
				// type all match the contact.
				if (message.getGroupMsgType() == 0
						&& message.getDeptid() == mContact.getDeptid()
						&& message.getClassid() == mContact.getClassid()
						&& message.getClassType() == mContact.getClassType()) {
					showMessage(message);
					MessageQueue.getInstance().removeMessage(message);
					// 通知系统通知类，修改提示类型
					NotificationMsg.getInstance().callbackSetNotiType();
				}
			}
		}
	}

	//群组消息离线事件响应
	public void groupMessageHandler(ImsMessage msg) {
		if (msg == null)
			return;
		// Type 0 is a member change. A normal group is added by gid. In a department group a
		// non-zero deptid wins over classid, and when both are 0 mContact stays unchanged.
		switch (msg.getGroupMsgType()) {
		// 组成员变更
		case 0:
			if (msg.getGroupType() == ChatGroup.getNormalGroupType()) {
				long gid = msg.getGid();
				mContact = ContactQueue.getInstance().addGroupContact(gid);

			} else if (msg.getGroupType() == ChatGroup.getDepartGroupType()) {
				int deptid = msg.getDeptid();
				int classid = msg.getClassid();
				// 部门组
				if (deptid != 0) {
					mContact = ContactQueue.getInstance()
							.addDepartGroupContact(deptid);
				}
				// 班级组
				else if (classid != 0) {
					mContact = ContactQueue.getInstance().addClassGroupContact(
							classid, msg.getClassType());
				}
			}
			if(mContact != null)
				initHeader();

			break;

		/*
		 * 系统消息，好友请求
		 * */
		case 10001:
			// 应用消息
		case 10006:
			// 请求加群
		case 10007:
			// 邀请入群请求
		case 10009:
			// All four system message types open the same system message list.
			goTo(SystemMsgListActivity.class);
		    break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
