/*
 * Holds one message's fields as a plain serializable bean: a flag, session id, command, length,
 * status code, sequence number, a 64-bit id and the raw body bytes. Each field has only a getter
 * and a setter, with no checks or derived values.
 */
package com.nd.android.u.ims.bean;

import java.io.Serializable;

public class MsgData implements Serializable{
	private int dwFlag;
	private int dwSid;
	private int wCmd;
	private int dwLength;
	private byte[] body;
	private int wStatusCode;
	private int dwSeq;
	private long qwUin;
	public int getDwFlag() {
		return dwFlag;
	}
	public void setDwFlag(int dwFlag) {
		this.dwFlag = dwFlag;
	}
	public int getDwSid() {
		return dwSid;
	}
	public void setDwSid(int dwSid) {
		this.dwSid = dwSid;
	}
	public int getwCmd() {
		return wCmd;
	}
	public void setwCmd(int wCmd) {
		this.wCmd = wCmd;
	}
	public int getDwLength() {
		return dwLength;
	}
	public void setDwLength(int dwLength) {
		this.dwLength = dwLength;
	}
	/**
	 * Returns the stored array itself, so writes by the caller change this bean's body.
	 */
	public byte[] getBody() {
		return body;
	}
	/**
	 * Keeps the caller's array reference without copying it.
	 */
	public void setBody(byte[] body) {
		this.body = body;
	}
	public int getwStatusCode() {
		return wStatusCode;
	}
	public void setwStatusCode(int wStatusCode) {
		this.wStatusCode = wStatusCode;
	}
	public int getDwSeq() {
		return dwSeq;
	}
	public void setDwSeq(int dwSeq) {
		this.dwSeq = dwSeq;
	}
	public long getQwUin() {
		return qwUin;
	}
	public void setQwUin(long qwUin) {
		this.qwUin = qwUin;
	}
	
	
	
}
