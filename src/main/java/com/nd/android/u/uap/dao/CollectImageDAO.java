package com.nd.android.u.uap.dao;

import com.nd.android.u.uap.bean.CollectImage;

import java.util.List;

/**
 * Data access for images a user has collected, kept per user id and file name.
 */
public interface CollectImageDAO {		

	/**
	 * 根据用户ID和文件名删除存储在数据库中的图片
	 * @param uid 用户id
	 * @param filename 文件名
	 * @return boolean
	 */
	boolean deleteCollectImage(long uid,String filename);

	/**
	 * 根据ID删除存储在数据库中的表情（头像的本地路径）
	 * @param _id 图片id
	 * @return boolean
	 */
	boolean deleteCollectImage(int _id);

	/**
	 * 根据ID删除存储在数据库中的（头像的本地路径）
	 * @param uid 用户id
	 * @return boolean
	 */
	boolean deleteCollectImage(long uid);


	/**
	 * 添加图片
	 * @param headerImage 图片对象
	 * @return _id
	 */
	long insertCollectImage(CollectImage headerImage);

	
	/**
	 * 查找保存在数据库中的表情
	 * @param uid 用户ID
	 * @return 表情集合
	 */
	List<CollectImage> searchCollectImages(long uid);

	/**
	 * 判断图片是否存在
	 * @param uid用户ID
	 * @param filename 文件名
	 * @return boolean
	 */
	boolean isExists(long uid, String filename);
		
}
