/*
 * Keeps the signed-in user's friend groups in memory as a list of FriendGroup objects, each
 * holding friend uids, and writes each edit to the local database through DaoFactory DAOs and the
 * user cache. Each method that changes groups or friends first calls validateFriendGroup, so the
 * list exists before it is used. Lookups, counts and friend lists skip the online group (gid -1).
 * onlyLoadFriendGroups and loadFriends pull groups and friends from the server and rewrite the
 * stored rows, and getFriendGroupListByDB rebuilds groups from those rows. Neither loader assigns
 * friendGroupList; callers pass the result to setFriendGroupList.
 */
package com.nd.android.u.uap.data;

import android.util.Log;

import com.nd.android.u.http.HttpException;
import com.nd.android.u.uap.bean.FriendGroup;
import com.nd.android.u.uap.bean.FriendRelation;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.utils.ComparatorUser;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.UApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * 1.分组列表 标准分组 2.分组信息 包括(gid,uid,gTitle) 3.分组下的好友FriendUidsList（[ fid1,fid2,...]）
 * 4.删除好友 5.移动好友
 */
public class FriendGroups {
	private static final String TAG = null;
	/**
	 * Gid of the online-friends group. findFgidByFid, getFriendGroupByGid, getCountFriend and
	 * getAllFriends skip any group with this id.
	 */
	public static final int ONLINEFRIENDGROUPID = -1;
	/**
	 * Built when the class loads, through the no-arg constructor, so uid is 0, the list is null
	 * and comparator is unset until they are set.
	 */
	private static FriendGroups instance = new FriendGroups();
	private long uid;// 用户ID
	private List<FriendGroup> friendGroupList; // 分组列表

	/**
	 * Assigned only by the two-argument constructor and the one-argument constructor that calls
	 * it. The singleton, built with no arguments, leaves it as it is.
	 */
	public static ComparatorUser comparator;

	public static FriendGroups getInstance() {
		if (instance == null)
			instance = new FriendGroups();
		return instance;
	}

	public FriendGroups() {

	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	/**
	 * Keeps a reference to the given list rather than a copy, so later edits here also change the
	 * caller's list.
	 */
	public FriendGroups(long uid, List<FriendGroup> friendGroupList) {
		super();
		this.uid = uid;
		this.friendGroupList = friendGroupList;
		comparator = ComparatorUser.getInstance();
	}

	/**
	 * 通过好友ID查找其所在分组ID
	 * 
	 * @param fid
	 *            好友ID
	 * @return 分组ID，未找到时为-1
	 */
	public int findFgidByFid(long fid) {
		// The not-found value -1 equals ONLINEFRIENDGROUPID, so a caller cannot tell "not found"
		// from the online group's id.
		int fgid = -1;
		if (friendGroupList != null) {
			// The labeled break leaves both loops at the first match. If a fid sits in two groups,
			// the earlier group in list order wins.
			loop: for (FriendGroup friendGroup : friendGroupList) {
				if (friendGroup.getGid() == ONLINEFRIENDGROUPID)
					continue;
				else {
					if (friendGroup.getFriendUidsList() != null) {
						for (Long fidtemp : friendGroup.getFriendUidsList()) {
							// One side is a primitive long, so the Long is unboxed and the values
							// are compared as numbers.
							if (fidtemp == fid) {
								fgid = friendGroup.getGid();
								break loop;
							}
						}
					}

				}
			}
		}
		return fgid;

	}

	/**
	 * 通过分组ID获取分组
	 * 
	 * @param gid
	 *            分组ID
	 * @return 分组，未找到时为null
	 */
	public FriendGroup getFriendGroupByGid(int gid) {
		if (friendGroupList != null) {
			for (FriendGroup friendGroup : friendGroupList) {
				if (friendGroup.getGid() == ONLINEFRIENDGROUPID)
					continue;
				else {
					if (friendGroup.getFriendUidsList() != null) {
						// A group whose uid list is null is never returned, even if its gid
						// matches.
						if (friendGroup.getGid() == gid) {
							return friendGroup;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 分组标题是否已经在分组列表中存在
	 * 
	 * @param grouptitle
	 *            分组标题
	 * @return 存在true 否则 false
	 */
	public synchronized boolean containsGroupTitle(String grouptitle) {
		boolean flag = false;
		// A null title gives false. The list is not created here, so it must already exist. The
		// match is exact and case-sensitive.
		if (grouptitle != null) {
			Iterator<FriendGroup> iter = friendGroupList.iterator();
			while (iter.hasNext()) {
				FriendGroup group = iter.next();
				if (group.getGroupTitle().equals(grouptitle)) {
					flag = true;
					break;
				}
			}

		}
		return flag;
	}

	public int getCountFriend() {
		int count = 0;
		if (friendGroupList != null) {
			for (FriendGroup friendGroup : friendGroupList) {
				if (friendGroup.getGid() == ONLINEFRIENDGROUPID)
					continue;
				else {
					// Adds each group's stored total rather than the size of its uid list.
					count += friendGroup.getTotal();
				}
			}
		}
		return count;
	}

	/**
	 * 获取所有分组中的好友
	 * 
	 * @return List<Long> 好友ID集合
	 */
	public List<Long> getAllFriends() {
		// A fid that appears in two groups is added twice.
		List<Long> allFriendList = new ArrayList<Long>();
		if (friendGroupList != null) {
			for (FriendGroup friendGroup : friendGroupList) {
				if (friendGroup.getGid() == ONLINEFRIENDGROUPID)
					continue;
				else {
					if (friendGroup.getFriendUidsList() != null) {
						allFriendList.addAll(friendGroup.getFriendUidsList());
					}
				}

			}
		}
		return allFriendList;
	}

	public long[] getAllFids() {
		List<Long> allFriendList = getAllFriends();
		// Holds the uids unboxed, in the same order as getAllFriends.
		long[] friends = new long[allFriendList.size()];
		int index = 0;
		for (Long friendid : allFriendList) {
			friends[index++] = friendid;
		}
		return friends;
	}

	public List<FriendGroup> getFriendGroupList() {
		// Creates the list on first use, so this getter never returns null.
		if (friendGroupList == null)
			friendGroupList = new ArrayList<FriendGroup>();
		return friendGroupList;
	}

	public void setFriendGroupList(List<FriendGroup> friendGroupList) {
		this.friendGroupList = friendGroupList;
	}

	public FriendGroups(long uid) {
		this(uid, new ArrayList<FriendGroup>());
	}

	/**
	 * 添加分组-陌生人
	 */
	public FriendGroup addStrangerGroup() {
		// Only builds the group: it is not added to friendGroupList or saved. The gid MAX_VALUE -
		// 1 sits just below the blacklist's MAX_VALUE.
		FriendGroup strangerGroup = new FriendGroup();
		strangerGroup.setUid(GlobalVariable.getInstance().getUid());
		strangerGroup.setGid(Integer.MAX_VALUE - 1); // 定义陌生人分组Id集合最大值
		// 获得资源文件
		strangerGroup.setGroupTitle(UApplication.getContext().getResources().getString(R.string.friendgroup_title_stranger));
		return strangerGroup;
	}

	/**
	 * 添加分组-在线好友分组(好友分组默认显示分组)
	 */
	public FriendGroup addOnLineGroup() {
		FriendGroup onlineGroup = new FriendGroup();
		onlineGroup.setGid(ONLINEFRIENDGROUPID); // 在线好友分组Id
		// The uid is set only when sysconfiguration exists. Otherwise it keeps its default.
		if (UApplication.sysconfiguration != null) {
			onlineGroup.setUid(GlobalVariable.getInstance().getUid());
		}
		// 获得资源文件
		onlineGroup.setGroupTitle(UApplication.getContext().getResources().getString(R.string.friendgroup_title_online));
		return onlineGroup;
	}

	/**
	 * 添加分组-黑名单分组
	 */
	public FriendGroup addBlackListGroup() {
		FriendGroup blackGroup = new FriendGroup();
		blackGroup.setGid(Integer.MAX_VALUE); // 定义黑名单分组Id集合最大值
		blackGroup.setUid(GlobalVariable.getInstance().getUid());

		blackGroup.setGroupTitle(UApplication.getContext().getResources().getString(R.string.friendgroup_title_black));
		return blackGroup;
	}

	public FriendGroup addMyFriendGroup() {
		FriendGroup mygroup = new FriendGroup();
		mygroup.setGid(0); // 我的好友分组Id
		mygroup.setUid(GlobalVariable.getInstance().getUid());

		mygroup.setGroupTitle(UApplication.getContext().getResources().getString(R.string.friendgroup_title_myfriend));
		return mygroup;
	}

	/**
	 * 添加分组
	 * 
	 * @param friendGroup
	 *            好友分组
	 */
	public void addFriendGroup(FriendGroup friendGroup) {
		// Neither the gid nor the title is checked for duplicates. The group goes into memory
		// first, then into the database.
		validateFriendGroup();
		friendGroupList.add(friendGroup);
		DaoFactory.getInstance().getFriendGroupDao().insertGroup(friendGroup); // 将分组保存到DB
	}

	/**
	 * 添加分组
	 * 
	 * @param fgid
	 *            好友分组ID
	 * @param name
	 *            好友分组名称
	 */
	public void addFriendGroup(int fgid, String name) {
		validateFriendGroup();
		// Takes the owner uid from GlobalVariable, not from this object's uid field.
		FriendGroup friendGroup = new FriendGroup(GlobalVariable.getInstance().getUid().longValue(), fgid, name);
		addFriendGroup(friendGroup);
	}

	/**
	 * 更新好友分组名称
	 * 
	 * @param fgid
	 *            好友分组ID
	 * @param newName
	 *            新的好友分组名称
	 */
	public void updateFriendGroupName(int fgid, String newName) {
		validateFriendGroup();
		if (friendGroupList.size() == 0)
			return;
		// Renames and saves every group whose gid matches. If none matches, nothing changes.
		for (FriendGroup friendGroup : friendGroupList) {
			if (friendGroup.getGid() == fgid) {
				friendGroup.setGroupTitle(newName);
				DaoFactory.getInstance().getFriendGroupDao().updateGroup(friendGroup);
			}
		}
	}

	/**
	 * 删除分组 将分组下的好友加入默认分组
	 * 
	 * @param fgid
	 *            分组ID
	 */
	public void deleteFriendGroup(int fgid) {
		validateFriendGroup();
		for (FriendGroup friendGroup : friendGroupList) {
			if (friendGroup.getGid() == fgid) {
				// 1.若分组下有好友 则将好友加入默认分组
				if (friendGroup.getFriendUidsList() != null && friendGroup.getFriendUidsList().size() != 0) {
					// Friends are moved into the first group in the list. onlyLoadFriendGroups
					// puts the gid 0 "my friends" group there, matching the 0 written into each
					// relation below.
					this.friendGroupList.get(0).addFids(friendGroup.getFriendUidsList());

					// 1.1更新数据库中的好友分组
					for (long fid : friendGroup.getFriendUidsList()) {
						// 1.1.1获取好友信息
						User user = UserCacheManager.getInstance().getUser(fid);
						// Each moved friend must be in the user cache, because user.getFid() is
						// read without a null check.
						FriendRelation fr = new FriendRelation(GlobalVariable.getInstance().getUid().longValue(), user.getFid(), 0, "");
						// 1.1.2更新数据库中的好友分组
						DaoFactory.getInstance().getFriendRelationDao().updateFriendRelation(fr);
					}

				}
				// 2.删除To数据库中删除该分组
				friendGroupList.remove(friendGroup);
				// Removing from the list while iterating is followed at once by break, so the loop
				// never advances past the change.
				DaoFactory.getInstance().getFriendGroupDao().deleteGroup(GlobalVariable.getInstance().getUid(), fgid);
				break;
			}
		}
	}

	/**
	 * 向分组中添加用户 将UID添加到该分组
	 * 
	 * @param fgid
	 *            分组ID
	 * @param fid
	 *            好友ID
	 * @param user
	 *            好友信息
	 */
	public void addFriend(int fgid, long fid, User user) {
		// Adding yourself is ignored.
		if (fid == GlobalVariable.getInstance().getUid().longValue())
			return;
		validateFriendGroup();
		if (friendGroupList.size() != 0) {
			for (FriendGroup friendGroup : friendGroupList) {
				if (friendGroup.getGid() == fgid) {
					// 1.1添加用户到分组
					if (friendGroup.getFriendUidsList() == null)
						friendGroup.addFids(new ArrayList<>());
					// The uid list holds each fid once, but the relation insert and the user
					// insert below run even when the fid was already present. If no group has
					// fgid, nothing is stored.
					if (!friendGroup.getFriendUidsList().contains(fid)) // 添加列表不存在则添加
						friendGroup.getFriendUidsList().add(fid);
					// 1.1同步更新DB 将好友关联到分组 若存在
					DaoFactory.getInstance().getFriendRelationDao().insertFriendRelation(new FriendRelation(GlobalVariable.getInstance().getUid().longValue(), fid, fgid, ""));

					// 1.2将好友添加到数据库
					DaoFactory.getInstance().getUserInfoDAO().insertFriend(user);
				}
			}
		}
	}

	/**
	 * 更新好友信息
	 * 
	 * @param fgid
	 *            分组ID
	 * @param fid
	 *            好友ID
	 * @param comment
	 *            备注
	 */
	public void updateFriend(int fgid, long fid, String comment) {
		// 校验好友分组
		validateFriendGroup();
		// 取到缓存的好友信息
		User user = UserCacheManager.getInstance().getUser(fid);
		// The friend must already be in the user cache. The fgid argument is not read.
		user.setComment(comment);
		// 同步数据库
		DaoFactory.getInstance().getUserInfoDAO().updateUserInfo(user);
	}

	/**
	 * 更新好友信息
	 * 
	 * @param newFriend
	 *            新的好友信息
	 */
	public void updateFriend(User newFriend) {
		// 校验好友分组
		validateFriendGroup();
		// 同步缓存
		UserCacheManager.getInstance().putCache(newFriend.getFid(), newFriend);
		// 同步数据库
		DaoFactory.getInstance().getUserInfoDAO().updateUserInfo(newFriend);
	}

	/**
	 * 从分组中删除用户
	 * 
	 * @param fid
	 *            好友ID
	 */
	public void deleteFriend(long fid) {
		validateFriendGroup();
		if (friendGroupList.size() == 0)
			return;
		// If the fid is in no regular group, fgid is -1, so the loop below looks in the online
		// group if the list holds one.
		int fgid = findFgidByFid(fid);
		for (FriendGroup friendGroup : friendGroupList) {
			if (friendGroup.getGid() == fgid) {
				if (friendGroup.getFriendUidsList() == null)
					return;
				for (int i = 0; i < friendGroup.getFriendUidsList().size(); i++) {
					if (friendGroup.getFriendUidsList().get(i) == fid) {
						// Removes by int index, not by value. The method returns after the first
						// hit, and the database rows are deleted only when the fid was found.
						friendGroup.getFriendUidsList().remove(i);
						// 将好友从数据库中完全移除
						DaoFactory.getInstance().getUserInfoDAO().deleteFriend(GlobalVariable.getInstance().getUid(), fid);
						// 将好友分组关系从数据库移除
						DaoFactory.getInstance().getFriendRelationDao().deleteFriendRelation(GlobalVariable.getInstance().getUid(), fid);
						return;
					}
				}
			}
		}
	}

	/**
	 * 将好友从一个分组移动到另一个分组
	 * 
	 * @param oldFgid
	 *            分组ID
	 * @param newFgid
	 *            要移动的分组ID
	 * @param fid
	 *            要移动用户的ID
	 */
	public void moveFriend(int oldFgid, int newFgid, long fid) {
		Log.d(TAG, String.format("fid=%s,oldFgid=%s,newFgid=%s", fid, oldFgid, newFgid));
		validateFriendGroup();
		if (friendGroupList.size() == 0)
			return;
		// The cached user is read before the lists change and is needed below. It must not be null
		// if a target group matches.
		User friend = UserCacheManager.getInstance().getUser(fid);
		// Removes the fid's first occurrence from every group, the online group included. oldFgid
		// is not used for this.
		for (FriendGroup friendGroup : friendGroupList) {
			// 1.将Fid从原分组删除
			if (friendGroup.getFriendUidsList() == null)
				continue;
			for (int i = 0; i < friendGroup.getFriendUidsList().size(); i++) {
				if (friendGroup.getFriendUidsList().get(i) == fid) { // 如果所在分组
					// 则将其移除
					friendGroup.getFriendUidsList().remove(i);
					break;
				}
			}
		}
		// Adds the fid to the first group with newFgid only. If none exists, the friend is left in
		// no group and the database is untouched.
		for (FriendGroup friendGroup : friendGroupList) {
			// 2.将Fid加到移动到分组
			if (friendGroup.getGid() == newFgid) {
				// 2.FriendsGroup
				if (friendGroup.getFriendUidsList() == null)
					friendGroup.setFriendsList(new ArrayList<>());
				friendGroup.addFid(fid);

				// 更新好友实时数据
				friend.setGid(newFgid);
				// 修改数据库好友项
				DaoFactory.getInstance().getUserInfoDAO().updateUserInfo(friend);
				// 3. 同步数据库
				DaoFactory.getInstance().getFriendRelationDao().updateFriendRelation(new FriendRelation(friend.getUid(), friend.getFid(), newFgid, ""));
				// The relation is written with the cached user's uid and fid, not with the
				// GlobalVariable uid.
				return;
			}
		}

	}

	/**
	 * 好友分组实例校验
	 * 
	 * @return 分组列表已存在时为true，新建时为false
	 */
	private boolean validateFriendGroup() {
		// Creates an empty list when none exists. The callers in this class ignore the returned
		// flag.
		boolean result = true;
		if (friendGroupList == null) {
			friendGroupList = new ArrayList<FriendGroup>();
			result = false;
		}
		return result;
	}

	/**
	 * 加载好友信息
	 * 
	 * @param uid
	 * @throws HttpException
	 * @throws JSONException
	 */
	public void loadFriends(long uid) throws HttpException, JSONException {
		// The server list is fetched before the local one. A null server result leaves the
		// database unchanged.
		List<User> friendList = ComFactory.getInstance().getFriendCom().getMyFriendList(uid);
		List<User> userFriends = DaoFactory.getInstance().getUserInfoDAO().findFriends(uid);
		// 如果有数据返回
		if (friendList != null) {
			// 清除本地好友关系表
			DaoFactory.getInstance().getFriendRelationDao().deleteFriendRelation(uid);
			// 删除不存在的好友
			for (User localFriend : userFriends) {
				for (User serverFriend : friendList) {
					// A local friend is deleted whenever any server entry has a different fid.
					// With server fids [5, 7], local friend 5 differs from 7 and is deleted, then
					// inserted again below.
					if (localFriend.getFid() != serverFriend.getFid()) {
						DaoFactory.getInstance().getUserInfoDAO().deleteFriend(uid, localFriend.getFid());
					}
				}
			}
			// 删除远端返回为非注册的人
			for (User friend : friendList) {
				// For type 0, stored users of type 0 are deleted and this fid leaves the cache.
				// The friend is still inserted and related just after.
				if (friend.getType() == 0) {
					DaoFactory.getInstance().getUserInfoDAO().deleteUserInfoByType(uid, friend.getType());
					UserCacheManager.getInstance().clearUserCache(friend.getFid());
				}
				// 将好友个人资料保存到DB
				DaoFactory.getInstance().getUserInfoDAO().insertFriend(friend);
				FriendRelation fr = new FriendRelation(friend.getUid(), friend.getFid(), friend.getGid(), friend.getComment());
				// 将好友分组关系保存到DB
				DaoFactory.getInstance().getFriendRelationDao().insertFriendRelation(fr);
			}
		}
	}

	public void saveFriendGroupsToDB(List<FriendGroup> list) {
		// A null list is a no-op. Groups are only inserted; existing rows are not deleted first.
		if (list != null) {
			for (FriendGroup friendGroup : list) {
				// 2.将好友分组保存到DB
				DaoFactory.getInstance().getFriendGroupDao().insertGroup(friendGroup);
			}
		}
	}

	public List<FriendGroup> onlyLoadFriendGroups(long uid) throws HttpException, JSONException {
		// Deletes every stored group for the GlobalVariable uid before inserting the fresh set.
		// The gid 0 group is placed first, ahead of the server groups.
		DaoFactory.getInstance().getFriendGroupDao().deleteGroup(GlobalVariable.getInstance().getUid());
		List<FriendGroup> groupList = new ArrayList<FriendGroup>();
		// 我的好友分组
		groupList.add(addMyFriendGroup());
		List<FriendGroup> friendGroupList = ComFactory.getInstance().getFriendGroupCom().getFriendGroupList(uid);
		if (friendGroupList != null) {
			groupList.addAll(friendGroupList);
		}
		for (FriendGroup friendGroup : groupList) {
			// Each group is stamped with the uid argument before being saved.
			friendGroup.setUid(uid);
			// 2.将好友分组保存到DB
			DaoFactory.getInstance().getFriendGroupDao().insertGroup(friendGroup);
		}
		return groupList;
	}

	/**
	 * 获取分组信息
	 * 
	 * @return
	 */

	public List<FriendGroup> getFriendGroupListByDB(long uid) {

		// 1.从本地数据库加载分组信息
		List<FriendGroup> friendgroupList = DaoFactory.getInstance().getFriendGroupDao().findGroup(uid);

		// 2.筛选出分组信息中的好友
		if (friendgroupList != null) {
			// For each stored group, the relations for its uid and gid are looked up, and each
			// relation's user info is loaded into the group. Groups with no relations keep the
			// friend list findGroup gave them.
			for (FriendGroup friendGroup : friendgroupList) {

				// 2.1根据分组ID和户UID从数据库中获取关联关系
				List<FriendRelation> friendRelationList = DaoFactory.getInstance().getFriendRelationDao().searchFriendRelation(friendGroup.getUid(), friendGroup.getGid());
				if (friendRelationList != null && friendRelationList.size() > 0) {
					List<User> friendList = new ArrayList<User>();
					for (FriendRelation fr : friendRelationList) {
						User friend = DaoFactory.getInstance().getUserInfoDAO().findUserInfo(fr.getUid(), fr.getFid());
						friendList.add(friend);
					}
					friendGroup.setFriendsList(friendList);
				}
			}
		}
		return friendgroupList;
	}

}
