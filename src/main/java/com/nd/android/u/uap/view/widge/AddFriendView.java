/*
 * A search-result row that shows a user's name and head image and reacts to taps.
 * initComponentValue binds a User, loads the image and puts the user in UserCacheManager when it
 * is not already there. The shared click listener either starts a friend request from the add
 * button or, for taps on the row, opens the matching detail screen. setDisplay and the boolean
 * setOnClickListener turn image loading and row taps on or off.
 */
package com.nd.android.u.uap.view.widge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.chat.utils.ComfunHelp;
import com.nd.android.u.image.HeadImageCache;
import com.nd.android.u.image.ProfileHeadImageCacheCallback;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.ui.dialog.AddFriendRequestDialog;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.UApplication;
import com.nd.android.u.uap.yqcz.activity.friend.FriendDetailActivity;
import com.nd.android.u.uap.yqcz.activity.friend.StrangerDetailActivity;
import com.nd.android.u.uap.yqcz.activity.setting.MyDetailActivity;

public class AddFriendView extends LinearLayout {
	
	private Context mcontext;

	public ImageView heardImg;
	
	private TextView nicknameText;
	

	private ImageButton addbtn;

	private User mUser;

	private ProfileHeadImageCacheCallback callback;
	
	private boolean display = true;
	private boolean iset = true;
	
	public AddFriendView(Context context, ProfileHeadImageCacheCallback callback) {
		super(context);
		this.mcontext = context;
		this.callback = callback;
		// Field initializers run before this constructor body, so onClickListener is already
		// assigned when getView attaches it.
		getView();
	}
	
	public void getView() {
		LayoutInflater.from(mcontext).inflate(R.layout.search_user_list_item,
				this, true);
		nicknameText = (TextView) findViewById(R.id.search_user_list_item_nickname);
		heardImg = (ImageView) findViewById(R.id.search_user_list_item_img);
		addbtn = (ImageButton) findViewById(R.id.search_user_list_item_btn_add);
		addbtn.setOnClickListener(onClickListener);
		// The same listener serves the add button and the whole row; onClick tells them apart by
		// view id.
		this.setOnClickListener(onClickListener);
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps do nothing until initComponentValue has bound a non-null user.
			if (mUser != null) {
				int curid = v.getId();
				if (curid == R.id.search_user_list_item_btn_add) {
					// Checks run in order: own account first, then an existing friend
					// (findFgidByFid returns something other than -1), and only then does
					// AddFriendRequestDialog open.
					if (mUser.getFid() == GlobalVariable.getInstance()
							.getUid()) {
						ToastUtils.display(mcontext, "不能添加自已为好友");
					} else if ((GlobalVariable.getInstance()
							.getFriendGroups() != null)
							&& (GlobalVariable.getInstance()
									.getFriendGroups()
									.findFgidByFid(mUser.getFid()) != -1)) {
						ToastUtils.display(mcontext,
								"用户 \"" + mUser.getDisplayName() + "("
										+ mUser.getFid() + ")\" 已经是你的好友");
					} else {
						AddFriendRequestDialog dialog = new AddFriendRequestDialog(
								mcontext, mUser, null);
						AlertDialog mAlertDialog = dialog.create();
						mAlertDialog.show();
					}
				} else if(iset) {
					if (mUser.getFid() == GlobalVariable.getInstance()
							.getUid()) {
						Intent intent = new Intent(mcontext, MyDetailActivity.class);
						mcontext.startActivity(intent);
					} else {
						// A user found in UserCacheManager opens FriendDetailActivity with just
						// the fid; otherwise StrangerDetailActivity receives the whole User as a
						// serializable extra.
						User mUserTemp = UserCacheManager.getInstance().getUser(mUser.getFid());
						if(mUserTemp != null){
							Intent intent = new Intent(mcontext, FriendDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("fid", mUser.getFid());
							intent.putExtras(bundle);
							mcontext.startActivity(intent);
						}else{
							Intent intent = new Intent(mcontext, StrangerDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("user", mUser);
							intent.putExtras(bundle);
							mcontext.startActivity(intent);
						}
					}
				}
			}
		}
	};

	public void initComponentValue(User user) {
		mUser = user;
		if (mUser != null) {
			nicknameText.setText(mUser.getDisplayName());
			// The remote head image is requested only when display is true and a network is
			// available; otherwise the default bitmap is shown.
			if(display && ComfunHelp.isNetworkAvailable(mcontext)){
				heardImg.setImageBitmap(
						UApplication.getmProfileHeadImageCacheManager().get(mUser.getFid(), mUser.getSysavatar(),
						GlobalVariable.getInstance().getImageUrl(mUser.getFid()), false, null));
			}else{
				heardImg.setImageBitmap(HeadImageCache.mDefaultBitmap);
			}
			User usertemp = UserCacheManager.getInstance().getUser(mUser.getFid());
			// The user is cached when nothing is cached for that fid or the cached entry has a
			// different fid.
			if((usertemp == null) || (usertemp.getFid() != mUser.getFid()) ){
				UserCacheManager.getInstance()
						.putCache(mUser.getFid(), mUser);
			}
			
		}
	}
	
	public void setDisplay(boolean display){
		this.display = display;
	}
	
	/**
	 * Overloads View.setOnClickListener by argument type. It does not replace the listener; it
	 * only turns row-tap navigation on or off.
	 */
	public void setOnClickListener(boolean iset){
		this.iset = iset;
	}

}
