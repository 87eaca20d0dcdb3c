package com.nd.android.u.uap.dao;

import com.nd.android.u.uap.bean.Group;

import java.util.List;

/**
 * Data access for the groups a user belongs to, keyed by user id and group id.
 */
public interface GroupDAO {


	/** 
	 * 添加一个群
	 * @param group 群对象
	 */
	 long insertGroup(Group group);
	 
	/**
	 * 删除一个指定的群
	 * @param uid 用户ID
	 * @param gid 群ID
	 */
	boolean deleteGroup(long uid,long gid);
	
	/**
	 * 删除指定用户的所有群
	 * @param uid用户ID
	 * */
	boolean deleteGroups(long uid);

    /**
	 * 通过id查找群
	 * @param uid用户ID
	 * @return 返回所有该用户的群
	 */
	public List<Group> searchGroups(long uid);

	 /**
	 * 判断群是否存在
	 */
	boolean isExists(long uid, long gid);

	/**
	 * 更新群
	 */
	public void updateGroup(Group group);



    /**
     * 查找临时群
     */
    public Group findTempGroup(long oldContactId);

}
