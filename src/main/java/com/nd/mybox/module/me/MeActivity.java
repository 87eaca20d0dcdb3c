/*
 * Shows the "me" tab with one of two layouts chosen by login state: when UAPManager.checkLogin()
 * is true it uses the module layout with a title bar, and otherwise the login layout with the
 * title bar plus the base class's login view.
 */
package com.nd.mybox.module.me;

import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.mybox.R;
import com.nd.mybox.business.UAPManager;
import com.nd.mybox.common.MYBoxBaseWebView;
import com.nd.mybox.common.MYBoxBaseWithLoginViewActivity;
import com.nd.mybox.widget.TitleBar;

/**
 * 个人空间
 *
 */
public class MeActivity extends MYBoxBaseWithLoginViewActivity{

   private MYBoxBaseWebView mWebView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mGroupId is assigned before super.onCreate, so any use of it during the base class's
        // creation already sees R.id.tab_me.
        mGroupId = R.id.tab_me;
        super.onCreate(savedInstanceState);

        if(UAPManager.checkLogin()){
            onLogIn();
        }else{
            onLogOut();
        }
    }

    private void initTitleBar() {
        TitleBar.init(this, getString(R.string.tab_me),null,null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the base handler is skipped and false is returned, so the key is
        // reported as not handled here; every other key gets the base class's result.
        boolean retVal = false;
        if(KeyEvent.KEYCODE_BACK == keyCode){
           // back key is not passed on to the base class
        }else{
            retVal = super.onKeyDown(keyCode, event);
        }
        return retVal;
    }

    //用户登陆后的界面
    @Override
    protected void onLogIn() {
        setContentView(R.layout.module_me);
        initTitleBar();

    }
    //用户登出后的界面
    @Override
    protected void onLogOut() {
        setContentView(R.layout.login);
        initTitleBar();
        // Runs after the login layout is set and the title bar is initialised, so it works on that
        // layout.
        initLoginView();

    }

}
