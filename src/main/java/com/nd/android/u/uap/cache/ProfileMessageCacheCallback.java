/*
 * Listener notified through a refresh call that carries no data.
 */
package com.nd.android.u.uap.cache;

public interface ProfileMessageCacheCallback {
	void refresh();
}
