package com.nd.android.u.chat.ui.widge;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.data.LastMessageCache;
import com.nd.android.u.chat.data.proxy.ObtainDetailProxy;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.event.FaceImgOnClickListeren;
import com.nd.android.u.chat.image.SimpleHeadImageLoader;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.ui.adapter.ProfileAdapterCallback;
import com.nd.android.u.chat.utils.TextHelper;
import com.nd.android.u.chat.utils.TimeUtils;

/**
 * 最近联系人的view
 */
public class RecentContactView extends LinearLayout {
	
	private static final String TAG = "RecentContactView";
	
	private Context mContext;
	
	private ProfileAdapterCallback callback;
	
	private LinearLayout userLayout, groupLayout;
	
	//个人相关组件，
	private TextView usernameText, userMsgCountText,lastMsgText, lastMsgTimeText;
	private ImageView faceImg,msgSendFailedImg,groupMsgSendFailedImg;
	private FaceImgOnClickListeren faceOnClickListerer;
	private RelativeLayout faceLayout;
	
	private Contact mContact;
	private Handler handler;
	
	//群组相关组件

	private ImageView statusView;
	
	public RecentContactView(Context context) {
		super(context);
	}
	
	public RecentContactView(Context context,ProfileAdapterCallback callback,Handler handler) {
		super(context);
		mContext = context;
		this.callback = callback;
		this.handler = handler;
		getView();
	}
	
	public void getView(){
		// Inflating with attachToRoot true makes the row layout a child of this view, which is why
		// the plain findViewById calls below find its widgets.
		LayoutInflater.from(mContext).inflate(R.layout.recent_item,
				this, true);
		
		userLayout = (LinearLayout)findViewById(R.id.user_item_layout);
		usernameText = (TextView)findViewById(R.id.user_item_tx_name);
		faceImg = (ImageView)findViewById(R.id.user_item_img_face);
		msgSendFailedImg =(ImageView)findViewById(R.id.msg_send_failed_img);
		groupMsgSendFailedImg = (ImageView)findViewById(R.id.groupmsg_send_failed_img);
		faceLayout = (RelativeLayout)findViewById(R.id.user_img_layout);
		
		groupLayout = (LinearLayout)findViewById(R.id.group_item_layout);
		
		userMsgCountText = (TextView)findViewById(R.id.user_item_tx_msgcount);
		lastMsgText = (TextView)findViewById(R.id.user_item_tx_msg);	
		lastMsgTimeText = (TextView)findViewById(R.id.user_item_tx_time);
		
		
		// One listener serves both the face image and its container; each fill branch reconfigures
		// it, so a reused row's click target follows its latest contact.
		faceOnClickListerer = new  FaceImgOnClickListeren(mContext);
		faceImg.setOnClickListener(faceOnClickListerer);
		faceLayout.setOnClickListener(faceOnClickListerer);
	}
	
	/**
	 * 根据类型初始化相关显示
	 * @param c
	 */
	public void initComponentValue(Contact c){
		// Stored before dispatch because the user branch checks details and deletes by this
		// contact.
		mContact = c;
		switch (c.getType()) {
		case 0:
			this.initComponentValue(c.getFid());
			break;
		case 1:
		case 2:
		case 3:
			this.initComponentValueByGroup(c);
			break;
		case 11:
			this.initComponentValueBySystem(c);
			break;
		case 12: 
			this.initComponentValueByTODO(c);
			break;
		default:
			break;
		}
		
	}
	
	
	private void initComponentValue(long fid){
		userLayout.setVisibility(View.VISIBLE);
		groupLayout.setVisibility(View.GONE);
		
		// When no detail exists, the contact is removed from the recent-contact table and the
		// handler gets message 0; the row keeps whatever it showed before.
		if(!ObtainDetailProxy.getInstance().hasContactDetail(mContact)){
			ChatDaoFactory.getInstance().getRcentContactDao().deleteRcentContact(mContact);
			handler.sendEmptyMessage(0);
			return;
		}
		String username = null;
		username = ObtainDetailProxy.getInstance().getUserComment(fid);

		usernameText.setText(TextHelper.getFliteStr(username));
		
		faceOnClickListerer.setFid(fid);
		SimpleHeadImageLoader.displayByUser(faceImg, fid);
		
		ImsMessage m = LastMessageCache.getInstance().getLastMessageByUser(fid);
		
		if(m!=null){
			// Only an extra flag exactly equal to 32768 shows a failure icon; user rows use
			// msgSendFailedImg, group rows use groupMsgSendFailedImg.
			if(m.getExtraflag()!=0 && m.getExtraflag() == 32768){
				msgSendFailedImg.setVisibility(View.VISIBLE);
				groupMsgSendFailedImg.setVisibility(View.GONE);
			}else {
				msgSendFailedImg.setVisibility(View.GONE);
				groupMsgSendFailedImg.setVisibility(View.GONE);
			}
			
			String msgText = m.getDescribeText();
			
			lastMsgText.setText(msgText);
			lastMsgTimeText.setText((TimeUtils.getLastTime(m.getMsgDate())));
		} else {
			// Clearing both texts keeps a reused row from showing the previous contact's preview
			// and time.
			lastMsgText.setText("");
			lastMsgTimeText.setText("");
		}
		
		int msgCount = MessageQueue.getInstance().getMessageCountByFid(fid,0);
		
		// A zero count hides the badge; otherwise the count is shown as text, so 3 pending
		// messages show "3".
		if(msgCount == 0){
			userMsgCountText.setVisibility(View.GONE);
		} else {
			userMsgCountText.setText(msgCount + "");
			userMsgCountText.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	private void initComponentValueByGroup(Contact c){
		// Groups reuse the user layout; groupLayout stays hidden in every branch.
		userLayout.setVisibility(View.VISIBLE);
		groupLayout.setVisibility(View.GONE);
		String username = ObtainDetailProxy.getInstance().getGroupName(c);

		usernameText.setText(TextHelper.getFliteStr(username));
		
		// The listener receives the group, department, type, class and class type ids, so a tap
		// acts on this group.
		faceOnClickListerer.setGroup(c.getGid(),c.getDeptid(),c.getType(),c.getClassid(),c.getClassType());
		// The group avatar is looked up by the group key prefix, not by a user id.
		SimpleHeadImageLoader.displayByGroup(faceImg, c.getGroupKeyPre());
		
		ImsMessage m = LastMessageCache.getInstance().getLastMessage(c);
		
		if(m!=null){
			if(m.getExtraflag()!=0 && m.getExtraflag() == 32768){
				msgSendFailedImg.setVisibility(View.GONE);
				groupMsgSendFailedImg.setVisibility(View.VISIBLE);
			}else {
				msgSendFailedImg.setVisibility(View.GONE);
				groupMsgSendFailedImg.setVisibility(View.GONE);
			}
			
			String msgText = m.getDescribeText();
				
			lastMsgText.setText(msgText);
			lastMsgTimeText.setText((TimeUtils.getLastTime(m.getMsgDate())));
		} else {
			lastMsgText.setText("");
			lastMsgTimeText.setText("");
		}
		
		// Group unread counts come from the whole contact object instead of a single id.
		int msgCount = MessageQueue.getInstance().getMessageCountByContact(c);
		
		if(msgCount == 0){
			userMsgCountText.setVisibility(View.GONE);
		} else {
			userMsgCountText.setText(msgCount + "");
			userMsgCountText.setVisibility(View.VISIBLE);
		}
		
		
	}
	
	private void initComponentValueBySystem(Contact c){
		msgSendFailedImg.setVisibility(View.GONE);
		groupMsgSendFailedImg.setVisibility(View.GONE);
		userLayout.setVisibility(View.VISIBLE);
		groupLayout.setVisibility(View.GONE);
		
		faceOnClickListerer.setSystemMsg();
		
		ImsMessage m = LastMessageCache.getInstance().getLastMessage(c);
		
		if(m!=null){
			// The system preview uses getSystemMsgContent, while user and group rows use
			// getDescribeText.
			String msgText = m.getSystemMsgContent();		
			lastMsgText.setText(msgText);
			lastMsgTimeText.setText((TimeUtils.getLastTime(m.getMsgDate())));
		} else {
			lastMsgText.setText("");
			lastMsgTimeText.setText("");
		}
		
		int msgCount = MessageQueue.getInstance().getMessageCountBySystem();
		
		if(msgCount == 0){
			userMsgCountText.setVisibility(View.GONE);
		} else {
			userMsgCountText.setText(msgCount + "");
			userMsgCountText.setVisibility(View.VISIBLE);
		}
		
		// The name and icon are fixed resources and not looked up per contact.
		usernameText.setText("系统消息");
		faceImg.setImageResource(R.drawable.system_msg);
	}

	private void initComponentValueByTODO(Contact c){
		msgSendFailedImg.setVisibility(View.GONE);
		groupMsgSendFailedImg.setVisibility(View.GONE);
		userLayout.setVisibility(View.VISIBLE);
		groupLayout.setVisibility(View.GONE);
		
		faceOnClickListerer.setToDoMsg();
		
		ImsMessage m = LastMessageCache.getInstance().getLastMessage(c);
		
		if(m!=null){
			String msgText = m.getText();		
			lastMsgText.setText(msgText);
			lastMsgTimeText.setText((TimeUtils.getLastTime(m.getMsgDate())));
		} else {
			lastMsgText.setText("");
			lastMsgTimeText.setText("");
		}
		
		int msgCount = MessageQueue.getInstance().getMessageCountByApp(100,98);
		
		if(msgCount == 0){
			userMsgCountText.setVisibility(View.GONE);
		} else {
			userMsgCountText.setText(msgCount + "");
			userMsgCountText.setVisibility(View.VISIBLE);
		}
		
		usernameText.setText("TODO消息");
		faceImg.setImageResource(R.drawable.todo_msg);
	}
		
}
