/*
 * Hosts the home tab: a web view loading the portal home page, with buttons to open the current
 * URL through ActionMnager, reload, share, scroll to the top and go back. onCreate finds every
 * button before initWebView and initListener run, because the listeners registered there use those
 * fields. Sharing swaps the tab content for HomeShareActivity and hands over the current URL as
 * the URL extra.
 */
package com.nd.mybox.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;

import com.nd.mybox.R;
import com.nd.mybox.business.ActionMnager;
import com.nd.mybox.common.MYBoxBaseActivity;
import com.nd.mybox.common.MYBoxBaseWebView;
import com.nd.mybox.common.MYBoxBaseWebViewClient;

/**
 * 首页
 * 
 * 
 */
public class HomeActivity extends MYBoxBaseActivity {

	private Button mBtnBrowser = null;
	private Button mBtnRefresh = null;
	private Button mBtnShare = null;
	private Button mBtnToTop = null;
	private Button mBtnToBack = null;

	/**
	 * web view
	 */
	private MYBoxBaseWebView mWebView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.module_home);

		// 获得组件
		mBtnBrowser = (Button) findViewById(R.id.btn_browser);
		mBtnRefresh = (Button) findViewById(R.id.btn_refresh);
		mBtnShare = (Button) findViewById(R.id.btn_share);
		mBtnToTop = (Button) findViewById(R.id.btn_totop);
		mBtnToBack = (Button) findViewById(R.id.btn_toback);
		mWebView = (MYBoxBaseWebView) findViewById(R.id.home_web);
		initWebView(mWebView);

		// 初始化相关事件
		initListener();
	}

	/**
	 * 初始化相关事件
	 */
	private void initListener() {

		// 浏览
		mBtnBrowser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionMnager.startUrl(HomeActivity.this, mWebView.getUrl());
			}
		});

		// 刷新
		mBtnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWebView.reload();
			}
		});

		// 分享
		mBtnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						HomeShareActivity.class);
				intent.putExtra("URL", mWebView.getUrl());
				// Replaces the home tab's content with the share layout; HomeShareActivity reads
				// the URL extra set just above.
				HomeActivity.this.setContent(R.id.tab_home,
						R.layout.module_home_share, intent);
			}
		});
	}

	/**
	 * 初始化WEB VIEW
	 */
	private void initWebView(final MYBoxBaseWebView webView) {
		// Zero is a fully transparent color, so the layout background shows through the page.
		webView.setBackgroundColor(0);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setPluginsEnabled(true);
		webSettings.setAllowFileAccess(true);
		// 设置可以支持缩放
		webSettings.setBuiltInZoomControls(true);

		HomeWebViewClient client = new HomeWebViewClient(this);
		client.setOnLoadedListener(new MYBoxBaseWebViewClient.onLoadedListener() {

			@Override
			public void onPageLoaded() {
				// Re-checked after every page load so the back button tracks whether the view has
				// history.
				if (webView.canGoBack()) {
					mBtnToBack.setVisibility(View.VISIBLE);
				} else {
					mBtnToBack.setVisibility(View.GONE);
				}

			}
		});
		webView.setWebViewClient(client);
		webView.setWebChromeClient(new HomeWebChromeClient(this));
		// 加载URL
		webView.loadUrl("http://3g.portal.example");
		// 滚动事件
		webView.setOnTopStateListener(new MYBoxBaseWebView.onTopStateListener() {

			@Override
			public void onTopStateChanged(int state) {
				// State 0 hides the to-top button and 1 shows it; any other value leaves it
				// unchanged.
				switch (state) {
				case 0:
					mBtnToTop.setVisibility(View.GONE);
					break;

				case 1:
					mBtnToTop.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}

			}
		});

		// 回到顶部
		mBtnToTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Keeps the horizontal offset and resets only the vertical scroll.
				webView.scrollTo(webView.getScrollX(), 0);
			}
		});

		mBtnToBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				webView.goBack();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super leaves the back key unconsumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
