/*
 * Connects the chat library to this app through static setup calls. initParam initializes
 * ChatConfiguration, sets two display flags, and registers this app's implementations with the
 * chat library's proxy singletons. UApplication.onCreate calls it. The other three methods copy
 * the current session's uid, name, sid and chat settings from GlobalVariable into
 * ChatConfiguration and ChatFunctionParam. Each one skips any part whose source object is null, so
 * they only take effect once GlobalVariable holds the logged-in user and configuration.
 */
package com.nd.android.u.uap.yqcz;

import android.content.Context;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.ChatFunctionParam;
import com.nd.android.u.chat.data.proxy.GroupMsgHandlerProxy;
import com.nd.android.u.chat.data.proxy.MenuProxy;
import com.nd.android.u.chat.data.proxy.MessageHandlerProxy;
import com.nd.android.u.chat.data.proxy.ObtainDetailProxy;
import com.nd.android.u.chat.data.proxy.OnClickListenerProxy;
import com.nd.android.u.chat.data.proxy.UserMsgHandlerProxy;
import com.nd.android.u.chat.image.SimpleHeadImageLoader;
import com.nd.android.u.chat.impl.ChatActivityRightBtnOnClickListenerImpl;
import com.nd.android.u.chat.impl.FaceImgOnClickListenerImpl;
import com.nd.android.u.chat.impl.GroupMsgHandler;
import com.nd.android.u.chat.impl.ObtainDetailInfoImpl;
import com.nd.android.u.chat.impl.ObtainMenuResImpl;
import com.nd.android.u.chat.impl.SystemMessageHandleImpl;
import com.nd.android.u.image.HeaderBitmapCallbackImpl;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.utils.impl.UserMsgHandlerImp;

/**
 * lib的参数赋值
 */
public class ChatModulerParam {
    public static void initParam(Context ctx)
    {
        ChatConfiguration.init(ctx);
        ChatConfiguration.isOAPClinet = false;
        ChatFunctionParam.isHideRecentContactActivityHeader = true;

        //获得用户详情回调函数 注册
        ObtainDetailProxy.getInstance().registerObtianDetailInterface(new ObtainDetailInfoImpl());
        //系统消息处理回调函数注册
        MessageHandlerProxy.getInstance().registSystemMessageHandler(new SystemMessageHandleImpl());
        //chatActivity右侧button事件回调函数注册
        OnClickListenerProxy.getInstance().setChatActivityRightBtnOnClickListener(new ChatActivityRightBtnOnClickListenerImpl());
        //聊天主页图像事件回调函数注册
        OnClickListenerProxy.setFaceOnClickListener(new FaceImgOnClickListenerImpl());
        //头像
        SimpleHeadImageLoader.mHeaderBitampCallback = new HeaderBitmapCallbackImpl();
        MenuProxy.getInstance().setObtainmenuResInterface(new ObtainMenuResImpl());
        UserMsgHandlerProxy.getInstance().setUserMsgHandlerInterface(new UserMsgHandlerImp());
        GroupMsgHandlerProxy.getInstance().setGroupMsgHandlerInterface(new GroupMsgHandler());
    }
    
    /**
     * The two checks are independent: with no current user the sid can still be copied, and with
     * no system configuration the uid and name can still be copied. Whatever is skipped keeps its
     * previous value.
     */
    public static void initCurrentUserInfo()
    {
    	 if(GlobalVariable.getInstance().getCurrentUser() != null)
         {
    		 ChatConfiguration.mUid = GlobalVariable.getInstance().getCurrentUser().getUid();
    		 ChatConfiguration.mUserName = GlobalVariable.getInstance().getCurrentUser().getUsername();
         }
    	 
    	 if(GlobalVariable.getInstance().getSysconfiguration() != null)
         {
    		 // The + "" turns whatever getUap_sid returns into a String; if it returns null, the
    		 // text "null" is stored.
    		 ChatConfiguration.mUapSid = GlobalVariable.getInstance().getSysconfiguration().getUap_sid() + "";
         }   
    }
    
    /**
     * Each setting counts as on only when it equals exactly 1, so 0 or 2 both mean off. The
     * arguments go in this order: popup reminder, new-message notification, silent, touch vibrate,
     * landscape mode.
     */
    public static void initChatFuntionParam()
    {
    	//聊天config参数设定
        if(GlobalVariable.getInstance().getCommonconfig() != null)
    	{
    		ChatFunctionParam.setParam(GlobalVariable.getInstance().getCommonconfig().getPopup_reminder() == 1,
    				                   GlobalVariable.getInstance().getCommonconfig().getNewmsg_notification() == 1,
    				                   GlobalVariable.getInstance().getCommonconfig().getSilent() == 1,
    				                   GlobalVariable.getInstance().getCommonconfig().getTouchVibrate() == 1,
    				                   GlobalVariable.getInstance().getCommonconfig().getLandscape_mode() == 1);
    	}   
    }
    
    /**
     * Copies only the sid, the same way initCurrentUserInfo does, for when just the sid needs
     * refreshing.
     */
    public static void initSid()
    {
    	if(GlobalVariable.getInstance().getSysconfiguration() != null)
        {
        	ChatConfiguration.mUapSid = GlobalVariable.getInstance().getSysconfiguration().getUap_sid() + "";
        }
    }
}
