/*
 * Click listener for a user avatar: it keeps the Context from construction and the fid from
 * setFid, then passes both to the proxy's faceOnClick on each click.
 */
package com.nd.android.u.chat.event;

import android.content.Context;
import android.view.View;

import com.nd.android.u.chat.data.proxy.OnClickListenerProxy;

/**
 * @describle 用户头像的点击事件
 */
public class UserFaceImgOnClickListeren implements View.OnClickListener {

	private Context mContext;
	/**
	 * Stays 0 until setFid is called.
	 */
	private long    mFid;

    public UserFaceImgOnClickListeren(Context context) {
    	mContext = context;
    }
    
    /**
     * 设置带需要点击的头像用户fid
     * @param fid 点击头像的用户fid
     */
	public void setFid(long fid) {
		this.mFid = fid;
	}
	
	
	/**
	 * 做相应的处理
	 */
	@Override
	public void onClick(View v) {
	    OnClickListenerProxy.getInstance().faceOnClick(mContext, mFid);
	}
}
