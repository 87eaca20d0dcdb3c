/*
 * Builds a confirm dialog that either dissolves a group (optType 0) or leaves it (any other
 * value), with the title and message naming the group and its gid. On confirm, dissolving calls
 * GroupPro and then sends a dismiss command, while leaving sends only a quit command. In both
 * cases message 10000 goes to the handler when one was given.
 */
package com.nd.android.u.uap.ui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.business.GroupPro;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.oms.OmsSendGroupCommand;

public class DismissGroupDailog extends AlertDialog.Builder {
	private Group group;
	private Context mContext;
	ProgressDialog m_dialog;
	private Handler handler;
	/**
	 * Only 0 is tested. Every other value takes the quit branch in both the text and the click
	 * handler.
	 */
	private int optType = 0;//0：解散群，1：退出
	public DismissGroupDailog(Context context) {
		super(context);
		
	}
	
	public DismissGroupDailog(Context context, Group group,int optType,Handler handler) {
		super(context);
		mContext = context;
		this.group = group;
		this.handler = handler;
		this.optType = optType;
		if(optType==0){
		    setTitle("解散群");
		    setMessage("确定要解散群\"" + group.getGroupName() + "(" + group.getGid() + ")\".");
		}else{
			setTitle("退出群");
		    setMessage("确定要退出群\"" + group.getGroupName() + "(" + group.getGid() + ")\".");
	
		}
		
		initEvent();
	}

	public void initEvent() {
		this.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only the dissolve path calls GroupPro before sending its command. Quitting sends
				// the command alone.
				if(optType ==0)
				{
					GroupPro.getInstance().dismissGroup(
						group.getGid());
					OmsSendGroupCommand.getInstance().dimssGroup(group.getGid()+"", GlobalVariable.getInstance().getGroupType());
				}else
				{
					OmsSendGroupCommand.getInstance().quitGroup(group.getGid()+"", GlobalVariable.getInstance().getGroupType());

				}
				if(handler !=null)
				{
					handler.sendEmptyMessage(10000);
				}
				
			}
		});
		this.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); 
            }
        });
	}
	
}
