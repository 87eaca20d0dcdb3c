/*
 * Receives a loaded Group; GroupInfoLoadManager calls refresh only with non-null groups.
 */
package com.nd.android.u.uap.cache;

import com.nd.android.u.uap.bean.Group;

public interface ProfileGroupCallback {
	void refresh(Group group);
}
