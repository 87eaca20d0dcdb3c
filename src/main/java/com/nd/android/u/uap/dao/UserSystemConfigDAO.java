package com.nd.android.u.uap.dao;

import com.nd.android.u.uap.bean.UserSystemConfig;

import java.util.List;

/**
 * Data access for per-user system configuration, looked up by user id or by account.
 */
public interface UserSystemConfigDAO {

	/**
	 *根据当前用户ID查询用户配置
	 * @param myuid用户ID
	 * @return UserSystemConfig
	 */
	public UserSystemConfig findUserSystemConfig(long myuid);

	/**
	 * 添加用户配置表及用户配置
	 * @param config用户配置
	 * @return long
	 */
	public long insertUserSystemConfig(UserSystemConfig config);

	/**
	 *修改用户配置
	 * @param config用户配置
	 * @return boolean
	 */
	public boolean updateUserSystemConfig(UserSystemConfig config);

	/**
	 * 删除用户配置通过用户ID
	 * @param uid用户ID
	 * @return  boolean
	 * */
	boolean deleteUserSystemConfig(long uid);

	/**
	 * 删除所有用户配置
	 * @return bool
	 * */
	public boolean deleteUserSystemConfig();

    /**
     * 根来账号通过用户配置
     * @param 账号
     * @return UserSystemConfig
     * 
     * */
	public UserSystemConfig findUserSystemConfig(String account);

	/**
     * 根据账号删除配置
     * @param 账号
     * @return bool
     * 
     * */
	boolean deleteUserSystemConfigbyAccount(String account);
	
    /**
     * 根据帐号查分uid和系统设置（按照系统设置顺序）
     * @param 账号
     * @return List<UserSystemConfig>
     * 
     * */
	public List<UserSystemConfig> findUidsByaccount(String account);

    /**
     * 插入服务器返回的所有系统配置
     * @param configs系统配置
     * @return  int
     * 
     * */
	public int insertUserSystemConfiges(List<UserSystemConfig> configs);

	/**
	 * Returns every stored user system configuration.
	 */
	public List<UserSystemConfig> findUserSystemConfig();

    /**
     * Returns one configuration, the one this DAO treats as the last.
     */
    public UserSystemConfig findLastUserSystemConfig();
}
