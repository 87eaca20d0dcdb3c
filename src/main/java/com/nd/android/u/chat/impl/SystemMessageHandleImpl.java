/*
 * Handles friend-request and group-join decisions, plus a friend-remark update, for the
 * system-message and user-message flows. agresAddFriend confirms the friend on the server and
 * reports OK or FAILED. agresAddFriendPostExecute takes that result to update the local friend
 * groups and notify the requester over OMS. approvedAgreeAddGroup writes group and membership rows
 * through the DAOs, updates the in-memory group list in GlobalVariable and sends the answer
 * through OmsSendGroupCommand. Several interface methods have empty bodies or return a constant.
 */
package com.nd.android.u.chat.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nd.android.u.chat.bean.ChatGroup;
import com.nd.android.u.chat.data.GroupVariable;
import com.nd.android.u.chat.data.proxy.inter.SystemMsgHandlerInterface;
import com.nd.android.u.chat.data.proxy.inter.UserMsgHandlerInterface;
import com.nd.android.u.chat.service.SendBroadcastMsg;
import com.nd.android.u.chat.utils.ToastUtils;
import com.nd.android.u.http.HttpAuthException;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.HttpServerException;
import com.nd.android.u.http.ResponseException;
import com.nd.android.u.task.TaskResult;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.bean.GroupRelation;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.business.GroupPro;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.oms.OmsSendCommand;
import com.nd.android.u.uap.oms.OmsSendGroupCommand;

import java.util.ArrayList;

import org.json.JSONException;

public class SystemMessageHandleImpl implements SystemMsgHandlerInterface
,UserMsgHandlerInterface
{

	@Override
	public TaskResult agresAddFriend(Context ctx, long fid) {
		//同意加好友
		try {
			// Any ResponseException, HttpException or JSONException turns into FAILED, so callers
			// see only success or failure.
			ComFactory.getInstance().getFriendCom().confirmFriend(GlobalVariable.getInstance().getUid(), fid, 1);
		} catch (ResponseException e) {
			e.printStackTrace();
			return TaskResult.FAILED;
		} catch (HttpException e) {
			return TaskResult.FAILED;
		} catch (JSONException e) {
			e.printStackTrace();
			return TaskResult.FAILED;
		}
		return TaskResult.OK;
	}

	@Override
	public void agresAddFriendPostExecute(Context ctx, TaskResult task, long fid) {
		//更新好友
		User userTemp = UserCacheManager.getInstance().getUser(fid);
		// On OK the friend is added locally only if the user is cached, but the OMS notifications
		// are sent either way.
		if(task==TaskResult.OK){
			if(userTemp != null)
			{
				GlobalVariable.getInstance().getFriendGroups().addFriend(0, fid, userTemp);
			}
			//通知请求方
			OmsSendCommand.getInstance().s_wy_msg(1, fid,"");
			//通知服务器交换在线状态
			OmsSendCommand.getInstance().wy_srv_multi_online(1, new long[]{fid});

			
		}else{
			// A non-OK result only shows a toast and changes no local state.
			ToastUtils.display(ctx, "添加好友失败");	
		}
	}

	@Override
	public void rejectAddFriend(long fid, String reason) {
		// Rejection sends code 3 with the reason to fid, where acceptance in
		// agresAddFriendPostExecute sends code 1 with an empty text.
		OmsSendCommand.getInstance().s_wy_msg(3, fid,reason);
	}

	@Override
	public void approvedAgreeAddGroup(long gid, long fid, int conform) {
		if (conform==1)//同意
		{
			// The list is created when absent so that the contains and add calls below never hit
			// null.
			if (GlobalVariable.getInstance().getGroupsList() == null) {
				GlobalVariable.getInstance().setGroupsList(new ArrayList<Group>());
			}
			Group group =null;
			if (group==null) {
				// The group comes from the temporary-group table. If it is missing, contains(null)
				// is false and the inner null check skips all writes and the OMS answer, yet
				// GroupPro.agreeAddGroup below still runs.
				group=DaoFactory.getInstance().getGroupDao().findTempGroup(gid);
			}
			// Uses Group's equals; a group already in the list only gets the agreement sent, with
			// no new rows.
			if (!GlobalVariable.getInstance().getGroupsList().contains(group)) {
				if (group!=null) {
					group.setUid(GlobalVariable.getInstance().getUid());
					DaoFactory
							.getInstance()
							.getGroupDao()
							.insertGroup(group);
					GroupRelation ogr = new GroupRelation();
					ogr.setUid(GlobalVariable.getInstance().getUid());
					ogr.setFid(fid);
					ogr.setGid(group.getGid());
					DaoFactory
							.getInstance()
							.getGroupRelationDao()
							.insertGroupRelation(ogr);
					if (group.getGroupMemberList()==null) {
						group.setGroupMemberList(new ArrayList<GroupRelation>());
					}
					group.getGroupMemberList().add(ogr);
					
					SendBroadcastMsg.getInstance().sendNotifyMsg();
					
					OmsSendGroupCommand.getInstance().sendAgreeAddGroup(""+ gid, ChatGroup.getNormalGroupType(), fid,
							conform);
					//第一次入群或建群，打开群消息接收标志
					if(GlobalVariable.getInstance().getSysconfiguration().getReceivegroupmsg()==0){
						GlobalVariable.getInstance().getSysconfiguration().setReceivegroupmsg(1);
						GlobalVariable.getInstance().getSysconfiguration().save();
					}

					// The stored key for this gid is removed before the group login is sent.
					GroupVariable.removeGroupKey(gid+"");//同意加入群需要删除群内加密密钥
					OmsSendGroupCommand.getInstance()	//同意加入群需要登录群组
					.groupLogin(gid+"", ChatGroup.getNormalGroupType());
					
					// The group joins the in-memory list last, after the database rows, broadcast
					// and commands.
					GlobalVariable.getInstance().getGroupsList().add(group);
				}
				
			}else {
				OmsSendGroupCommand.getInstance().sendAgreeAddGroup(""+ gid, ChatGroup.getNormalGroupType(), fid,
						conform);
			}
			
			// Runs on every accept, whether the group was found, newly added or already listed.
			GroupPro.getInstance().agreeAddGroup(gid,fid,conform);
			
		}else if(conform==0) {//拒绝
			// A rejection sends the answer first and then still stores a relation row for fid and
			// adds it to the group's member list, but unlike acceptance it never inserts the group
			// itself.
			OmsSendGroupCommand.getInstance().sendAgreeAddGroup(""+ gid, ChatGroup.getNormalGroupType(), fid,
					conform);
			Group group = null;
			if (group==null) {
				group=DaoFactory.getInstance().getGroupDao().findTempGroup(gid);
			}
			if (group!=null) {
				group.setUid(GlobalVariable.getInstance().getUid());
				GroupRelation ogr = new GroupRelation();
				ogr.setUid(GlobalVariable.getInstance().getUid());
				ogr.setFid(fid);
				ogr.setGid(group.getGid());
				DaoFactory
						.getInstance()
						.getGroupRelationDao()
						.insertGroupRelation(ogr);
				if (group.getGroupMemberList()==null) {
					group.setGroupMemberList(new ArrayList<GroupRelation>());
				}
				group.getGroupMemberList().add(ogr);
			}
			
			GroupPro.getInstance().agreeAddGroupMember(gid,fid,conform);

		}
	
	
	}

	@Override
	public void updateUserSignature(long uid, String signSource) {
	
	}

	@Override
	public void alertFriendComment(Context ctx,  final long fid, String remark,
			final Handler uiHandler) {
		// Failures are only printed, so the handler below always gets what=0 whether or not the
		// remark was saved.
		try {
			ComFactory.getInstance().getFriendCom().updateFriendRemark(GlobalVariable.getInstance().getUid(), fid, remark);
		} catch (HttpAuthException e) {
			e.printStackTrace();
		} catch (HttpServerException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		if (uiHandler!=null) {
			Message msg=new Message();
			msg.what=0;
			uiHandler.sendMessage(msg);
		}
	}

	@Override
	public void updateUserAvatar(long uid, int sysAvatar) {
	
	}

	@Override
	public boolean addFriendAccepted(long fid) {
		// Returns false for every fid.
		return false;
	}



}
