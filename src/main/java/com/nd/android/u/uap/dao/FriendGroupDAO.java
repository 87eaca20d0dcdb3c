package com.nd.android.u.uap.dao;

import com.nd.android.u.uap.bean.FriendGroup;

import java.util.List;

/**
 * Data access for a user's friend groups; the overloaded deleteGroup methods remove data at
 * different scopes.
 */
public interface FriendGroupDAO {


	/**
	 * 根据uid和friendgroup的gid删除数据库中的数据
	 * @param uid 用户id
	 * @param groupId 分组id
	 */
	boolean deleteGroup(long uid, long groupId);

	/**
	 * 根据uid,删除与之相互对应的分组信息
	 * @param uid 用户id
	 */
	boolean deleteGroup(long uid);

	/**
	 * 添加分组
	 * @param friendGroup 好友分组对象
	 */
	long insertGroup(FriendGroup friendGroup);

	/**
	 * 删除所有联系人分组表
	 * 
	 */
	boolean deleteGroup();

	/**
	 * 
	 * @param uid用户ID
	 * @return 返回该用户的所有好友分组
	 */
	public List<FriendGroup> findGroup(long uid);
	
	 /**
	 * 判断组是否存在
	 */
	boolean isExists(FriendGroup friendgroup);

	/**
	 * 根据uid和friendgroup的gid删除数据库中的数据<BR/>
	 * 如果自定义的名称则删除
	 * @param fg FriendGroup
	 */
	boolean deleteGroup(FriendGroup fg);
    
	 /**
	 * 更新数据
	 */
	boolean updateGroup(FriendGroup friendgroup);
}
