package com.nd.android.u.uap.dao;

import com.nd.android.u.uap.bean.GameLargeArea;

import java.util.List;

/**
 * Data access for game large areas, which are looked up by parent id or by their own id.
 */
public interface GameLargeAreaDAO {

	/**
	 * 获取游戏大区数据列表
	 * @return 列表
	 */
	public List<GameLargeArea> getGameLargeAreaListByParentId(int parentid);

	/**
	 * 通过游戏大区id获得游戏大区
	 * @param lid 游戏大区id
	 * @return 游戏大区
	 */
	public GameLargeArea findByKey(int lid);
	/**
	 * 添加游戏大区
	 * @param gamelargearea 游戏大区对象
	 * @return _id
	 */
	long insertGameLargeArea(GameLargeArea gamelargearea);

	/**
	 * 删除游戏大区表
	 */
	boolean delete();
}
