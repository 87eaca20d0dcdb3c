/*
 * Syncs the signed-in user's groups and group members between the server, reached through
 * ComFactory, and the local database, reached through DaoFactory, behind one shared instance. The
 * list loaders fetch first, then delete the stored rows for the user or group and insert the
 * fetched ones, so the database mirrors the latest server answer.
 */
package com.nd.android.u.uap.business;

import com.nd.android.u.http.HttpException;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.bean.GroupRelation;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.manager.ComFactory;

import java.util.List;

import org.json.JSONException;

public class SynGroupPro {
	private static SynGroupPro instance = new SynGroupPro();
	public static SynGroupPro getInstance(){
		return instance;
	}
	
	private SynGroupPro(){
		
	}
	
	/**
	 *@comment 加载当前用户的群组列表
	 *@param uid
	 *@return
	 *@throws HttpException
	 *@throws JSONException
	 */
	public List<Group> initGroupList(long uid) throws HttpException, JSONException {
		List<Group> alist = null;
		alist = ComFactory.getInstance().getGroupCom().getGroupListByUid(uid);
		//删除过去的群组列表
		DaoFactory.getInstance().getGroupDao().deleteGroups(uid);
		if(alist != null)
		{
			for(Group group : alist) {
				 group.initGroup(group);
				 DaoFactory.getInstance().getGroupDao().insertGroup(group);
			}
		}	
		return alist;
	}

	/**
	 * 根据用户id 从本地获取群组列表
	 * @param uid
	 * @return
	 */
	public List<Group> getGroupListByDB(long uid) {
		return DaoFactory.getInstance().getGroupDao().searchGroups(uid);
	}
	
	public Group getGroupInfoByGid(long gid) throws HttpException {
		Group group = null;
		try {
			group = ComFactory.getInstance().getGroupCom().getGroupInfo(String.valueOf(gid));
		} catch (JSONException e) {
			// A parse failure is only logged, so the method then returns null.
			e.printStackTrace();
		}
		
		if (group != null) {
			group.setUid(GlobalVariable.getInstance().getUid());
		}
		
		return group;
	}
	/**
	 * 刷新用户组成员列表
	 * @param gid   组id
	 * @return
	 */
	public List<GroupRelation> getGroupMember(long gid) throws HttpException {
		List<GroupRelation> list = null;
		try {
			list = ComFactory.getInstance().getGroupCom().getGroupMemberList(gid,0,500);
		} catch (JSONException e) {
			// Unlike getGroupInfoByGid, parse failures reach the caller as HttpException.
			throw new HttpException(e);
		}
		//删除原组内成员信息
		DaoFactory.getInstance().getGroupRelationDao().deleteGroupRelation(GlobalVariable.getInstance().getUid(), gid);

		if(list != null)
		{
			//添加新成员信息
			for(GroupRelation temp : list){
				
				// Members with grade 0 stay in the returned list but are not stored.
				if(temp.getGrade() != 0){
					DaoFactory.getInstance().getGroupRelationDao().insertGroupRelation(temp);
				}


			}
		}

		return list;
	}
}
