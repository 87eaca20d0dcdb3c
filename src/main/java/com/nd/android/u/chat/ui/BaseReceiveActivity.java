/*
 * Base Activity that, while in the foreground, listens for broadcasts whose action is the
 * configured package name plus ".msg" and passes each one to an overridable hook method chosen by
 * its int "cmd" extra. The receiver is registered in onResume and unregistered in onPause, and the
 * registerBroadCast flag keeps both steps idempotent. Many default hooks only call
 * handler_CMD_MyStatus and handler_CMD_UserStatus, which are empty here. A subclass that overrides
 * those two methods therefore gets a view refresh for every status-related command, and can
 * override single hooks for anything more specific.
 */
package com.nd.android.u.chat.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.utils.ToastUtils;

/**
 * 聊天系统的公共继承Activity 
 * 集成广播接受 定义注册和注销 
 * 及消息处理方法
 */
public class BaseReceiveActivity extends Activity
{

    /**
     * Created anew on each registration, so it is only the right instance to unregister while
     * registerBroadCast is true.
     */
    protected BaseMsgBroadCastReceiver baseMsgBroadCastReceiver = null;
    /**
     * True only between a successful registerReceiverBroad and the next unRegisterReceiverBroad.
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered, and this flag prevents that.
     */
    protected boolean registerBroadCast = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the Activity is already initialized for the subclass hook;
        // its boolean result is ignored here.
        _onCreate(savedInstanceState);
    }

    protected boolean _onCreate(Bundle savedInstanceState)
    {
        return true;
    }

    /**
     * These three init hooks are empty and never called by this class, so a subclass that needs
     * them must call them itself, for example from _onCreate.
     */
    protected void initComponent() {}
    protected void initComponentValue() {}
    protected void initEvent() {}

    protected void goTo(Class<?> cls)
    {
        // Starts the target Activity with no extras or flags.
        startActivity(new Intent(this, cls));
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Registers first, then refreshes at once, because broadcasts sent while the Activity was
        // paused never reached it and the views may be stale.
        registerReceiverBroad();
        handler_CMD_MyStatus();//发送刷新状态的指令
        handler_CMD_UserStatus();

    }

    protected void onPause()
    {
        super.onPause();

        // Pairs with onResume so broadcasts are only handled while the Activity is in the
        // foreground.
        unRegisterReceiverBroad();
    }

    /**
     * 释放注册的广播
     */
    protected void unRegisterReceiverBroad()
    {

        if (registerBroadCast)
        {
            unregisterReceiver(baseMsgBroadCastReceiver);
            registerBroadCast = false;
        }

    }

    /**
     * 注册刷新广播
     */
    protected void registerReceiverBroad()
    {

        // Without this guard, a second call would register a new receiver and overwrite the field,
        // so the first registration could no longer be unregistered.
        if (!registerBroadCast)
        {
            baseMsgBroadCastReceiver = new BaseMsgBroadCastReceiver();
            IntentFilter filter = new IntentFilter();
            // Only this one action is matched, so other broadcasts never reach onReceive.
            filter.addAction(ChatConfiguration.getPackageName() + ".msg");
            // The exported-flag overload exists from API 33. There, RECEIVER_NOT_EXPORTED keeps
            // broadcasts from other apps out; older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= 33)
            {
                registerReceiver(baseMsgBroadCastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }
            else
            {
                registerReceiver(baseMsgBroadCastReceiver, filter);
            }
            registerBroadCast = true;
        }

    }

    /**
     * 接收聊天广播并按cmd分发到各处理方法
     */
    class BaseMsgBroadCastReceiver extends BroadcastReceiver
    {
        /**
         * Overwritten on every onReceive, so it holds only the extras of the latest broadcast.
         */
        private Bundle bundle = null;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            bundle = intent.getExtras();
            // A broadcast without "cmd" yields 0, which matches no case, so it is ignored; any
            // other unlisted code is ignored the same way.
            int receiveCmd = intent.getIntExtra("cmd", 0);

            switch (receiveCmd)
            {

                case 39:
                    handler_CMD_39();
                    break;

                case 31:
                    handler_CMD_31();
                    break;
                
                case 85674:
                    handler_CMD_85674();
                    break;

                // 120, 399 and 400 fall through to the same call as 16. For example, cmd 399 leads
                // to handler_CMD_16, which refreshes both own status and user status.
                case 120:

                case 399:
                case 400:
                    handler_CMD_16();

                    break;

                case 16:
                    handler_CMD_16();
                    break;

                case 51:
                    handler_CMD_51();
                    break;

                case 9:

                    handler_CMD_9();

                    break;

                case 505:
                    handler_CMD_505();
                    break;

                case 506:
                    handler_CMD_506();
                    break;

                case 507:
                    handler_CMD_507();
                    break;

                case 402:
                    handler_CMD_402(bundle);
                    break;

                case 403:
                    handler_CMD_403();
                    break;

                case 404:
                    handler_CMD_404();
                    break;

                case 405:
                    handler_CMD_405();
                    break;
                case 12000:
                    handler_CMD_12000();
                    break;

                case 2000:

                    // Code 2000 is the only one handled inline: the "msgData" string is shown as a
                    // toast, and nothing happens if the key is absent.
                    if (bundle.containsKey("msgData"))
                    {
                        ToastUtils.display(BaseReceiveActivity.this, bundle.getString("msgData"));
                    }
                    break;
                case 53:
                    handler_CMD_53();
                    break;
                case 119:
                    handler_CMD_119();
                    break;
                case 49156:
                    handler_CMD_49156(bundle);
                    break;
                case 36864:
                    handler_CMD_36864();
                    break;
                case 5502:

                    handler_CMD_5502(bundle);

                    break;
                case 3011:
                    // 3011 goes to handler_CMD_Suggest, whose name does not contain the code.
                    handler_CMD_Suggest();

                    break;

                case 635:
                    handler_CMD_635();
                    break;

                case 10003:
                    // 10003 goes to the group-info hook, which is empty by default.
                    handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED();
                    break;
                case 30010:
                    handler_CMD_30010();
                    break;

                case 30011:
                    handler_CMD_30011();
                    break;
                case 11009:
                    // handler_CMD_RemoveGroup ignores its bundle and calls handler_CMD_31, so a
                    // subclass overriding handler_CMD_31 also reacts to 11009.
                    handler_CMD_RemoveGroup(bundle);
                    break;
                case 65060:
                    handler_CMD_65060(bundle);
                    break;

                case 65063:

                    handler_CMD_65063();
                    break;

            }
        }
    }

    /**
     * 这里处理用户服务条例的所有消息
     */
    public void handler_CMD_Suggest()
    {

    }

    /**
     * 文件修改相关发过来的 
     */
    public void handler_CMD_635()
    {

    }

    /**
     * 移除讨论组
     * @param bundle
     */
    public void handler_CMD_RemoveGroup(Bundle bundle)
    {
        // 这里统一处理, 不作应用场景区分
        handler_CMD_31();

    }

    /**
     * 加入群组请求的相关返回
     * 这里不强制使用 视图场景需要才使用
     * @param bundle
     */
    public void handler_CMD_65060(Bundle bundle)
    {
        // With no "code" key, nothing is shown. A code not listed below, such as 500, falls to the
        // default generic failure toast.
        if (bundle.containsKey("code"))
        {
            switch (bundle.getInt("code"))
            {
                case 200: //加入群请求已送出
                    ToastUtils.display(BaseReceiveActivity.this, String.format("加入群请求已送出，请耐心等待管理员验证"));
                    break;
                case 201://加入群成功
                    ToastUtils.display(BaseReceiveActivity.this, String.format("加入群成功"));
                    break;
                case 202://用户已经存在于群组中，不允许重复添加
                    ToastUtils.display(BaseReceiveActivity.this, String.format("用户已经存在于群组中，不允许重复添加"));
                    break;
                case 403://不允许添加新成员
                    ToastUtils.display(BaseReceiveActivity.this, String.format("群组不允许添加新成员"));
                    break;

                case 404://用户不存在或者群组不存在
                    ToastUtils.display(BaseReceiveActivity.this, String.format("用户不存在或者群组不存在"));
                    break;

                case 405://请求参数错误
                    ToastUtils.display(BaseReceiveActivity.this, String.format("请求参数错误"));
                    break;

                case 409://群组已经到上限
                    ToastUtils.display(BaseReceiveActivity.this, String.format("群组已经到上限"));
                    break;
                default:
                    ToastUtils.display(BaseReceiveActivity.this, "加入群失败");
                    break;
            }

        }
    }

    /**
     * 发来的群组成员更新,比如群组删除管理员的变动 
     */
    public void handler_CMD_GROUP_MEMBER_REFRESH()
    {
    }

    /**
     * 推送所有的群组本次信息的变更消息 
     */
    public void handler_CMD_GROUP_SYSMSG_TYPE_GROUP_INFO_CHANGED()
    {

    }

    /**
     * 图片上传成功后的 
     */
    public void handler_CMD_12000()
    {

    }

    /**
     * 刷新每个好友自己的状态 
     * 这块需要重载去刷新View 
     */
    public void handler_CMD_UserStatus()
    {

    }

    /**
     * 自己的状态改变
     */
    public void handler_CMD_MyStatus()
    {

    }

    /**
     * 网络不可用 
     */
    public void handler_CMD_506()
    {

    }

    /**
     * 网络可用 
     */
    public void handler_CMD_507()
    {
    }

    /**
     * 某次网络请求超时 
     */
    public void handler_CMD_404()
    {
        // The default for 402, 403, 404, 505, 9, 16, 119, 30010 and 30011 is a full refresh of own
        // status and user status.
        handler_CMD_MyStatus();
        handler_CMD_UserStatus();
    }

    /**
     * 网络请求失败 
     */
    public void handler_CMD_403()
    {
        handler_CMD_MyStatus();
        handler_CMD_UserStatus();
    }

    /**
     * 网络请求失败 
     */
    public void handler_CMD_402(Bundle bundle)
    {
        // The bundle is ignored by default; an override can read the broadcast's extras from it.
        handler_CMD_MyStatus();
        handler_CMD_UserStatus();
    }

    /**
     * Socket接包异常 
     */
    public void handler_CMD_405()
    {

    }

    /**
     * socket连接不上 
     */
    public void handler_CMD_401()
    {

    }

    /**
     * 网络断开 
     */
    public void handler_CMD_505()
    {
        handler_CMD_MyStatus();
        handler_CMD_UserStatus();
    }

    /**
     * 用户状态改变刷新 
     */
    public void handler_CMD_9()
    {
        handler_CMD_MyStatus();
        handler_CMD_UserStatus();

    }

    /**
     * 同步数据完成更新页面状态 
     */
    public void handler_CMD_36864()
    {

        // Refreshes only own status; handler_CMD_UserStatus is not called here.
        handler_CMD_MyStatus();
    }

    /**
     * 自己的各种状态同步
     */
    public void handler_CMD_16()
    {
        handler_CMD_MyStatus();
        handler_CMD_UserStatus();

    }

    /**
     * 某用户的状态改变 
     */
    public void handler_CMD_51()
    {
        // Refreshes only other users' status, leaving own status untouched.
        handler_CMD_UserStatus();
    }

    /**
     * 用户IOS在线，有听不到振动，发过来的消息 主要刷新UI
     */
    public void handler_CMD_53()
    {
        // Same single refresh as handler_CMD_51.
        handler_CMD_UserStatus();
    }

    /**
     * 通知栏跳入时的广播
     * @param bundle
     */
    public void handler_CMD_5502(Bundle bundle)
    {

    }

    /**
     * 处理消息时由于有可能在子线程中的处理,需要在主线程中接受处理的都用这个方法
     */
    public void handler_CMD_31()
    {

    }

    /**
     * 视频（视频邀请/视频处理完成）
     */
    public void handler_CMD_39()
    {

    }

    /**
     * 更新某个用户的状态
     */
    public void handler_CMD_119()
    {
        handler_CMD_MyStatus();
        handler_CMD_UserStatus();
    }

    //网盘的刷新
    public void handler_CMD_49156(Bundle bundle)
    {
        // Calls the two refresh hooks in the reverse order of the other handlers; this matters
        // only if a subclass's overrides depend on each other.
        handler_CMD_UserStatus();
        handler_CMD_MyStatus();
    }

    /**
     * Dispatched for cmd 30011; by default it does the same full refresh as handler_CMD_30010.
     */
    public void handler_CMD_30011()
    {

        handler_CMD_MyStatus();
        handler_CMD_UserStatus();

    }

    /**
     * Dispatched for cmd 30010.
     */
    public void handler_CMD_30010()
    {

        handler_CMD_MyStatus();
        handler_CMD_UserStatus();
    }

    /**
     * Empty hook dispatched for cmd 85674; a subclass overrides it to react.
     */
    public void handler_CMD_85674()
    {

    }

    /**
     * Empty hook dispatched for cmd 65063; unlike handler_CMD_65060, it receives no bundle.
     */
    public void handler_CMD_65063()
    {

    }

}
