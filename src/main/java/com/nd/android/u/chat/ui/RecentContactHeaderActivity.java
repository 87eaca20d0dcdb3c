/*
 * Base activity that adds a header bar with a title text view. initComponent looks up the title
 * view and the header layout for subclasses to use. setActivityTitle works only after
 * initComponent has run.
 */
package com.nd.android.u.chat.ui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.chat.R;

/**
 * <p>
 * 最近聊天界面<br>
 */
public class RecentContactHeaderActivity extends BaseReceiveActivity{
	protected TextView titleText;
	//标题栏
	protected LinearLayout headerLayout;
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		if(super._onCreate(savedInstanceState)){
			return true;
		}
		return false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		titleText = (TextView) findViewById(R.id.header_text_title);
		headerLayout =(LinearLayout) findViewById(R.id.recent_header);
	}
	
	/**
	 * 设置标题
	 * @param title
	 */
	protected void setActivityTitle(String title) {
		// titleText is null until initComponent has found it.
		titleText.setText(title);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
	}
}
