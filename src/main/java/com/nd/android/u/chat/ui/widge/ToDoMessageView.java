/*
 * Displays one to-do entry in a message list. The constructors inflate its layout and cache the
 * views, and initMessageDetail fills them with smiley-converted HTML text, a time and a fixed
 * logo.
 */
package com.nd.android.u.chat.ui.widge;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.Smileyhelper;
import com.nd.android.u.chat.utils.TimeUtils;

import java.util.Calendar;

/**
 * 消息列表界面Item
 */
public class ToDoMessageView extends LinearLayout {
	private TextView contentText; 
	private ImageView logoImg;
	private TextView timeText;
	private ImageView isReadImg;
	private Context mContext;
	public ToDoMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		getView();
	}

	public ToDoMessageView(Context context) {
		super(context);
		mContext = context;
		getView();
	}

	private void getView(){
		LayoutInflater.from(mContext).inflate(R.layout.todo_message_item, this, true);
		contentText = (TextView) findViewById(R.id.todo_message_item_content);
		logoImg = (ImageView) findViewById(R.id.todo_message_item_face);
		timeText = (TextView) findViewById(R.id.todo_message_item_tv);
		isReadImg = (ImageView) findViewById(R.id.todo_message_item_img_isread);
		// Makes links inside the HTML text from getHtml respond to taps.
		contentText.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	public void initMessageDetail(ImsMessage message){
		// The message must not be null; it is read without a check.
		contentText.setText(Smileyhelper.getInstance().getHtml(message.getText()));
		timeText.setVisibility(View.VISIBLE);
		Calendar calendar = Calendar.getInstance();
		// getTime() is in seconds and is scaled to milliseconds before formatting; for example, 90
		// becomes 90000 ms.
		calendar.setTimeInMillis(message.getTime()*1000L);
		timeText.setText(TimeUtils.parseDate(calendar.getTime(), 1));
		logoImg.setImageResource(R.drawable.todo_msg);
		// Only 1 counts as read; any other value shows the unread indicator.
		if(message.getIsRead() == 1){
			isReadImg.setVisibility(View.GONE);
		}else {
			isReadImg.setVisibility(View.VISIBLE);
		}
	}

}
