/*
 * Activity base that listens, while resumed, for in-app broadcasts whose action is the package
 * name plus ".msg" and turns each one's integer "cmd" extra into a call to an overridable handler
 * method. The receiver is registered in onResume and removed in onPause, guarded by
 * registerBroadCast so repeated calls from subclasses do nothing. Many handlers here are empty
 * hooks, and many others only call handler_CMD_MyStatus, handler_CMD_UserStatus or both, so
 * overriding those two lets a subclass react to every status-type command at once. Code 65060
 * instead turns a result code into a toast.
 */
package com.nd.android.u.uap.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.yqcz.UApplication;

public class BaseReceiveActivity extends Activity {
    protected static final String TAG = "BaseReceiveActivity";
    protected BaseMsgBroadCastReceiver baseMsgBroadCastReceiver = null;
    /**
     * True between a registration and the matching unregistration, so registerReceiver and
     * unregisterReceiver are never called twice in a row for one receiver.
     */
    protected boolean registerBroadCast = false;

    @Override
    public void onResume() {
        super.onResume();
        registerReceiverBroad();

        // No broadcasts arrive while paused, so both status hooks also run on every resume to
        // catch up on anything sent in the meantime.
        handler_CMD_MyStatus();
        handler_CMD_UserStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterReceiverBroad();
    }

    /**
     * Does nothing when no receiver is registered.
     */
    protected void unRegisterReceiverBroad() {
        if (registerBroadCast) {
            unregisterReceiver(baseMsgBroadCastReceiver);
            registerBroadCast = false;
        }
    }

    protected void registerReceiverBroad() {
        if (!registerBroadCast) {
            // A fresh receiver object is built on each registration; the previous one was dropped
            // when it was unregistered in onPause.
            baseMsgBroadCastReceiver = new BaseMsgBroadCastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(UApplication.getContext().getPackageName() + ".msg");
            // On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so only
            // broadcasts sent from within this app reach it; older releases take no such flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(baseMsgBroadCastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(baseMsgBroadCastReceiver, filter);
            }
            registerBroadCast = true;

        }
    }

    /**
     * An inner class, so it can call the enclosing activity's handlers and show toasts against it;
     * broadcasts registered this way are delivered on the main thread.
     */
    class BaseMsgBroadCastReceiver extends BroadcastReceiver {

        private static final String TAG = "BaseMsgBroadCastReceiver";

        /**
         * Overwritten with each broadcast's extras and handed to the handlers that take a Bundle.
         */
        private Bundle bundle;

        @Override
        public void onReceive(Context context, Intent intent) {

            int receiveCmd;
            bundle = intent.getExtras();
            // A missing cmd extra reads as 0, which matches no case and is ignored.
            receiveCmd = intent.getIntExtra("cmd", 0);
            switch (receiveCmd) {
                case 9: {
                    handler_CMD_9();
                    break;
                }
                // Four codes share one action: each one calls handler_CMD_16, so overriding that
                // method covers all four.
                case 16:
                case 120:
                case 399:
                case 400: {
                    handler_CMD_16();
                    break;
                }
                case 31: {
                    handler_CMD_31();
                    break;
                }
                case 39: {
                    handler_CMD_39();
                    break;
                }
                case 51: {
                    handler_CMD_51();
                    break;
                }
                case 53: {
                    handler_CMD_53();
                    break;
                }
                case 119: {
                    handler_CMD_119();
                    break;
                }
                case 402: {
                    handler_CMD_402(bundle);
                    break;
                }
                case 403: {
                    handler_CMD_403();
                    break;
                }
                case 404: {
                    handler_CMD_404();
                    break;
                }
                case 405: {
                    handler_CMD_405();
                    break;
                }
                case 505: {
                    handler_CMD_505();
                    break;
                }
                case 506: {
                    handler_CMD_506();
                    break;
                }
                case 507: {
                    handler_CMD_507();
                    break;
                }
                // Code 2000 shows the msgData string as a toast directly instead of calling a
                // hook, and does nothing when that key is absent.
                case 2000: {
                    if (bundle.containsKey("msgData"))
                        ToastUtils.display(BaseReceiveActivity.this, bundle.getString("msgData"));

                    break;
                }
                case 3011: {
                    handler_CMD_Suggest();
                    break;
                }
                case 5502: {
                    handler_CMD_5502(bundle);
                    break;
                }
                case 10003: {
                    handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED();
                    break;
                }
                case 11009: {
                    handler_CMD_RemoveGroup(bundle);
                    break;
                }
                case 11010: {
                    handler_CMD_GROUP_MEMBER_REFRESH();
                    break;
                }
                case 12000: {
                    handler_CMD_12000();
                    break;
                }
                case 30010: {
                    handler_CMD_30010();
                    break;
                }
                case 30011: {
                    handler_CMD_30011();
                    break;
                }
                case 36864: {
                    handler_CMD_36864();
                    break;
                }
                case 49156: {
                    handler_CMD_49156(bundle);
                    break;
                }
                case 65060: {
                    handler_CMD_65060(bundle);
                    break;
                }
                case 65063: {
                    handler_CMD_65063();
                    break;
                }
                default:
                    break;
            }
        }
    }

    ;

    public void handler_CMD_Suggest() {
    }

    /**
     * By default group removal reuses the command 31 hook, so overriding handler_CMD_31 also
     * covers it unless this method is overridden too.
     */
    public void handler_CMD_RemoveGroup(Bundle bundle) {
        handler_CMD_31();
    }

    ;

    /**
     * Runs only when the bundle holds a code; each listed code shows its own message, for example
     * 201 reports a successful join and 200 a request awaiting approval, and any other code shows
     * a general join-failure message.
     */
    public void handler_CMD_65060(Bundle bundle) {
        if (bundle.containsKey("code")) {
            switch (bundle.getInt("code")) {
                case 200:
                    ToastUtils.display(this, String.format("加入群请求已送出，请耐心等待管理员验证"));
                    break;
                case 201:
                    ToastUtils.display(this, String.format("加入群成功"));
                    break;
                case 403:
                    ToastUtils.display(this, String.format("群组不允许添加新成员 "));
                    break;
                case 404:
                    ToastUtils.display(this, String.format("用户不存在或者群组不存在 "));
                    break;
                case 405:
                    ToastUtils.display(this, String.format("请求参数错误 "));
                    break;
                case 409:
                    ToastUtils.display(this, String.format("群组已经到上限 "));
                    break;
                default:
                    ToastUtils.display(this, "加入群失败");
                    break;
            }
        }

    }

    ;

    public void handler_CMD_12000() {

    }

    public void handler_CMD_GROUP_MEMBER_REFRESH() {

    }

    ;

    public void handler_CMD_39() {

    }

    ;

    public void handler_CMD_85674() {

    }

    ;

    public void handler_CMD_31() {

    }

    ;

    public void handler_CMD_65063() {

    }

    ;

    /**
     * Empty hook called on every resume and from most status-type commands; overriding it is how a
     * subclass reacts to all of them.
     */
    public void handler_CMD_MyStatus() {

    }

    ;

    public void handler_CMD_UserStatus() {

    }

    ;

    public void handler_CMD_506() {

    }

    ;

    public void handler_CMD_507() {

    }

    ;

    /**
     * Commands 402, 403, 404, 505, 9, 16, 119, 30010 and 30011 all end in the same two status
     * hooks.
     */
    public void handler_CMD_404() {
        handler_CMD_MyStatus();
        handler_CMD_UserStatus();
    }

    ;

    public void handler_CMD_403() {
        handler_CMD_MyStatus();
        handler_CMD_UserStatus();
    }

    ;

    public void handler_CMD_402(Bundle bundle) {
        handler_CMD_MyStatus();
        handler_CMD_UserStatus();
    }

    ;

    public void handler_CMD_405() {

    }

    ;

    public void handler_CMD_401() {

    }

    ;

    public void handler_CMD_505() {
        handler_CMD_MyStatus();
        handler_CMD_UserStatus();
    }

    ;

    public void handler_CMD_9() {
        handler_CMD_MyStatus();
        handler_CMD_UserStatus();
    }

    ;

    /**
     * Command 36864 triggers only the MyStatus hook, while 51 and 53 trigger only the UserStatus
     * hook.
     */
    public void handler_CMD_36864() {
        handler_CMD_MyStatus();
    }

    ;

    public void handler_CMD_16() {
        handler_CMD_MyStatus();
        handler_CMD_UserStatus();
    }

    ;

    public void handler_CMD_51() {
        handler_CMD_UserStatus();
    }

    ;

    public void handler_CMD_53() {
        handler_CMD_UserStatus();
    }

    ;

    public void handler_CMD_5502(Bundle bundle) {

    }

    ;

    public void handler_CMD_119() {
        handler_CMD_MyStatus();
        handler_CMD_UserStatus();
    }

    /**
     * Calls the two status hooks in the reverse order, UserStatus first, which matters only if an
     * override depends on the other's result.
     */
    public void handler_CMD_49156(Bundle bundle) {
        handler_CMD_UserStatus();
        handler_CMD_MyStatus();
    }

    public void handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED() {

    }

    public void handler_CMD_30010() {
        handler_CMD_MyStatus();
        handler_CMD_UserStatus();
    }

    public void handler_CMD_30011() {
        handler_CMD_MyStatus();
        handler_CMD_UserStatus();
    }
}
