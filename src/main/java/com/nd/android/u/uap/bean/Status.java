package com.nd.android.u.uap.bean;

/**
 * An online status: its id, icon and description.
 */
public class Status {
	private int statusId;
	private int iconResId;
	private String description;

	/**
	 * All fields are set only here; the class has no setters.
	 */
	public Status(int statusId, int iconResId, String description) {
		this.statusId = statusId;
		this.iconResId = iconResId;
		this.description = description;
	}
}
