/*
 * Lets the user share a fixed text plus the home page URL to Weibo, Tencent Weibo or Renren. Each
 * service goes through a singleton auth helper, which shares at once when already authorized and
 * otherwise authorizes first and shares afterwards. The URL comes from the URL extra set by the
 * home tab, so that extra must be present before initResources builds the share text. Back, from
 * the key or the title bar, returns the home tab to its previous content through onBack, and
 * Tencent Weibo authorization completes in onActivityResult.
 */
package com.nd.mybox.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.nd.mybox.R;
import com.nd.mybox.auth.QWeiboAuth;
import com.nd.mybox.auth.RenrenAuth;
import com.nd.mybox.auth.WeiboAuth;
import com.nd.mybox.common.MYBoxBaseActivity;
import com.nd.mybox.utils.SystemUtil;
import com.nd.mybox.widget.TitleBar;
import com.tencent.weibo.oauthv1.OAuthV1;
import com.weibo.net.WeiboException;

/**
 * 首页分享
 * 
 * 
 */
public class HomeShareActivity extends MYBoxBaseActivity {

	/**
	 * TAG
	 */
	private static final String TAG = HomeShareActivity.class.getSimpleName();
	/**
	 * 分享图标
	 */
	private View mWeiboShare = null;

	/**
	 * QQ 分享图标
	 */
	private View mQQShare = null;

	/**
	 * QQ空间 分享图标
	 */
	private View mQQSpaceShare = null;

	/**
	 * 人人 分享图标
	 */
	private View mRRShare = null;

	private String mUrl = null;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);

		setContentView(R.layout.module_home_share);

		// getExtras returns null when the intent has no extras, so starting this activity without
		// the URL extra throws here.
		mUrl = getIntent().getExtras().getString("URL");

		// 页面初始化
		initResources();
		initTitleBar();

		int version = SystemUtil.getApiLevel();
		// Above API 10, StrictMode logs disk and network work on this thread, and a leaked SQLite
		// or closable object kills the process through penaltyDeath.
		if (version > 10) {
			try {
				StrictMode.setThreadPolicy((new StrictMode.ThreadPolicy.Builder()
						.detectDiskReads().detectDiskWrites().detectNetwork()
						.penaltyLog().build()));
				StrictMode
						.setVmPolicy((new StrictMode.VmPolicy.Builder()
								.detectLeakedSqlLiteObjects()
								.detectLeakedClosableObjects().penaltyLog()
								.penaltyDeath().build()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always counts as handled, so it is not passed on to super.
		boolean isHandled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack(R.id.tab_home, R.layout.module_home_share, true);
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 together with result code 1 completes Tencent Weibo OAuth, using the
		// oauth and verifyCode extras; any other result is ignored.
		if (requestCode == 1 && resultCode == 1)
			QWeiboAuth.getInstance(this).finishOAuth((OAuthV1) data.getSerializableExtra("oauth"), data.getStringExtra("verifyCode"));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false reports every touch that reaches the activity as unhandled.
		return false;
	}

	/**
	 * 初始化相应资源文件
	 */
	private void initResources() {
		String str = getString(R.string.share_content);
		// Built once and captured by all three click listeners: the share text, a space, then the
		// URL.
		final String shareStr = new StringBuilder().append(str).append(" ")
				.append(mUrl).toString();
		// weibo share
		mWeiboShare = findViewById(R.id.weibo_share);
		mWeiboShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeiboAuth weibo = WeiboAuth.getInstance(HomeShareActivity.this);
				if (weibo.isAuth()) {
					try {
						weibo.share2weibo(shareStr);
					} catch (WeiboException e) {
						e.printStackTrace();
					}
				} else {
					weibo.share2weiboAfterAuth(shareStr);
				}
			}
		});

		// qq share
		mQQShare = findViewById(R.id.qq_share);
		mQQShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QWeiboAuth qweibo = QWeiboAuth.getInstance(HomeShareActivity.this);
				if (qweibo.isAuth()) {
					qweibo.share2qweibo(shareStr);
				} else {
					qweibo.share2qweiboAfterAuth(shareStr);
					
				}
			}
		});

		// rr share
		mRRShare = findViewById(R.id.rr_share);
		mRRShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RenrenAuth rrAuth = RenrenAuth.getInstance(HomeShareActivity.this);
				if (rrAuth.isAuth()) {
					rrAuth.share2renren(shareStr);
				} else {
					rrAuth.share2renernAfterAuth(shareStr);
				}
			}
		});
	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar() {
		// No logout listener is passed, so the back action is the only one wired.
		TitleBar.init(this, getString(R.string.share_title),
				new TitleBar.OnBackListener() {

					@Override
					public void onBack() {
						HomeShareActivity.this.onBack(R.id.tab_home, R.layout.module_home_share, true);
					}
				}, null);
	}
}
