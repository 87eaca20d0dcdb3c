/*
 * Keeps one eagerly created shared instance, reached through getInstance, which owns a list of
 * Bundles that clearList empties in place.
 */
package com.nd.android.u.chat.message;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class OfflineMessageHandle {

	private List<Bundle> list = new ArrayList<Bundle>();

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static OfflineMessageHandle instance = new OfflineMessageHandle();

	private OfflineMessageHandle() {

	}

	public static OfflineMessageHandle getInstance() {
		return instance;
	}

	public void messageHandle(Bundle bundle) {
	}

	private void CMD_handle_200() {
	}

	private void CMD_handle_206() {
	}

	public void clearList() {
		list.clear();
	}

}
