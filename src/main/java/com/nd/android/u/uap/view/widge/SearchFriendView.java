/*
 * Shows one contact from a search result, with display name, signature and avatar. A tap on the
 * avatar goes to FriendConfigOnClickListeren. A tap on the row or the cursor icon goes to the
 * inner listener, which opens a chat with the found user, or MyDetailActivity when that user is
 * the one signed in. initComponentValue must run before any tap, because it is where both
 * listeners get the fid. initShowByFriend then marks the row that matches the current selection.
 */
package com.nd.android.u.uap.view.widge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.chat.NdChatCommplatform;
import com.nd.android.u.chat.utils.ComfunHelp;
import com.nd.android.u.image.HeadImageCache;
import com.nd.android.u.image.ProfileHeadImageCacheCallback;
import com.nd.android.u.uap.bean.SearchContract;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.ui.event.FriendConfigOnClickListeren;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.UApplication;
import com.nd.android.u.uap.yqcz.activity.setting.MyDetailActivity;

public class SearchFriendView extends LinearLayout {
	private static final String TAG = "FriendView";
	private Context mcontext;
	private LinearLayout userLayout;
	private TextView signText; //签名
	private TextView usernameText; //用户名
	private TextView phoneText; //电话
	private ImageView faceImg; //头像
	private ImageView statusView; //状态
	private ImageView iconView; //当前点击好友的图标
	private User user;
	
	private int fgid;

	private long fid;
	private FriendConfigOnClickListeren friendConfigOnClickListeren;
	private MyOnClickListeren myonclicklisteren;
	private ProfileHeadImageCacheCallback callback;
	
	
	
	public SearchFriendView(Context context,ProfileHeadImageCacheCallback callback) {
		super(context);
		this.mcontext = context;
		this.callback=callback;
		getView();
	}
	
	//初始化界面元素
	public void  getView(){
		LayoutInflater lil=LayoutInflater.from(mcontext);
		// The layout is inflated into this view, so the findViewById calls below search its
		// children.
		lil.inflate(R.layout.search_friendlist_friend_item, this,true); //inflate浆已经写好的布局xml展开成为一个view对象
		
		userLayout = (LinearLayout)findViewById(R.id.user_item_layout);
		usernameText = (TextView)findViewById(R.id.user_item_tx_name);
		signText = (TextView)findViewById(R.id.user_item_tx_description);
		iconView = (ImageView)findViewById(R.id.user_item_img_myCursor);
		statusView = (ImageView)findViewById(R.id.user_item_img_status);
		faceImg = (ImageView)findViewById(R.id.user_item_img_face);
		phoneText=(TextView)findViewById(R.id.user_item_tx_phone);
		friendConfigOnClickListeren=new FriendConfigOnClickListeren(mcontext);
		myonclicklisteren=new MyOnClickListeren(mcontext);
		faceImg.setOnClickListener(friendConfigOnClickListeren);
		iconView.setOnClickListener(myonclicklisteren);
		userLayout.setOnClickListener(myonclicklisteren);
	}
	
	public void initComponentValue(SearchContract user){
		// A null contact changes nothing, so the views and the listeners' fid keep their values
		// from the last bind.
		if(user!=null){
			this.fid=user.getFid();
			usernameText.setText(TextHelper.getFliteStr(user.getDisplayName()));
			signText.setText(TextHelper.getFliteStr(user.getSignature()));
			// The avatar is fetched only for a nonzero fid while the network is up, with sysavatar
			// 0 and no gray. Otherwise the shared default bitmap from HeadImageCache is shown.
			if (fid != 0 && ComfunHelp.isNetworkAvailable(mcontext)){
				faceImg.setImageBitmap(UApplication.getmProfileHeadImageCacheManager().get(fid, 0,GlobalVariable.getInstance().getImageUrl(fid), false, callback));
			} else{
				faceImg.setImageBitmap(HeadImageCache.mDefaultBitmap);
			}
			friendConfigOnClickListeren.setFid(fid);
			myonclicklisteren.setFid(fid);
		}
	}
	
	//根据点击状态显示
	public void initShowByFriend(long selectedfid,int selectedFgid){
		// A row is highlighted only when both its fid and fgid equal the selected pair. In every
		// other case the plain background is set again, which a reused row needs.
		if(fid == selectedfid&&fgid == selectedFgid){
			userLayout.setBackgroundResource(R.drawable.user_item_bg_over);
			iconView.setVisibility(View.VISIBLE);
		}else{
			iconView.setVisibility(View.GONE);
			userLayout.setBackgroundResource(R.drawable.user_item_bg);
		}	
	}
	
	/**
	 * Holds its own copy of the fid, set by initComponentValue, and decides the target screen when
	 * the click happens.
	 */
	private class MyOnClickListeren implements OnClickListener{
		private long fid;
		private Context context;
		public MyOnClickListeren(Context context){
			this.context=context;
		}
		public void setFid(long fid) {
			this.fid = fid;
		}
		@Override
		public void onClick(View v) {
			// Comparing against the signed-in uid sends a tap on one's own entry to the profile
			// screen instead of a chat with oneself.
			if(GlobalVariable.getInstance().getUid()!=fid){
				//跳转到聊天界面
				NdChatCommplatform.openConversationByUser(fid, context);
			}else{
				Intent intent=new Intent(context,MyDetailActivity.class);
				Bundle bundle=new Bundle();
				// The profile screen receives the fid in the extras under the key "fid".
				bundle.putLong("fid", fid);
				intent.putExtras(bundle);
				context.startActivity(intent);	
			}
		}
		
	}


}
