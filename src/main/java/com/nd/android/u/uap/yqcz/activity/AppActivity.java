/*
 * Shows the recent layout once the base class's _onCreate accepts creation, then runs the
 * component, value and event setup hooks in that order.
 */
package com.nd.android.u.uap.yqcz.activity;

import android.os.Bundle;

import com.nd.android.u.uap.ui.base.BaseActivity;
import com.nd.android.u.uap.yqcz.R;

public class AppActivity extends BaseActivity {

	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		
		if(super._onCreate(savedInstanceState))
		{
			setContentView(R.layout.recent);
			initComponent();
			initComponentValue();
			initEvent();
		}
		return true;
	}
}
