/*
 * Click listener that opens a user's detail screen for the fid given by setFid. The current user's
 * own fid opens MyDetailActivity, any other fid opens FriendDetailActivity with the fid in the
 * extras, and -1 makes the click do nothing.
 */
package com.nd.android.u.uap.ui.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.yqcz.activity.friend.FriendDetailActivity;
import com.nd.android.u.uap.yqcz.activity.setting.MyDetailActivity;

public class FriendConfigOnClickListeren implements View.OnClickListener{
	private Context context = null;
	
	private long fid;
	
	public FriendConfigOnClickListeren(Context context) {
		this.context = context;
	}
	
	public void setFid(long fid) {
		this.fid = fid;
	}

	@Override
	public void onClick(View v) {
		// -1 marks no user; fid holds 0 until setFid runs.
		if(fid != -1){
			if(GlobalVariable.getInstance().getUid() != fid){//点击是否自己的图标
				Intent intent = new Intent(context, FriendDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("fid", fid);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}else{
				Intent intent = new Intent(context, MyDetailActivity.class);
				context.startActivity(intent);
			}
		}
	}
}
