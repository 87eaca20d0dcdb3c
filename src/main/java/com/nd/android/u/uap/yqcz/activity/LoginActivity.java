/*
 * Login screen that closes itself right after creation through switchLogin; it also closes on the
 * back key and consumes that key, while other keys go to the base class.
 */
package com.nd.android.u.uap.yqcz.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.android.u.uap.bean.UserSystemConfig;
import com.nd.android.u.uap.ui.base.BaseActivity;

public class LoginActivity extends BaseActivity {
    
    protected UserSystemConfig userSysConfig;
    
    private int status = 3;
    public Context ctx;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		ctx=this;
        switchLogin() ;
    }

    /**
     * Only finishes the activity, so nothing is shown.
     */
    public void switchLogin() {
        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
    		return true;
        }
    	
        return super.onKeyDown(keyCode, event);
    }
}
