/*
 * Shows the event tab as a web page when the user is logged in and as the login form otherwise,
 * rebuilding the whole layout in onLogIn or onLogOut. The logged-in view loads a URL built by
 * getUrl from the current user's uid, username and nickname. That URL is kept in mUserUrl so the
 * page-loaded listener can tell the entry page from later pages when it decides whether to show
 * the back button.
 */
package com.nd.mybox.module.action;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.nd.mybox.MYBoxApplication;
import com.nd.mybox.R;
import com.nd.mybox.business.UAPManager;
import com.nd.mybox.common.MYBoxBaseWebView;
import com.nd.mybox.common.MYBoxBaseWebViewClient;
import com.nd.mybox.common.MYBoxBaseWithLoginViewActivity;
import com.nd.mybox.data.UserBean;
import com.nd.mybox.utils.Base64;
import com.nd.mybox.widget.TitleBar;

/**
 * 互动Activity
 * 
 */
public class ActionActivity extends MYBoxBaseWithLoginViewActivity {

	// UI
	private MYBoxBaseWebView mWebView = null;

	private Button mBackBtn = null;
	private Button mRefreshBtn = null;
	private Button mLogOutBtn = null;

	private String mUserUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place when the base class's
		// onCreate runs.
		mGroupId = R.id.tab_action;
		super.onCreate(savedInstanceState);
		if (UAPManager.checkLogin()) {
			onLogIn();
		} else {
			onLogOut();
		}
	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar() {

		// All three buttons start hidden here; onLogIn shows logout and refresh again, and only
		// the page-loaded listener shows the back button.
		mBackBtn = (Button) findViewById(R.id.btn_back);
		mLogOutBtn = (Button) findViewById(R.id.btn_logout);
		mRefreshBtn = (Button) findViewById(R.id.btn_sys);

		TitleBar.init(this, getString(R.string.tab_action),
				new TitleBar.OnBackListener() {

					@Override
					public void onBack() {
						mWebView.goBack();
					}
				}, new TitleBar.OnLogoutListener() {

					@Override
					public void onLogoutClick() {
						UAPManager.doLogOut();
					}
				}, new TitleBar.OnSysClickListener() {

					@Override
					public void onSysClick() {
						mWebView.reload();
					}
				});

		// 注销和刷新
		mRefreshBtn.setVisibility(View.GONE);
		mLogOutBtn.setVisibility(View.GONE);

		mBackBtn.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super leaves the back key unconsumed and skips this
		// activity's default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private String getUrl() {
		UserBean user = MYBoxApplication.getInstance().getUser_2();

		String originStr = new StringBuilder().append(user.getUid())
				.append("|**|").append(user.getUsername()).append("|**|")
				.append(user.getNickname()).append("|**|").append("android")
				.toString();

		String temp = Base64.encode(originStr.getBytes());

		// The first Base64 result has its first and last five characters swapped and is then
		// encoded again, e.g. abcdefghijkl becomes hijklfgabcde; a first result shorter than 10
		// characters makes substring throw.
		String top_5 = temp.substring(0, 5);

		String end_5 = temp.substring(temp.length() - 5, temp.length());

		String m = new StringBuilder()
				.append(end_5)
				.append(temp.substring(5, temp.length() - 5))
				.append(top_5).toString();

		// Stored as a side effect so onPageLoaded can compare the current page against it.
		mUserUrl =  "http://wap.portal.example/index.php?c=zorkevent&user_info="
				+ Base64.encode(m.getBytes());
		return mUserUrl;
	}

	@Override
	protected void onLogIn() {

		setContentView(R.layout.module_action);
		initTitleBar();
		mWebView = (MYBoxBaseWebView) findViewById(R.id.action_web);

		initWebView(mWebView);

		mLogOutBtn.setVisibility(View.VISIBLE);
		mRefreshBtn.setVisibility(View.VISIBLE);
		ActionWebViewClient client = new ActionWebViewClient(this);
		client.setOnLoadedListener(new MYBoxBaseWebViewClient.onLoadedListener() {

			@Override
			public void onPageLoaded() {

				// The back button appears only when there is history and the page is not the entry
				// URL, so coming back to the entry page hides it again.
				if (mWebView.canGoBack()
						&& !mWebView.getUrl().equals(mUserUrl)) {
					mBackBtn.setVisibility(View.VISIBLE);
				} else {
					mBackBtn.setVisibility(View.GONE);
				}
			}
		});
		mWebView.setWebViewClient(client);
		// History is cleared before loading so the entry URL becomes the first history entry after
		// each login.
		mWebView.clearHistory();
		mWebView.clearMatches();
		mWebView.loadUrl(getUrl());
	}

	@Override
	protected void onLogOut() {
		setContentView(R.layout.login);
		initTitleBar();
		initLoginView();
	}
}
