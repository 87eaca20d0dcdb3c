package com.nd.android.u.uap.dao;

import com.nd.android.u.uap.bean.GameServer;

import java.util.List;

/**
 * Data access for game servers, which are listed by parent area id and game flag.
 */
public interface GameServerDAO {

	/**
	 * 获取游戏服务器数据列表
	 * 
	 * @return 列表
	 */
	public List<GameServer> getGameServerListByParentId(int parentid,
			int gameflag);

	/**
	 * 添加游戏服务器
	 * 
	 * @param gameserver 游戏服务器对象
	 * @return _id
	 */
	long insertGameServer(GameServer gameserver);

	/**
	 * 删除游戏服务区表
	 */
	boolean delete();
}
