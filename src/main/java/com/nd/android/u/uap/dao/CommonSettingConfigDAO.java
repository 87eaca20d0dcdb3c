package com.nd.android.u.uap.dao;

import com.nd.android.u.uap.bean.CommonSettingConfig;

/**
 * Data access for the common (personalised) settings record.
 */
public interface CommonSettingConfigDAO {

	/**
	 *查询个性化设置记录
	 *@return CommonSettingConfig
	 */
	public CommonSettingConfig findCommonSettingConfig();

	/**
	 *修改个性化设置记录
	 * @param config
	 * @return boolean
	 */
	public boolean updateCommonSettingConfig(CommonSettingConfig config);
	
	/**
	 *增加个性化设置记录
	 * @param config
	 * @return long 
	 */
	long insertCommonSettingConfig(CommonSettingConfig config);

	/**
	 * Returns the initial settings record, kept separate from findCommonSettingConfig.
	 */
	public CommonSettingConfig findinitCommonSettingConfig();
	
	 
}
