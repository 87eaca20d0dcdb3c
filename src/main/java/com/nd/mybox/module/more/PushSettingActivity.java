/*
 * Shows three toggles for activity, private message and comment, and system message pushes. Each
 * toggle starts from its SystemVal flag. On change it writes the new value both to that flag and
 * to a boolean preference: IS_ACTIVITYMSG_PUSH, IS_LEAVEMSG_PUSH or IS_SYSTEMMSG_PUSH. The back
 * key and the title bar's back action call onBack with the more tab id and the pushsetting id, the
 * same pair MoreActivity passes to setContent when it opens this page.
 */
package com.nd.mybox.module.more;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.nd.mybox.R;
import com.nd.mybox.common.MYBoxBaseActivity;
import com.nd.mybox.data.SystemVal;
import com.nd.mybox.utils.PreferenceUtil;
import com.nd.mybox.widget.TitleBar;

/**
 * 推送设置
 *
 */
public class PushSettingActivity extends MYBoxBaseActivity {

    private ToggleButton mAcitonMsgPushBtn = null;
    private ToggleButton mLeaveMsgPushBtn = null;
    private ToggleButton mSystemMsgPushBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_more_pushsetting);
        mAcitonMsgPushBtn = (ToggleButton) this.findViewById(R.id.btn_action);
        mLeaveMsgPushBtn = (ToggleButton) this.findViewById(R.id.btn_sns);
        mSystemMsgPushBtn = (ToggleButton) this.findViewById(R.id.btn_system);

        // Must follow the findViewById calls, because initToggleButton uses all three buttons.
        initToggleButton();
        initTitleBar();
    }

    private void initTitleBar() {
        TitleBar.init(this, getString(R.string.more_pushsetting),new TitleBar.OnBackListener() {
            @Override
            public void onBack() {
                PushSettingActivity.this.onBack(R.id.tab_more,R.id.pushsetting,true);
            }
        },null);
    }

    /**
     * 初始化按钮
     */
    private void initToggleButton(){
        // The checked states are set before any listener is attached, so loading the initial
        // values does not save them again.
        mAcitonMsgPushBtn.setChecked(SystemVal.isActiveMsgPush);
        mLeaveMsgPushBtn.setChecked(SystemVal.isLeaveMsgPush);
        mSystemMsgPushBtn.setChecked(SystemVal.isSystemMsgPush);

        // 活动消息推送按钮
        mAcitonMsgPushBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // The in-memory flag and the preference are written together on each change, so
                // later reads of SystemVal match what is stored.
                SystemVal.isActiveMsgPush = isChecked;
                PreferenceUtil.setBoolPreference(PushSettingActivity.this, "IS_ACTIVITYMSG_PUSH", isChecked);
            }
        });

        // 私信,评论推送按钮
        mLeaveMsgPushBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Same pattern as above, for the private message and comment flag.
                SystemVal.isLeaveMsgPush = isChecked;
                PreferenceUtil.setBoolPreference(PushSettingActivity.this, "IS_LEAVEMSG_PUSH", isChecked);
            }
        });

        // 系统消息推送按钮
        mSystemMsgPushBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Same pattern as above, for the system message flag.
                SystemVal.isSystemMsgPush = isChecked;
                PreferenceUtil.setBoolPreference(PushSettingActivity.this, "IS_SYSTEMMSG_PUSH", isChecked);
                
            }
        });
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True means a back press is consumed after onBack runs; other keys return the base
        // class's result.
        boolean retVal = true;
        if(KeyEvent.KEYCODE_BACK == keyCode){
            onBack(R.id.tab_more,R.id.pushsetting,true);
        }else{
            retVal = super.onKeyDown(keyCode, event);
        }
        return retVal;
    }
}
