/*
 * Holds the data for one avatar in the recent-chat list and, on click, passes all of it to the
 * shared OnClickListenerProxy. Each setter sets mType, while only setFid and setGroup store ids,
 * so ids left by earlier calls stay in the fields.
 */
package com.nd.android.u.chat.event;

import android.content.Context;
import android.view.View;

import com.nd.android.u.chat.data.proxy.OnClickListenerProxy;

/**
 * <pre>
 * 首页面最近聊天中头像点击事件，不同的消息展现不同的
 * 
 * 该类不能作为一个单例（Singleton）来共享，mType用了一个可能
 * 被更改的数据。 如果多个线程共享一个实例，则可能出现mType错误解读的情况。
 * </pre>
 */
public class FaceImgOnClickListeren implements View.OnClickListener {

	private Context mContext;
	private long mFid;
	private long mGid;
	private int mDeptid;
	private int mClassid; 
	private int mClassType;
	//0:普通消息; 1:群聊/讨论组;2:系统消息; 3.待办
	private int mType;

    public FaceImgOnClickListeren(Context context) {
    	mContext = context;
    }
    
    /**
     * 设置带需要点击的头像用户fid
     * @param fid 点击头像的用户fid
     */
	public void setFid(long fid) {
		this.mFid = fid;
		// Resets the type to 0 (plain message), so a listener that was reused after setGroup no
		// longer reports a group.
		mType = 0;
	}
	
	/**
	 * 设置群（讨论组）点击事件 。
	 * @param gid 点击事件的群 id
	 */
	public void setGroup(long gid, int deptid, int groupType, int classId, int classType) {
		// groupType is accepted but not stored; only the other four values are kept.
		this.mGid = gid;
		this.mType = 1;
		this.mDeptid = deptid;
		this.mClassid = classId;
		this.mClassType = classType;
	}
	
	/**
	 * 系统消息
	 */
	public void setSystemMsg() {
		this.mType = 2;
	}
	
	/**
	 * 待办类型消息
	 */
	public void setToDoMsg(){
	   this.mType = 3;	
	}
	
	/**
	 * 做相应的处理
	 */
	@Override
	public void onClick(View v) {
      // Every field is passed, whatever mType is, so ids set by earlier calls travel along as
      // well.
      OnClickListenerProxy.getInstance().recentContactFaceOnClick(mContext, mFid, mGid, mDeptid, mType, mClassid, mClassType);
	}
}
