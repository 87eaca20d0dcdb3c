package com.nd.android.u.uap.dao;

import android.content.ContentValues;

import com.nd.android.u.uap.bean.TrafficStatic;

import java.util.List;

/**
 * Data access for traffic statistics, online time and the billing date.
 */
public interface TrafficStaticDAO {

	/**
	 * 删除流量记录
	 */
	public boolean deleteTrafficStatic();

	/**
	 * 根据条件更新表数据 TrafficStatic
	 */
	public boolean updateTrafficStatic(TrafficStatic tTraffic, ContentValues values);

	/**
	 * 
	 *  查询流量上行下行总流量
     * @param type 去流量类型
     * @param period 取流量上行流量还是下行流量
     * @return int
     */
    int findTrafficStatic(int type, int period );

	/**
	 * 更新上行流量下行流量或余额
	 * @param tTraffic TrafficStatic
	 * @return boolean
	 */
    boolean updateTrafficStatic(TrafficStatic tTraffic);

	/**
	 * 插入一条流量的记录
	 * @param tTraffic TrafficStatic
	 * @return long
	 */
	public long insertTrafficStatic(TrafficStatic tTraffic);

	/**
	 * 
	 * @return 返回所有流量信息
	 */
	public List<TrafficStatic>findTrafficStatic();

	/**
	 * 判断记录是否存在(是否未同步)且未同步的流量
	 */
	public  boolean isExists(TrafficStatic tTraffic);
	
	/**
	 * 查总在线时长
	 * @return long
	 */
	public long findTotalonlinetime(int type);
	
	/**
	 * 修改计费时间
	 * @param id
	 */
	void updateTrafficStatic(long id);
	
	/**
	 * 查询流量计费时间
	 */
	public String findTrafficStaticDate();

}
