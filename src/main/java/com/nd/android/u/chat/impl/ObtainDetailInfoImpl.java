/*
 * Answers display lookups for chat views from the user cache, the global group list and the
 * temp-group table. hasContactDetail, hasLocalGroupInfo and hasLocalUserInfo report whether a
 * contact's details are available locally. When group or user info is missing, the last two start
 * a load and pass the message to MessageReceiveHandler.msgHandler again once it arrives, so the
 * caller can postpone handling it.
 */
package com.nd.android.u.chat.impl;

import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.data.proxy.inter.ObtainDetailInterface;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageReceiveHandler;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.GroupInfoLoadManager;
import com.nd.android.u.uap.cache.ProfileGroupCallback;
import com.nd.android.u.uap.cache.ProfileUserCacheCallback;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;

public class ObtainDetailInfoImpl implements ObtainDetailInterface {
    @Override
    public String getUserName(long fid) {
        User user = null;
        user = UserCacheManager.getInstance().getUser(fid);
        // This fixed default name is returned when the user is not cached or both name fields are
        // empty.
        String name = "魔域玩家";
        if(user != null){
            // Empty strings and the literal "null" count as missing. The comment is checked
            // second, so it wins; for example, nickname "A" with comment "B" gives "B".
            if(user.getNickname()!=null && !"".equals(user.getNickname()) && !"null".equals(user.getNickname()))
                name = user.getNickname();
            if(user.getComment()!=null && !"".equals(user.getComment()) && !"null".equals(user.getComment()))
                name = user.getComment();
        }
        
        return name;
    }

    @Override
    public String getUserComment(long fid) {
        User user = null;
        user = UserCacheManager.getInstance().getUser(fid);
        // An uncached user falls back to the fid as a decimal string, e.g. 42 gives "42".
        return user != null?(user.getRemarkOrNickName()):fid+"";
    }
    
    @Override
    public String getUserSignature(long fid) {
        User user = null;
        user = UserCacheManager.getInstance().getUser(fid);
        // Same fallback as getUserComment: the fid as text when the user is not cached.
        return user != null?(user.getSign()):fid+"";
    }

    @Override
    public String getGroupNameByGid(long gid) {
      Group group = null;
      // The global group list is checked first, then the temp-group table. A group whose gid does
      // not match is treated as not found, and the gid is returned as text.
      group = GlobalVariable.getInstance().findGroupByGid(gid);
      if(group == null)
          group = DaoFactory.getInstance().getGroupDao().findTempGroup(gid);
      return group != null && group.getGid() == gid?group.getGroupName():gid+"";
    }

    @Override
    public String getGroupNotice(long gid) {
        Group group = null;
        group = GlobalVariable.getInstance().findGroupByGid(gid);
        // Only the global list is consulted; a missing group gives an empty notice.
        return group != null && group.getGid() == gid?group.getNotice():"";
    }

    @Override
    public boolean hasContactDetail(Contact contact) {
        // Starts true, so a null contact or a type other than 0 or 1 counts as having details.
        boolean flag = true;
        
        if(contact != null){
            switch(contact.getType()) {
                case 0: // friend
                    User user = UserCacheManager.getInstance().getUser(contact.getFid());
                    // A cached user with a different fid is treated as missing.
                    if(user == null ||  user.getFid() != contact.getFid()){
                        flag = false;
                    }
                break;
                case 1://群信息
                    // Groups are checked only in the temp-group table, not in the global list.
                    Group group = DaoFactory.getInstance().getGroupDao().findTempGroup(contact.getGid());
                    if(group == null ||  group.getGid() != contact.getGid()){
                        flag = false;
                    }
                break;
            }
        }
        return flag;
    }

    @Override
    public String getGroupNameByClassid(int classid,int classType) {
        return null;
    }

    @Override
    public String getGroupNameByDeptid(int deptid) {
        return null;
    }

    @Override
    public boolean hasLocalGroupInfo(long gid, final ImsMessage msg) {
        boolean flag = true;
        
        Group group = DaoFactory.getInstance().getGroupDao().findTempGroup(gid);
        // When no matching row exists, the group is loaded and msg is handled in the callback.
        // false tells the caller to skip handling msg now.
        if(group == null ||  group.getGid() != gid){
            // load the group and handle the message once it arrives
            GroupInfoLoadManager.getInstance().loadGroup(gid, new ProfileGroupCallback() {
                
                @Override
                public void refresh(Group proFile) {
                    MessageReceiveHandler.msgHandler(msg);
                }
            });
            flag = false;
        }
        
        return flag;
    }

    @Override
    public boolean hasLocalUserInfo(long fid, final ImsMessage msg) {
        boolean exist = true;
        // When missing, the user is fetched and msg is handled again on refresh; one lookup, so the
        // fetch keeps this callback.
        User user = UserCacheManager.getInstance().get(fid, new ProfileUserCacheCallback() {
                @Override
                public void refresh(User proFile) {
                    MessageReceiveHandler.msgHandler(msg);
                }
            });
        // A returned user with a different fid also counts as missing.
        if(user == null ||  user.getFid() != fid){
            exist = false;
        }
        return exist;
    }
}
