/*
 * Friend-settings screen with a remark row and entries for the profile, a chat, chat history,
 * moving the friend to another group and deleting the friend. Views are bound and filled in
 * _onCreate, and onStart fetches the user again on every start and redraws. The remark dialog
 * reports back through handler message 0, which re-reads the remark from UserCacheManager.
 * Navigation passes the friend's fid to the next screen through a Bundle.
 */
package com.nd.android.u.uap.yqcz.activity.friend;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.chat.NdChatCommplatform;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.ui.base.FriendContactHeaderActivity;
import com.nd.android.u.uap.ui.dialog.AlterCommentDialog;
import com.nd.android.u.uap.ui.dialog.DeleteUserDialog;
import com.nd.android.u.uap.yqcz.R;

public class FriendSettingActivity extends FriendContactHeaderActivity{
	
	private RelativeLayout rlModifyRemarks;
	private TextView tvRemark;
	private RelativeLayout rlDetailedInfo;
	private RelativeLayout rlLaunchChat;
	private RelativeLayout rlChatRecord;
	private RelativeLayout rlMoveFriendTo;
	private RelativeLayout rlDeleteFriend;
	private AlertDialog alertCommentDialog;
	private AlertDialog deleteUserDialog;
	/**
	 * Holds the activity itself for the chat-platform calls made inside the click listener.
	 */
	private Context mContext = FriendSettingActivity.this;
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		if(super._onCreate(savedInstanceState)){
			setContentView(R.layout.friend_setting);
			
			initComponent();
			
			initComponentValue();
			
			initEvent();
			
		}
		return true;
	}

	// 初始化界面组件
	@Override
	protected void initComponent() {
		super.initComponent();

		rlModifyRemarks = (RelativeLayout) findViewById(R.id.rlModifyRemarks);
		tvRemark = (TextView) findViewById(R.id.tvRemark);
		rlDetailedInfo = (RelativeLayout) findViewById(R.id.rlDetailedInfo);
		rlLaunchChat = (RelativeLayout) findViewById(R.id.rlLaunchChat);
		rlChatRecord = (RelativeLayout) findViewById(R.id.rlChatRecord);
		rlMoveFriendTo = (RelativeLayout) findViewById(R.id.rlMoveFriendTo);
		rlDeleteFriend = (RelativeLayout) findViewById(R.id.rlDeleteFriend);

	}

	// 初始化界面组件值
	@Override
	protected void initComponentValue() {
		// showAddFriend is set before super.initComponentValue so the base class sees the value
		// for this friend; fgid -1 marks a user not yet added.
		if(fgid==-1){
			//未添加好友
			showAddFriend=1;
		}else{
			//已经添加为好友
			showAddFriend=0;
		}
		super.initComponentValue();
		
		if (user != null) {
			tvRemark.setText(TextHelper.getFliteStr(user.getRemark()));
		}
		leftBtn.setText("返回");
		titleText.setText("好友设置");

	}

	@Override
	protected void onStart() {
		super.onStart();
		//刷新用户信息
		user = ComFactory.getInstance().getUserCom().getUserInfo(fid);
		// 更新用户信息
		initComponentValue();
	}
	
	// 初始化监听事件
	@Override
	protected void initEvent() {
		super.initEvent();
		
		rlModifyRemarks.setOnClickListener(onClick);
		rlDetailedInfo.setOnClickListener(onClick);
		rlLaunchChat.setOnClickListener(onClick);
		rlChatRecord.setOnClickListener(onClick);
		rlMoveFriendTo.setOnClickListener(onClick);
		rlDeleteFriend.setOnClickListener(onClick);
	}
	
	protected Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 comes from the remark dialog; the user is re-read from the cache by fid
			// and only the remark text refreshed.
			if(msg.what==0){
				user =  UserCacheManager.getInstance().getUser(fid);
				tvRemark.setText(TextHelper.getFliteStr(user.getRemark()));
			}
		}
		
	};
	
	private View.OnClickListener onClick = new View.OnClickListener(){
		// One Bundle lives as long as the listener and is reused, so keys from an earlier move
		// click stay in it.
		Bundle bundle = new Bundle();
		@Override
		public void onClick(View v) {
			int curid = v.getId();
			if(curid == R.id.rlDetailedInfo){//详细信息
				goTo(FriendDetailActivity.class);
			}else if(curid == R.id.rlModifyRemarks){//修改备注
				alertCommentDialog = new AlterCommentDialog(FriendSettingActivity.this,fid,handler).create();
				alertCommentDialog.show();
			}else if(curid == R.id.rlLaunchChat){//发起会话
				NdChatCommplatform.openConversationByUser(user.getUid(), mContext);
			}else if(curid == R.id.rlChatRecord){//聊天记录
				NdChatCommplatform.openChatHistoryByUser(user.getUid(), mContext);
			}else if(curid == R.id.rlMoveFriendTo){//移动好友到
				int fgid = 0;
				// Without loaded friend groups nothing is added to the bundle and
				// ChangeFriendGroupActivity gets only what an earlier click left there.
				if(GlobalVariable.getInstance().getFriendGroups()!=null){
					
					fgid = GlobalVariable.getInstance().getFriendGroups().findFgidByFid(fid);
					
					bundle.putInt("fgid", fgid);
					bundle.putLong("fid", fid);
				}
						
				goTo(ChangeFriendGroupActivity.class,bundle);
			}else if(curid == R.id.rlDeleteFriend){//删除好友	
				// Deletion needs the user's gid, the fid and the filtered display name for the
				// confirmation dialog.
				deleteUserDialog = new DeleteUserDialog(FriendSettingActivity.this,user.getGid(),fid,TextHelper.getFliteStr(user.getDisplayName())).create();
				deleteUserDialog.show();
			}
		}
	};
	
	// 界面转向
	@Override
	public void goTo(Class cls) {
		// Only fid is passed, which is what FriendDetailActivity uses to load and sync the
		// profile.
		Intent intent = new Intent(this, cls);
		Bundle bundle = new Bundle();
		bundle.putLong("fid", fid);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
