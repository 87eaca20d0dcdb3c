/*
 * Shows the registration form in a web view: onCreate reads a group id from the launching intent,
 * inflates the signin layout, sets up the title bar, configures the web view and then loads the
 * registration page address from SystemConst. The title bar's back action calls
 * SystemUtil.hideSoftInput on the web view and then finishes the activity.
 */
package com.nd.mybox.common;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.widget.Button;

import com.nd.mybox.R;
import com.nd.mybox.data.SystemConst;
import com.nd.mybox.utils.SystemUtil;
import com.nd.mybox.widget.TitleBar;

/**
 * 注册页面
 */
public class MYBoxSigninWebViewActivity extends MYBoxBaseActivity {
	private MYBoxBaseWebView mWebView = null;
	private Button mBackBtn = null;
	private int mGroupId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// Stays 0 when the launching intent carries no groupID extra.
		mGroupId = intent.getIntExtra("groupID", 0);
		
		setContentView(R.layout.signin);
		mWebView = (MYBoxBaseWebView) findViewById(R.id.signin_web);
		
		// 标题栏
		initTitleBar();
		// 初始化Webview
		initWebView(mWebView);
		
		// Loaded only after initWebView, so JavaScript, file access and the web view client are
		// already in place for this first page.
		mWebView.loadUrl(SystemConst.WEB_SIGNIN_URL);
	}
	
	private void initTitleBar() {
		mBackBtn = (Button) findViewById(R.id.btn_back);
		TitleBar.init(this, getString(R.string.signin_submit), new TitleBar.OnBackListener(){
			@Override
			public void onBack() {
				SystemUtil.hideSoftInput(MYBoxSigninWebViewActivity.this, mWebView);				
				MYBoxSigninWebViewActivity.this.finish();
			}
			
		},null);
	}
	
	/**
	 * 初始化Webview
	 */
	protected void initWebView(MYBoxBaseWebView webView) {
		// Zero is a fully transparent colour, letting the layout behind the web view show through.
		webView.setBackgroundColor(0);
		WebSettings webSettings = webView.getSettings();
		// 启用js
		webSettings.setJavaScriptEnabled(true); 
		// 启用plugin插件
		webSettings.setPluginsEnabled(true);
		// 启用访问文件
		webSettings.setAllowFileAccess(true);
		
		// 启用缩放控件
		webSettings.setBuiltInZoomControls(true);
		
		webView.setWebViewClient(new MYBoxBaseWebViewClient(this));
	}
	
	
}
