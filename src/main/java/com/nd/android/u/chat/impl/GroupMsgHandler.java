/*
 * Applies incoming group notifications to local state. Membership, role and info changes go to
 * GroupPro, and info and member-status changes are then broadcast. Approval, join and dismissal
 * notices are wrapped in an ImsMessage marked as a group message and handed to
 * MessageReceiveHandler.groupMsgHandler. deleteGroupMemmber takes a pending "uid,gid" entry from
 * the global wsq map and removes that member from the cached group, the database and listeners.
 * Most methods return true; groupApprovalMember, quitGroup and deleteGroupMemmber always return
 * false.
 */
package com.nd.android.u.chat.impl;

import android.os.Bundle;

import com.nd.android.u.chat.data.proxy.inter.GroupMsgHandlerInterface;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageReceiveHandler;
import com.nd.android.u.chat.service.SendBroadcastMsg;
import com.nd.android.u.chat.utils.CommUtil;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.bean.GroupRelation;
import com.nd.android.u.uap.business.GroupPro;
import com.nd.android.u.uap.cache.StatusCacheManager;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.manager.ComFactory;

import org.json.JSONException;

/**
 * 群组消息接口实现api
 * 
 */
public class GroupMsgHandler implements GroupMsgHandlerInterface {

    public GroupMsgHandler() {
    }

    @Override
    public boolean addGroup(long gid) {
        Group group = null;
        // The local temp-group table is tried first; the server is asked only when no row exists.
        group = DaoFactory.getInstance().getGroupDao().findTempGroup(gid);
        if(group == null){
            // On an HTTP or JSON failure the exception is only printed, so group stays null and is
            // still passed to GroupPro.addGroup before true is returned.
            try {
                group = ComFactory.getInstance().getGroupCom().getGroupInfo(String.valueOf(gid));
            } catch (HttpException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        GroupPro.getInstance().addGroup(group);
        return true;
    }
    @Override
    public boolean groupChangeInfo(String gid, String modifyStr) {
        
        // GroupPro applies modifyStr first, so listeners that react to the broadcast read the
        // updated group.
        GroupPro.getInstance().groupInfoChange(gid, modifyStr);
        
        // 发送广播通知群信息改变
        SendBroadcastMsg.getInstance().sendGroupInfoChange();
        return true;
    }
    /**
     * 群成员权限改变
     * */
    @Override
    public boolean groupAuthUpdate(String gid, long uid, int role) {

        GroupPro.getInstance().groupAuthUpdate(gid, uid, role);
        return true;
    }
    /**
     * 群成员增加或删除
     * */
    @Override
    public boolean groupUpdateMember(String gid, long initiator, long gm,
            int addOrDel) {
        // addOrDel 0 adds the member; every other value, such as 1, deletes it.
        if(addOrDel == 0){
            //增加群成员
            GroupPro.getInstance().groupAddMember(gid, initiator, gm);
        }else{
          //删除群成员
            GroupPro.getInstance().groupDeleteMember(gid, initiator, gm);
        }
        return true;
    }

    /**
     * Builds a group notice from an approval command. Type 10007 records a request with approval
     * result 0 and no reason text. Type 10008 carries the reason and the given result. Other types
     * are dropped, and the method returns true in every case.
     */
    public boolean D_CMD_65360(String gid,long uid, int msgType, int approvalType, int approvalResult, long initiator, String approvalReason) {
        ImsMessage groupMsg = new ImsMessage();
        
        switch (msgType) {
            case 10007: //申请加入
                groupMsg.setGroupKey(gid);
                groupMsg.setIsGroupMsg(1);
                groupMsg.setFromUid(uid);
                groupMsg.setGroupMsgType(msgType);
                groupMsg.setApprovalType(approvalType);
                groupMsg.setApprovalResult(0);//申请消息
                MessageReceiveHandler.groupMsgHandler(groupMsg);
                break;
                
            case 10008://同意或者拒绝消息
                groupMsg.setGroupKey(gid);
                groupMsg.setIsGroupMsg(1);
                groupMsg.setGroupMsgType(msgType);
                groupMsg.setFromUid(uid);
                groupMsg.setApprovalStr(approvalReason);
                groupMsg.setApprovalType(approvalType);
                groupMsg.setApprovalResult(approvalResult);
                MessageReceiveHandler.groupMsgHandler(groupMsg);
                break;
            default:
                break;
        }
        
        return true;
    }
    @Override
    public boolean groupAddMember(String gidStr, long initiator, int msg_type) {
        // Only type 10008 becomes a notice, with the initiator as sender; other types are ignored.
        switch (msg_type) {
            case 10008:
                ImsMessage groupMsg = new ImsMessage();
                groupMsg.setGroupKey(gidStr);
                groupMsg.setIsGroupMsg(1);
                groupMsg.setGroupMsgType(msg_type);
                groupMsg.setFromUid(initiator);
                groupMsg.setGroupKey(gidStr);
                MessageReceiveHandler.groupMsgHandler(groupMsg);
                break;
            default:
                break;
        }
        return true;
    }
    @Override
    public boolean groupDismissed(long gid, int msgType) {
          switch (msgType) {
              // Only type 10001 is forwarded; the numeric gid becomes the group key as a decimal
              // string, e.g. 2002 gives "2002".
              case 10001:
                  ImsMessage groupMsg = new ImsMessage();
                  groupMsg.setGroupKey(gid + "");
                  groupMsg.setIsGroupMsg(1);
                  groupMsg.setGroupMsgType(msgType);
                  
                  MessageReceiveHandler.groupMsgHandler(groupMsg);
                  
                break;
              default:
                  break;
          }
      
          return true;
    }

    @Override
    public boolean groupMsgQuit(String gidStr, long uid) {
            // A null id returns false; a non-numeric id makes Long.valueOf throw
            // NumberFormatException.
            if(gidStr == null){
            return false;
        }else{
            long gid = Long.valueOf(gidStr);
            GroupPro.getInstance().groupUserQuit(gid, uid);
        }
        return true;
    }

    @Override
    public boolean groupMemberRefreshStatus(Bundle statusMap) {
        // The cache is updated before the broadcast, so receivers see the new statuses.
        StatusCacheManager.getInstance().setFriendStatus(statusMap);
        
        // 刷新群成员状态
        SendBroadcastMsg.getInstance().sendNotifyGroupMemberRefreshStatus();
        return true;
    }

    @Override
    public boolean groupApprovalMember(String gidStr, long uid,
            int approvalType, int approvalResult,int notify_type, String approvalStr) {
        
        // Types 10007 and 10008 share one builder. The group type comes from global state rather
        // than from the parameters, and other types are ignored.
        switch (notify_type) {
        case 10007:
        case 10008:
          ImsMessage groupMsg = new ImsMessage();
          groupMsg.setGroupKey(gidStr);
          groupMsg.setIsGroupMsg(1);
          groupMsg.setGroupType(GlobalVariable.getInstance().getGroupType());
          groupMsg.setGroupKey(gidStr);
          groupMsg.setGroupMsgType(notify_type);
          groupMsg.setFromUid(uid);
          groupMsg.setApprovalStr(approvalStr);
          groupMsg.setApprovalType(approvalType);
          groupMsg.setApprovalResult(approvalResult);
          if(gidStr != null){
              groupMsg.setGroupKey(gidStr);
          }
          MessageReceiveHandler.groupMsgHandler(groupMsg);
          break;
        }
        return false;
    }

    @Override
    public boolean joinGroup(String groupKey, int groupType, int approvalResult) {
        // Join handling is delegated to GroupPro together with the group type and approval result.
        GroupPro.getInstance().joinGroupHandler(groupKey, groupType, approvalResult);
        return true;
    }

    @Override
    public boolean quitGroup(String groupKey, int groupType, int approvalResult) {
        // Only the key and approval result are passed on, and false is returned.
        GroupPro.getInstance().quitGroup(groupKey, approvalResult);
        return false;
    }

    @Override
    public boolean deleteGroupMemmber(int wsq) {
        // The map value has the form "uid,gid"; for example "1001,2002" gives member 1001 in group
        // 2002. The entry is removed before processing, so each wsq key is handled at most once.
        String fgid = GlobalVariable.getInstance().getWsqMap().get(wsq);
        if(fgid != null ){
            GlobalVariable.getInstance().getWsqMap().remove(Integer.valueOf(wsq));
            String[] strbreak = CommUtil.strBreak(fgid, ",");
            long uid = CommUtil.parseLong(strbreak[0]);
            long gid = CommUtil.parseLong(strbreak[1]);
            if(GlobalVariable.getInstance().getGroupsList() != null){
                // A notice about the logged-in user's own uid changes nothing; only other members
                // are removed.
                if(uid != GlobalVariable.getInstance().getUid().longValue()){
                    for(Group group:GlobalVariable.getInstance().getGroupsList()){
                        if(group.getGid() == gid){
                            // remove(ogr) drops only a list entry that equals this relation under
                            // GroupRelation.equals, built from own uid, gid and member fid.
                            GroupRelation ogr = new GroupRelation();
                            ogr.setUid(GlobalVariable.getInstance().getUid());
                            ogr.setGid(gid);
                            ogr.setFid(uid);
                            UserCacheManager.getInstance().getUser(uid);
                            if(group.getGroupMemberList() != null){
                                group.getGroupMemberList().remove(ogr);
                            }
                            // The database row is keyed by own uid, member uid and gid, and a
                            // broadcast is sent for each matching cached group.
                            DaoFactory.getInstance().getGroupRelationDao().deleteGroupRelation(GlobalVariable.getInstance().getUid().longValue(), uid,gid);
                            SendBroadcastMsg.getInstance().sendNotifyDeleteGroupMember();
                        }
                    }
                    
                }
            }
      }
     return false;
    }
}
