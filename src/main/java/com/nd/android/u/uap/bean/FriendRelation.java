package com.nd.android.u.uap.bean;

/**
 * 好友关系的实体
 */
public class FriendRelation {
	
	/**
	 * Links a user to a friend and the friend group it belongs to, with an optional remark.
	 */
	long uid;			//用户id
	long fid;			//好友id
	int fgid;			//分组的id
	String comment;		// 备注信息

	public FriendRelation(){}
	
	public FriendRelation(long uid,long fid,int fgid,String comment){
		this.uid = uid;
		this.fid = fid;
		this.fgid = fgid;
		this.comment = comment;
	}
	/**
	 * 获取用户id
	 * @return uid
	 */
	public long getUid() {
		return uid;
	}

	/**
	 * 获取好友id
	 * @return fid
	 */
	public long getFid() {
		return fid;
	}

	/**
	 * 获取组id
	 * @return fgid
	 */
	public int getFgid() {
		return fgid;
	}
	/**
	 * 设置用户id
	 * @param uid the uid to set
	 */
	public void setUid(long uid) {
		this.uid = uid;
	}
	/**
	 * 设置好友id
	 * @param fig the fid to set
	 */
	public void setFid(long fig) {
		this.fid = fig;
	}
	/**
	 * 设置组id
	 * @param fgid the fgid to set
	 */
	public void setFgid(int fgid) {
		this.fgid = fgid;
	}
	/**
	 * 获取备注信息
	 * @return comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * 设置备注信息
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	
}
