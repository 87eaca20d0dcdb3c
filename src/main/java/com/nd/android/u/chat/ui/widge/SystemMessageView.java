/*
 * Renders one entry of a system-notification list from an ImsMessage. The constructors inflate a
 * fixed item layout and cache its child views, and initMessageDetail fills them on each bind.
 * Personal messages pick a fixed sentence by type and show the sender's face and remark name.
 * Group messages choose their layout by group message type and may hide the whole row. The face
 * click listener is created once and only retargeted through setFid on later binds.
 */
package com.nd.android.u.chat.ui.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.chat.data.proxy.ObtainDetailProxy;
import com.nd.android.u.chat.event.UserFaceImgOnClickListeren;
import com.nd.android.u.chat.image.SimpleHeadImageLoader;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.utils.TextHelper;
import com.nd.android.u.chat.utils.TimeUtils;

import java.util.Calendar;

/**
 * 新消息列表界面Item
 */
public class SystemMessageView extends LinearLayout {
	private static final String TAG = "SystemMessageView";
	private TextView contentText;
	private TextView nameText;
	private ImageView faceImg;
	private TextView causeText;
	private TextView timeText; 
	private ImageView readImg;
	private Context mContext;
	/**
	 * Shared by every bind. Its target id is updated in initMessageDetail rather than the listener
	 * being replaced, and -1 is set for group types 10001 and 10009.
	 */
	private UserFaceImgOnClickListeren frienddetailonClick;
	
	public SystemMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		getView();
	}

	public SystemMessageView(Context context) {
		super(context);
		mContext = context;
		getView();
	}

	private void getView(){
		// Attaches the inflated layout directly to this LinearLayout, so the findViewById calls
		// below search this view's own children.
		LayoutInflater.from(mContext).inflate(R.layout.system_message_item, this, true);
		contentText = (TextView) findViewById(R.id.system_message_item_content);
		faceImg = (ImageView) findViewById(R.id.system_message_item_face);
		causeText = (TextView) findViewById(R.id.system_message_item_cause);
		nameText = (TextView) findViewById(R.id.system_message_item_username);
		timeText = (TextView) findViewById(R.id.system_message_item_tv);
		readImg = (ImageView) findViewById(R.id.system_message_item_img_unread);
		
		frienddetailonClick = new UserFaceImgOnClickListeren(mContext);
		faceImg.setOnClickListener(frienddetailonClick);
	}
	
	public void initMessageDetail(ImsMessage message){
		// Visibility is reset first because an unlisted group type hides the row, and a reused
		// view would otherwise stay hidden for later messages.
		setVisibility(View.VISIBLE);
		if(message != null){
			long fid = message.getFriendId();
			// getTime() is in seconds, so it is scaled to milliseconds; for example, 90 becomes
			// 90000 ms. The derived Date is stored back on the message so later binds skip this
			// step.
			if(message.getMsgDate() == null){
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(message.getTime()*1000L);
				message.setMsgDate(calendar.getTime());
			}
			timeText.setText(TimeUtils.parseDate(message.getMsgDate(), 1));
			// A value of 0 takes the one-to-one branch; any other value is handled by group
			// message type.
			if(message.isGroupMsg == 0){
				switch (message.getType()) {
				case 1:
					contentText.setText("通过了你的添加为好友请求.");
					if(message.getData() != null && !"".equals(message.getData())){
						causeText.setVisibility(View.VISIBLE);
						causeText.setText(mContext.getString(R.string.cause)+message.getData());
					}else {
						causeText.setVisibility(View.GONE);	
					}
					break;
				case 3:
					contentText.setText("拒绝了你的添加好友请求.");
					// This filtered text is overwritten below when data is non-empty, and the view
					// is hidden when data is empty, so it never shows on its own.
					causeText.setText(TextHelper.getFliteStr(message.getData()));
					if(message.getData() != null && !"".equals(message.getData())){
						causeText.setVisibility(View.VISIBLE);
						causeText.setText(mContext.getString(R.string.cause)+message.getData());
					}else {
						causeText.setVisibility(View.GONE);	
					}
					break;
				case 65:
					contentText.setText("请求加你为好友.");
					causeText.setText(TextHelper.getFliteStr(message.getData()));
					if(message.getData() != null && !"".equals(message.getData())){
						causeText.setVisibility(View.VISIBLE);
						causeText.setText(mContext.getString(R.string.cause)+message.getData());
					}else {
						causeText.setVisibility(View.GONE);	
					}
					break;
				}
				SimpleHeadImageLoader.displayByUser(faceImg, fid);
				nameText.setText(TextHelper.getFliteStr(ObtainDetailProxy.getInstance().getUserComment(fid)));
				// Points the face click listener at this sender, so a tap refers to this sender
				// rather than the one from a previous bind.
				frienddetailonClick.setFid(fid);
			}else{
				switch (message.getGroupMsgType()) {
				case 10001:
				case 10009:
					faceImg.setImageResource(R.drawable.group_face);
					nameText.setText(TextHelper.getFliteStr(ObtainDetailProxy.getInstance().getGroupNameByGid(message.getGid() )));
					causeText.setVisibility(View.GONE);
					contentText.setText(TextHelper.getFliteStr(message.getData()));
					// Setting -1 replaces any sender id left from an earlier bind of this reused
					// view, since these notices show a fixed group face.
					frienddetailonClick.setFid(-1);
					break;
				case 10003:
				case 10004:
				case 10005:
				case 10006:
				case 10007:
					contentText.setText(TextHelper.getFliteStr(message.getData()));
					SimpleHeadImageLoader.displayByUser(faceImg, fid);
					nameText.setText(TextHelper.getFliteStr(ObtainDetailProxy.getInstance().getUserComment(fid)));
					frienddetailonClick.setFid(fid);
					// causeText is shown only when an approval reason is present.
					if(message.getApprovalStr() != null && !"".equals(message.getApprovalStr())){
						causeText.setVisibility(View.VISIBLE);
						causeText.setText(mContext.getString(R.string.cause)+message.getApprovalStr());
					}else {
						causeText.setVisibility(View.GONE);	
					}
					break;
				case 10008:
					if(message.getApprovalType() == 1){
						contentText.setText(TextHelper.getFliteStr(message.getData()));
					}else {
						contentText.setText(TextHelper.getFliteStr(message.getData()));
					}
					SimpleHeadImageLoader.displayByUser(faceImg, fid);
					nameText.setText(TextHelper.getFliteStr(ObtainDetailProxy.getInstance().getUserComment(fid)));
					frienddetailonClick.setFid(fid);
					causeText.setVisibility(View.GONE);
					break;
				default:
					// Unlisted group types hide the whole row, but the unread indicator below is
					// still updated.
					setVisibility(View.GONE);
					break;
				}
			}
			// Only 0 counts as unread here; any other value hides the indicator.
			if(message.getIsRead() == 0){
				readImg.setVisibility(View.VISIBLE);
			}else{
				readImg.setVisibility(View.GONE);
			}
		}
	}

}
