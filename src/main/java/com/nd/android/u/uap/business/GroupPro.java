/*
 * Applies group chat events to the signed-in user's cached group list, the local database and the
 * per-group preference flags. Incoming results for login, receive-messages and logout commands
 * either update the key sets in GroupVariable or resend a command through OmsSendGroupCommand.
 * Membership, role, info, dismissal and join events edit the shared list from
 * GlobalVariable.getGroupsList() in memory, then write the same change through the DAOs. Views
 * learn of the change through SendBroadcastMsg. Most handlers return early when that list is null
 * or empty, but createGroup, addGroup, dismissGroup and agreeAddGroupMember expect it to already
 * be non-null.
 */
package com.nd.android.u.uap.business;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.nd.android.u.chat.data.ContactQueue;
import com.nd.android.u.chat.data.GroupVariable;
import com.nd.android.u.chat.data.RecentContacts;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.service.SendBroadcastMsg;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.helper.JSONObjecthelper;
import com.nd.android.u.helper.RegexUtils;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.bean.GroupRelation;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.GroupInfoLoadManager;
import com.nd.android.u.uap.cache.ProfileGroupCallback;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.oms.OmsSendGroupCommand;
import com.nd.android.u.uap.yqcz.UApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupPro {
	
	/**
	 * Built eagerly when the class loads, so getInstance never returns null and every caller
	 * shares one set of handlers.
	 */
	private static GroupPro instance = new GroupPro();
	
	private static final String TAG = "GroupPro";
	
	/**
	 * Shared, stateless comparator; only sortGroupMember uses it.
	 */
	private  static ComparatorGroupRelation comparatorGroupRelation=new ComparatorGroupRelation();
	
	private GroupPro(){};
	
	public static GroupPro getInstance(){
		return instance;
	}
	/**
	 * Reads the current setting rather than flipping it: 0 logs out of all groups and marks them
	 * off, and any other value logs in to all groups and marks them on.
	 */
	public void togleReceiveGroupMsg(){
		if(GlobalVariable.getInstance().getSysconfiguration().getReceivegroupmsg() == 0){
			setUnReceiveGroupMsg();
		}else{
			setReceiveGroupMsg();
		}
	}
	
	/**
	 * Result of a group login command; the key is recorded as logged in, then a receive-messages
	 * command follows, so the two handlers advance each group one step at a time.
	 */
	public void groupLoginHandler(String groupKey,int groupType,int statusCode){
		if(!IMSGlobalVariable.getInstance().isOnline()){
			return;
		}
		if(GlobalVariable.getInstance().getSysconfiguration().getReceivegroupmsg() == 0){
			return;
		}
		
		// Per-user, per-group switch stored as "<uid>-<groupKey>"; a missing entry counts as
		// enabled, so only an explicit false stops the handler.
		boolean flag = PreferenceManager.getDefaultSharedPreferences(UApplication.getContext()).getBoolean(GlobalVariable.getInstance().getUid() + "-" +groupKey,true);
		if(!flag){
			return;
		}
		// The contains checks keep each key in the set once and stop a second receive command for
		// a group that already receives.
		if(statusCode == 200){
			if(!GroupVariable.contain(groupKey)){
				GroupVariable.addGroupKey(groupKey);
			}
			if(!GroupVariable.containReceive(groupKey)){
				OmsSendGroupCommand.getInstance().groupReceiveMsg(groupKey, groupType);
			}
		}else{//错误
			// A failed login is resent only while validateSendGErrorHandler allows it for this
			// key, which keeps a failing group from being retried without limit.
			if(OmsSendGroupCommand.getInstance().validateSendGErrorHandler(groupKey)){
				OmsSendGroupCommand.getInstance().groupLogin(groupKey, groupType);
			}
		}
	}
	
	/**
	 * Unlike the login handler, this does not check the online state or the global receive
	 * setting; it checks only the per-group switch.
	 */
	public void groupReceiveMsgHandler(String groupKey,int groupType,int statusCode){
		
		boolean flag = PreferenceManager.getDefaultSharedPreferences(UApplication.getContext()).getBoolean(GlobalVariable.getInstance().getUid() + "-" +groupKey,true);
		if(!flag){
			return;
		}
		if(statusCode == 200){
			if(!GroupVariable.containReceive(groupKey)){
				GroupVariable.addReceiveGroupKey(groupKey);
			}
		}else{
			// On failure it resends the earliest step still missing: login if the key is not
			// logged in, otherwise the receive command.
			if(OmsSendGroupCommand.getInstance().validateSendGErrorHandler(groupKey)){
				if(!GroupVariable.contain(groupKey)){
					OmsSendGroupCommand.getInstance().groupLogin(groupKey, groupType);
				}else if(!GroupVariable.containReceive(groupKey)){
					OmsSendGroupCommand.getInstance().groupReceiveMsg(groupKey, groupType);
				}
			}
		}
	}
	
	/**
	 * Clears the key from both sets before sending login, so the login result starts from an empty
	 * state and passes the contains checks again.
	 */
	public void groupLogoutHandler(String groupKey,int groupType,int statusCode){
		if(statusCode == 200){
			GroupVariable.removeGroupKey(groupKey);
			GroupVariable.removeReceiveGroupKey(groupKey);
			OmsSendGroupCommand.getInstance().groupLogin(groupKey, groupType);
		}else{
			Log.w(TAG,"登录登出败,groupKey"+groupKey);
		}
	}
	
	/**
	 * Each group's flag is committed as it is changed, and a login is sent for every cached group
	 * whether or not its flag changed.
	 */
	public void setReceiveGroupMsg(){
		//所有群modify receiveMsg = 1
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(UApplication.getContext().getApplicationContext()).edit();
		if(GlobalVariable.getInstance().getGroupsList() != null){
			for (Group group : GlobalVariable.getInstance().getGroupsList()) {
				// Reads the key from getGroupKeyPre(), with a missing entry read as true.
				boolean flag = PreferenceManager.getDefaultSharedPreferences(UApplication.getContext()).getBoolean(group.getGroupKeyPre(),true);
				if(flag == false ){//不接受群消息
					edit.putBoolean(group.getGroupKeyPre(), true);
					edit.commit();
				}
				//登录群
				OmsSendGroupCommand.getInstance().groupLogin(group.getGroupKey(), group.getChatGroupType());
			}
		}
	}

	/**
	 * Mirror of setReceiveGroupMsg: flags that are true become false, and a logout is sent for
	 * every cached group.
	 */
	public void setUnReceiveGroupMsg(){
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(UApplication.getContext().getApplicationContext()).edit();
		if(GlobalVariable.getInstance().getGroupsList() != null){
			for (Group group : GlobalVariable.getInstance().getGroupsList()) {
				boolean flag = PreferenceManager.getDefaultSharedPreferences(UApplication.getContext()).getBoolean(group.getGroupKeyPre(),true);
				if(flag == true ){//接受群消息
					edit.putBoolean(group.getGroupKeyPre(), false);
					edit.commit();
				}
				//登出群
				OmsSendGroupCommand.getInstance().groupLogout(group.getGroupKey(), group.getChatGroupType());
			}
		}
	}
	
	/**
	 * Applies a partial update; only keys present in the JSON overwrite fields. For example
	 * {"gname":"A"} renames the group and leaves notice, introduction and joinperm as they were.
	 */
	public void groupInfoChange(String gidStr,String jsonStr){
		if(gidStr == null || jsonStr == null){
			return;
		}
		try {
			JSONObject json = new JSONObject(jsonStr);
			// Long.valueOf sits inside the try, so a non-numeric id is caught by the
			// RuntimeException handler below and the event is dropped.
			long gid = Long.valueOf(gidStr);
			String notice = null;
			String introduction = null;
			String gname = null;
			// -1 marks joinperm as absent, so a payload can never set joinperm to -1 itself.
			int joinperm = -1;
			if(json.has("notice")){
				notice = JSONObjecthelper.getString(json, "notice");
			}
			if(json.has("introduction")){
				introduction = JSONObjecthelper.getString(json, "introduction");
			}
			if(json.has("gname")){
				gname = JSONObjecthelper.getString(json, "gname");
			}
			if(json.has("joinperm")){
				joinperm = json.getInt("joinperm");
			}
			if(GlobalVariable.getInstance().getGroupsList() == null || GlobalVariable.getInstance().getGroupsList().size() < 1){
				return;
			}
			List<Group> tempList= GlobalVariable.getInstance().getGroupsList();
			if (tempList == null) return;
			for (Group group : tempList) {
				if(group.getGid() != gid){
					continue;
				}
				if(notice != null){
					group.setNotice(notice);
				}
				if(introduction != null){
					group.setIntroduction(introduction);
				}
				if(gname != null){
					group.setGroupname(gname);
				}
				if(joinperm != -1){
					group.setJoinperm(joinperm);
				}
				// Only the first cached group with this gid is changed and written to the
				// database.
				DaoFactory.getInstance().getGroupDao().updateGroup(group);
				break;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps a role code from the event to a member grade: 2 gives grade 0, 8 gives grade 2, and 16
	 * gives grade 3 and makes the member creator and manager; any other code leaves the grade as
	 * it was.
	 */
	public void groupAuthUpdate(String gidStr,long uid,int role){
		String content = "";
		if(gidStr == null){
			return;
		}
		// Not guarded, so a non-numeric gidStr throws NumberFormatException to the caller.
		long gid = Long.valueOf(gidStr);
		Group groupTemp = null;
		List<Group> grouplist = GlobalVariable.getInstance().getGroupsList();
		if(grouplist != null && grouplist.size() > 0){
			for (Group group:grouplist) {
				if(group.getGid() != gid){
					continue;
				}
				List<GroupRelation> oglist = group.getGroupMemberList();
				// A matching group with no member list is skipped and is not remembered in
				// groupTemp.
				if(group.getGroupMemberList() == null){
					continue;
				}
				groupTemp = group;
				for (GroupRelation ogr : oglist) {
					if(ogr.getFid() == uid){
						// For example, role 16 for uid 42: member 42 becomes grade 3 and creator,
						// and in the same pass any other member still at grade 3 is set to 0.
						switch (role) {
						case 2:
							ogr.setGrade(0);
							break;
						case 8:
							ogr.setGrade(2);
							break;
						case 16:
							ogr.setGrade(3);
							group.setCreatorid(uid);
							group.setManager(ogr);
							break;
						default:
							break;
						}
						//更新本地账号信息
						DaoFactory.getInstance().getGroupRelationDao().updateGroupRelation(ogr);
					}else if(ogr.getGrade() == 3 && role == 16){
						// This branch runs only for role 16, so a group is left with a single
						// grade-3 member; each changed relation is saved at once.
						ogr.setGrade(0);//将之前的群主降为普通成员
						DaoFactory.getInstance().getGroupRelationDao().updateGroupRelation(ogr);
					}
				}
			}
		}
		// Both branches end with the same notify broadcast, so views reload whether or not the
		// change concerns the signed-in user.
		if(uid == GlobalVariable.getInstance().getUid() && groupTemp != null){
			switch (role) {
			case 2:
				content = String.format("你已经被取消群\"%s(%s)的管理员身份!",groupTemp.getGroupName(),groupTemp.getGid());
				break;
			case 8:
				content = String.format("你已经成为群\"%s(%s)\" 的管理员.", groupTemp.getGroupName(),groupTemp.getGid());
				break;
			case 16:
				content = String.format("你已经成为群\"%s(%s)\" 的群主.", groupTemp.getGroupName(),groupTemp.getGid());
				break;
			default:
				break;
			}
			ImsMessage message = new ImsMessage();
			message.setIsGroupMsg(1);
			message.setGroupMsgType(10009);
			message.setData(content);
			message.setGroupKey(gidStr);
			SendBroadcastMsg.getInstance().sendNotifyMsg();
		}else{
			SendBroadcastMsg.getInstance().sendNotifyMsg();
		}
	}
	
	/**
	 * Linear search by gid over the cached list; returns null when the list is missing, empty or
	 * has no match.
	 */
	public Group getGroup(long gid){
		if(GlobalVariable.getInstance().getGroupsList() == null || GlobalVariable.getInstance().getGroupsList().size() < 1){
			return null;
		}
		List<Group> grouplist = GlobalVariable.getInstance().getGroupsList();
		if (grouplist == null) return null;
		for (Group group : grouplist) {
			if(group.getGid() != gid){
				continue;
			}
			return group;
		}
		return null;
	}

	public void groupAddMember(String  gidStr,long optUid,long uid){
		if(gidStr == null){
			return;
		}
		long gid = Long.valueOf(gidStr);
		// Nothing is done when no group is cached, or when the added member is the
		// current user.
		if(GlobalVariable.getInstance().getGroupsList() == null || GlobalVariable.getInstance().getGroupsList().size() < 1){
			return ;
		}
		List<Group> grouplist = GlobalVariable.getInstance().getGroupsList();
		// An add event about the signed-in user changes nothing here; that user's own groups
		// arrive through addGroup or agreeAddGroup.
		if(uid == GlobalVariable.getInstance().getUid()){
			return ;
		}
		if (grouplist == null) return;
		// There is no break, so every cached entry with this gid gets a new relation and a
		// broadcast.
		for (Group group : grouplist) {
			if(group.getGid() != gid){
				continue;
			}
			if(group.getGroupMemberList() == null){
				group.setGroupMemberList(new ArrayList<GroupRelation>());
			}
			//设置群成员信息
			GroupRelation ogr = new GroupRelation();
			// uid holds the signed-in account that owns the row, and fid holds the member being
			// added.
			ogr.setUid(GlobalVariable.getInstance().getUid());
			ogr.setGid(gid);
			ogr.setFid(uid);
			// The returned user is not used here.
			UserCacheManager.getInstance().getUser(uid);
			group.getGroupMemberList().add(ogr);
			//刷新本地账号信息
			DaoFactory.getInstance().getGroupRelationDao().insertGroupRelation(ogr);
			SendBroadcastMsg.getInstance().sendNotifyMsg();
		}
	}
	
	/**
	 * Two paths: if the removed member is the signed-in user, the whole group is dropped locally;
	 * otherwise only that member's relation is removed.
	 */
	public void groupDeleteMember(String gidStr,long optUid,long uid){
		if(gidStr == null){
			return;
		}
		long gid = Long.valueOf(gidStr);
		if(GlobalVariable.getInstance().getGroupsList() == null || GlobalVariable.getInstance().getGroupsList().size() < 1){
			return ;
		}
		List<Group> grouplist = GlobalVariable.getInstance().getGroupsList();
		if(uid == GlobalVariable.getInstance().getUid()){
			// Walks the same list that the loop body removes from.
			Iterator<Group> it=GlobalVariable.getInstance().getGroupsList().iterator();
			while(it.hasNext()) {
				Group grouptemp=it.next();
				if(grouptemp.getGid() != gid){
		    		continue;
		    	}
				
				//删除本地群
				GlobalVariable.getInstance().getGroupsList().remove(grouptemp);
				DaoFactory.getInstance().getGroupDao().deleteGroup(GlobalVariable.getInstance().getUid(), gid);
				DaoFactory.getInstance().getGroupRelationDao().deleteGroupRelation(GlobalVariable.getInstance().getUid(),gid);
				// The group's recent-contact entry is cleared, its queued messages are removed a
				// few lines below, and a remove-group broadcast tells views to close it.
				RecentContacts.getInstance().removeRecentContactByGid(gid);
				
				ImsMessage message = new ImsMessage();
				message.setGroupKey(grouptemp.getGid()+"");
				message.setIsGroupMsg(1);
				message.setFromUid(optUid);
				message.setGroupMsgType(10006);
				User user = UserCacheManager.getInstance().getUser(optUid);
				if(user != null){
					message.setData("" + String.format("\"%s(%s)\"的管理员\"%s(%s)\"已将你移出该群.",
							grouptemp.getGroupName(),grouptemp.getGid(),
							user.getUsername(),optUid) + "");
				}else{
					message.setData("" + String.format("\"%s(%s)\"的管理员(%s)\"已将你移出该群.",
							grouptemp.getGroupName(),grouptemp.getGid(),
							optUid) + "");
				}
				MessageQueue.getInstance().removeMessagesByGid(gid);
				SendBroadcastMsg.getInstance().sendNotifyRemoveGroup(gid);
				// Breaking right after list.remove means the iterator is never advanced again
				// after the list has changed.
				break;
			}
				return ;
		}
		if (grouplist == null) return;
		// No break here either, so each cached entry with this gid is updated.
		for (Group group : grouplist) {
			if(group.getGid() != gid){
				continue;
			}
			//设置群成员信息
			GroupRelation ogr = new GroupRelation();
			ogr.setUid(GlobalVariable.getInstance().getUid());
			ogr.setGid(gid);
			ogr.setFid(uid);
			UserCacheManager.getInstance().getUser(uid);
			if(group.getGroupMemberList() != null){
				// The new relation is not the stored object, so whether remove finds a match
				// depends on GroupRelation's equals.
				group.getGroupMemberList().remove(ogr);
			}
			//刷新本地账号信息
			DaoFactory.getInstance().getGroupRelationDao().deleteGroupRelation(GlobalVariable.getInstance().getUid(), uid, gid);
			SendBroadcastMsg.getInstance().sendNotifyMsg();
		}
	}
	

	/**
	 * Drops a dismissed group from the cache, its queued messages and recent contacts, then
	 * broadcasts its removal.
	 */
	public void groupDismessed(long gid) {
		if(GlobalVariable.getInstance().getGroupsList() == null || GlobalVariable.getInstance().getGroupsList().size() < 1){
    		return ;
    	}
		Iterator<Group> it=GlobalVariable.getInstance().getGroupsList().iterator();
		while(it.hasNext()) {
			Group grouptemp=it.next();
			if(grouptemp.getGid() != gid){
	    		continue;
	    	}
			//删除本地群
			GlobalVariable.getInstance().getGroupsList().remove(grouptemp);
			// The group is first written with owner id -1, then the row under the current uid is
			// deleted, so a copy of the group stays in the table under -1.
			grouptemp.setUid(-1L);
			DaoFactory.getInstance().getGroupDao().insertGroup(grouptemp);
			DaoFactory.getInstance().getGroupDao().deleteGroup(GlobalVariable.getInstance().getUid(), gid);
			MessageQueue.getInstance().removeMessagesByGid(gid);

			RecentContacts.getInstance().removeRecentContactByGid(gid);
			SendBroadcastMsg.getInstance().sendNotifyRemoveGroup(gid);
			// Stops the loop right after the list is changed, so the iterator is not used on the
			// altered list.
			break;
		}
	}

	
	/**
	 * Used when ownership moves from the signed-in user to uid.
	 */
	public void transferGroup(long gid,long uid){
		if(GlobalVariable.getInstance().getGroupsList() == null || GlobalVariable.getInstance().getGroupsList().size() < 1){
    		return ;
    	}
		List<Group> grouplist = GlobalVariable.getInstance().getGroupsList();
		for (Group group : grouplist) {
			if(group.getGid() != gid){
				continue;
			}
			List<GroupRelation> oglist = group.getGroupMemberList();
			if(oglist != null){
				for (GroupRelation ogr : oglist) {
					if(ogr.getFid() == GlobalVariable.getInstance().getUid()){
						// The signed-in user drops to grade 1 and the new owner gets grade 3, the
						// grade createGroup gives a creator. Every relation in the group is saved,
						// changed or not.
						ogr.setGrade(1);
					}else if(ogr.getFid() == uid){
						ogr.setGrade(3);
					}
					DaoFactory.getInstance().getGroupRelationDao().updateGroupRelation(ogr);
				}
			}
			DaoFactory.getInstance().getGroupDao().updateGroup(group);
		}
	}
	
	/**
	 * 成员退群
	 * @param gid
	 * @param uid
	 */
	public void groupUserQuit(long gid,long uid) {
		// Quit by the signed-in user removes the whole group; quit by anyone else removes only
		// that member.
		if(GlobalVariable.getInstance().getGroupsList() == null || GlobalVariable.getInstance().getGroupsList().size() < 1){
    		return ;
    	}
		List<Group> grouplist = GlobalVariable.getInstance().getGroupsList();
		if (grouplist == null) return;
		for (Group group : grouplist) {
			if(group.getGid() != gid){
				continue;
			}
			//本人退群，删除本地群
			if(uid ==GlobalVariable.getInstance().getUid() ){
				// The return below ends the loop right after the list is changed.
				GlobalVariable.getInstance().getGroupsList().remove(group);
				DaoFactory.getInstance().getGroupDao().deleteGroup(uid, gid);
				DaoFactory.getInstance().getGroupRelationDao().deleteGroupRelation(uid, gid);
				SendBroadcastMsg.getInstance().sendNotifyMsg();
				SendBroadcastMsg.getInstance().sendNotifyRemoveGroup(gid);
				return ;
			}else if(group.getGroupMemberList() != null){
				List<GroupRelation> oglist = group.getGroupMemberList();
				for (GroupRelation ogr : oglist) {
					if(ogr.getFid() != uid){
						continue;
					}else{
						group.getGroupMemberList().remove(ogr);
						//刷新本地账号信息
						DaoFactory.getInstance().getGroupRelationDao().deleteGroupRelation(GlobalVariable.getInstance().getUid(), uid, gid);
						SendBroadcastMsg.getInstance().sendNotifyMsg();
						// Returning right after removing from the member list keeps the for-each
						// from advancing over the changed list.
						return;
					}
				}
			}
		}
	}
	
	/**
	 * 验证群组配置数据是否需要更新
	 */
	public boolean vaildateGroupUpdate(long uid,long groupUpdateTime){
		// Stored time is under "<uid>-groupUpdateTime" and defaults to 0.
		boolean falg = false;
		long localTime = PreferenceManager.getDefaultSharedPreferences(UApplication.getContext()).getLong(uid+"-groupUpdateTime",0);
		Log.d(TAG,"localTime:"+localTime);
		// For example, stored 0 and server 1500 gives true and saves 1500, so a second call with
		// 1500 returns false unless the local group table is empty. The new time is saved here,
		// not by the caller after loading.
		if(localTime != groupUpdateTime){
			falg = true;
			SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(UApplication.getContext()).edit();
			edit.putLong(uid+"-groupUpdateTime", groupUpdateTime);
			edit.commit();
		}
		if(!falg){
			List<Group> list = DaoFactory.getInstance().getGroupDao().searchGroups(uid);
			if(list == null || list.size() == 0){
				falg = true;//本地没有群数据时也需要加载
			}
		}
		return falg;
	}
	
	
	
	/**
	 * 对群成员排序
	 * @param group
	 */
	public void sortGroupMember(Group group){
		// Sorts the member list in place with the shared comparator; a null group or list is
		// ignored.
		if(group == null || group.getGroupMemberList() == null){
			return;
		}
		Collections.sort(group.getGroupMemberList(), comparatorGroupRelation);
	}
	
	/**
	 * Builds a group owned and created by the signed-in user, with that user as its only member at
	 * grade 3.
	 */
	public Group createGroup(long gid,String groupname,String introduction,int joinperm){
		Group group = new Group();
		group.setUid(GlobalVariable.getInstance().getUid());
		group.setGid(gid);
		group.setGroupname(groupname);
		group.setCreatorid(GlobalVariable.getInstance().getUid());
		group.setJoinperm(joinperm);
		GroupRelation gro = new GroupRelation();
		gro.setFid(GlobalVariable.getInstance().getUid());
		gro.setGid(gid);
		gro.setGrade(3);
		List<GroupRelation> list = new ArrayList<GroupRelation>();
		list.add(gro);
		group.setGroupMemberList(list);
		
		
		DaoFactory.getInstance().getGroupDao().insertGroup(group);
		DaoFactory.getInstance().getGroupRelationDao().insertGroupRelation(gro);
		// Saved to the database before the in-memory add; getGroupsList() must not be null here.
		GlobalVariable.getInstance().getGroupsList().add(group);
		return group;
	}
	
	/**
	 * Removing the key before sending login means the login result is handled as a fresh login. A
	 * null group is passed back without any change.
	 */
	public Group addGroup(Group group){
		//登录群
		if(group != null){
			GlobalVariable.getInstance().getGroupsList().add(group);
			GroupVariable.removeGroupKey(group.getGid()+"");
			OmsSendGroupCommand.getInstance().groupLogin(group.getGid()+"", GlobalVariable.getInstance().getGroupType());
		}
		return group;
	}
	
	/**
	 * 本地群解散
	 * @param gid
	 */
	public void dismissGroup(long gid){
		// For-each over the cached list; the return after remove keeps the loop from advancing
		// over the changed list.
		for (Group group : GlobalVariable.getInstance().getGroupsList()) {
			if(group.getGid() == gid){
				try {
					// A failed server delete is only printed, and local cleanup goes on anyway.
					ComFactory.getInstance().getGroupCom().deleteGroup(GlobalVariable.getInstance().getUid(), gid);
				} catch (HttpException e) {
					e.printStackTrace();
				}
				GroupVariable.removeGroupKey(gid+"");
				GlobalVariable.getInstance().getGroupsList().remove(group);
				// The group row is kept with owner -1 instead of being deleted, and its relations,
				// queued messages, recent entry and contact entry are removed.
				group.setUid(-1L);
				DaoFactory.getInstance().getGroupDao().updateGroup(group);
				DaoFactory.getInstance().getGroupRelationDao().deleteGroupRelation(GlobalVariable.getInstance().getUid(), gid);
				MessageQueue.getInstance().removeMessagesByGid(gid);
				RecentContacts.getInstance().removeRecentContactByGid(gid);
				ContactQueue.getInstance().removeContactByGid(gid);
				return;
			}
		}
		//退出群
		OmsSendGroupCommand.getInstance().groupLogout(gid+"", GlobalVariable.getInstance().getGroupType());
	}
	
	
	/**
	 * 退群
	 * @param gidStr
	 * @param statusCode
	 */
	public void quitGroup(String gidStr,int statusCode){
		// Non-numeric ids are ignored before parsing, so Long.valueOf cannot throw here.
		if(!RegexUtils.isNumeric(gidStr)){
			return;
		}
		long gid = Long.valueOf(gidStr);
		if(statusCode == 200){
			this.dismissGroup(gid);
			SendBroadcastMsg.getInstance().sendNotifyRemoveGroup(gid);
		}else{
			Group group = GlobalVariable.getInstance().findGroupByGid(gid);
			if(group != null){
				SendBroadcastMsg.getInstance().showToast("退出群\""+group.getGroupName()+"\"失败");
			}
		}
	}
	
	/**
	 * 申请加群处理
	 * @param groupKey
	 * @param groupType
	 * @param code
	 */
	public void joinGroupHandler(final String groupKey,final int groupType,int code){
		// Only code 201 runs local work, and its two branches end in different ways.
		switch (code) {
		case 201:

			//申请加群成功
			long gid = Long.valueOf(groupKey);
			// A copy kept in the temp table is used directly; without one, the group is fetched
			// first.
			Group currentGroup = DaoFactory.getInstance().getGroupDao().findTempGroup(gid);
			if(currentGroup != null){
				currentGroup.setUid(GlobalVariable.getInstance().getUid());
				DaoFactory.getInstance().getGroupDao().insertGroup(currentGroup);
				GroupPro.getInstance().addGroup(currentGroup);
				GroupVariable.removeGroupKey(groupKey);
				OmsSendGroupCommand.getInstance().groupLogin(groupKey, groupType);
				SendBroadcastMsg.getInstance().sendGroupInfoChange();
				SendBroadcastMsg.getInstance().showToast("加入群\""+currentGroup.getGroupName()+"\"成功");
				// This break skips the default case, so with a stored copy sendGroupJoin is not
				// called for 201.
				break;
			}else{
				// The callback runs later; meanwhile control falls through to default, so without
				// a stored copy sendGroupJoin(201) is sent at once.
				GroupInfoLoadManager.getInstance().loadGroup(gid, new ProfileGroupCallback() {
					
					@Override
					public void refresh(Group group) {
						group.setUid(GlobalVariable.getInstance().getUid());
						DaoFactory.getInstance().getGroupDao().insertGroup(group);
						GroupPro.getInstance().addGroup(group);
						GroupVariable.removeGroupKey(groupKey);
						OmsSendGroupCommand.getInstance().groupLogin(groupKey, groupType);
						SendBroadcastMsg.getInstance().sendGroupInfoChange();
						SendBroadcastMsg.getInstance().showToast("加入群\""+group.getGroupName()+"\"成功");
					}
				});
			}
			// 异步加载群信息时继续发送加群结果
		default:
			// Every code other than 201 only forwards the code in a broadcast.
			SendBroadcastMsg.getInstance().sendGroupJoin(code);
			break;
		}
	}
	/**
	 * 同意申请加群
	 * @param gid 申请群id
	 * @param fid 申请人id
	 * @param approvalType 审批类型
	 */
	public void agreeAddGroup(long gid,long fid,int approvalType){
		// Creates the list when it is missing, so the contains check and the add below work on a
		// first join.
		if(GlobalVariable.getInstance().getGroupsList() == null){
			GlobalVariable.getInstance().setGroupList(new ArrayList<Group>());
		}
		Group group = null;
		if(group == null){
			//本地数据库保存查询群
			group = DaoFactory.getInstance().getGroupDao().findTempGroup(gid);
			// Only a stored temp copy with a non-zero gid can be approved; otherwise nothing
			// happens.
			if(group == null || group.getGid() == 0)
			return;
		}
		// contains relies on Group's equals; when it reports no match, the group is saved under
		// the current user, fid is added as a member, and the approval is sent.
		if (!GlobalVariable.getInstance().getGroupsList().contains(group) && group != null) {
			group.setUid(GlobalVariable.getInstance().getUid());
			DaoFactory.getInstance().getGroupDao().insertGroup(group);
			GroupRelation ogr = new GroupRelation();
			ogr.setUid(GlobalVariable.getInstance().getUid());
			ogr.setFid(fid);
			ogr.setGid(group.getGid());
			DaoFactory.getInstance().getGroupRelationDao().insertGroupRelation(ogr);
			if(group.getGroupMemberList() == null){
				group.setGroupMemberList(new ArrayList<GroupRelation>());
			}
			group.getGroupMemberList().add(ogr);
			SendBroadcastMsg.getInstance().sendNotifyMsg();
			
			
			
			//指令操作，发送同意加入群
			OmsSendGroupCommand.getInstance().sendAgreeAddGroup(gid+"", GlobalVariable.getInstance().getGroupType(), fid, approvalType);
			// Approving a join turns the global receive setting back on, so the login below is not
			// dropped by groupLoginHandler's setting check.
			if(GlobalVariable.getInstance().getSysconfiguration().getReceivegroupmsg() == 0){
				GlobalVariable.getInstance().getSysconfiguration().setReceivegroupmsg(1);
				GlobalVariable.getInstance().getSysconfiguration().save();
			}
			//登录群
			GroupVariable.removeGroupKey(gid+"");
			OmsSendGroupCommand.getInstance().groupLogin(gid+"", GlobalVariable.getInstance().getGroupType());
		}
		
		// Gid comparison, unlike contains, makes sure the group ends up in the list exactly once.
		Iterator<Group> it=GlobalVariable.getInstance().getGroupsList().iterator();
		boolean isContains = false;
		while(it.hasNext()) {
			Group groupTemp=it.next();
			if (groupTemp.getGid() == group.getGid()) {
				isContains = true;
				break;
			}
		}
		if (!isContains) {
			GlobalVariable.getInstance().getGroupsList().add(group);
		}
	}
	
	
	/**
	 * 成员加群
	 * @param gid
	 * @param fid
	 * @param approvalType
	 */
	public void agreeAddGroupMember(long gid,long fid,int approvalType){
		//指令操作，发送同意加入群
		OmsSendGroupCommand.getInstance().sendAgreeAddGroup(gid+"", GlobalVariable.getInstance().getGroupType(), fid, approvalType);
		// The member goes into the cached group when there is one, else into the temp table's copy.
		Group group = GlobalVariable.getInstance().findGroupByGid(gid);
		if (group == null) group = DaoFactory.getInstance().getGroupDao().findTempGroup(gid);
		if (group != null) {
			// The owner is set only on the object in memory; the group row is not rewritten here,
			// and the group is not added to the cached list.
			group.setUid(GlobalVariable.getInstance().getUid());
			GroupRelation ogr = new GroupRelation();
			ogr.setUid(GlobalVariable.getInstance().getUid());
			ogr.setFid(fid);
			ogr.setGid(group.getGid());
			DaoFactory.getInstance().getGroupRelationDao().insertGroupRelation(ogr);
			if(group.getGroupMemberList() == null){
				group.setGroupMemberList(new ArrayList<GroupRelation>());
			}
			group.getGroupMemberList().add(ogr);
		}
	}
}
