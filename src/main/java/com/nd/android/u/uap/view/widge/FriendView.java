package com.nd.android.u.uap.view.widge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.utils.ComfunHelp;
import com.nd.android.u.image.HeadImageCache;
import com.nd.android.u.image.ProfileHeadImageCacheCallback;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.StatusCacheManager;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.utils.StatusUtils;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.UApplication;
import com.nd.android.u.uap.yqcz.activity.friend.FriendSettingActivity;

public class FriendView extends LinearLayout {
	private static final String TAG = "FriendView";
	private Context mContext;
	private LinearLayout userLayout;
	private RelativeLayout faceLayout;
	private TextView signText; //签名
	private TextView usernameText; //用户名
	private TextView msgCountText; //未读消息 数
	private ImageView faceImg; //头像
	private User user;
	private long mFid;
	
	private ProfileHeadImageCacheCallback callback;

	/**
	 * The callback goes to the head-image cache so that an avatar loaded later can be delivered.
	 * getView must run here because every other method uses the views it finds.
	 */
	public FriendView(Context context,ProfileHeadImageCacheCallback callback) {
		super(context);
		this.mContext = context;
		this.callback=callback;
		getView();
	}
	
	//初始化界面元素
	public void  getView(){
		LayoutInflater lil=LayoutInflater.from(mContext);
		// Passing true attaches the inflated item to this LinearLayout, so the findViewById calls
		// below search it.
		lil.inflate(R.layout.friendlist_friend_item, this,true); //inflate桨已经写好的布局xml展开成为一个view对象
		
		userLayout = (LinearLayout)findViewById(R.id.user_item_layout);
		usernameText = (TextView)findViewById(R.id.user_item_tx_name);
		signText = (TextView)findViewById(R.id.user_item_tx_description);
		faceLayout = (RelativeLayout)findViewById(R.id.user_img_layout);
		faceImg = (ImageView)findViewById(R.id.user_item_img_face);
		msgCountText = (TextView)findViewById(R.id.user_item_tx_msgcount);
	}
	
	/**
	 * 显示单个好友的具体信息
	 * @param fid 好友id
	 * @param fgid 好友分组id
	 */
	public void initComponentValue(long fid,int fgid){
		initComponentValue(fid);
	}
	
	/**
	 * Checks the memory cache first, then the database for the current uid. A database hit is put
	 * into the cache so the next bind of this id skips the query.
	 */
	public void initComponentValue(long fid){
		mFid=fid;
		//先查找用户缓存
		user = UserCacheManager.getInstance().getUser(mFid);
		//缓存没有再查找数据库
		if(null == user){
			user = DaoFactory.getInstance().getUserInfoDAO().findUserInfo(GlobalVariable.getInstance().getUid(),mFid);
			if(null != user){
				UserCacheManager.getInstance().putCache(mFid,user);
			}
		}
		
		//查找在线状态
		int statusId = StatusCacheManager.getInstance().getUserStatus(mFid);

		if (null != user) {
			usernameText.setText(TextHelper.getFliteStr(user.getDisplayName()));
			signText.setText(TextHelper.getFliteStr(user.getSign()));
			// A remote avatar is requested only for a non-zero id while the network is up.
			// Otherwise the built-in default is shown, gray when the status calls for it.
			if (mFid != 0 && ComfunHelp.isNetworkAvailable(mContext)){
				faceImg.setImageBitmap(UApplication.getmProfileHeadImageCacheManager().get(mFid, user.getSysavatar(),GlobalVariable.getInstance().getImageUrl(mFid), StatusUtils.toGrayByUser(statusId), callback));
			} else{
				if (StatusUtils.toGrayByUser(StatusCacheManager.getInstance().getUserStatus(mFid))) {
					faceImg.setImageBitmap(HeadImageCache.mDefaultGrayBitmap);
				} else {
					faceImg.setImageBitmap(HeadImageCache.mDefaultBitmap);
				}
			}
			
			//取得未读信息条数
			int msgCount = MessageQueue.getInstance().getMessageCountByFid(mFid, 0);
			
			// A count of zero hides the badge instead of showing "0".
			if (msgCount == 0)
				msgCountText.setVisibility(GONE);
			else 
			{
				msgCountText.setText(msgCount+"");
				msgCountText.setVisibility(VISIBLE);
			}
		}else{
			// With no user record from cache or database, the id itself stands in as the name and
			// the sign and badge are left as they were.
			usernameText.setText(mFid+"");
			if (StatusUtils.toGrayByUser(StatusCacheManager.getInstance().getUserStatus(mFid))) {
				faceImg.setImageBitmap(HeadImageCache.mDefaultGrayBitmap);
			} else {
				faceImg.setImageBitmap(HeadImageCache.mDefaultBitmap);
			}

			
		}
		
	}
	
	/**
	 * 绑定头像监听事件
	 */
	public void initEvent(){	
		
		faceImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToActivity(FriendSettingActivity.class);
			}
		});

	}
	
	/**
	 * Reads the id from user, so this needs an earlier initComponentValue call that found a user
	 * record. The extra key "fid" is what the opened activity receives.
	 */
	public void goToActivity(Class cls){
		Intent intent=new Intent();
		intent.setClass(mContext, cls);
		Bundle bundle=new Bundle();
		bundle.putLong("fid", user.getFid());
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
	


}
