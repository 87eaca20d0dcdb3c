/*
 * Holds one SystemMsgHandlerInterface, registered through registSystemMessageHandler and readable
 * back through getSystemMessageHandler, and relays friend-comment alerts to it; getInstance
 * creates the instance lazily.
 */
package com.nd.android.u.chat.data.proxy;

import android.content.Context;
import android.os.Handler;

import com.nd.android.u.chat.data.proxy.inter.SystemMsgHandlerInterface;

public class MessageHandlerProxy 
{
	private static MessageHandlerProxy instance;
	private SystemMsgHandlerInterface mSystemMessageHandler;
	
	private MessageHandlerProxy()
	{
		
	}
	public static MessageHandlerProxy getInstance()
	{
		if (null == instance)
		{
			instance = new MessageHandlerProxy();
		}
		return instance;
	}
	
	public SystemMsgHandlerInterface getSystemMessageHandler()
	{
		return mSystemMessageHandler;
	}
	
	public void registSystemMessageHandler(SystemMsgHandlerInterface messageHandler )
	{
		mSystemMessageHandler = messageHandler;
	}
	
	/**
	 * Does nothing when no handler is registered; otherwise forwards all four arguments unchanged
	 * to alertFriendComment.
	 */
	public void alertUserComment(Context context, long fid, String newComment, Handler handler)
	{
		if(null !=mSystemMessageHandler )
		{
			mSystemMessageHandler.alertFriendComment (context, fid, newComment, handler);
		}
		
	}
	

}
