/*
 * Shows one group from a search result, with its name, member count and a fixed group icon. A
 * single listener serves both the add button and the whole row, and tells them apart by view id.
 * Adding first checks the network, then whether the group is already in GlobalVariable's group
 * list, then its join permission, and only then opens AddGroupRequestDialog. A tap elsewhere on
 * the row opens GroupSimpleManagerActivity for that group's gid.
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
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.ToastUtils;
import com.nd.android.u.uap.ui.dialog.AddGroupRequestDialog;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.activity.group.GroupSimpleManagerActivity;

public class SearchGroupView extends LinearLayout{
	private TextView membernumText; //群成员人数
	private TextView groupnameText; //群名称
	private ImageView faceImg; //头像
	private ImageButton addbtn;
	private Context mContext;
	private Group group;

	/**
	 * Nothing happens while no group is bound, and with no network only a toast is shown.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!ComfunHelp.isNetworkAvailable(mContext)){
				ToastUtils.display(mContext, "网络连接失败，请重新连接网络后再尝试");
			}else{
				if(group!=null)
				{
					// Only the add button has this id. The row itself, registered with the same
					// listener, falls to the else branch.
					int curid = v.getId();
					if(curid==R.id.search_group_list_item_btn_add)
					{
						// A null group list skips the membership check, so the request can still
						// go ahead.
						if(null!=GlobalVariable.getInstance().getGroupsList()){
							for (Group grouptemp : GlobalVariable.getInstance().getGroupsList())
							{
								// The loop returns as soon as it finds a group with the same gid,
								// so the join-permission check below never runs for a group the
								// user is already in.
								if(group.getGid() == grouptemp.getGid())
								{
									ToastUtils.display(mContext, "你已经在该群了");
									return;
								}
							}
						}
						// A join permission of 2 rejects the request with a toast. Any other value
						// lets the request dialog open.
						if(group.getJoinperm()==2){
							ToastUtils.display(mContext, "该群不允许任何人加入");
						}else{
							AlertDialog dialog = new AddGroupRequestDialog(mContext,group).create();
							dialog.show();
						}
					}else{
						Intent intent = new Intent(mContext, GroupSimpleManagerActivity.class);
						Bundle bundle = new Bundle();
						// The gid is stored as a Serializable extra under the key "gid".
						bundle.putSerializable("gid", group.getGid());
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}
			}
		}
	};

	public SearchGroupView(Context context) {
		super(context);
		this.mContext=context;
		getView();
	}

	public void getView(){
		LayoutInflater lil=LayoutInflater.from(mContext);
		lil.inflate(R.layout.search_group_list_item, this,true);
		membernumText = (TextView)findViewById(R.id.search_group_list_item_workid);
		groupnameText = (TextView)findViewById(R.id.search_group_list_item_nickname);
		faceImg = (ImageView)findViewById(R.id.search_group_list_item_img);
		addbtn = (ImageButton)findViewById(R.id.search_group_list_item_btn_add);
		addbtn.setOnClickListener(onClickListener);
		this.setOnClickListener(onClickListener);
	}

	/**
	 * 显示单个群的具体信息
	 * @param group 群
	 */
	public void initComponentValue(Group group){
		// The group is stored even when null, so later clicks do nothing; the views keep their
		// previous text.
		this.group=group;
		if(group!=null){
			groupnameText.setText(group.getGroupName());
			// The count is followed by a fixed suffix, so 12 members shows as "12个人".
			membernumText.setText(group.getMemberNum()+"个人");
			faceImg.setImageResource(R.drawable.group_face);	
		}
	}

}
