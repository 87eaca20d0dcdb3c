/*
 * Mutable record of one traffic count, with no logic beyond getters and setters; the codes are not
 * checked, so any int is accepted.
 */
package com.nd.android.u.uap.bean;

import java.util.Date;

/**
 * Traffic counter: message count per network (0 = mobile, 1 = wifi) and direction (0 = sent,
 * 1 = received), with the online time in ms.
 */
public class TrafficStatic {
	private int networktype;
	private int count;
	private int recsentype;
	private long uid;
	/**
	 * A long, because a millisecond total passes the int range after about 24.8 days.
	 */
	private long onlinetime;
	/**
	 * Held by reference: the getter hands back the same Date object, so changing that object
	 * changes this record.
	 */
	private Date createdAt;

	public int getNetworktype() {
		return networktype;
	}

	public void setNetworktype(int networktype) {
		this.networktype = networktype;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getRecsentype() {
		return recsentype;
	}

	public void setRecsentype(int recsentype) {
		this.recsentype = recsentype;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public long getOnlinetime() {
		return onlinetime;
	}

	public void setOnlinetime(long onlinetime) {
		this.onlinetime = onlinetime;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}
}
