/*
 * Forwards group events to a GroupMsgHandlerInterface registered at runtime, and for some notify
 * types also builds an ImsMessage and hands it to MessageReceiveHandler.groupMsgHandler. The
 * single instance is created eagerly in the static block, so getInstance never returns null. The
 * handler itself stays null until setGroupMsgHandlerInterface is called, and until then every
 * method that only delegates returns false and does nothing else. The message-building step in
 * D_CMD_65360, groupAddMember, groupApprovalMember and groupDismissed does not depend on the
 * handler, so those messages are dispatched even when no handler is set.
 */
package com.nd.android.u.chat.data.proxy;

import android.os.Bundle;

import com.nd.android.u.chat.bean.ChatGroup;
import com.nd.android.u.chat.data.proxy.inter.GroupMsgHandlerInterface;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageReceiveHandler;

public class GroupMsgHandlerProxy
{
    /**
     * Registered handler; it is null until setGroupMsgHandlerInterface runs and is replaced by
     * each later call.
     */
    private GroupMsgHandlerInterface gmh;
    private static GroupMsgHandlerProxy instance;

    static
    {
        instance = new GroupMsgHandlerProxy();
    }

    public static GroupMsgHandlerProxy getInstance()
    {
        return instance;
    }

    private GroupMsgHandlerProxy()
    {

    }

    /**
     * Passing null puts the delegating methods back into their fallback of returning false.
     */
    public void setGroupMsgHandlerInterface(GroupMsgHandlerInterface gmh)
    {
        this.gmh = gmh;
    }

    public boolean addGroup(long msg)
    {
        if (null != gmh)
        {
            return gmh.addGroup(msg);
        }
        else
        {
            return false;
        }
    }

    public boolean groupChangeInfo(String gid, String content)
    {
        if (null != gmh)
        {
            return gmh.groupChangeInfo(gid, content);
        }
        else
        {
            return false;
        }
    }

    public boolean groupAuthUpdate(String gid, long uid, int type)
    {
        if (null != gmh)
        {
            return gmh.groupAuthUpdate(gid, uid, type);
        }
        else
        {
            return false;
        }
    }

    public boolean groupUpdateMember(String gid, long uid, long optid, int type)
    {
        if (null != gmh)
        {
            return gmh.groupUpdateMember(gid, uid, optid, type);
        }
        else
        {
            return false;
        }
    }

    /**
     * Builds a group ImsMessage only for notify types 10007 and 10008 and dispatches it, ignoring
     * any other type; the registered handler is not consulted and true is returned in every case.
     */
    public boolean D_CMD_65360(String gid, long fid, int notify_type, int approval_type, int approval_result, long optid, String content)
    {
        ImsMessage msg = new ImsMessage();
        switch (notify_type)
        {
            // For 10007 the approval result is forced to 0 and no approval text is set, whatever
            // approval_result and content hold.
            case 10007:
            {
                msg.setGroupKey(gid);
                msg.setIsGroupMsg(1);
                msg.setFromUid(fid);
                msg.setGroupMsgType(notify_type);
                msg.setApprovalType(approval_type);
                msg.setApprovalResult(0);
                MessageReceiveHandler.groupMsgHandler(msg);
                break;
            }
            // For 10008 the caller's approval text and result are copied into the message
            // unchanged.
            case 10008:
            {
                msg.setGroupKey(gid);
                msg.setIsGroupMsg(1);
                msg.setGroupMsgType(notify_type);
                msg.setFromUid(fid);
                msg.setApprovalStr(content);
                msg.setApprovalType(approval_type);
                msg.setApprovalResult(approval_result);
                MessageReceiveHandler.groupMsgHandler(msg);
                break;
            }
        }
        return true;
    }

    /**
     * Only notify type 10008 produces a message, with uid as the sender; true is returned for
     * every type.
     */
    public boolean groupAddMember(String gid, long uid, int notify_type)
    {
        switch (notify_type)
        {
            case 10008:
            {
                ImsMessage msg = new ImsMessage();
                msg.setGroupKey(gid);
                msg.setIsGroupMsg(1);
                msg.setGroupMsgType(notify_type);
                msg.setFromUid(uid);
                msg.setGroupKey(gid);
                MessageReceiveHandler.groupMsgHandler(msg);
            }
        }
        return true;
    }

    /**
     * For notify type 10001 a message is dispatched locally first, with the numeric gid turned
     * into its decimal string key, e.g. 123 becomes "123"; after that, for any type, the handler's
     * answer is returned.
     */
    public boolean groupDismissed(long gid, int notify_type)
    {

        switch (notify_type)
        {
            case 10001:
            {
                ImsMessage msg = new ImsMessage();
                msg.setGroupKey(String.valueOf(gid));
                msg.setIsGroupMsg(1);
                msg.setGroupMsgType(notify_type);
                MessageReceiveHandler.groupMsgHandler(msg);
            }
        }
        if (null != gmh)
        {
            return gmh.groupDismissed(gid, notify_type);
        }
        else
        {
            return false;
        }
    }

    public boolean groupMsgQuit(String gid, long uid)
    {
        if (null != gmh)
        {
            return gmh.groupMsgQuit(gid, uid);
        }
        else
        {
            return false;
        }
    }

    /**
     * For notify types 10007 and 10008 builds a normal-group ImsMessage with optid as the sender
     * plus the approval fields and dispatches it; other types do nothing, and false is returned
     * whatever happens.
     */
    public boolean groupApprovalMember(String gid, long optid, int approvalType, int approalresult, int notify_type, String content)
    {
        switch (notify_type)
        {
            // Both types share one branch, so their messages differ only in the group message
            // type.
            case 10008:
            case 10007:
            {
                ImsMessage msg = new ImsMessage();
                msg.setIsGroupMsg(1);
                msg.setGroupType(ChatGroup.getNormalGroupType());
                msg.setGroupKey(gid);
                msg.setGroupMsgType(notify_type);
                msg.setFromUid(optid);
                msg.setApprovalStr(content);
                msg.setApprovalType(approvalType);
                msg.setApprovalResult(approalresult);
                if(null!=gid){
                	msg.setGroupKey(gid);
                }
                MessageReceiveHandler.groupMsgHandler(msg);
            }
        }
        return false;
    }

    /**
     * msg must not be null because it is read before any check; both groupKey (a String) and
     * groupType (an int) must be present, otherwise false is returned without reaching the
     * handler.
     */
    public boolean joinGroup(Bundle msg, int notify_type)
    {
        if (msg.containsKey("groupKey") && msg.containsKey("groupType"))
        {
            String gid = msg.getString("groupKey");
            int groupType = msg.getInt("groupType");
            if (null != gmh)
            {
                return gmh.joinGroup(gid, groupType, notify_type);
            }
            else
            {
                return false;
            }
        }
        return false;
    }

    /**
     * Uses the same Bundle key checks as joinGroup, then forwards to quitGroup.
     */
    public boolean quitGroup(Bundle msg, int notify_type)
    {
        if (msg.containsKey("groupKey") && msg.containsKey("groupType"))
        {
            String gid = msg.getString("groupKey");
            int groupType = msg.getInt("groupType");
            if (null != gmh)
            {
                return gmh.quitGroup(gid, groupType, notify_type);
            }
            else
            {
                return false;
            }
        }
        return false;
    }

    public boolean deleteGroupMemmber(int notify_type)
    {
        if (null != gmh)
        {
            return gmh.deleteGroupMemmber(notify_type);
        }
        return false;
    }
}
