package com.nd.android.u.chat.db.dao;

import com.nd.android.u.chat.bean.CollectImage;

import java.util.List;

/**
 * Images are keyed both by row id and by owner uid plus url; the overloads differ only in argument
 * type.
 */
public interface CollectImageDao {
	/**
	 * 搜索收藏图片
	 * @param uid
	 * @return
	 */
	public List<CollectImage> searchCollectImages(long uid);
	/**
	 * 插入收藏图片
	 * @param collectImage
	 * @return
	 */
	public long insertCollectImage(CollectImage collectImage);
	/**
	 * 删除收藏图片，根据记录唯一标识
	 * @param row_id
	 * @return
	 */
	public boolean deleteCollectImage(long row_id);
	/**
	 * 删除收藏图片,根据id
	 * @param id
	 * @return
	 */
	public boolean deleteCollectImage(int id);
	/**
	 * 删除收藏图片,根据url
	 * @param uid
	 * @param image_url
	 * @return
	 */
	public boolean deleteCollectImage(long uid,String image_url);
	/**
	 * 判断收藏图片是否存在
	 * @param uid
	 * @param image_url
	 * @return
	 */
	public boolean isExists(long uid, String image_url);
	
}
