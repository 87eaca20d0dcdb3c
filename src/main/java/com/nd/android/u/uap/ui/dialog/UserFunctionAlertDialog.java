/*
 * Builds a list dialog of actions for one user: an optional add-friend entry, then view details,
 * friend settings, start chat and chat history. getFunList builds the entries and sets addFlag
 * when the add entry is included. The click handler uses addFlag to map a clicked row back to a
 * fixed action index, so getFunList must run before any click.
 */
package com.nd.android.u.uap.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.nd.android.u.chat.NdChatCommplatform;
import com.nd.android.u.uap.bean.GroupFruction;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.ui.adapter.GroupFunctionAdapter;
import com.nd.android.u.uap.yqcz.activity.friend.FriendDetailActivity;
import com.nd.android.u.uap.yqcz.activity.friend.FriendSettingActivity;

import java.util.ArrayList;
import java.util.List;

public class UserFunctionAlertDialog extends AlertDialog.Builder{
	private User user;
    private Context mContext;
    private boolean addFlag =false;
    private  GroupFunctionAdapter gfAdapter;
	
    
	public UserFunctionAlertDialog(Context context,User user) {
		super(context);
		mContext = context;
		this.user = user;
		setTitle(user.getDisplayName());
		initView();
	}
	
	public void initView(){
		gfAdapter = new GroupFunctionAdapter(mContext, this.getFunList(),null,null);
		this.setAdapter(gfAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				 int pos =which;
				 
					 /*
				  * 处理点击事件
				  */
				 //列表中没有"加为好友"项时，位置后移一位
				 if(!addFlag)
				 {
					 // E.g. without the add entry, clicking row 2 gives pos 3 and opens a
					 // conversation.
					 pos =which+1;
				 }
				
				 switch(pos)
				 {
				 case 0:
					//1.加为好友 
					 AddFriendRequestDialog requestDialog = new AddFriendRequestDialog(mContext,user,null);
					 requestDialog.create().show();
					 break;
				 case 1:
					//2.查看详情
					 goToActivity(FriendDetailActivity.class);
					 break;
				 case 2:
					//3.好友设置
					 goToActivity(FriendSettingActivity.class);
					 break;
				 case 3:
					//4.发起聊天
					 NdChatCommplatform.openConversationByUser(user.getFid(),mContext);
					 break;
				 case 4:
					//5.聊天记录
					 NdChatCommplatform.openChatHistoryByUser(user.getFid(),mContext);
					 break;
				 }
				 dialog.dismiss();
			}
		});
		
		this.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Starts cls with the user's fid in the extras under the key "fid"; it is used for the detail
	 * and settings screens.
	 */
	public void goToActivity(Class cls)
	{
		Intent intent =new Intent();
		intent.setClass(mContext, cls);
		Bundle bundle = new Bundle();
		bundle.putLong("fid", user.getFid());
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
	
	/**
	 * 获得功能列表
	 */
	 public List<GroupFruction> getFunList()
	 {
		 List<GroupFruction> list =new ArrayList<GroupFruction> ();
		 int findFgid = GlobalVariable.getInstance().getFriendGroups().findFgidByFid(user.getFid());
		 // The add-friend entry is put at the top only when findFgidByFid returns exactly
		 // 2147483646; any other group id leaves four entries.
		 if(findFgid==2147483646)
		 {
			 list.add(new GroupFruction("加为好友",0));
			 addFlag = true;
		 }
		 // The order of these entries must match cases 1 to 4 in the click handler.
		 list.add(new GroupFruction("查看资料",0));
		 list.add(new GroupFruction("好友设置",0));
		 list.add(new GroupFruction("发起聊天",0));
		 list.add(new GroupFruction("聊天记录",0));
		 return list;
	 }
}
