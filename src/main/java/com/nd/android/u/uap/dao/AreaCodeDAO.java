package com.nd.android.u.uap.dao;

import com.nd.android.u.uap.bean.AreaCode;

import java.util.List;

/**
 * Data access for the uu_areacode table of region codes, each row having a code, name, parent code
 * and level.
 */
public interface AreaCodeDAO {

	/**
	 * 获取地区码数据列表
	 * 
	 * @return 列表
	 */
	public List<AreaCode> getAreaCodeList();

	/**
	 * 按照父地区码获取地区码
	 * 
	 * @return 地区码
	 */
	public List<AreaCode> getAreaCodeListByParent(String parent);

	/**
	 * 通过地区码获取地区码对象
	 * 
	 * @return 地区码
	 * @param code
	 *            地区码
	 */
	public AreaCode findByCode(String code);

	/**
	 * 删除表中的数据
	 */
	public void delete();

	/**
	 * 初始化表
	 */
	public void doInit();
}
