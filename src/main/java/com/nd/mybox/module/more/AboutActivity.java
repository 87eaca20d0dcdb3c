/*
 * Shows the about page of the "more" tab, with a version line built from the app name and
 * SystemVal.version, such as the app name followed by " V" and the version. Both the hardware back
 * key and the title bar's back action call the base class's onBack with the more tab id and the
 * about item id.
 */
package com.nd.mybox.module.more;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.nd.mybox.R;
import com.nd.mybox.common.MYBoxBaseActivity;
import com.nd.mybox.data.SystemVal;
import com.nd.mybox.widget.TitleBar;

/**
 * 关于
 *
 */
public class AboutActivity extends MYBoxBaseActivity {

    private TextView mAboutVersion = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_more_about);
        mAboutVersion = (TextView) this.findViewById(R.id.more_about_version);
        mAboutVersion.setText(new StringBuilder(getString(R.string.app_name)).append(" V")
                .append(SystemVal.version).toString());

        initTitleBar();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts true so a back press counts as consumed once onBack has run; other keys return
        // whatever the base class returns.
        boolean retVal = true;
        if(KeyEvent.KEYCODE_BACK == keyCode){
            onBack(R.id.tab_more,R.id.about,true);
        }else{
            retVal = super.onKeyDown(keyCode, event);
        }
        return retVal;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false reports every touch as not consumed by this activity.
        return false;
    }

    private void initTitleBar() {
        TitleBar.init(this, getString(R.string.more_about_title),new TitleBar.OnBackListener() {
            @Override
            public void onBack() {
                AboutActivity.this.onBack(R.id.tab_more,R.id.about,true);
            }
        },null);
    }

}
