package com.nd.android.u.uap.dao;

import com.nd.android.u.uap.bean.GroupRelation;

import java.util.List;

/**
 * Data access for group relations, which link a user, a group and a member.
 */
public interface GroupRelationDAO {


	/**
	 * 根据uid删除对应的群关系
	 * 
	 * @param uid 用户ID
	 */
	boolean deleteGroupRelations(long uid);

	/**
	 * 根据各不同的参数删除群关系表的相应数据
	 * 
	 * @param uid 用户id
	 * @param gid 群ID
	 * @param memberUid成员id
	 */
	boolean deleteGroupRelation(long uid, long gid,long memberUid);

	/**
	 * 删除群关系
	 * @param uid用户id
	 * @param groupId群id
	 * @return boolean
	 */
	public boolean deleteGroupRelation(long uid, long groupId);

	/**
	 * 添加群关系
	 * 
	 * @param groupRelation群关系
	 * @return long
	 */
	long insertGroupRelation(GroupRelation groupRelation);

	/**
	 * 查找群关系
	 * @param uid用户ID
	 * @param gid群ID
	 * @return List<GroupRelation>群关系集合
	 */
	public List<GroupRelation> searchGroupRelations(long uid, long gid);

	/**
	 * 判断群关系是否存在
	 */
	boolean isExists(long uid, long gid, long memberUid);


	 /**
	 * 更新群关系
	 */
	boolean updateGroupRelation(GroupRelation groupRelation);

}
