package com.nd.android.u.uap.yqcz.activity.friend;

/**
 * Callback used to pass a chosen age condition back.
 */
public interface SetConditionsListener {
	/**
	 * 设置年龄
	 * @param age 
	 */
	void updateAge(int[] age);
}
