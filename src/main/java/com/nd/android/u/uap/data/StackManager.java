package com.nd.android.u.uap.data;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities, so that exit and logout can finish them all at once.
 */
public class StackManager {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void put(Activity activity) {
		activities.add(activity);
	}

	public static synchronized void pull(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every registered activity. */
	public static synchronized void closeActivitys() {
		// Iterates over a copy, since finish may lead an activity to pull itself from the list.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Cleared afterwards, so finished activities are no longer referenced.
		activities.clear();
	}
}
