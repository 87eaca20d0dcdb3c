/*
 * Serializable record of one chat message. It holds a sender and a recipient, optional group
 * fields (gid and groupType), approval fields (type, result and text), the read flag, the
 * timestamp and the owning user's id. It has only accessors and no logic. Because it is
 * Serializable, it can be passed whole between components that use Java serialization.
 */
package com.nd.android.u.chat.bean;

import java.io.Serializable;
import java.util.Date;

public class ChatRecord implements Serializable {
	/**
	 * A fixed version number lets serialized instances read back after compatible field changes,
	 * such as adding a field; changing it makes older serialized data fail to load.
	 */
	private static final long serialVersionUID =1;
	/**
	 * This static tag is reached only through getTag and is not part of the serialized state.
	 */
	private static final String tag = "ChatRecord";

	private int id;
	private String msgseq;
	private long msgid;
	private int extraflag;
	
	/**
	 * Group fields stay at 0 and null on one-to-one messages unless a caller sets them.
	 */
	private int groupType;
	private String gid;
	
	private long uidFrom;//发送者Uid
	public int getApprovalType() {
		return approvalType;
	}
	

	public int getApprovalResult() {
		return approvalResult;
	}
	

	public String getApprovalStr() {
		return ApprovalStr;
	}
	


	public void setApprovalType(int approvalType) {
		this.approvalType = approvalType;
	}

	public void setApprovalResult(int approvalResult) {
		this.approvalResult = approvalResult;
	}

	public void setApprovalStr(String approvalStr) {
		ApprovalStr = approvalStr;
	}

	private long uidTo;//消息发送给谁
	private String message;//消息内容
	private int type;	//消息类型
	private int ifRead;	//是否已读
	private Date createdAt;
	private long uid; //当前用户Uid
	/**
	 * The approval fields are declared after their accessors; Java allows this, so the order has
	 * no effect.
	 */
	private int approvalType;
	private int approvalResult;
	/**
	 * The field's name begins with a capital letter, so setApprovalStr assigns it without this.
	 * because no local name clashes.
	 */
	private String ApprovalStr;
	
	
	
	
	public int getGroupType() {
		return groupType;
	}
	public void setGroupType(int grouptype) {
		this.groupType = grouptype;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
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
	public long getUidTo() {
		return uidTo;
	}
	public void setUidTo(long uidTo) {
		this.uidTo = uidTo;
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
	
	public static String getTag() {
		return tag;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	
	
	public String getMsgseq() {
		return msgseq;
	}
	public void setMsgseq(String msgseq) {
		this.msgseq = msgseq;
	}	
	public long getMsgid() {
		return msgid;
	}
	public void setMsgid(long msgid) {
		this.msgid = msgid;
	}
	
	public int getExtraflag() {
		return extraflag;
	}
	public void setExtraflag(int extraflag) {
		this.extraflag = extraflag;
	}
}
