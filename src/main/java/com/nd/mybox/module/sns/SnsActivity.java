/*
 * Hosts the social tab: it shows the login layout and, once a login is detected, pushes a
 * ticket-login screen into the tab along with a Messenger so that screen can report back.
 * IncomingHandler first runs onBack for the current child page, then loads the main frame on what
 * 0 or logs out on what 2. mCurUIID records which child page is shown, with 0 meaning none.
 * mIs91UStart keeps onResume from starting login again while a login flow is under way, and
 * onLogOut clears both fields and rebuilds the login view.
 */
package com.nd.mybox.module.sns;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.KeyEvent;

import com.nd.android.u.uap.bean.UserSystemConfig;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.yqcz.Loginplatform;
import com.nd.android.u.uap.yqcz.activity.LoginingActivity;
import com.nd.android.u.uap.yqcz.activity.MainFrameActivity;
import com.nd.mybox.MYBoxApplication;
import com.nd.mybox.R;
import com.nd.mybox.business.UAPManager;
import com.nd.mybox.common.MYBoxBaseWithLoginViewActivity;
import com.nd.mybox.data.UserBean;
import com.nd.mybox.widget.TitleBar;

public class SnsActivity extends MYBoxBaseWithLoginViewActivity {
	private SnsActivity mActivity = null;
	/**
	 * Set by onLogIn and cleared by onLogOut; while it is true, onResume does not start another
	 * login.
	 */
	private boolean mIs91UStart = false;
	
	// 保存当前UI的ID
 	private int mCurUIID = 0;
 	
 	// 本消息通道
 	private final Messenger mMessenger_SnsActivity = new Messenger(
			new IncomingHandler());
 	
	/*
	 * handler接收器
	 */
	private class IncomingHandler extends Handler {
		public void handleMessage(Message msg) {
			// Runs onBack for the page held in mCurUIID before any branch, whatever msg.what is.
			mActivity.onBack(R.id.tab_sns, mCurUIID, true);

			switch (msg.what) {
			case 0:
				jumpToMain();
				break;
			// On what 2 the page id is reset before logging out through UAPManager.
			case 2:
				mCurUIID = 0;
				UAPManager.doLogOut();
				break;
			default:
				mCurUIID = 0;
				super.handleMessage(msg);
				break;
			}
		}
	}
	
	/**
	 * Replaces the tab content with MainFrameActivity, passing id 1 and the same Messenger. It
	 * records sns_main as the current page so that onDestroy and later messages can run onBack on
	 * it.
	 */
	public void jumpToMain() {
		// Lifts the reconnect block that LoginingActivity set, as the splash does before the frame.
		GlobalVariable.getInstance().setBlockNetAvailreconnetFlag(false);
		Intent intent = new Intent();
		intent.setClass(this, MainFrameActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("id", 1);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("messenger", mMessenger_SnsActivity);
		setContent(R.id.tab_sns, R.string.sns_main, intent);
		mCurUIID = R.string.sns_main;
	}

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mGroupId = R.id.tab_sns;
    	setContentView(R.layout.login);
    	
    	initTitleBar();
    	initLoginView();
    	
    	// If the user is already logged in at creation, the ticket login starts at once instead of
    	// waiting for onResume.
    	if(UAPManager.checkLogin()){
			onLogIn();
		}
    	
    }

    @Override
	protected void onResume() {
    	super.onResume();
    	if(!mIs91UStart){
    		if(UAPManager.checkLogin()){
    			// Through the handler: onResume runs inside the tab switch, which would lay this page over the login screen
    			onEvent(0, null);
    		}
    	}
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onBack runs only when a child page was pushed (id not 0).
		if(mCurUIID != 0){
			onBack(R.id.tab_sns, mCurUIID, true);
		}
	}

	private void initTitleBar(){
    	TitleBar.init(this, getString(R.string.tab_sns), null, null);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as unhandled (false) and skips the superclass; every other key goes to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

    protected void onLogIn(){
    	// Proceeds only when this activity is the application's current context, so a login seen
    	// while another screen is current does not start the flow here.
    	if(MYBoxApplication.getInstance().getCurrentContext() == this){
    		UserBean user = MYBoxApplication.getInstance().getUser_2();
    		// Builds the login config from the stored user; Integer.valueOf throws if the uid is
    		// not numeric.
    		UserSystemConfig userSystemConfig = Loginplatform.getInstance().setUserSysConfig(200, user.getSid(), Integer.valueOf(user.getUid()), user.getUsername(), "", MYBoxApplication.getInstance().getGuid(), user.getTicket());
    		
    		Bundle bundle = new Bundle();
    		bundle.putSerializable("userInfo", userSystemConfig);
    		bundle.putBoolean("isTicketLogin", true);
    		
    		Intent intent = new Intent(this, LoginingActivity.class);
    		intent.putExtras(bundle);
    		intent.putExtra("messenger", mMessenger_SnsActivity);
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		
    		setContent(R.id.tab_sns, R.string.sns_loading, intent);
    		mCurUIID = R.string.sns_loading;
    		
    		// Set only after the loading page is pushed, so a resume during login does not start
    		// it twice.
    		mIs91UStart = true;
    	}
	}
    
	protected void onLogOut(){
		mIs91UStart = false;
		// The login layout is rebuilt only when a child page was showing.
		if (mCurUIID != 0) {
			mActivity.onBack(R.id.tab_sns, mCurUIID, true);
			mCurUIID = 0;
			setContentView(R.layout.login);
			initTitleBar();
			initLoginView();
		}
	}
}
