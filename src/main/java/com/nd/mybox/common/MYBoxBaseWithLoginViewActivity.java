/*
 * Base activity for screens with a login form. initLoginView binds the form widgets and restores
 * the saved account, password and checkbox states. onLoginClick stores them back, DES-encoded, and
 * runs the login on an AsyncTask. Events from SystemEvent channel 0, registered between onCreate
 * and onDestroy, make it ask UAPManager whether a session exists, then call the subclass's onLogIn
 * or onLogOut through mHandler. Subclasses must set a layout containing the form ids before
 * calling initLoginView. They may call initWebView so a page can report back through
 * handler.checklogin.
 */
package com.nd.mybox.common;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.nd.mybox.MYBoxApplication;
import com.nd.mybox.R;
import com.nd.mybox.business.UAPManager;
import com.nd.mybox.event.SystemEvent;
import com.nd.mybox.utils.DESAlgorithm;
import com.nd.mybox.utils.PreferenceUtil;
import com.nd.mybox.utils.SystemUtil;

/**
 * 名 称：MYBoxBaseWithLoginViewActivity.java 描 述：含有登陆功能的ACTIVITY基类
 */
public abstract class MYBoxBaseWithLoginViewActivity extends MYBoxBaseActivity
		implements SystemEvent.EventListener {

	// 页面元素
	private EditText mUserAccount = null;
	private EditText mUserPassword = null;
	private CheckBox mRemPassword = null;
	private CheckBox mAutoLogin = null;
	private Button mBtnLogin = null;
	private Button mBtnSignin = null;
	private ScrollView mScrollView = null;

	/**
	 * Sent as the "groupID" extra when the sign-in page is opened. Subclasses set it before the
	 * sign-in button is pressed.
	 */
	protected int mGroupId = 0;

	// 变量值
	private static final int MSG_DO_LOGIN = 0;
	private static final int MSG_DO_LOGOUT = 1;
	private static final int MSG_SCROLL_TO_BOTTOM = 2;

	/**
	 * Created with the no-argument constructor during activity construction, so it is bound to the
	 * main looper and every branch below runs on the UI thread. Any other what value, such as 1001
	 * from JavascriptHandler, reaches the default branch, which passes the message object as a
	 * string to UAPManager.checkLogin.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DO_LOGIN:
				onLogIn();
				break;

			case MSG_DO_LOGOUT:
				onLogOut();
				break;

			case MSG_SCROLL_TO_BOTTOM:
				// Posting delays the scroll until pending layout has run. ScrollView clamps the
				// 1000-pixel offset, so it lands at the bottom of the content.
				mScrollView.post(new Runnable() {
					@Override
					public void run() {
						mScrollView.scrollBy(0, 1000);
					}
				});
				break;

			default:
				UAPManager.checkLogin(msg.obj.toString());
				break;
			}
		}
	};

	/**
	 * Page scripts call this object off the UI thread. It therefore only wraps the result in a
	 * message with what 1001 and hands it to mHandler.
	 */
	public class JavascriptHandler {
		public void checklogin(String res) {
			Message msg = Message.obtain();
			msg.what = 1001;
			msg.obj = res;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registration here and removal in onDestroy must stay paired, so a destroyed activity no
		// longer receives events.
		SystemEvent.addListener(0, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		SystemEvent.removeListener(0, this);
	}

	/**
	 * Background colour 0 is fully transparent, so the activity background shows through the page.
	 * The JavaScript bridge is exposed to page scripts as window.handler.
	 */
	protected void initWebView(final MYBoxBaseWebView webView) {
		webView.setBackgroundColor(0);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setPluginsEnabled(true);
		// 页面带有JS接口，不开放本地文件访问
		settings.setAllowFileAccess(false);
		settings.setBuiltInZoomControls(true);

		// 提供给页面使用的JS接口
		webView.addJavascriptInterface(new JavascriptHandler(), "handler");
	}

	/**
	 * Must run after setContentView with a layout containing these ids, or findViewById returns
	 * null and the listener calls below throw.
	 */
	protected void initLoginView() {
		mUserAccount = (EditText) findViewById(R.id.edit_user_account);
		mUserPassword = (EditText) findViewById(R.id.edit_user_password);
		mRemPassword = (CheckBox) findViewById(R.id.password_rem);
		mAutoLogin = (CheckBox) findViewById(R.id.login_auto);
		mBtnLogin = (Button) findViewById(R.id.sub_login);
		mBtnSignin = (Button) findViewById(R.id.sub_signin);
		mScrollView = (ScrollView) findViewById(R.id.login_body);

		// Scrolls once at once and again 4000 ms later, so the fields stay visible after the soft
		// keyboard resizes the layout.
		mUserAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.what = MSG_SCROLL_TO_BOTTOM;
				mHandler.sendMessage(msg);

				msg = Message.obtain();
				msg.what = MSG_SCROLL_TO_BOTTOM;
				mHandler.sendMessageDelayed(msg, 4000);
			}
		});

		mUserPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.what = MSG_SCROLL_TO_BOTTOM;
				mHandler.sendMessage(msg);

				msg = Message.obtain();
				msg.what = MSG_SCROLL_TO_BOTTOM;
				mHandler.sendMessageDelayed(msg, 4000);
			}
		});

		initLoginViewAction();
	}

	/**
	 * Decodes the saved values with the same key used by onLoginClick. A null or empty result
	 * leaves the field as it is.
	 */
	private void initLoginViewAction() {
		String account = DESAlgorithm.getInstance().decode(
				"YOUR_DES_KEY",
				PreferenceUtil.getPreference(this,
						"USER_ACCOUNT"));
		String password = DESAlgorithm.getInstance().decode(
				"YOUR_DES_KEY",
				PreferenceUtil.getPreference(this,
						"USER_PASSWORD"));

		if (account != null && account.length() != 0)
			mUserAccount.setText(account);
		if (password != null && password.length() != 0)
			mUserPassword.setText(password);

		// Checked states are restored before the listeners are attached, so restoring them does
		// not trigger the coupling below.
		mRemPassword.setChecked(PreferenceUtil.getBoolPreference(this,
				"IS_SAVE_USER_PASSWORD"));
		mAutoLogin.setChecked(PreferenceUtil.getBoolPreference(this,
				"IS_AUTO_LOGIN"));

		// Coupled with the next listener: unchecking remember-password clears auto-login, and
		// checking auto-login sets remember-password, so auto-login never stays on alone.
		mRemPassword
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked)
							mAutoLogin.setChecked(false);
					}
				});

		mAutoLogin
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							mRemPassword.setChecked(true);
					}
				});

		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoginClick();
			}
		});

		mBtnSignin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSigninClick();
			}
		});
	}

	protected void onSigninClick() {
		Intent intent = new Intent(this, MYBoxSigninWebViewActivity.class);
		intent.putExtra("groupID", mGroupId);
		startActivity(intent);
	}

	private void doSignin(final String username, final String password) {
		new AsyncTask<String, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				boolean ret = true;

				try {
					ret = UAPManager.doSignIn(username, password);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return ret;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result)
					Toast.makeText(MYBoxBaseWithLoginViewActivity.this,
							R.string.signin_success, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(MYBoxBaseWithLoginViewActivity.this,
							R.string.signin_failed, Toast.LENGTH_SHORT).show();
			}
		}.execute();
	}

	/**
	 * Returns silently when either field is empty, saving nothing. Otherwise the account is always
	 * saved, but the password only while remember-password is checked.
	 */
	protected void onLoginClick() {
		// 保存用户信息
		String account = mUserAccount.getText().toString();
		String password = mUserPassword.getText().toString();
		if (account == null || account.length() == 0 || password == null
				|| password.length() == 0)
			return;

		PreferenceUtil.setBoolPreference(
				this,
				"IS_SAVE_USER_PASSWORD", mRemPassword.isChecked());
		PreferenceUtil.setBoolPreference(this,
				"IS_AUTO_LOGIN", mAutoLogin.isChecked());
		PreferenceUtil.setPreference(this,
				"USER_ACCOUNT",
				DESAlgorithm.getInstance().encode("YOUR_DES_KEY",
						account));

		if (mRemPassword.isChecked()) {
			PreferenceUtil
					.setPreference(
							this,
							"USER_PASSWORD",
							DESAlgorithm.getInstance().encode(
									"YOUR_DES_KEY", password));
		} else {
			// Overwrites any earlier saved password, so unchecking remember-password removes it on
			// the next login.
			PreferenceUtil.setPreference(this,
					"USER_PASSWORD", "");
		}

		// 关闭输入法
		SystemUtil.hideSoftInput(this, mUserAccount);

		// 进行登陆
		doLogin(account, password);
	}

	/**
	 * The application GUID is sent with the credentials. Only failure is reported here. Success
	 * changes no UI in this method.
	 */
	private void doLogin(final String username, final String password) {
		new AsyncTask<String, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				boolean ret = true;

				try {
					String blowFish = MYBoxApplication.getInstance().getGuid();
					ret = UAPManager.doLogin(username, password, blowFish);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return ret;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (!result)
					Toast.makeText(MYBoxBaseWithLoginViewActivity.this,
							R.string.login_failed, Toast.LENGTH_SHORT).show();
			}
		}.execute();
	}

	/**
	 * Ignores eventType and data and reads the session state directly. The message moves the
	 * subclass callback onto the handler's thread.
	 */
	@Override
	public void onEvent(int eventType, SystemEvent.EventTypeData data) {
		Message msg = Message.obtain();
		if (UAPManager.checkLogin()) {
			msg.what = MSG_DO_LOGIN;
		} else {
			msg.what = MSG_DO_LOGOUT;
		}
		mHandler.sendMessage(msg);
	}

	/**
	 * Called on the UI thread from mHandler when an event arrives while UAPManager reports a
	 * login. onLogOut covers the opposite case.
	 */
	protected abstract void onLogIn();

	protected abstract void onLogOut();
}
