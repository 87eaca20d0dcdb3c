package com.nd.android.u.uap.yqcz.activity.setting;

/**
 * @describe 选择时间监听
 */
public interface ChoseCityListener {
	/**
	 * 更新时间
	 * @param time 时间
	 */
	void updateValue(String time, int index);
}
