/*
 * Builds a list dialog of actions for one group, titled with its name. getFunList chooses the rows
 * based on whether the current user created the group and on a per-group preference. The click
 * handler maps row indexes to actions in that same order, so the two must change together. The
 * actions toggle receiving group messages, open the group's info or transfer screen with its gid,
 * open a group chat, or show a DismissGroupDailog that dissolves the group for the creator and
 * quits it for anyone else.
 */
package com.nd.android.u.uap.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.nd.android.u.chat.NdChatCommplatform;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.bean.GroupFruction;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.oms.OmsSendGroupCommand;
import com.nd.android.u.uap.ui.adapter.GroupFunctionAdapter;
import com.nd.android.u.uap.yqcz.UApplication;
import com.nd.android.u.uap.yqcz.activity.group.GroupManagerActivity;
import com.nd.android.u.uap.yqcz.activity.group.TransferGroupActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupFunctionAlertDialog extends AlertDialog.Builder {
    private Context mContext;
    private GroupFunctionAdapter gfAdapter;
    private Group group;
    private List<GroupFruction> list;
    private Handler handler;
    
    public GroupFunctionAlertDialog(Context context,Group group,Handler handler) {
        super(context);
        mContext = context;
        this.group=group;
        this.handler = handler;
        this.setTitle(group.getGroupName());
        initView();
    }

    public void initView() {
        
        // getFunList is evaluated once here, so the first row's label reflects the preference at
        // build time.
        gfAdapter=new GroupFunctionAdapter(mContext,getFunList(),group,handler);
        this.setAdapter(gfAdapter, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which follows the getFunList order: 0 toggles receiving, 1 opens info, 2 opens
                // chat, 3 dissolves or quits, and 4 transfers. Index 4 exists only for the
                // creator, whose list has five rows while everyone else's has four.
                switch(which){
                case 0:
                    receiveGroupMsg();
                    if(handler!=null)
                        handler.sendEmptyMessage(10000);
                    dialog.dismiss();
                    break;
                case 1:
                    goToActivity(GroupManagerActivity.class, group);
                    break;
                case 2:
                    NdChatCommplatform.openConversationByGroup(group.getGid(), mContext);
                    break;
                case 3:
                    // Creators get optType 0 (dissolve) and everyone else gets optType 1 (quit).
                    AlertDialog.Builder dissDialog= (group.isCreater(GlobalVariable.getInstance().getUid())?new DismissGroupDailog(mContext, group,0,handler):new DismissGroupDailog(mContext, group,1,handler));
                    dissDialog.create().show();
                    break;
                case 4:
                    goToActivity(TransferGroupActivity.class, group);
                    break;
                }
                // Every row closes the list dialog. For case 3 the new confirm dialog has already
                // been shown and stays open.
                dialog.dismiss();
            }
            
        });
        
        this.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }
    
    /**
     * @Description 切换是否接收群消息
     */
    public void receiveGroupMsg() {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        // The key is group.getGroupKeyPre(), and a missing key reads as true. A group with no
        // stored value therefore takes the first branch, and the first tap writes false.
        boolean onlyNotice = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(group.getGroupKeyPre(), true);
        if (onlyNotice) {
            edit.putBoolean(group.getGroupKeyPre(), false);
            // Going from true to false sends groupLogout only when online and the global receive
            // setting is 1. Otherwise only the preference changes.
            if(IMSGlobalVariable.getInstance().isOnline() && (GlobalVariable.getInstance().getSysconfiguration().getReceivegroupmsg()==1))
                OmsSendGroupCommand.getInstance().groupLogout(group.getGroupKey(), group.getChatGroupType());

        } else {
            edit.putBoolean(group.getGroupKeyPre(), true);
            // Going from false to true also raises the global receive setting from 0 to 1 and
            // saves it, so enabling one group turns the global setting on. groupLogin is sent only
            // when online.
            if(GlobalVariable.getInstance().getSysconfiguration().getReceivegroupmsg()==0){
                GlobalVariable.getInstance().getSysconfiguration().setReceivegroupmsg(1);
                GlobalVariable.getInstance().getSysconfiguration().save();
            }
            if (IMSGlobalVariable.getInstance().isOnline())
                OmsSendGroupCommand.getInstance().groupLogin(group.getGroupKey(), group.getChatGroupType());
        }
        // Both branches change the same editor, so this single commit writes whichever value was
        // chosen.
        edit.commit();

    }
    
    /**
     * @Description 到对应的activity
     */
    public void goToActivity(Class clz,Group group){
        // The target activity gets the group id as a long extra under "gid". Both call sites pass
        // the group field.
        Intent it=new Intent();
        it.setClass(mContext, clz);
        Bundle bl=new Bundle();
        bl.putLong("gid", group.getGid());
        it.putExtras(bl);
        mContext.startActivity(it);
    }
    /**
     * @Description 获取操作类型
     */
    public List<GroupFruction> getFunList(){
        boolean isCreator=group.isCreater(GlobalVariable.getInstance().getUid());
        List<GroupFruction> list=new ArrayList<GroupFruction>();
        // This reads the same key and default as receiveGroupMsg, through the application context
        // rather than mContext. Default shared preferences for one app resolve to the same file,
        // so the label matches what a tap will toggle.
        boolean onlyNotice = PreferenceManager.getDefaultSharedPreferences(
                UApplication.getContext()).getBoolean(
                group.getGroupKeyPre(), true);
        if(onlyNotice){
            list.add(new GroupFruction("屏蔽群消息", 0));
        }else{
            list.add(new GroupFruction("接收群消息", 0));
        }
        list.add(new GroupFruction("查看群资料", 0));
        list.add(new GroupFruction("发起聊天", 0));
        
        // Creators get two extra rows, for five in all. Others get one, for four in all. These
        // match click indexes 3 and 4.
        if(isCreator){
            list.add(new GroupFruction("解散群", 0));
            list.add(new GroupFruction("转让群", 0));
        }else{
            list.add(new GroupFruction("退出群", 0));
        }
        return list;
    }
}
