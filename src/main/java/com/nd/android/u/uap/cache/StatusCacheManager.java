/*
 * Keeps an in-memory map from user id to status id, filled from single-friend bundles and from
 * whole status lists. A list under "list_53" replaces every status, while one under "list_39"
 * overwrites only the uids it names. Most updates call GlobalVariable.getFriendGroups afterwards.
 * When a bundle's uid is the current user's and the status differs, the new status also goes to
 * IMSGlobalVariable and a change broadcast is sent.
 */
package com.nd.android.u.uap.cache;

import android.os.Bundle;

import com.nd.android.u.chat.service.SendBroadcastMsg;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.uap.data.GlobalVariable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatusCacheManager {
	private static final String TAG = "UserStatusDataCenter";
	private static  StatusCacheManager instance =new StatusCacheManager();
	private Map<Long, Integer> statusMap = null;

	private StatusCacheManager() {
		statusMap = new HashMap<Long, Integer>();
	}

	public static StatusCacheManager getInstance() {
		return instance;
	}

	public synchronized void clear() {
		if (null != statusMap) {
			statusMap.clear();
		}
		GlobalVariable.getInstance().getFriendGroups();
	}

	public void setFriendStatus(long uid, int statusId) {
		if (statusMap == null) {
			statusMap = new HashMap<Long, Integer>();
		}
		statusMap.put(uid, statusId);
		GlobalVariable.getInstance().getFriendGroups();
	}

	/**
	 * Missing keys leave uid 0 and status 0; a null bundle changes nothing.
	 */
	public void setFriendStatus(Bundle bundle) {
		long uid = 0;
		int stateId = 0;
		if (null != bundle) {
			if (bundle.containsKey("frd_uid"))
				uid = bundle.getLong("frd_uid");
			if (bundle.containsKey("frd_status"))
				stateId = bundle.getInt("frd_status");
			// Only a change to the current user's own status updates IMSGlobalVariable and
			// broadcasts; the map is written either way.
			if (null != GlobalVariable.getInstance().getCurrentUser()
					&& GlobalVariable.getInstance().getCurrentUser().getUid() == uid
					&& IMSGlobalVariable.getInstance().getStatusId() != stateId) {
				IMSGlobalVariable.getInstance().setStatusId(stateId);
				SendBroadcastMsg.getInstance().sendNotifyChangeMyStatus();
			}
			setFriendStatus(uid, stateId);
		}
	}

	/**
	 * Returns 0 for an unknown uid; a null map is recreated empty.
	 */
	public int getUserStatus(long uid) {
		int statusId = 0;
		if (statusMap == null) {
			statusMap = new HashMap<Long, Integer>();
		} else {
			if (statusMap.containsKey(uid)) {
				statusId = statusMap.get(uid);
			}
		}
		return statusId;
	}

	public synchronized Map<Long, Integer> getStatusMap() {
		return statusMap;
	}

	/**
	 * A null map clears the statuses and keeps the existing, now empty, map.
	 */
	public synchronized void setStatusMap(Map<Long, Integer> statusMap) {
		if (null == statusMap) {
			clear();
		} else {
			// The caller's map is kept by reference, so later changes to it change the statuses
			// seen here.
			this.statusMap = statusMap;
		}
		GlobalVariable.getInstance().getFriendGroups();
	}

	@SuppressWarnings("unchecked")
	private synchronized void setStatusList(List<Map> statusList) {
		// A fresh map makes the list replace all previous statuses rather than merge with them.
		Map<Long, Integer> statusMap = new HashMap<Long, Integer>();
		for (Map map : statusList) {
			// Values must be a Long and an Integer; other types throw ClassCastException and a
			// null value throws on unboxing.
			long uid = (Long) map.get("frd_uid");
			int statusId = (Integer) map.get("frd_status");
			statusMap.put(uid, statusId);
		}
		setStatusMap(statusMap);
	}

	@SuppressWarnings({ "unchecked" })
	public synchronized void setStatusListByCMD_53(Bundle bundle) {
		if (null != bundle && bundle.containsKey("list_53")) {
			List<Map> list = (List<Map>) bundle.getSerializable("list_53");
			setStatusList(list);
		}
	}

	public synchronized void setStatusListByCMD_39(Bundle bundle) {
		if (null != bundle && bundle.containsKey("list_39")) {
			List<String[]> statusList = (List<String[]>) bundle
					.getSerializable("list_39");
			if (null != statusList) {
				// Each entry is a decimal string pair, so ["42","1"] sets uid 42 to status 1;
				// other uids keep their status and getFriendGroups is not called.
				for (String[] str : statusList) {
					statusMap.put(Long.valueOf(str[0]),
							Integer.valueOf(str[1]));
				}
			}
		}
	}
}
