/*
 * Provides a header with only a title view and no buttons. The title is bound in initComponent,
 * and setActivityTitle needs that binding first.
 */
package com.nd.android.u.uap.ui.base;

import android.os.Bundle;
import android.widget.TextView;

import com.nd.android.u.uap.yqcz.R;

public class MainHeaderActivity extends BaseActivity {

	
	protected TextView titleText;
	
	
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
		titleText = (TextView) findViewById(R.id.header_text_title);
	}
	
	protected void setActivityTitle(String str){
		titleText.setText(str);
	}
	

	protected void initEvent() {
		super.initEvent();
	}

}
