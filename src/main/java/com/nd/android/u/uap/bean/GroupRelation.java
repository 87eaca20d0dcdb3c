package com.nd.android.u.uap.bean;

import com.nd.android.u.helper.JSONObjecthelper;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 社区成员关系
 *
 */
public class GroupRelation implements Serializable {
	private static final long serialVersionUID = -4101577725188803746L;
	
	private long gid;				//组id
	private long uid;				// 用户id
	private long fid;				//  好友的ID
	private int grade;				//用户的等级  如想:管理员 普通成员 等等
	private String jointime; 		//加入时间
	private String username;			//成员的用户名
	
	
	public GroupRelation(){}
	
	/**
	 * Two relations are equal when uid, fid and gid all match. grade and username are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof GroupRelation){
			GroupRelation ogr = (GroupRelation)o;
			if(ogr.getUid()==getUid()&&ogr.getFid()==getFid()&&ogr.getGid()==getGid()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The JSON "uid" here is the member's id, so it goes into fid; uid itself is not set. A null
	 * json changes nothing.
	 */
	public void initValueByJSON(JSONObject json, long gid){
		if(json!=null){
			this.fid = JSONObjecthelper.getLong(json, "uid");
			this.grade = JSONObjecthelper.getInt(json, "grade");
			this.username = JSONObjecthelper.getString(json, "username");
			this.gid = gid;
		}
		
	}
	/**
	 * 获得社区id
	 * @return gid
	 */
	public long getGid() {
		return gid;
	}
	/**
	 * 设置社区id
	 * @param gid the gid to set
	 */
	public void setGid(long gid) {
		this.gid = gid;
	}
	/**
	 * 获得加入时间
	 * @return jointime
	 */
	public String getJointime() {
		return jointime;
	}
	/**
	 * 设置加入时间
	 * @param jointime the jointime to set
	 */
	public void setJointime(String jointime) {
		this.jointime = jointime;
	}
	/**
	 * 获取id
	 * @return uid
	 */
	public long getUid() {
		return uid;
	}
	/**
	 * 设置id
	 * @param uid the uid to set
	 */
	public void setUid(long uid) {
		this.uid = uid;
	}
	/**
	 * 获得成员人id
	 * @return fid
	 */
	public long getFid() {
		return fid;
	}
	/**
	 * 设置成员人id
	 * @param fid the fid to set
	 */
	public void setFid(long fid) {
		this.fid = fid;
	}
	
	
	/**
	 * Falls back in order: the stored username, then the current user's name if this member is the
	 * current user, then the cached user's nickname, and finally fid written as digits.
	 */
	public String getUserName(){
		String nickname;
		if(this.username!=null&&!"".equals(username)){
			nickname = this.username;
		}else if(fid==GlobalVariable.getInstance().getUid()){
			nickname = GlobalVariable.getInstance().getCurrentUserName();
		}else{
			User user = UserCacheManager.getInstance().getUser(this.fid);
			if(user!=null)
				nickname = user.nickname;
			else
				nickname = ""+fid;
		}
		return nickname;
	}
	
	public int getGrade() {
		return grade;
	}
	
	public void setUserName(String username){
		this.username=username;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	
	
}
