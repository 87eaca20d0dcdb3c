/*
 * Turns taps on avatars into navigation to profile screens. onClick opens the friend settings
 * screen for another user's fid, or the own detail screen when fid is the logged-in uid.
 * recentContactFaceOnClick chooses a screen from the contact type of a recent-contacts entry, with
 * user, group or system-message targets. It starts that screen only when a target class was
 * actually set.
 */
package com.nd.android.u.chat.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.event.FaceOnClickListener;
import com.nd.android.u.chat.ui.SystemMsgListActivity;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.yqcz.activity.friend.FriendDetailActivity;
import com.nd.android.u.uap.yqcz.activity.friend.FriendSettingActivity;
import com.nd.android.u.uap.yqcz.activity.group.GroupManagerActivity;
import com.nd.android.u.uap.yqcz.activity.setting.MyDetailActivity;

/**
 * 点击头像处理事件实现类
 * 
 */
public class FaceImgOnClickListenerImpl implements FaceOnClickListener {
    @Override
    public void onClick(Context ctx, long fid) {
        // A fid of -1 means no user is attached, so the tap does nothing.
        if (fid != -1) {
            // The own avatar is found by comparing with the global uid and opens MyDetailActivity
            // without extras.
            if (GlobalVariable.getInstance().getUid().longValue() != fid) {
                Intent intent = new Intent(ctx, FriendSettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("fid", fid);
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            } else {
                Intent intent = new Intent(ctx, MyDetailActivity.class);
                ctx.startActivity(intent);
            }
        }
    }
    
    @Override
    public void goToToDoApp(Context ctx) {
    }

    @Override
    public void recentContactFaceOnClick(Context mContext, long mFid,
            long mGid, int mDeptid, int mType, int mClassid, int mClassType) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (mType) {
        case 0: // user
            // Here the own uid comes from ChatConfiguration.mUid, and the own detail screen gets
            // no fid extra.
            if(mFid == ChatConfiguration.mUid){
                intent.setClass(mContext, MyDetailActivity.class);
            }else{
            User user = UserCacheManager.getInstance().getUser(mFid);
            // If the user is not cached, no target class is set and nothing is opened.
            if (user != null){
                
                // An isactive value of 1 selects the friend settings screen; any other value, such
                // as 0, selects the detail page.
                if(user.getIsactive() == 1){
                    intent.setClass(mContext, FriendSettingActivity.class);
                }else{
                    //非好友或者陌生人跳转至好友详情页
                    intent.setClass(mContext, FriendDetailActivity.class);
                }
               
                // The fid extra is added only when the user was found in the cache.
                bundle.putLong("fid", mFid);
            }
            }
            break;
        case 1: // group
            intent.setClass(mContext, GroupManagerActivity.class);
            // A gid of 0 is not put in the extras, so the group screen receives no "gid" key.
            if(mGid != 0)bundle.putLong("gid", mGid);
            break;
        case 2: // system message
            // The system message list is opened with an empty bundle.
            intent.setClass(mContext, SystemMsgListActivity.class);
            break;
        // Unknown types set no target class either.
        default:
            break;
        }
        intent.putExtras(bundle);
        // getComponent is null when no setClass ran, for example for an uncached user or an
        // unknown type, so no launch happens.
        if (intent.getComponent() != null) mContext.startActivity(intent);
    }
}
