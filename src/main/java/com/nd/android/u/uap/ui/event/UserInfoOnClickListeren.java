/*
 * Click listener for a user's avatar. For the current user it opens MyDetailActivity; for anyone
 * else it only calls UserCacheManager.getUser with the fid and starts no screen.
 */
package com.nd.android.u.uap.ui.event;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.yqcz.activity.setting.MyDetailActivity;

/**
 * 用户详细页面监听
 * 
 */
public class UserInfoOnClickListeren  implements View.OnClickListener{
	private Context context = null;
	
	private long fid;
	
	public UserInfoOnClickListeren(Context context) {
		this.context = context;
	}
	
	public void setFid(long fid) {
		this.fid = fid;
	}

	@Override
	public void onClick(View v) {
		// Compared with the logged-in uid from GlobalVariable; fid is 0 until setFid runs.
		if(fid != GlobalVariable.getInstance().getUid()){//点击是否自己的图标
			UserCacheManager.getInstance().getUser(fid);
		}else{
			Intent intent = new Intent(context, MyDetailActivity.class);
			context.startActivity(intent);
		}
	}
}
