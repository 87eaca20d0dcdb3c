/*
 * Describes one conversation entry, either a friend or a group of some kind, chosen by the type
 * constants. It carries the ids each kind needs. getGroupKey turns the type and ids into the
 * string key for group kinds, and getGroupKeyPre adds the current user's id in front of it.
 * Equality compares every id and the type, and the hash code is kept constant so it stays
 * consistent with that comparison.
 */
package com.nd.android.u.chat.bean;

import com.nd.android.u.chat.ChatConfiguration;

import java.io.Serializable;
import java.util.Date;

public class Contact implements Serializable{
    public static final int FRIENDTYPE=0;
    public static final int GROUPTYPE=1;
    public static final int DEPARTGROUPTYPE=2;
    public static final int CLASSGROUPTYPE=3;
	
	/**
	 * These values share the type field with the four kinds above, so getGroupKey returns an empty
	 * key for them.
	 */
	public static final int SYSTEMMSGTYPE = 11;
	public static final int TODOMSGTYPE = 12;
	
	private int _id;
	private long fid;
	private long uid;
	private long gid;
    private int type;
    
    private int deptid;
    private int classid;
    private int classType;

	private Date time;

	public int getDeptid() {
		return deptid;
	}
	public void setDeptid(int deptid) {
		this.deptid = deptid;
	}
	
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public long getFid() {
		return fid;
	}
	public void setFid(long fid) {
		this.fid = fid;
	}
	
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	/**
	 * getId and setId are aliases of get_id and set_id over the same _id field.
	 */
	public int getId() {
		return _id;
	}
	public void setId(int id) {
		this._id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public long getGid() {
		return gid;
	}
	public void setGid(long gid) {
		this.gid = gid;
	}
	
	/**
	 * Friend entries and any type without a case here, such as 11 and 12, return "". Examples with
	 * mUnitid 5: GROUPTYPE with gid 123 gives 123; DEPARTGROUPTYPE with deptid 7 gives 7-d-5-u;
	 * CLASSGROUPTYPE with classid 3 and classType 0 gives 3-c-5-s; with classType 2 it gives
	 * 2-mt-3-c-5-s.
	 */
	public String getGroupKey(){
		String groupKey = "";
		if(type==Contact.FRIENDTYPE){
			
		}else{
			switch(type){
			  case Contact.GROUPTYPE:
				  groupKey = new StringBuilder().append(gid).toString();
				  break;
			  case Contact.DEPARTGROUPTYPE:
				  groupKey = String.format("%s-d-%s-u", deptid,ChatConfiguration.mUnitid);
				  break;
			  case Contact.CLASSGROUPTYPE:
					if(classType == 0){
						 groupKey =  String.format("%s-c-%s-s",classid, ChatConfiguration.mUnitid);
					}else{
						 groupKey =  String.format("%s-mt-%s-c-%s-s",classType, classid, ChatConfiguration.mUnitid);
					}
				  break;
			}
		}
		return groupKey;
	}
	@Override
	public boolean equals(Object o) {
		boolean bResult = false;
		if (o instanceof Contact) {
			Contact uo = (Contact)o;
			// _id and time are left out, so two entries with the same ids and type are equal even
			// if their row ids or timestamps differ.
			if(uo.getUid() == this.getUid()
					&& uo.getFid() == this.getFid()
					&& uo.getGid() == this.getGid()
					&& uo.getClassid() == this.getClassid()
					&& uo.getClassType() == this.getClassType()
					&& uo.getDeptid() == this.getDeptid()
					&& uo.getType() == this.getType()){
				bResult = true;
			}
		}
		return bResult;
	}
	
	/**
	 * A constant hash satisfies the equals/hashCode contract for any mix of fields. Hash-based
	 * collections then separate entries only through equals.
	 */
	public int hashCode()
	{
		return 0;
	}
	public int getClassid() {
		return classid;
	}
	public int getClassType() {
		return classType;
	}
	public void setClassid(int classid) {
		this.classid = classid;
	}
	public void setClassType(int classType) {
		this.classType = classType;
	}
	
	@Override
	public String toString() {
		return String.format("mUid=%s,mFid =%s,mGid=%s,type=%s,mDeptid=%s,mClassid=%s,mClassType=%s", uid,fid,gid,type,deptid,classid,classType);
	}
	
	public String getGroupKeyPre(){
		return new StringBuilder().append(ChatConfiguration.mUid).append("-").append(getGroupKey()).toString();
	}
	
	public boolean isGroupType(){
		return type != 0;
	}
}
