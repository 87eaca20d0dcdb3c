/*
 * Builds the "more" settings page. Rows open push settings, feedback and about through setContent
 * under the more tab, bind or unbind Sina, Tencent and Renren accounts through their auth
 * singletons, and a toggle stores the clear-history flag. The Sina label shows the stored
 * WEIBO_USER_NAME when that account is authorised. The label is set in onCreate and refreshed on
 * SystemEvent type 1; the listener is added in onCreate and removed in onDestroy. onActivityResult
 * completes Tencent's OAuth v1 flow from the returned extras, and above API level 10 StrictMode
 * thread and VM policies are installed.
 */
package com.nd.mybox.module.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nd.mybox.R;
import com.nd.mybox.auth.QWeiboAuth;
import com.nd.mybox.auth.RenrenAuth;
import com.nd.mybox.auth.WeiboAuth;
import com.nd.mybox.common.MYBoxBaseActivity;
import com.nd.mybox.data.SystemVal;
import com.nd.mybox.event.SystemEvent;
import com.nd.mybox.utils.LogUtil;
import com.nd.mybox.utils.PreferenceUtil;
import com.nd.mybox.utils.SystemUtil;
import com.nd.mybox.widget.TitleBar;
import com.tencent.weibo.oauthv1.OAuthV1;

/**
 * 更多
 * 
 */
public class MoreActivity extends MYBoxBaseActivity implements View.OnClickListener,SystemEvent.EventListener {

	private final static String TAG = "MoreActivity";

	private View mPushSetting = null;
	private View mBingSina = null;
	private View mBingQQ = null;
	private View mBingQQSpace = null;
	private View mBingRR = null;
	private View mFeedBack = null;
	private View mAbout = null;
	private TextView mTextBingSina = null;
	private TextView mAboutVersion = null;
	// 是否清除聊天记录
	private ToggleButton mBtnClearHistory = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nd.mybox.common.MYBoxBaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_more);

		// 添加事件监听 (1: 微博登录事件)
		SystemEvent.addListener(1, this);

		// 初始化控件
		mPushSetting = this.findViewById(R.id.pushsetting);
		mBingSina = this.findViewById(R.id.bing_sina);
		mBingQQ = this.findViewById(R.id.bing_qq);
		mBingQQSpace = this.findViewById(R.id.bing_qqspace);
		mBingRR = this.findViewById(R.id.bing_renren);
		mFeedBack = this.findViewById(R.id.feedback);
		mAbout = this.findViewById(R.id.about);
		mAboutVersion = (TextView) this.findViewById(R.id.about_version);
		mBtnClearHistory = (ToggleButton) this
				.findViewById(R.id.btn_clearhistory);
		mTextBingSina = (TextView) this.findViewById(R.id.sina_text_bing);

		// The label is changed only for an authorised account, otherwise it keeps the layout's
		// text; a missing or empty stored name falls back to R.string.bing.
		if (WeiboAuth.getInstance(this).isAuth()) {
			String name = PreferenceUtil.getPreference(this, "WEIBO_USER_NAME");
			if (name == null || name.length() == 0) {
				name = this.getString(R.string.bing);
				mTextBingSina.setText(name);
			} else {

				mTextBingSina.setText(name);
			}
		}

		mPushSetting.setOnClickListener(this);
		mBingSina.setOnClickListener(this);
		mBingQQ.setOnClickListener(this);
		mBingQQSpace.setOnClickListener(this);
		mBingRR.setOnClickListener(this);
		mFeedBack.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		mAboutVersion.setText("V" + SystemVal.version);
		// The toggle also routes clicks to onClick, which only logs for it; the stored value is
		// changed by the checked-change listener set in initToggleButton.
		mBtnClearHistory.setOnClickListener(this);

		initToggleButton();
		initTitle();
		int apiLevel = SystemUtil.getApiLevel();
		// Runs only above API level 10, inside a try so any exception is printed instead of ending
		// onCreate. The VM policy uses penaltyDeath, so a leaked SQLite or closable object
		// detected afterwards kills the process.
		if (apiLevel > 10) {
			// apiLevel>10时的处理，如果有其它处理，一定要捕获异常，到小于10的apiLevel去处理
			// StrictMode -------Android3.0新特性
			// 检测线程 磁盘读写 网络请求
			try {
				StrictMode
						.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
								.detectDiskReads().detectDiskWrites()// 磁盘读取和写入
								.detectNetwork()// 网络
								.penaltyLog()// 通过log输出来告知我们
								.build()
						);
				// 检测虚拟机 sqlite cursor
				StrictMode
						.setVmPolicy(new StrictMode.VmPolicy.Builder()
								.detectLeakedSqlLiteObjects()
								.detectLeakedClosableObjects()
								.penaltyLog() // 通过log输出来告知我们
								.penaltyDeath().build());// 通过杀掉来告知我们
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 移除事件监听
		SystemEvent.removeListener(1, this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retVal;
		// Back returns false without calling the base handler, so this tab page does not consume
		// it.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			retVal = false;

		} else {
			retVal = super.onKeyDown(keyCode, event);
		}
		return retVal;
	}

	private void initToggleButton() {
		// 初始化"是否清除聊天内容"按钮
		mBtnClearHistory.setChecked(SystemVal.isClearHistory);
		mBtnClearHistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each change updates the in-memory flag and the IS_CLEAR_HISTORY preference
				// together, so the two stay equal.
				SystemVal.isClearHistory = isChecked;
				PreferenceUtil.setBoolPreference(MoreActivity.this,
						"IS_CLEAR_HISTORY", isChecked);
			}
		});
	}

	private void initTitle() {
		TitleBar.init(this, getString(R.string.more_title), null, null);
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.pushsetting:
			LogUtil.i(TAG, "onClick 0");
			i = new Intent(this, PushSettingActivity.class);
			// The tab id and row id passed here are the same pair the child page later passes to
			// onBack.
			setContent(R.id.tab_more, R.id.pushsetting, i);
			break;
		case R.id.bing_sina:
			final WeiboAuth weibo = WeiboAuth.getInstance(this);
			// Unbinding a Sina account asks for confirmation first, and cancel does nothing; an
			// unauthorised account starts authorisation straight away.
			if (weibo.isAuth()) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.app_name)
						.setMessage(R.string.confirm_bing)
						.setPositiveButton(R.string.common_confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										weibo.removeAuth();
									}
								})
						.setNegativeButton(R.string.common_cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										/* User clicked Cancel */
									}
								}).create().show();

			} else {
				weibo.startAuth();
			}
			break;
		case R.id.bing_qq:
			final QWeiboAuth qweibo = QWeiboAuth.getInstance(this);
			// As for Sina: an unauthorised account starts authorisation, an authorised one has it
			// removed.
			if (!qweibo.isAuth()) {
				qweibo.startAuth();
			} else {
				qweibo.removeAuth();
			}
			break;
		case R.id.bing_qqspace:
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, R.string.non_open,0).show();
			break;
		case R.id.bing_renren:
			// Renren toggles like QQ: it starts or removes authorisation with no confirmation
			// dialog.
			RenrenAuth rrAuth=RenrenAuth.getInstance(this);
			if(!rrAuth.isAuth()){
				rrAuth.startAuth();
			}else{
				rrAuth.removeAuth();
			}
			break;
		case R.id.btn_clearhistory:
			LogUtil.i(TAG, "onClick 7");
			break;
		case R.id.feedback:
			LogUtil.i(TAG, "onClick 5");
			i = new Intent(this, FeedBackActivity.class);
			setContent(R.id.tab_more, R.id.feedback, i);
			break;
		case R.id.about:
			LogUtil.i(TAG, "onClick 6");
			i = new Intent(this, AboutActivity.class);
			setContent(R.id.tab_more, R.id.about, i);
			break;
		default:
			break;
		}
	}

	// 系统事件通知
	@Override
	public void onEvent(int eventType, SystemEvent.EventTypeData data) {
		switch (eventType) {
		case 1: // 微博登录事件
			final WeiboAuth weibo = WeiboAuth.getInstance(this);
			 // Same label rule as onCreate, plus R.string.non_bing when the account is not
			 // authorised, so unbinding also resets the label.
			 if (weibo.isAuth()) { 
					String name= PreferenceUtil.getPreference(this, "WEIBO_USER_NAME"); 
					if(name==null || name.length()==0){
						mTextBingSina.setText(R.string.bing);
					}else{
						mTextBingSina.setText(name);
					}
			 } else { 
				 mTextBingSina.setText(R.string.non_bing);
			 }
			 break;	 
         default:
             break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 together with result code 1 is handled; the "oauth" OAuthV1 extra
		// and the "verifyCode" string are passed to finishOAuth, and every other result is
		// ignored.
		if (requestCode == 1 && resultCode == 1) {
			OAuthV1 oAuth = (OAuthV1) data.getExtras().getSerializable("oauth");
			QWeiboAuth qweibo = QWeiboAuth.getInstance(this);
			String verifyCode = data.getExtras().getString("verifyCode");
			qweibo.finishOAuth(oAuth, verifyCode);
		}
	}
}
