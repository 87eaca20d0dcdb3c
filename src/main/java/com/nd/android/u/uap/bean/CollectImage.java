/*
 * Holds one saved emoticon record: a row id, the owning uid, the file URL and an add flag, each
 * reached through a plain getter and setter.
 */
package com.nd.android.u.uap.bean;

/**
 * 收藏表情
 */
public class CollectImage {
	private int _id;	//主键id
	private long uid;		//uid 
	private String fileName;			// 表情对应的地址url
	/**
	 * Starts false until setIsAdd is called; its getter is IsAdd.
	 */
	private boolean isadd;
	public boolean IsAdd(){
		return this.isadd;
	}
	
	public void setIsAdd(boolean isadd) {
		this.isadd = isadd;
	}
	
	public CollectImage(){
		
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

	public void set_id(int id) {
		_id = id;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
