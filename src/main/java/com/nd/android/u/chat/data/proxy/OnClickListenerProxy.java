/*
 * Routes chat UI clicks to listeners supplied at runtime. The chat screen's right button goes to a
 * ChatActivityRightBtnOnClickListenerInterface, and face clicks, recent-contact face clicks and
 * the to-do jump all go to one FaceOnClickListener. The right-button listener is an instance field
 * on the singleton, while the face listener is static and set through a static method, so it can
 * be registered before getInstance is ever called. Every forwarding method does nothing when its
 * listener is null.
 */
package com.nd.android.u.chat.data.proxy;

import android.content.Context;

import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.data.proxy.inter.ChatActivityRightBtnOnClickListenerInterface;
import com.nd.android.u.chat.event.FaceOnClickListener;

public class OnClickListenerProxy 
{
    public static OnClickListenerProxy instance;
	private ChatActivityRightBtnOnClickListenerInterface mChatActivityRightBtnOnClickListenerInterface; 
	private static FaceOnClickListener mFaceOnClickListener;
	
	
	private OnClickListenerProxy()
	{
		
	}
	
	public static OnClickListenerProxy getInstance()
	{
		if (null == instance)
		{
			instance = new OnClickListenerProxy();
		}
		return instance;
	}
	
	public void setChatActivityRightBtnOnClickListener(ChatActivityRightBtnOnClickListenerInterface chatActivityRightBtnOnClickListenerInterface)
    {
	    mChatActivityRightBtnOnClickListenerInterface = chatActivityRightBtnOnClickListenerInterface;
    }
	
	public void chatActivityRightBtnOnClick(Context ctx, Contact contact)
    {
	    if (null != mChatActivityRightBtnOnClickListenerInterface)
	    {
	        mChatActivityRightBtnOnClickListenerInterface.onClick (ctx, contact);
	    }
    }
	
	
	public static void setFaceOnClickListener(FaceOnClickListener faceOnClickListener)
	{
	    mFaceOnClickListener = faceOnClickListener;
	}
	
	public void faceOnClick (Context ctx, long fid)
	{
	    if (null != mFaceOnClickListener)
	    {
	        mFaceOnClickListener.onClick (ctx, fid);
	    }
	}

    /**
     * All seven arguments are passed through unchanged and none of them is checked here.
     */
    public void recentContactFaceOnClick(Context context, long fid, long gid, int deptId, int type, int classId, int classType) {
        if (null != mFaceOnClickListener){
            mFaceOnClickListener.recentContactFaceOnClick(context, fid, gid, deptId, type, classId, classType);
        }
    }

    public void goToToDoApp(Context context){
        if(null != mFaceOnClickListener)
            mFaceOnClickListener.goToToDoApp(context);
    }

}
