/*
 * Holds one collected image for a user: a row id, the owner's uid, a file name and an add flag,
 * with plain accessors only.
 */
package com.nd.android.u.chat.bean;

public class CollectImage {
	private int _id;
	private long uid;	
	private String fileName;
	private boolean isadd;
	/**
	 * The flag's getter is IsAdd, not isIsadd, so bean tools will not match it to the field.
	 */
	public boolean IsAdd() {
		return isadd;
	}
	public void setIsAdd(boolean isadd) {
		this.isadd = isadd;
	}
	public int get_id() {
		return _id;
	}
	public long getUid() {
		return uid;
	}
	public String getFileName() {
		return fileName;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
