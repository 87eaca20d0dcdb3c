/*
 * Provides a header bar with left and right buttons and a title for subclasses to reuse.
 * initComponent binds the header views, and initEvent routes both buttons through one listener to
 * two hooks: the left hook finishes the activity and the right hook does nothing.
 */
package com.nd.android.u.uap.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.uap.yqcz.R;

public class HeaderActivity extends BaseActivity {
	
	protected Button leftBtn;
	protected Button rightBtn;
	protected TextView titleText;
	protected LinearLayout rightLy;
	
	/**
	 * Passes through the base class result unchanged.
	 */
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

	protected void initComponent() {
		super.initComponent();
		leftBtn = (Button) findViewById(R.id.header_btn_left);
		rightBtn = (Button) findViewById(R.id.header_btn_right);
		titleText = (TextView) findViewById(R.id.header_text_title);
		rightLy = (LinearLayout) findViewById(R.id.header_layout_right);
	}
	
	/**
	 * The title view is bound in initComponent, so calling this earlier fails on a null titleText.
	 */
	protected void setActivityTitle(String str){
		titleText.setText(str);
	}
	

	/**
	 * Both buttons share one listener, which chooses between leftBtnHandle and rightBtnHandle by
	 * view id.
	 */
	protected void initEvent() {
		leftBtn.setOnClickListener(onclick);
		rightBtn.setOnClickListener(onclick);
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
	
	protected void leftBtnHandle(){
		finish();
	}
	
	/**
	 * Empty by default: subclasses override it to give the right button an action.
	 */
	protected void rightBtnHandle(){

	}
}
