package com.nd.android.u.chat.utils;

import com.nd.android.u.helper.utils.IMSUtils;

/**
 * The chat module's name for the uap CommUtil, plus the timeout check with a given length.
 */
public class CommUtil extends com.nd.android.u.uap.helper.utils.CommUtil {

	/** True once the given number of seconds has passed since the millisecond time stime. */
	public static boolean getSecondTween(String stime, int seconds) {
		return IMSUtils.getSecondTween(stime, seconds);
	}
}
