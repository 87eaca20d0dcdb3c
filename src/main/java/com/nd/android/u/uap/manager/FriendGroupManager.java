/*
 * Builds the fixed friend groups kept beside the user's own groups, each marked by a reserved gid:
 * 0 for my friends, -1 for online, 2147483646 for strangers and Integer.MAX_VALUE for the
 * blacklist. The stranger list and the my-friend list come from the user DAO, and building the
 * my-friend group also stores it through the friend group DAO. synStranger reconciles a list of
 * groups so that users already in another group leave the stranger group, both in memory and in
 * the database.
 */
package com.nd.android.u.uap.manager;

import com.nd.android.u.uap.bean.FriendGroup;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.bean.UserInfo;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.UApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FriendGroupManager {
	private static final String TAG = "FriendGroupManager";
	private static FriendGroupManager instance = new FriendGroupManager();
	
	public static FriendGroupManager getInstance(){
		return instance;
		}
	public FriendGroup getStrangerGroupByDB(){
		FriendGroup strangerGroup = new FriendGroup();	
		strangerGroup.setUid(GlobalVariable.getInstance().getUid());
		// This gid is one below the blacklist's Integer.MAX_VALUE, and synStranger recognises the
		// stranger group only by this exact value.
		strangerGroup.setGid(2147483646); //陌生人
		strangerGroup.setGroupTitle(UApplication.getContext().getResources().getString(R.string.friendgroup_title_stranger));
		List<User> strangerList = DaoFactory.getInstance().getUserInfoDAO().findStrangers(strangerGroup.getUid());
		if(strangerList==null){
			strangerList = new ArrayList<User>();
		}
		strangerGroup.setFriendsList(strangerList);
		return strangerGroup;
	}
	
	public FriendGroup getOnLineGroup(){
		FriendGroup onlineGroup = new FriendGroup();
		// No friend list is set here, and the uid stays unset when sysconfiguration is null.
		onlineGroup.setGid(-1);
		if(UApplication.sysconfiguration!=null){
			onlineGroup.setUid(GlobalVariable.getInstance().getUid());
		}
		onlineGroup.setGroupTitle(UApplication.getContext().getResources().getString(R.string.friendgroup_title_online));
		
		return onlineGroup;
	}
	
	public FriendGroup getBlackListGroup(){
		FriendGroup group = new FriendGroup();
		group.setGid(Integer.MAX_VALUE);
		group.setUid(GlobalVariable.getInstance().getUid());
		group.setGroupTitle(UApplication.getContext().getResources().getString(R.string.friendgroup_title_black));;
		group.setFriendsList(new ArrayList<User>());
		return group;
	}
	public FriendGroup getMyFriendGroup(List<User> infos){
		FriendGroup group = new FriendGroup();
		group.setGid(0);
		// Unlike the other builders, this reads the uid from sysconfiguration, so sysconfiguration
		// must be non-null.
		group.setUid(UApplication.sysconfiguration.getUid());
		if(infos!=null){
			group.setFriendsList(infos);
		}else{
			group.setFriendsList(new ArrayList<User>());
		}
		
		group.setGroupTitle(UApplication.getContext().getResources().getString(R.string.friendgroup_title_myfriend));
		// Each call inserts the group again, so repeated calls repeat the write.
		DaoFactory.getInstance().getFriendGroupDao().insertGroup(group);
		
		return group;
	}
	
	public FriendGroup getMyFriendGroupByDB(){
		List<User> myfriendList = DaoFactory.getInstance().getUserInfoDAO().findUserInfoList(UApplication.sysconfiguration.getUid(), 2);
		return getMyFriendGroup(myfriendList);
	}
	
	/**
	 * 如果groupInfos中有陌生人分组，则从陌生人中移除已在其他分组中的成员，
	 * 并从数据库中删除这些陌生人记录
	 * @param groupInfos
	 */
	public void synStranger(List<FriendGroup> groupInfos) {
		// The first pass keeps the list of the last group with the stranger gid, and without one
		// nothing changes; groupInfos itself must be non-null.
		List<User> stranger = null;
		Iterator<FriendGroup> iter = groupInfos.iterator();
		
		while (iter.hasNext()) {
			FriendGroup group = iter.next();
			if (group.getGid() == 2147483646) {
				stranger = group.getFriendsList();
			}			
		}
		if(stranger == null) return;
		
		//存储新的陌生人列表
		List<User> newStranger = new ArrayList<User>();
		//向新的陌生人列表添加所有原陌生人
		newStranger.addAll(stranger);
		// Matches are removed from the copy because removing from the stranger list inside its own
		// for-each loop would throw ConcurrentModificationException.
		iter = groupInfos.iterator();
		while (iter.hasNext()) {
			FriendGroup group = iter.next();
			if (group.getGid() == 2147483646) {
				continue;
			}	
			List<User> mList = group.getFriendsList();
			if(mList!=null){
				for (UserInfo info : mList) {
					for(UserInfo s : stranger) {
						// Users match by fid. For example, strangers with fids 5 and 7 and group 0
						// holding fid 7 leave {5} and delete the stranger row for 7. A fid that
						// appears in several groups triggers one delete for each occurrence.
						if(info.getFid()==s.getFid()){
							newStranger.remove(s);
							DaoFactory.getInstance().getUserInfoDAO().deleteStranger(s.getUid(),s.getFid());
						}
					}				
				}
			}
		}
		// The last pass puts the filtered list into every group that carries the stranger gid.
		iter = groupInfos.iterator();
		while (iter.hasNext()) {
			FriendGroup group = iter.next();
			if (group.getGid() == 2147483646) {
				group.setFriendsList(newStranger);
			}	
		}
		
	
	}

}
