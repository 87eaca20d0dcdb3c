/*
 * A row in the group-member list used when transferring a group. It shows a member's name and
 * avatar, and a marker on the member picked as the new owner. Only the two-argument constructor
 * inflates the layout and wires the avatar click, so initComponentValue needs that constructor.
 * Tapping the avatar hands the row's fid to UserInfoOnClickListeren. A member whose fid equals the
 * signed-in uid gets no name, avatar or marker update.
 */
package com.nd.android.u.uap.view.widge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.image.ProfileHeadImageCacheCallback;
import com.nd.android.u.uap.bean.GroupRelation;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.StatusCacheManager;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.StatusUtils;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.ui.event.UserInfoOnClickListeren;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.UApplication;

/**
 * 转让群组时的群成员列表项
 * */
public class TransferGroupMemberView extends LinearLayout {
	private static final String TAG = "RecentContactView";
	private TextView usernameText; 
	private ImageView faceImg;
	private ImageView transferImg;
	private Context mcontext;
	private UserInfoOnClickListeren userInfnOnClickListerer;
	private  ProfileHeadImageCacheCallback callback;
	private long fid;
	int statusId;
	
	/**
	 * Inflates nothing and leaves mcontext and every child view null.
	 */
	public TransferGroupMemberView(Context context) {
		super(context);
	}
	
	public TransferGroupMemberView(Context context,ProfileHeadImageCacheCallback callback) {
		super(context);
		mcontext = context;
		this.callback = callback;
		getView();
	}
	public void getView(){
		LayoutInflater.from(mcontext).inflate(R.layout.transfer_group_member_item, this, true);
		usernameText =(TextView) findViewById(R.id.transfer_group_member_item_tx_name);
		faceImg = (ImageView) findViewById(R.id.transfer_group_member_item_img_face);
		this.transferImg = (ImageView) findViewById(R.id.transfer_group_member_item_img_press);
		userInfnOnClickListerer = new UserInfoOnClickListeren(mcontext);
		faceImg.setOnClickListener(userInfnOnClickListerer);
		
	}
	
	public void setUserName(GroupRelation groupMember){
		if(groupMember !=null)
		{
			usernameText.setText(TextHelper.getFliteStr(groupMember.getUserName()));
		}
	}

	/**
	 * 初始化组件内容
	 * @param groupMember
	 * @param selectid
	 */
	public void initComponentValue(GroupRelation groupMember,long selectid) {
		// groupMember must not be null here, unlike in setUserName.
		this.fid =groupMember.getFid();
		
		// The listener's fid is updated before the self check, so even the signed-in user's row
		// opens details for the current fid.
		userInfnOnClickListerer.setFid(fid);
		// For the signed-in user nothing below runs, so the row keeps whatever name, image and
		// marker visibility it had before.
		if(fid != GlobalVariable.getInstance().getUid()){
			User user = UserCacheManager.getInstance().getUser(fid);
			setUserName(groupMember);
			statusId = StatusCacheManager.getInstance().getUserStatus(fid);
			// A cached User supplies its sysavatar value; without one, 1 is passed in that
			// position. In both cases the status from StatusCacheManager decides through
			// StatusUtils.toGrayByUser whether the avatar is drawn grey.
			if (null != user ) {
				faceImg.setImageBitmap(UApplication.getmProfileHeadImageCacheManager().get(fid, user.getSysavatar(), GlobalVariable.getInstance().getImageUrl(fid),StatusUtils.toGrayByUser(statusId),callback));
			} else {
				faceImg.setImageBitmap(UApplication.getmProfileHeadImageCacheManager().get(fid, 1, GlobalVariable.getInstance().getImageUrl(fid),StatusUtils.toGrayByUser(statusId),callback));
			}
			// selectid is the fid of the chosen transfer target; only the row with that fid shows
			// the marker.
			if(fid == selectid){
				transferImg.setVisibility(View.VISIBLE);
			}else{
				transferImg.setVisibility(View.GONE);
			} 
		}
	}
}
