/*
 * Supplies head images to chat views. A user's head is drawn through SimpleHeadImageLoader, using
 * the cached user's system avatar id and the url GlobalVariable gives for the uid. A group's head
 * is handed to the chat module's group loader.
 */
package com.nd.android.u.image;

import android.widget.ImageView;

import com.nd.android.u.chat.image.HeaderBitmapCallbackInterface;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.yqcz.R;

public class HeaderBitmapCallbackImpl implements HeaderBitmapCallbackInterface{

	@Override
	public void display(ImageView headImage, long uid) 
	{
		User user =  UserCacheManager.getInstance().getUser(uid);
		// Falls back to the static face drawable when the user is not cached or its fid differs
		// from the requested uid.
		if (user != null && user.getFid() == uid) {
			SimpleHeadImageLoader.display(headImage, uid, user.getSysavatar(),GlobalVariable.getInstance().getImageUrl(uid));
			
		}else{
			headImage.setImageResource(R.drawable.face);
		}
	}

    /**
     *@Description:  显示群组的头像
     */
    @Override
    public void display(ImageView headImage, String groupkey) 
    {
        com.nd.android.u.chat.image.SimpleGroupHeadImageLoader.setGroupHeaderImage(headImage, groupkey);
    }
}
