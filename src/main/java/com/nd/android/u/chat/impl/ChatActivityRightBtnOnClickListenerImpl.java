/*
 * Opens the settings screen for the contact shown in a chat activity and then closes that chat
 * activity. A friend contact (type 0) goes to the friend settings screen with its fid as the "fid"
 * extra. A group contact (type 1) goes to group management with its gid as the "gid" extra.
 */
package com.nd.android.u.chat.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.data.proxy.inter.ChatActivityRightBtnOnClickListenerInterface;
import com.nd.android.u.uap.yqcz.activity.friend.FriendSettingActivity;
import com.nd.android.u.uap.yqcz.activity.group.GroupManagerActivity;

public class ChatActivityRightBtnOnClickListenerImpl  implements ChatActivityRightBtnOnClickListenerInterface {
    @Override
    public void onClick(Context ctx, Contact contact) {
        // A missing context or contact is ignored, so nothing is launched and no activity is
        // finished.
        if(contact == null || ctx == null) {
            return;
        }
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        // Only friends and groups have a settings screen; other types do nothing.
        switch(contact.getType()) {
            case 0: // friend
                bundle.putLong("fid", contact.getFid());
                intent.setClass(ctx, FriendSettingActivity.class);
                break;
            case 1: // group
                bundle.putLong("gid", contact.getGid());
                intent.setClass(ctx, GroupManagerActivity.class);
                break;
            default:
                return;
        }
        intent.putExtras(bundle);
        // ctx must be an Activity, because it is cast and finished right after the launch; the
        // chat screen closes once the settings screen starts.
        ctx.startActivity(intent);
        ((Activity)ctx).finish();
    }
}
