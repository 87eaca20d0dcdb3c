/*
 * Base activity for main-page headers that binds the shared title TextView in initComponent and
 * lets subclasses set its text; the other overrides only call through to BaseActivity.
 */
package com.nd.android.u.uap.ui.module;

import android.os.Bundle;
import android.widget.TextView;

import com.nd.android.u.uap.ui.base.BaseActivity;
import com.nd.android.u.uap.yqcz.R;

/**
 * 主页面HeaderActivity
 */
public class MainHeaderActivity  extends BaseActivity
{
	protected TextView titleText;
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState)
	{
		boolean created = super._onCreate(savedInstanceState);
		if (created)
		{
			
		} else
		{
			created = false;
		}
		
		return created;
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void initComponent() {
		super.initComponent();

		titleText = (TextView)findViewById(R.id.header_text_title);
	}
	
	/**
	 * Needs initComponent to have run first, since titleText is null until then.
	 */
	protected void setActivityTitle(String title)
	{
		titleText.setText(title);
	}
	
	@Override
	protected void initEvent() 
	{
		super.initEvent();
	}
}
