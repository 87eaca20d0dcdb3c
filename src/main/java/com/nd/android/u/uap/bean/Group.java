package com.nd.android.u.uap.bean;

import com.nd.android.u.helper.JSONObjecthelper;
import com.nd.android.u.uap.data.GlobalVariable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 社区详情的后去参数例子：
 *   {"data":{
		"gid":"119","uid":"14","membermaxnum":"50","membernum":"1","joinperm":"0","viewperm":"1","close":"0","notice":"公告","classid":"55","areascode":"0","gname":"上山打老虎","introduction":"描述","creatorid":"14","createtime":"2012-03-19 18:52:34"}
	,"status":"1","info":""
	}
 */

public class Group implements Serializable {
	private final static String TAG = "Group";
	
	private int _id;
	private long uid;			//本地的用户id
	private long gid;			//服务器创建的社区id
	public List<GroupRelation> groupMemberList;		//成员列表
	private String groupName;	//社区名
	private int membermaxnum;	//最大社区人数
	private int membernum; 		//当前社区人数
	private int joinperm; 		//加入权限 0：允许任何人加入，1：验证，2：不允许任何人加入
	private int viewperm; 		//查看权限 0：公开；1：保护；2：私有
	private int close;			//0：未关闭；1：关闭；2：其他
	private String notice; 		//公告
	private String introduction; 		//社区描述
	private int classid; 		//社区所属分类
	private String areascode; 		//行政区域代码
	private String createtime; 		//创建时间
	private long creatorid; 		//创建者
	private String imageUrl;			//社区图片地址
	private GroupRelation manager = null;	//所属的社区管理员	
	
	public Group() {
	}
	public Group(JSONObject json) {
		initGroup(json);
	}
	public void initGroup(JSONObject json) {
		// This needs a current user in GlobalVariable when the group is parsed.
		uid = GlobalVariable.getInstance().getCurrentUser().getUid();
		// gid is read as an int and then widened to long.
		gid = JSONObjecthelper.getInt(json, "gid");
		groupName = JSONObjecthelper.getString(json, "gname");
		membermaxnum = JSONObjecthelper.getInt(json, "membermaxnum");
		membernum = JSONObjecthelper.getInt(json, "membernum");
		joinperm = JSONObjecthelper.getInt(json, "joinperm");
		viewperm = JSONObjecthelper.getInt(json, "viewperm");
		close = JSONObjecthelper.getInt(json, "close");
		notice = JSONObjecthelper.getString(json, "notice");
		introduction = JSONObjecthelper.getString(json, "introduction");
		classid = JSONObjecthelper.getInt(json, "classid");
		areascode = JSONObjecthelper.getString(json, "areascode");
		createtime = JSONObjecthelper.getString(json, "createtime");
		creatorid = JSONObjecthelper.getLong(json, "creatorid");
		imageUrl = JSONObjecthelper.getString(json, "gimage");
		
	}
	/**
	 * Copies the server fields but leaves _id, uid, the member list and the manager alone. It does
	 * the same as copyByOtherGroup.
	 */
	public void initGroup(Group group) {
		if(group!=null){
			this.gid = group.getGid();
			this.groupName = group.getGroupName();;
			this.membermaxnum = group.getMemberMaxNum();
			this.membernum = group.getMemberNum();
			this.joinperm = group.getJoinperm();
			this.viewperm = group.getViewperm();
			this.close = group.getClose();
			this.notice = group.getNotice();
			this.introduction = group.getIntroduction();
			this.classid = group.getClassid();
			this.areascode = group.getAreascode();
			this.createtime = group.getCreatetime();
			this.creatorid = group.getCreatorid();
			this.imageUrl = group.getImageUrl();
		}
	}
	public void copyByOtherGroup(Group group) {
		if(group!=null){
			this.gid = group.getGid();
			this.groupName = group.getGroupName();;
			this.membermaxnum = group.getMemberMaxNum();
			this.membernum = group.getMemberNum();
			this.joinperm = group.getJoinperm();
			this.viewperm = group.getViewperm();
			this.close = group.getClose();
			this.notice = group.getNotice();
			this.introduction = group.getIntroduction();
			this.classid = group.getClassid();
			this.areascode = group.getAreascode();
			this.createtime = group.getCreatetime();
			this.creatorid = group.getCreatorid();
			this.imageUrl = group.getImageUrl();
		}
	}
	/**
	 * 获得主键id
	 * @return _id
	 */
	public int get_id() {
		return _id;
	}

	/**
	 * 
	 * 设置主键id
	 * @param _id
	 *            the _id to set
	 */
	public void set_id(int _id) {
		this._id = _id;
	}

	/**
	 * 获取用户id
	 * @return uid
	 */
	public long getUid() {
		return uid;
	}
	/**
	 * 设置用户id
	 * @param uid the uid to set
	 */
	public void setUid(long uid) {
		this.uid = uid;
	}

	/**
	 * 获取组id
	 * @return gid
	 */
	public long getGid() {
		return gid;
	}
	/**
	 * 设置组id
	 * @param gid the gid to set
	 */
	public void setGid(long gid) {
		this.gid = gid;
	}
	/**
	 * 获取组名
	 * @return groupname
	 */
	public String getGroupName() {
		return groupName;
	}
	/**
	 * 设置组名
	 * @param groupname the groupname to set
	 */
	public void setGroupname(String groupname) {
		this.groupName = groupname;
	}
	/**
	 * 获取社区最大加入数
	 * @return membermaxnum
	 */
	public int getMemberMaxNum() {
		return membermaxnum;
	}
	/**
	 * 设置社区最大加入数
	 * @param membermaxnum the membermaxnum to set
	 */
	public void setMemberMaxNum(int membermaxnum) {
		this.membermaxnum = membermaxnum;
	}
	/**
	 * 获取社区成员数 membernum
	 */
	public int getMemberNum() {
		return membernum;
	}
	/**
	 * 设置社区成员数
	 * @param membernum the membernum to set
	 */
	public void setMemberNum(int membernum) {
		this.membernum = membernum;
	}
	/**
	 * 获取加入权限
	 * @return joinperm
	 */
	public int getJoinperm() {
		return joinperm;
	}
	/**
	 * 设置加入权限
	 * @param joinperm the joinperm to set
	 */
	public void setJoinperm(int joinperm) {
		this.joinperm = joinperm;
	}
	/**
	 * 获取查看权限
	 * @return viewperm
	 */
	public int getViewperm() {
		return viewperm;
	}
	/**
	 * 设置查看权限
	 * @param viewperm the viewperm to set
	 */
	public void setViewperm(int viewperm) {
		this.viewperm = viewperm;
	}
	/**
	 * 获取状态
	 * @return close
	 */
	public int getClose() {
		return close;
	}
	/**
	 * 设置状态
	 * @param close the close to set
	 */
	public void setClose(int close) {
		this.close = close;
	}
	/**
	 * 获取公告
	 * @return notice
	 */
	public String getNotice() {
		return notice;
	}
	/**
	 * 设置公告
	 * @param notice the notice to set
	 */
	public void setNotice(String notice) {
		this.notice = notice;
	}
	/**
	 * 获取社区简介介绍
	 * @return introduction
	 */
	public String getIntroduction() {
		return introduction;
	}
	/**
	 * 设置简介
	 * @param introduction the introduction to set
	 */
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	/**
	 * 获取类型
	 * @return classid
	 */
	public int getClassid() {
		return classid;
	}
	/**
	 * 设置类型
	 * @param classid the classid to set
	 */
	public void setClassid(int classid) {
		this.classid = classid;
	}
	/**
	 * 获取地区
	 * @return areascode
	 */
	public String getAreascode() {
		return areascode;
	}
	/**
	 * 设置地区
	 * @param areascode the areascode to set
	 */
	public void setAreascode(String areascode) {
		this.areascode = areascode;
	}
	/**
	 * 获取创建时间
	 * @return createtime
	 */
	public String getCreatetime() {
		return createtime;
	}
	/**
	 * 设置创建时间
	 * @param createtime the createtime to set
	 */
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	/**
	 * 获取创建者id
	 * @return creatorid
	 */
	public long getCreatorid() {
		return creatorid;
	}
	/**
	 * 设置创建者id
	 * @param creatorid the creatorid to set
	 */
	public void setCreatorid(long creatorid) {
		this.creatorid = creatorid;
	}
	/**
	 * 获取社区头像地址
	 * @return imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}
	/**
	 * 设置社区头像地址
	 * @param imageUrl the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	/**
	 * Key used to look up the chat for this community: the gid written as a decimal string, for
	 * example 119 becomes "119".
	 */
	public String getGroupKey(){
		return gid+"";
	}
	
	public int getChatGroupType() {
		// Fixed chat type number for every community; getGroupType returns the same value.
		return 4096;
	}
	/**
	 * 
	 * 检查一个用户是否是管理员（等级为2或3）
	 */
	public boolean isManager(long fid){
		if(groupMemberList!=null){
			for(GroupRelation gm : groupMemberList){
				// Grades 2 and 3 both count as manager, but only grade 3 is taken as the manager
				// by getManagerId.
				if(gm.getFid()==fid&&(gm.getGrade()==2||gm.getGrade()==3))
					return true;
			}
			return false;
		}else{
			return false;
		}
	}
	/**
	 * 获得群管理员的id
	 */
	public long getManagerId(){
		if(groupMemberList!=null){
			for(GroupRelation gm : groupMemberList){
				if(gm.getGrade()==3)
					return gm.getFid();
			}
			// -1 means no member list has been loaded or no member has grade 3.
			return -1;
		}else{
			return -1;
		}
	}
	
	/**
	 * 
	 * 检查一个用户是否是创建者
	 */
	public boolean isCreater(long fid){
		return creatorid==fid;
	}
	
	/**
	 * Equality needs both gid and classid to match, while hashCode uses gid alone, so equal groups
	 * always hash the same.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof Group){
			Group group =(Group)o;
			if(group.getGid()==getGid()&&group.getClassid()==this.classid){
				return true;
			}
		}
		return false;
	}
	/**
	 * 设置成员列表
	 * @param groupMemberList the groupMemberList to set
	 */
	public void setGroupMemberList(List<GroupRelation> groupMemberList) {
		this.groupMemberList = groupMemberList;
	}
	/**
	 * 获取群成员列表
	 * 调用之前保证获取过成员列表后
	 * @return groupMemberList
	 */
	public List<GroupRelation> getGroupMemberList() {
		if(groupMemberList==null)
			groupMemberList = new ArrayList<GroupRelation>();
		return groupMemberList;
	}
	
	@Override
	public int hashCode() {
		// Casts gid down to int; ids above the int range get truncated.
		return (int) this.gid;
	}
	public GroupRelation getManager() {
		return manager;
	}
	public void setManager(GroupRelation manager) {
		this.manager = manager;
	}
	public String getJoinpermStr(){
		if(joinperm==0){
			return "允许任何人加入该群";
		}else if(joinperm==1){
			return "需要验证才能加入该群";
		}else{
			return "不允许任何人加入该群";
		}
	}
	
	/**
	 * 根据不同的加入权限，获得不同的array的位置
	 */
	public int getJoinpermPostion(){
		int postion=0;
		
		if(joinperm==0){
			postion = 1;
		}else if(joinperm==1){
			postion = 0;
		}else{
			postion = 2;
		}
	 return 	postion;
	}
	
	
	public String getGroupKeyPre() {
		// Key made from the current user's uid, a dash and the gid, for example uid 14 and gid 119
		// give "14-119".
		return GlobalVariable.getInstance().getUid() + "" + "-" + getGroupKey();
	}
	
	
	public int getGroupType(){
		return 4096;
	}
}
