/*
 * Builds one row of a group member list from a GroupRelation: the member's name, a marker for
 * inactive accounts, an avatar, a role label and, in one binding mode, a delete button. The
 * constructors that take a callback inflate the layout through getView, which also creates the two
 * click listeners. The one-argument constructor does not, so initComponentValue needs an instance
 * made by one of the others. Each initComponentValue call pushes the member's fid into those
 * listeners, then reads the user and status caches to fill the views.
 */
package com.nd.android.u.uap.view.widge;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.nd.android.u.uap.ui.event.GroupMemberDeleteOnClickListeren;
import com.nd.android.u.uap.ui.event.UserInfoOnClickListeren;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.UApplication;

public class GroupMemberView extends LinearLayout {

	private static final String TAG = "RecentContactView";
	private Context mcontext;
	private TextView usernameText; //用户名
	private TextView activeText; //离职标志
	private TextView identityText; //群身份
	private ImageView faceImg; //头像
	private ImageView statusView; //状态
	private Button deleteIcon; //删除按钮
	private LinearLayout deletelayout; //删除按钮布局
	private long fid; //好友id
	private UserInfoOnClickListeren userInfnOnClickListerer;
	private GroupMemberDeleteOnClickListeren deleteOnClickListeren;
	
	/**
	 * Status of the member bound last, read from StatusCacheManager; it decides whether the avatar
	 * is requested gray through StatusUtils.toGrayByUser.
	 */
	int statusId;
	private ProfileHeadImageCacheCallback callback;
	private Handler handler;
	/**
	 * Passed with the group id to the delete listener on each three-argument bind; null when the
	 * two-argument constructor is used.
	 */
	private String groupkeypre;
	
	public GroupMemberView(Context context) {
		super(context);
	}

	public GroupMemberView(Context context,ProfileHeadImageCacheCallback callback) {
		super(context);
		this.mcontext = context;
		this.callback=callback;
		getView();
	}
	
	public GroupMemberView(Context context,ProfileHeadImageCacheCallback callback,Handler handler,String groupkeypre) {
		super(context);
		this.mcontext = context;
		this.callback=callback;
		this.handler=handler;
		this.groupkeypre=groupkeypre;
		getView();
	}
	
	//初始化界面元素
	public void  getView(){
		LayoutInflater lil=LayoutInflater.from(mcontext);
		lil.inflate(R.layout.group_member_item, this,true); //inflate桨已经写好的布局xml展开成为一个view对象
		usernameText = (TextView)findViewById(R.id.group_member_item_tx_name);
		statusView = (ImageView)findViewById(R.id.group_member_item_img_status);
		faceImg = (ImageView)findViewById(R.id.group_member_item_img_face);			
		identityText = (TextView)findViewById(R.id.group_member_item_tx_identity);		
		activeText = (TextView)findViewById(R.id.group_member_item_tx_active);	
		
		deletelayout=(LinearLayout)findViewById(R.id.btn_delete_layout);
		deleteIcon=(Button)findViewById(R.id.friendgroup_item_btn_delete);

		
		userInfnOnClickListerer=new UserInfoOnClickListeren(mcontext);
		// The handler is passed as it is, so it is null for views built with the two-argument
		// constructor.
		deleteOnClickListeren=new GroupMemberDeleteOnClickListeren(mcontext,handler);
		// Both the layout around the button and the button itself route to the same listener, so a
		// tap on either deletes the same member.
		deletelayout.setOnClickListener(deleteOnClickListeren);
		deleteIcon.setOnClickListener(deleteOnClickListeren);
		faceImg.setOnClickListener(userInfnOnClickListerer);
	
	}
	
	/**
	 * Prefers the cached User's name and its isactive flag, where 1 hides the inactive marker and
	 * any other value shows it. With no cached User it falls back to the name in the GroupRelation
	 * and leaves activeText as an earlier bind set it.
	 */
	public void setUserName(GroupRelation groupmember,User user){
		if(user!=null){
			usernameText.setText(TextHelper.getFliteStr(user.getUsername()));
			if (user.getIsactive() == 1) {
				activeText.setVisibility(View.GONE);
			} else {
				activeText.setVisibility(View.VISIBLE);
			}
		}else{
			usernameText.setText(TextHelper.getFliteStr(groupmember.getUserName()));
		}
	}
	
	/**
	 * 显示单个群成员的具体信息
	 * @param groupmember 群成员
	 * @param isShowFlag 是否显示删除按钮
	 * @param position 列表位置
	 */
	public void initComponentValue(GroupRelation groupmember,boolean isShowFlag,int position){
		// The listeners belong to this view and are reused, so their fid is overwritten on every
		// bind to keep clicks on the member now shown.
		this.fid=groupmember.getFid();
		userInfnOnClickListerer.setFid(this.fid);	
		deleteOnClickListeren.setFid(this.fid,groupmember.getGid(),groupkeypre);
		// The signed-in user's own row takes name, avatar and gray state from GlobalVariable and
		// toGrayByMy rather than from the user and status caches.
		if(fid!=GlobalVariable.getInstance().getUid()){
			User user = UserCacheManager.getInstance().getUser(fid);
			this.setUserName(groupmember, user);
			statusId = StatusCacheManager.getInstance().getUserStatus(fid);
			if (null != user) {
				//从缓存处取得头像
				faceImg.setImageBitmap(UApplication.getmProfileHeadImageCacheManager().get(fid, user.getSysavatar(),GlobalVariable.getInstance().getImageUrl(fid), StatusUtils.toGrayByUser(statusId), callback));
			}else{
				// Without a cached User the avatar is requested with a sysavatar value of 1.
				faceImg.setImageBitmap(UApplication.getmProfileHeadImageCacheManager().get(fid, 1,GlobalVariable.getInstance().getImageUrl(fid), StatusUtils.toGrayByUser(statusId), callback));
			}
		}else{
			usernameText.setText(TextHelper.getFliteStr(GlobalVariable.getInstance().getCurrentUserName()));
			faceImg.setImageBitmap(UApplication.getmProfileHeadImageCacheManager().get(fid, GlobalVariable.getInstance().getCurrentUser().getSysavatar(),GlobalVariable.getInstance().getImageUrl(fid),StatusUtils.toGrayByMy(),callback));	
			activeText.setVisibility(View.GONE);
		}
		
		// Grade 2 is an administrator and 3 the group owner; anything else is an ordinary member.
		// The owner's row never shows delete. An administrator's row shows it only when isShowFlag
		// is true and it is not the signed-in user. For example, grade 2, isShowFlag true and own
		// fid gives a hidden button. The default branch checks isShowFlag alone.
		switch(groupmember.getGrade())
		{
			case 2: //管理员
				identityText.setVisibility(View.VISIBLE);
				identityText.setText("管理员");
				if(fid!=GlobalVariable.getInstance().getUid()&&isShowFlag){
					deletelayout.setVisibility(View.VISIBLE);
				}else{
					deletelayout.setVisibility(View.GONE);
				}
				break;
			case 3: //群主
				identityText.setVisibility(View.VISIBLE);
				identityText.setText("群主");
				deletelayout.setVisibility(View.GONE);
				break;
			default:
				if(isShowFlag){
					deletelayout.setVisibility(View.VISIBLE);
				}else{
					deletelayout.setVisibility(View.GONE);
				}
				identityText.setVisibility(View.GONE);
				// The label is cleared as well as hidden, so a reused row does not keep a role
				// from an earlier member.
				identityText.setText("");
		}
	}
	
	/**
	 * 显示单个群成员的具体信息
	 * @param groupmember 群成员
	 */
	public void initComponentValue(GroupRelation groupmember){
		// Same name, avatar and role binding as the three-argument version, but it never updates
		// the delete listener or deletelayout, so the delete button keeps whatever visibility the
		// layout or an earlier bind left.
		this.fid=groupmember.getFid();
		userInfnOnClickListerer.setFid(this.fid);		
		//取得该用户对象
		if(fid!=GlobalVariable.getInstance().getUid()){
			User user = UserCacheManager.getInstance().getUser(fid);
			this.setUserName(groupmember, user);
			statusId = StatusCacheManager.getInstance().getUserStatus(fid);
			if (null != user) {
				//从缓存处取得头像
				faceImg.setImageBitmap(UApplication.getmProfileHeadImageCacheManager().get(fid, user.getSysavatar(),GlobalVariable.getInstance().getImageUrl(fid), StatusUtils.toGrayByUser(statusId), callback));
			}else{
				faceImg.setImageBitmap(UApplication.getmProfileHeadImageCacheManager().get(fid, 1,GlobalVariable.getInstance().getImageUrl(fid), StatusUtils.toGrayByUser(statusId), callback));
			}
		}else{
			usernameText.setText(TextHelper.getFliteStr(GlobalVariable.getInstance().getCurrentUserName()));
			faceImg.setImageBitmap(UApplication.getmProfileHeadImageCacheManager().get(fid, GlobalVariable.getInstance().getCurrentUser().getSysavatar(),GlobalVariable.getInstance().getImageUrl(fid),StatusUtils.toGrayByMy(),callback));	
			activeText.setVisibility(View.GONE);
		}
		
		// Only the role label is set here; grade 2 and 3 show their label, and other grades hide
		// and clear it.
		switch(groupmember.getGrade())
		{
			case 2: //管理员
				identityText.setVisibility(View.VISIBLE);
				identityText.setText("管理员");
				break;
			case 3: //群主
				identityText.setVisibility(View.VISIBLE);
				identityText.setText("群主");
				break;
			default:
				identityText.setVisibility(View.GONE);
				identityText.setText("");
		}
	}
	

	
	

}
