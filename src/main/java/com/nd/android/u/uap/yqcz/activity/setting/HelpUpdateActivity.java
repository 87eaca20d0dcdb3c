/*
 * About screen showing the installed version name and fixed explanation texts; tapping the website
 * link opens Configuration.OFFICIALWEBSITE_URL with an ACTION_VIEW intent.
 */
package com.nd.android.u.uap.yqcz.activity.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nd.android.u.Configuration;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.ui.base.HeaderActivity;
import com.nd.android.u.uap.yqcz.R;

/**
 * 
 * 关于软件
 *
 */
public class HelpUpdateActivity extends HeaderActivity {

	protected static final String TAG 	= "HelpUpdateActivity";
	private TextView versionnum_value	= null;
	private TextView feedback			= null;
	private TextView officialwebsite	= null;
	/**
	 * Holds { versionCode, versionName } from getVersionCode, or null when the package lookup
	 * fails.
	 */
	private String[] versionValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.helpupdate);
		initComponent();
		initComponentValue();
		initEvent();
	}
	
	@Override
	protected void initComponent() {
		super.initComponent();
		
		versionnum_value	= (TextView)findViewById(R.id.versionnum_value);
		feedback			= (TextView)findViewById(R.id.feedback);
		officialwebsite		= (TextView)findViewById(R.id.officialwebsite);		
	}
	
	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		leftBtn.setText("返回");
		titleText.setText(getString(R.string.about_software));
		rightBtn.setVisibility(View.GONE);
		// Only the version name is displayed. When the lookup fails, the label keeps its layout
		// text.
		versionValue = getVersionCode();
		//设置内容
		if(versionValue != null) {
			versionnum_value.setText(versionValue[1]);
		}
		// The constant 5 always takes the default branch. Both branches set the same explain1 and
		// explain3 strings.
		switch(5) {
		case 1:
			((TextView)findViewById(R.id.helpupdate_explain1)).setText(getString(R.string.explain1));
			((TextView)findViewById(R.id.helpupdate_explain3)).setText(getString(R.string.explain3));
			break;
		default:
			((TextView)findViewById(R.id.helpupdate_explain1)).setText(getString(R.string.explain1));
			((TextView)findViewById(R.id.helpupdate_explain3)).setText(getString(R.string.explain3));
			break;
		}
	}
	
	@Override
	public void initEvent() {
		super.initEvent();
		

		//反馈
		feedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		//官网
		officialwebsite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Whichever installed app handles ACTION_VIEW for this URI, normally a browser,
				// opens the page.
				Uri uri = Uri.parse(Configuration.OFFICIALWEBSITE_URL);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Looks up the package named by GlobalVariable. For example, versionCode 12 with versionName
	 * "1.2" becomes { "12", "1.2" }.
	 */
	private String[] getVersionCode(){
		String[] str = new String[2];
		try{
			PackageInfo pinfo;
			pinfo = getPackageManager().getPackageInfo(GlobalVariable.getInstance().getPackagename(), PackageManager.GET_CONFIGURATIONS);
			str[0]= pinfo.versionCode + "";  
			str[1]= pinfo.versionName ;
		} catch (PackageManager.NameNotFoundException e){
			Log.v(TAG, "versionCode no fond");
			// An unknown package name makes the whole result null instead of a partly filled
			// array.
			str = null;
		}
		return str;
	}
}
