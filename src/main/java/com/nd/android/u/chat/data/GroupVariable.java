/*
 * Tracks two static, duplicate-free lists of group keys: groups in the login list and groups in
 * the receive-message list. Each add checks containment first. Removing a key from the login list
 * also removes it from the receive list, while clearReceiveGroupKeys empties only the receive
 * list.
 */
package com.nd.android.u.chat.data;

import java.util.ArrayList;
import java.util.List;

public class GroupVariable {
	public static List<String> groupLoginList = new ArrayList<String>();
	public static List<String> groupReceiveMsgList = new ArrayList<String>();

	public static boolean contain(String groupKey) {
		return groupLoginList.contains(groupKey);
	}

	public static void removeGroupKey(String groupKey) {
		if (contain(groupKey)) {
			groupLoginList.remove(groupKey);
		}

		// Runs even when the key was not in the login list.
		removeReceiveGroupKey(groupKey);
	}

	public static void addGroupKey(String groupKey) {
		if (!contain(groupKey)) {
			groupLoginList.add(groupKey);
		}
	}

	public static void clearGroupKeys() {
		groupLoginList.clear();
		groupReceiveMsgList.clear();
	}

	public static boolean containReceive(String groupKey) {
		return groupReceiveMsgList.contains(groupKey);
	}

	public static void removeReceiveGroupKey(String groupKey) {
		if (containReceive(groupKey)) {
			groupReceiveMsgList.remove(groupKey);
		}
	}

	public static void addReceiveGroupKey(String groupKey) {
		if (!containReceive(groupKey)) {
			groupReceiveMsgList.add(groupKey);
		}
	}

	public static void clearReceiveGroupKeys() {
		groupReceiveMsgList.clear();
	}
}
