/*
 * Progress screen for a ticket login that reports the outcome to its caller through a Messenger
 * passed in the intent: message 0 means success or still-valid data, and 1 means failure.
 * initComponent stores the serialized config from the extras as the global config, and onResume
 * then uses it to send the login or reconnect command. Command handlers turn server replies into
 * toasts and messages, while handler_CMD_119 opens the main frame unless the user cancelled with
 * the back key. The loading animation starts when the window focus changes and stops on success or
 * destroy.
 */
package com.nd.android.u.uap.yqcz.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.nd.android.u.Configuration;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.image.SimpleHeadImageLoader;
import com.nd.android.u.uap.bean.UserSystemConfig;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.oms.OmsSendCommand;
import com.nd.android.u.uap.ui.base.BaseActivity;
import com.nd.android.u.uap.yqcz.ChatModulerParam;
import com.nd.android.u.uap.yqcz.Loginplatform;
import com.nd.android.u.uap.yqcz.R;

public class LoginingActivity extends BaseActivity {

    private final String TAG = "LoginingActivity";

    /**
     * Reply channel to the launching component; it is null when no messenger extra was given, and
     * then sendMsg does nothing.
     */
    private Messenger mMessenger_SnsActivity;

    private ImageView faceImg;
    private ImageView logining;
    private UserSystemConfig userSystemConfig;
    private Bundle bundle = null;
    private Button cancelbt;
    private AnimationDrawable animDance;
    
    /**
     * Set by the back key so that a late success no longer opens the main frame.
     */
    private boolean cancelLogin = false;

    @Override
    protected boolean _onCreate(Bundle savedInstanceState) {
        // Setup runs only when the base class accepts creation; true is returned either way.
        if (super._onCreate(savedInstanceState)) {
            setContentView(R.layout.logining_layout);
            GlobalVariable.getInstance().setBlockNetAvailreconnetFlag(true);
            GlobalVariable.getInstance().setIslogincomplete(false);
            ChatModulerParam.initChatFuntionParam();
            
            // Must run before onResume, which reads userSystemConfig and the global config set
            // here.
            initComponent();
        }
        return true;
    }

	private boolean isDataClear(){
		return GlobalVariable.getInstance().getCurrentUser() == null
				|| GlobalVariable.getInstance().getSysconfiguration() == null
				|| GlobalVariable.getInstance().getFriendGroups() == null
				|| GlobalVariable.getInstance().getFriendGroupList() == null;
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // Missing globals: online with login complete reloads them from the database and reports
        // success; online but incomplete sends nothing and waits for the handlers; offline starts
        // a fresh ticket login.
        if (isDataClear()) {// 如果数据被清空
			if (IMSGlobalVariable.getInstance().isOnline()) {
				if (GlobalVariable.getInstance().isIslogincomplete()) {
					GlobalVariable
							.getInstance()
							.setSysconfiguration(
									DaoFactory
											.getInstance()
											.getUserSystemConfigDao()
											.findLastUserSystemConfig());
					GlobalVariable
							.getInstance()
							.setCurrentUser(
									DaoFactory
											.getInstance()
											.getUserInfoDAO()
											.findCurrerUser(
													GlobalVariable
															.getInstance()
															.getSysconfiguration()
															.getUid()));

					try {
						GlobalVariable.getInstance().initFriendValueByDB();
					} catch (HttpException e) {
						e.printStackTrace();
					}
					sendMsg(0);
				}

			} else {
				initLogin();
			}
        } else {// 数据未被清空，直接通知登录成功
        	// Data intact: an offline connection gets a ticket reconnect with the stored blowfish
        	// and ticket, and success is reported without waiting for the reply.
        	if (!IMSGlobalVariable.getInstance().isOnline()) {
				OmsSendCommand.getInstance().sendDoLoginCodeByTicket(
						GlobalVariable.getInstance().getSysconfiguration()
								.getBlowfish(),
						GlobalVariable.getInstance().getSysconfiguration()
								.getTicket(),
						1,
						0);// 重连登录
			}
        	sendMsg(0);
        }
    }

    @Override
    public void initComponent() {
        logining = (ImageView) findViewById(R.id.logining_anim_imgview);
        logining.setBackgroundResource(R.anim.loading_f);
        faceImg = (ImageView) findViewById(R.id.logining_faceImg);
        cancelbt = (Button) findViewById(R.id.cancel_login_btn);
        // The userInfo extra supplies the blowfish and ticket used later by initLogin.
        bundle = this.getIntent().getExtras();
        userSystemConfig = (UserSystemConfig) bundle.getSerializable("userInfo");
        GlobalVariable.getInstance().setSysconfiguration(userSystemConfig);// 给sysconfiguration赋值
        // 使用aniamtion drawable对象初始化动画
        animDance = (AnimationDrawable) logining.getBackground();
        // The avatar is shown only when a current user is already cached.
        if (GlobalVariable.getInstance().getCurrentUser() != null) {
                SimpleHeadImageLoader.display(faceImg, GlobalVariable.getInstance().getCurrentUser()
                            .getUid(), GlobalVariable.getInstance().getCurrentUser().getSysavatar(),
                            GlobalVariable.getInstance().getImageUrl(
                    GlobalVariable.getInstance().getCurrentUser().getUid()));
        }
        Intent intent = getIntent();
        if (intent != null) {
            mMessenger_SnsActivity = (Messenger) intent.getParcelableExtra("messenger");
        }
    }

    /**
     * Sends a ticket login with the extra's blowfish and ticket; its last two arguments are 1,1,
     * where the reconnect in onResume passes 1,0.
     */
    protected void initLogin() {
        OmsSendCommand.getInstance().sendDoLoginCodeByTicket(userSystemConfig.getBlowfish(),
                userSystemConfig.getTicket(),1,1);
    }

    // CMD_5502
    @Override
    public void handler_CMD_5502(Bundle m) {

        // A bundle without resultcode counts as failure: loginResult stays 0, so successval stays
        // 1.
        int loginResult = 0;

        if (m.containsKey("resultcode")) {
            loginResult = m.getInt("resultcode");
        }
        int successval = 1;
        switch (loginResult) {
        // 登录成功
        case 1:
            // Only code 1 reports success, after the daily game-info sync check.
            successval=0;
            SynGameInfos();
            break;
        }
        sendMsg(successval);
    }
	
	/**
	 * Sends an empty message whose what is msgid; a RemoteException is dropped, so the login flow
	 * goes on even if the caller is gone.
	 */
	public void sendMsg(int msgid) {
		if (mMessenger_SnsActivity != null) {
			Message msg = Message.obtain(null, msgid);
			try {
				mMessenger_SnsActivity.send(msg);
			} catch (RemoteException e) {
			}
		}
	}
	
	public void SynGameInfos(){
		SharedPreferences synInfos = this.getSharedPreferences("SynGameInfos",0);
		long syntime = synInfos.getLong("syntime", 0);
		// Example: a last sync at 1,000,000 ms and now at 90,000,000 ms give 89,000,000, which is
		// above 86,400,000, so a sync runs; a missing key reads 0 and forces a sync. The new time
		// is committed before the sync starts, so a failed sync still waits another day.
		long time = System.currentTimeMillis() - syntime;
		if (syntime==0 || time > 86400000) {//判断24小时 = 86400000 
			long currtime = System.currentTimeMillis();
			synInfos.edit().putLong("syntime", currtime).commit();
			Loginplatform.getInstance().doSynGameInfos();//同步游戏数据
		}
	}

    // CMD_119
    @Override
    public void handler_CMD_119() {
    	this.onLoginSuccess();
    }

    // CMD_402
    @Override
    public void handler_CMD_402(Bundle m) {
        // A missing bundle or key maps to -1 and the generic error; only 403 gets the password
        // prompt and LOGIN_USER_OR_PASSWORD_ERROR.
        int erorcode = -1;
        if ((m != null) && m.containsKey("erorcode")) {
            erorcode = m.getInt("erorcode");
        }
        switch (erorcode) {
            case 403:
                ToastUtils.display(LoginingActivity.this,
                        getString(R.string.password_incorrect_prompt));
				onLoginFailure(Configuration.LOGIN_USER_OR_PASSWORD_ERROR);
                break;
            default:
                ToastUtils.display(LoginingActivity.this,
                        getString(R.string.oap_login_error));
				onLoginFailure(6);
                break;
        }
        // The base handling runs after the local failure report.
        super.handler_CMD_402(m);
    }
    
    @Override
    public void handler_CMD_505() {
        ToastUtils.display(LoginingActivity.this, getString(R.string.oap_login_error));
        onLoginFailure(6);
        super.handler_CMD_505();
    }

    @Override
    public void handler_CMD_401() {
    	onLoginFailure(6);
        super.handler_CMD_401();
    }

    @Override
    public void handler_CMD_403() {
        onLoginFailure(6);
        super.handler_CMD_403();
    }
    
    @Override
    public void handler_CMD_404() {
        ToastUtils.display(LoginingActivity.this, getString(R.string.operater_timeout));
        onLoginFailure(6);
        super.handler_CMD_404();
    }

    @Override
    protected void onDestroy() {
        stopAnimation();
        super.onDestroy();
    }

    /**
     * Always stops the animation, but opens the main frame only if the back key was not pressed.
     */
    private void onLoginSuccess() {
    	stopAnimation();
    	if(!cancelLogin){
    		Intent intent = new Intent();
            intent.setClass(this, MainFrameActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", 1);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
    	}
    }

	/**
	 * Sends failure message 1 to the caller and logs it.
	 */
	private void onLoginFailure(int errorType) {
		// 登录失败
		sendMsg(1);
		Log.e("LoginingActivity", "登录失败处理");
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Called on every focus change, gained or lost; starting here rather than in onCreate lets
        // the frame animation run once the window is shown.
        animDance.start();
    }

    /**
     * Checks isRunning first, so stop is skipped when the animation is not running.
     */
    public void stopAnimation() {
        if (animDance.isRunning()) {
            animDance.stop();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The first back press cancels: it sets both cancel flags, sends a logout, clears the
    	// global data and closes the screen; repeated key events are ignored.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    		cancelLogin = true;
            GlobalVariable.getInstance().setLoginStopFlag(true);
    		OmsSendCommand.getInstance().sendDoLogoutCode();
    		GlobalVariable.getInstance().clear();
    		finish();
        }
    	// Returns false for every key, including the handled back press.
    	return false;
    }
}
