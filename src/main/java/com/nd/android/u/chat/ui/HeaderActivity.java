/*
 * Base activity that provides a shared title bar. initComponent looks up the left and right header
 * buttons, the title text and the right-hand layout. initEvent sends left clicks to leftBtnHandle,
 * which finishes the activity, and right clicks to rightBtnHandle, which is empty here. Subclasses
 * must run initComponent before initEvent or setActivityTitle, since both use the fields it sets.
 */
package com.nd.android.u.chat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.chat.R;

//公用的标题头
public class HeaderActivity extends BaseReceiveActivity {
	protected Button leftBtn;
	protected Button rightBtn;
	protected TextView titleText;
	protected LinearLayout rightLy;
	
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

	protected void rightBtnHandle() {
	}

	protected boolean _onCreate(Bundle savedInstanceState) {
		return super._onCreate(savedInstanceState);
	}

	protected void onStart() {
		super.onStart();
	}

	protected void initComponent(){
		super.initComponent();
		leftBtn = (Button) findViewById(R.id.header_btn_left);
		rightBtn = (Button) findViewById(R.id.header_btn_right);
		titleText = (TextView) findViewById(R.id.header_text_title);
		rightLy = (LinearLayout) findViewById(R.id.header_layout_right);
		
	}

	/**
	 * Does not call super.initEvent.
	 */
	protected void initEvent(){
		leftBtn.setOnClickListener(onclick);
		rightBtn.setOnClickListener(onclick);
		
	}
}
