package com.nd.android.u.uap.dao;

import com.nd.android.u.uap.bean.FriendRelation;

import java.util.List;

/**
 * Data access for friend relations, keyed by user id and friend user id.
 */
public interface FriendRelationDAO {


	/**
	 * 根据uid删除对应的好友关系
	 * 
	 * @param uid 用户ID
	 */
	boolean deleteFriendRelation(long uid);

	/**
	 * 根据各不同的参数删除好友关系表的相应数据
	 * 
	 * @param uid 用户id
	 * @param friendUid 朋友id
	 */
	boolean deleteFriendRelation(long uid, long friendUid);

	/**
	 * 添加好友关系
	 * 
	 * @param friendRelation 好友关系
	 */
	long insertFriendRelation(FriendRelation friendRelation);

	/**
	 * 添加好友关系
	 * 
	 * @param friendRelations 好友关系集合
	 */
	long insertFriendRelation(List<FriendRelation> friendRelations);
	/**
	 * 获得好友关系表中的相应数据
	 * 
	 * @param uid 用户id
	 * @param gid分组id
	 */
	List<FriendRelation> searchFriendRelation(long uid, int gid);
	
	/**
	 * 获得好友关系表中的相应数据
	 * 
	 * @param uid 用户id
	 */
	List<FriendRelation> searchFriendRelation(long uid);

	/**
	 * 更新好友Relation
	 */
	void updateFriendRelation(FriendRelation friendRelation);

	/**
	 * 判断好友关系是否存在
	 */
	boolean isExists(long uid, long friendUid);

	/**
	 * 根据uid和分组删除对应的好友关系
	 * 
	 * @param uid 用户ID
	 * @param gid分组id
	 */
	boolean deleteFriendRelationByGroup(long uid,int gid);
}
