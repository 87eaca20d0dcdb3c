/*
 * Mutable holder for one group chat message: the group id and type, the message's sequence and id,
 * the sender, the text, the message type, the read flag, the timestamp and the owning user. It has
 * only accessors and no logic, so whatever fills it decides what the values mean.
 */
package com.nd.android.u.chat.bean;

import java.util.Date;

public class ChatGroupRecord {
	private int id;
	/**
	 * The group id is kept as a String here, while ChatGroup pairs a string key with a separate
	 * type, which this record holds in grouptype.
	 */
	private String gid;
	private String msgseq;
	private long msgid;
	private int extraflag;
	private long uidFrom;//发送者Uid
	private String message;//消息内容
	private int type;	//消息类型
	private int ifRead;	//是否已读
	/**
	 * The same Date reference is stored and returned, so changing it from outside changes the
	 * record.
	 */
	private Date createdAt;
	private long uid; //当前用户Uid
	private int grouptype;
	
	
	
	public Date getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}
	public long getUidFrom() {
		return uidFrom;
	}
	public void setUidFrom(long uidFrom) {
		this.uidFrom = uidFrom;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getIfRead() {
		return ifRead;
	}
	public void setIfRead(int ifRead) {
		this.ifRead = ifRead;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public long getUid() {
		return uid;
	}
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	
	public int getGrouptype() {
		return grouptype;
	}
	/**
	 * The setter is spelled setGroupType while the getter is getGrouptype, so code that pairs
	 * accessors by property name sees them as two different properties.
	 */
	public void setGroupType(int grouptype) {
		this.grouptype = grouptype;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getMsgseq() {
		return msgseq;
	}
	public void setMsgseq(String msgseq) {
		this.msgseq = msgseq;
	}
	public int getExtraflag() {
		return extraflag;
	}
	public void setExtraflag(int extraflag) {
		this.extraflag = extraflag;
	}
	public long getMsgid() {
		return msgid;
	}
	public void setMsgid(long msgid) {
		this.msgid = msgid;
	}
	

	
}
