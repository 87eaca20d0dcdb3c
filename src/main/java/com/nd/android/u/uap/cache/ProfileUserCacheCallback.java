/*
 * Receives a loaded User; UserCacheManager calls refresh only with non-null users.
 */
package com.nd.android.u.uap.cache;

import com.nd.android.u.uap.bean.User;

public interface ProfileUserCacheCallback {
	void refresh(User user);
}
