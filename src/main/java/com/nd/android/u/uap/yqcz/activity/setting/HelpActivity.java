/*
 * Help screen with a header titled "帮助"; tapping the update row runs GetNewVersionProgress with
 * the check_version string.
 */
package com.nd.android.u.uap.yqcz.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.nd.android.u.uap.helper.GetNewVersionProgress;
import com.nd.android.u.uap.ui.base.HeaderActivity;
import com.nd.android.u.uap.yqcz.R;

public class HelpActivity extends HeaderActivity {
	private Context ctx;

	@Override	
	protected boolean _onCreate(Bundle savedInstanceState) {
		// The layout must be set before initComponent looks up views. The base _onCreate runs
		// last, and its result is returned.
		setContentView(R.layout.help);
		ctx = this;
		initComponent();
		initEvent();
		
		this.setActivityTitle("帮助");
		return super._onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Header values are applied on every onStart, not only at creation.
		initComponentValue();
	}
	
	@Override
	protected void initComponent() {
		super.initComponent();  
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		
		//意见反馈
		findViewById(R.id.help_suggestsubitopinion_layout).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}
			
		});
		
		//检查新版本
		findViewById(R.id.help_update_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GetNewVersionProgress upgrade = new GetNewVersionProgress(HelpActivity.this, R.string.check_version);
				upgrade.Execute();
			}
		});
	}


}
