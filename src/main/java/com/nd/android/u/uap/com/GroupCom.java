package com.nd.android.u.uap.com;

import android.util.Log;

import com.nd.android.u.helper.JSONObjecthelper;
import com.nd.android.u.http.HttpAuthException;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.HttpServerException;
import com.nd.android.u.http.ResponseException;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.bean.GroupRelation;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.data.GlobalVariable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client-side wrapper over GroupBaseCom that turns its JSON replies into Group, GroupRelation and
 * User objects. A request that returns no JSON or no "data" array yields an empty result, not an
 * exception.
 */
public class GroupCom{

	private static final String TAG = "GroupCom";
	
	/**
	 * 获取群列表
	 * @param paramtype
	 * @param paramvalue
	 * @param start
	 * @param pos
	 * @return
	 * @throws HttpAuthException
	 * @throws ResponseException
	 * @throws HttpServerException
	 * @throws HttpException
	 * @throws JSONException 
	 */
    public List<Group> getGroupList(int paramtype,String paramvalue, int start,int pos) throws HttpAuthException, ResponseException, 
	HttpServerException, HttpException, JSONException{
    	Log.d(TAG, "获取群组资料");
        List<Group> groups = new ArrayList<Group>();
        Group temp = null;
        JSONObject json = GroupBaseCom.getGroups(paramtype, paramvalue, start, pos);
        // Returning an empty list here, rather than null, means callers can iterate the result
        // without a null check.
        if (json == null) {
			return groups;
		}
        
        JSONArray jsonarray =	JSONObjecthelper.getJSONArray(json, "data");
        if (jsonarray == null) {
			return groups;
		}
        JSONObject jsontemp = null;
        for(int i=0;i<jsonarray.length();i++){
        	// Each array element is wrapped in a Group as returned, so every "data" entry gives
        	// exactly one list item, in server order.
        	jsontemp = JSONObjecthelper.getJSONObject(jsonarray, i);
        	temp = new Group(jsontemp);
        	groups.add(temp);
        }
        return groups;
}
    /**
     * 根据群成员ID号取得群列表
     * @param uid
     * @return	List<Group> groups
     * @throws ResponseException
     * @throws HttpServerException
     * @throws HttpException
     * @throws JSONException
     */
    public List<Group> getGroupListByUid(long uid) throws ResponseException, HttpServerException, HttpException, JSONException{
    	// The window is fixed at 50 entries from offset 0, so a user in more groups gets only the
    	// first 50.
    	return getGroupList(1, String.valueOf(uid), 0, 50);
    }
   
    /**
     * 根据群ID号取得群列表
     * @param gid
     * @param pos
     * @return	List<Group> groups
     * @throws ResponseException
     * @throws HttpServerException
     * @throws HttpException
     * @throws JSONException
     */
    public List<Group> getGroupListByGid(String gid,int pos) throws ResponseException, HttpServerException, HttpException, JSONException{
    	return getGroupList(2, String.valueOf(gid), 0, pos);
    }
    
    /**
     * 根据群名称模糊搜索群基础信息
     * @param groupTitle
     * @param pos
     * @return	List<Group> groups
     * @throws ResponseException
     * @throws HttpServerException
     * @throws HttpException
     * @throws JSONException
     */
    public List<Group> getGroupListByGroupTitle(String groupTitle,int pos) throws ResponseException, HttpServerException, HttpException, JSONException{
    	return getGroupList(3, groupTitle, 0, pos);
    }
    
    /**
     * 根据群类型取得群基础信息
     * @param classid
     * @param pos
     * @return	List<Group> groups
     * @throws ResponseException
     * @throws HttpServerException
     * @throws HttpException
     * @throws JSONException
     */
    public List<Group> getGroupListByClassid(int classid,int pos) throws ResponseException, HttpServerException, HttpException, JSONException{
    	return getGroupList(4, String.valueOf(classid), 0, pos);
    }
    
    /**
     * 根据创建者ID 获取群基础信息
     * @param creatorid
     * @param pos
     * @return	List<Group> groups
     * @throws ResponseException
     * @throws HttpServerException
     * @throws HttpException
     * @throws JSONException
     */
    public List<Group> getGroupListByCreatorID(long creatorid,int pos) throws ResponseException, HttpServerException, HttpException, JSONException{
    	return getGroupList(5, String.valueOf(creatorid), 0, pos);
    }
    
    /**
     * @param gID
     * @return Group
     * @throws HttpException
     * @throws JSONException
     */
    public Group getGroupInfo(String gID) throws HttpException, JSONException{
    	Group group = null;
		// A gid lookup asks for up to 200 rows but only the first is kept, so any further matches
		// are dropped.
		List<Group> groupList = getGroupListByGid(gID, 200);
		if (groupList != null && groupList.size() >0) {
			group = groupList.get(0);
		}
		return group;
    }
    
    /**
     * 根据群ID获取群成员信息列表
     * @param gid
     * @param start
     * @param pos
     * @return	List<GroupRelation> groupRelations	群成员信息列表
     * @throws JSONException
     * @throws HttpException
     */
    public List<GroupRelation> getGroupMemberList(long gid,int start,int pos) throws HttpException, JSONException{
		List<GroupRelation> groupRelations = null;
		// Passing -1 as the uid asks for members without narrowing the result to one user.
		JSONObject json = GroupBaseCom.getGroupMembers(gid, -1L, start, pos);
		if (json == null) {
			return groupRelations;
		}
		JSONArray jsonarray = JSONObjecthelper.getJSONArray(json, "data");
		if (jsonarray == null) {
			return groupRelations;
		}
		JSONObject jsontemp = null;
		for (int i = 0; i < jsonarray.length(); i++) {
			try {
				// If an element is not an object, the exception is only logged and jsontemp keeps
				// the previous row's value. The same object is then parsed again for this index.
				jsontemp = jsonarray.getJSONObject(i); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (groupRelations == null) {
				groupRelations = new ArrayList<GroupRelation>();
			}
			GroupRelation tempGroupRelation = new GroupRelation();
			// The current session user's uid is set before parsing, so initValueByJSON runs with
			// it already in place.
			tempGroupRelation.setUid(GlobalVariable.getInstance().getUid());
			tempGroupRelation.initValueByJSON(jsontemp,gid);
			//不显示已关闭成员信息
			if(tempGroupRelation.getGrade() == 0)continue;
			groupRelations.add(tempGroupRelation);
		}
		return groupRelations;
	}
    
	/**
	 * 获取某个群成员资料
	 * @param gid
	 * @param uid
	 * @return GroupRelation
	 * @throws HttpException
	 * @throws JSONException
	 */
	public GroupRelation getSingleGroupMemberInfo(long gid, long uid) throws HttpException, JSONException{
		// This requests a single row from offset 0 and reads element 0. An empty "data" array will
		// make getJSONObject(0) throw, and then no member is returned.
		GroupRelation groupRelation = null;
		JSONObject json = GroupBaseCom.getGroupMembers(gid, uid, 0, 1);
		if (json == null) {
			return groupRelation;
		}
		JSONArray jsonarray = JSONObjecthelper.getJSONArray(json, "data");
		if (jsonarray == null) {
			return groupRelation;
		}
		JSONObject jsontemp = null;
		try {
			jsontemp = jsonarray.getJSONObject(0); 
		} catch (JSONException e) {
			e.printStackTrace();
			return groupRelation;
		}
		if (groupRelation == null) {
			groupRelation = new GroupRelation();
		}
		groupRelation = new GroupRelation();
		groupRelation.setUid(GlobalVariable.getInstance().getUid());
		groupRelation.initValueByJSON(jsontemp, gid);
		return groupRelation;
	}

    /**
     * 群列表中搜索群组信息
     * @param groupList
     * @param contentName
     * @param start
     * @param pos
     * @return
     * @throws HttpException
     * @throws JSONException
     */
    public int searchGroup(List<Group> groupList,String contentName,int start,int pos) throws HttpException, JSONException{
    	JSONObject json = null;
		JSONArray jsonarray = null;
		JSONObject jsontemp = null;

		int total = 0;
		Group groupTemp = null ;
		if (groupList == null) {
			groupList = new ArrayList<Group>();
		}
		json = GroupBaseCom.searchGroup(contentName, start, pos);
		if (json == null) {
			return total;
		}
		jsonarray = JSONObjecthelper.getJSONArray(json, "data");
		// The total is read before the null check on "data", so a reply with a count but no array
		// still reports that count.
		total = JSONObjecthelper.getInt(json, "total");
		if (jsonarray == null) {
			return total;
		}
		int leng = jsonarray.length();
		for (int i = 0; i < leng; i++) {
			try {
				jsontemp = jsonarray.getJSONObject(i);
				if(jsontemp != null){
					groupTemp = new Group(jsontemp);
					groupList.add(groupTemp);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return total;
    }
    
    /**
     * 根据群ID更新群资料
     * @param gid
     * @param jsonRequest
     * @return
     * @throws HttpException
     */
    public boolean updateGroup(long gid,JSONObject jsonRequest) throws HttpException{
    	return GroupBaseCom.updateGroup(gid, jsonRequest);
    }
    
    /**
     * 创建群
     * @param uid
     * @param gname
     * @param joinperm
     * @param viewperm
     * @param introduction
     * @return
     * @throws ResponseException 
     * @throws UnsupportedEncodingException 
     * @throws HttpException 
     */
    public long addGroup(long uid,String gname,int joinperm,int viewperm,String introduction) throws ResponseException, UnsupportedEncodingException, HttpException{
    	
    	JSONObject json = new JSONObject();
		try {
			json.put("uid", String.valueOf(uid));
			json.put("gname", gname);
			json.put("joinperm", String.valueOf(joinperm));
			json.put("viewperm", String.valueOf(viewperm));
			json.put("introduction", introduction);
			json.put("classid", "1");
			json.put("areascode", "");	
			json.put("gimage", "");
			json.put("membermaxnum", "200");
		} catch (JSONException e1) {
			// If a put fails, the exception is only logged and the partly built request is still
			// sent.
			e1.printStackTrace();
		}
    	return GroupBaseCom.addGroup(json);
    }
    
    
    /**
     * 根据群ID及群主ID删除群
     * @param gid
     * @param uid
     * @return
     * @throws HttpException 
     */
    public boolean deleteGroup(long gid,long uid) throws HttpException{
    	return GroupBaseCom.deleteGroup(gid, uid);
    }
    
 
    /**
     * 根据群ID添加群成员
     * @param gid
     * @param fid
     * @return
     * @throws UnsupportedEncodingException 
     * @throws HttpException 
     * @throws ResponseException 
     * @throws JSONException 
     */
    public boolean addGroupMember(long gid,long fid) throws JSONException, ResponseException, UnsupportedEncodingException, HttpException{
    	JSONObject json = new JSONObject();
		// Unlike addGroup, the uid here is sent as a JSON number, not a string.
		json.put("uid", fid);
		return GroupBaseCom.addGroupMember(gid,json);
    }
    
    /**
     * 根据群ID主动申请加入群
     * @param gid
     * @param fid
     * @return
     * @throws ResponseException 
     * @throws JSONException 
     * @throws UnsupportedEncodingException 
     * @throws HttpException 
     */
    public boolean addToGroup(long gid,long fid) throws JSONException, ResponseException, UnsupportedEncodingException, HttpException{
    	JSONObject json = new JSONObject();
		json.put("uid", fid);
		return GroupBaseCom.addToGroup(gid, json);
    }
    
    /**
     * 获取某个群成员
     * @param memberList
     * @param gid
     * @param uid
     * @param pos
     * @return	群成员总数
     * @throws ResponseException
     * @throws JSONException
     * @throws HttpException
     */
    public int getGroupMembers(List<User> memberList, long gid,long uid,int pos) throws ResponseException, JSONException, HttpException{
    	int total = 0;
    	JSONObject json = null;
		JSONArray jsonarray = null;
		JSONObject jsontemp = null;

		User UserTemp = null;
		
		if (memberList == null) {
			memberList = new ArrayList<User>();
		}
		int start = 0;
		json = GroupBaseCom.getGroupMembers(gid, uid, start, pos);

		if (json == null) {
			return total;
		}

		total = JSONObjecthelper.getInt(json, "total");
		
		jsonarray = JSONObjecthelper.getJSONArray(json, "data");
		if (jsonarray == null) {
			return total;
		}
		if (jsonarray == null) {
			return total;
		}
		int leng = jsonarray.length();
		for (int i = 0; i < leng; i++) {
			try {
				jsontemp = jsonarray.getJSONObject(i);
				if(jsontemp != null){
					UserTemp = new User(jsontemp);
					memberList.add(UserTemp);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return total;
    }
    
    /**
     * 根据群ID接受邀请入群
     * @param gid
     * @param uid
     * @return
     * @throws ResponseException 
     * @throws JSONException 
     * @throws HttpException 
     */
    public boolean acceptInvitation(long gid,long uid) throws ResponseException, JSONException, HttpException{
    	// This uses the same action code, 1, as approvalToJoinAndSetNormal. Inviting and approving
    	// therefore send the same request.
    	return GroupBaseCom.commonGroupAction(gid, uid, 1);
    }
    
    /**
     * 根据群ID验证通过用户加入群
     * 同意增加群成员(把群成员变为正式成员)
     * @param gid
     * @param uid
     * @return
     * @throws ResponseException 
     * @throws JSONException 
     * @throws HttpException 
     */
    public boolean approvalToJoinAndSetNormal(long gid,long uid) throws ResponseException, JSONException, HttpException{
    	return GroupBaseCom.commonGroupAction(gid, uid, 1);
    }
    
    /**
     * 根据群ID设置管理员
     * @param gid
     * @param uid
     * @return
     * @throws ResponseException 
     * @throws JSONException 
     * @throws HttpException 
     */
    public boolean setAdmin(long gid,long uid) throws ResponseException, JSONException, HttpException{
    	return GroupBaseCom.commonGroupAction(gid, uid, 2);
    }
    
    /**
     * 根据群ID转让群主给
     * @param gid
     * @param uid
     * @return
     * @throws ResponseException 
     * @throws JSONException 
     * @throws HttpException 
     */
    public boolean transferGroups(long gid,long uid) throws ResponseException, JSONException, HttpException{
    	return GroupBaseCom.commonGroupAction(gid, uid, 3);
    }
    
    /**
     * 根据群ID删除/退出群成员
     * 群 ID
     * @param gid
     * @param uid
     * @return
     * @throws JSONException 
     * @throws ResponseException 
     * @throws HttpException 
     */
    public boolean deleteGroupMemberInfo(long gid,long uid) throws JSONException, ResponseException, HttpException{
    	return GroupBaseCom.deleteGroupMemberInfo(gid, uid);
    }
    
    
    /**
	 * 批量邀请成员
	 * 
	 * @param gid
	 * 			群组 ID
	 * @param uids
	 * 			待添加的用户 ID
	 * @return JSONObject
	 * @throws JSONException 
	 * @throws ResponseException 
	 * @throws HttpException 
	 */
	public JSONObject batchAddGroupMember(long gid,long[] uids) throws JSONException, ResponseException, HttpException{
		JSONObject json = new JSONObject();
		// The long[] is copied into a JSONArray before it is handed to JSONObject.put, so it is
		// sent as a JSON array of IDs.
		json.put("uids", toJSONArray(uids));
		return GroupBaseCom.batchAddGroupMember(gid,json);
	}

	/**
	 * 批量删除成员
	 * @param gid
	 * 			群组 ID
	 * @param uids
	 * 			待移除的用户 ID
	 * @return JSONObject
	 * @throws JSONException 
	 * @throws ResponseException 
	 * @throws HttpException 
	 */
	public JSONObject batchDeleteGroupMember(long gid,long[] uids) throws JSONException, ResponseException, HttpException{
		JSONObject json = new JSONObject();
		json.put("uids", toJSONArray(uids));
		return GroupBaseCom.batchDeleteGroupMember(gid, json);
	}

	/**
	 * 设置群管理 
	 * @param gid
	 * 			群 ID
	 * @param uids
	 * 			群管理
	 * @param flag
	 * 			设置/取消管理员：0-取消，1-设置为管理员	 
	 * @return JSONObject
	 * @throws JSONException 
	 * @throws ResponseException 
	 * @throws HttpException 
	 */
	public JSONObject setGroupAdmin(long gid,long[] uids,String flag) throws JSONException, ResponseException, HttpException{
		JSONObject json = new JSONObject();
		json.put("gid", gid);
		// Flag is sent as the string given, where "0" removes admin rights and "1" grants them, as
		// the doc above states.
		json.put("uids", toJSONArray(uids));
		json.put("flag", flag);
		return GroupBaseCom.setGroupAdmin(json);
	}

	private static JSONArray toJSONArray(long[] uids) {
		if (uids == null) {
			return null;
		}
		JSONArray array = new JSONArray();
		for (long uid : uids) {
			array.put(uid);
		}
		return array;
	}
    
}
