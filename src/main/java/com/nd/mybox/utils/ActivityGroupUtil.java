/*
 * Destroys a child activity of an ActivityGroup, then uses reflection to remove its entry from
 * LocalActivityManager's private mActivities map and mActivityArray list. Afterwards the id no
 * longer has a record in the manager. The method returns false only when the group has no manager;
 * reflection errors are printed and it still returns true.
 */
package com.nd.mybox.utils;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class ActivityGroupUtil {

	/**
	 * 彻底销毁activity
	 */
	public static boolean destroy(ActivityGroup group, String id) {
		LocalActivityManager manager = group.getLocalActivityManager();
		if (manager != null) {
			manager.destroyActivity(id, true);
			try {
				// 去除mActivities中的activity
				Field field = LocalActivityManager.class
						.getDeclaredField("mActivities");
				if (field != null) {
					field.setAccessible(true);
					Map<String, Object> mActivities = (Map<String, Object>) field
							.get(manager);
					if (mActivities != null) {
						mActivities.remove(id);
					}
				}
				// 去除mActivityArray中的activity
				field = LocalActivityManager.class
						.getDeclaredField("mActivityArray");
				if (field != null) {
					field.setAccessible(true);
					ArrayList<Object> mActivityArray = (ArrayList<Object>) field
							.get(manager);
					if (mActivityArray != null) {
						// Records are matched on their private id field. The first match is
						// removed and the loop breaks at once, so iteration never continues over
						// the modified list.
						for (Object record : mActivityArray) {
							// The field variable is reused for each record's id field.
							field = record.getClass().getDeclaredField("id");
							if (field != null) {
								field.setAccessible(true);
								String _id = (String) field.get(record);
								if (id.equals(_id)) {
									mActivityArray.remove(record);
									break;
								}
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}
}
