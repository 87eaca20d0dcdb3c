package com.nd.android.u.uap.dao;

import com.nd.android.u.uap.bean.HeaderImage;

/**
 * Data access for the stored local path of a user's head image.
 */
public interface HeadImageDAO {	

	/**
	 * 根据ID删除存储在数据库中的（头像的本地路径）
	 * 
	 * @param uid
	 *            用户id
	 * @return boolean
	 */
	boolean deleteHeadImage(long uid);
	

	/**
	 * Returns the head image record stored for the given user id.
	 */
	HeaderImage findHeaderImage(long uid);

	/**
	 * 判断是否存在
	 * @param uid用户id
	 * @return boolean
	 */
	public boolean isExists(long uid);

	/**
	 * 添加图片
	 * @param headImage 图片对象
	 * @return _id
	 */
	long insertHeadImage(HeaderImage headImage);
		
}
