package com.nd.android.u.uap.bean;

import com.nd.android.u.helper.JSONObjecthelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友分组
 *
 */
public class FriendGroup {
	/**
	 * One group of friends, built either from server JSON or set up locally.
	 */
	private final static String TAG = "FriendGroup";
	
	private int id;				//主键id
	private long uid;				//uid
	private int gid;				//分组id
	private int total;				//好友个数
	private List<User> friendList;	//好友列表
	private String grouptitle;		//分组名称
	private List<Long> friendUidsList;	//好友id列表
	private int type ;			//添加分组的类型  用于标记在本分组里面的好友 
	
	/**
	 * Reserved gids: -1 for online and 0 for my friends, while the two largest int values mark
	 * strangers and the blacklist, so they sort after any real group id.
	 */
	public static final int ONLINEGROUPGID = -1;
	public static final int MYFRIENDGROUPID = 0;
	public static final int STRANGERGROUPGID = Integer.MAX_VALUE-1;
	public static final int BLACKGROUPGID = Integer.MAX_VALUE;
	
	/**
	 * Fills friendList and friendUidsList from the "data" array.
	 */
	public FriendGroup(JSONObject json) {
		gid = JSONObjecthelper.getInt(json, "gid");
		total = JSONObjecthelper.getInt(json, "total");
		grouptitle = JSONObjecthelper.getString(json, "grouptitle");
		friendList = new ArrayList<User>();
		JSONArray friendjsons = JSONObjecthelper.getJSONArray(json, "data");
		if (friendjsons != null && friendjsons.length() != 0) {
			User friend = null;
			int friendlength = friendjsons.length();
			for (int i = 0; i < friendlength; i++) {
				JSONObject friendjson = null;
				try {
					friendjson = friendjsons.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					friend = new User(friendjson);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				// If parsing an entry fails, that entry is skipped.
				friendList.add(friend);
				// 添加查询所有friend的列表
				addFid(friend.getFid());
			}
		}

	}

	/**
	 * Unlike the other constructor, this one never fills friendUidsList, and it ignores uidslist.
	 */
	public FriendGroup(JSONObject groupjson, List<Integer> uidslist) {
		gid = JSONObjecthelper.getInt(groupjson, "gid");
		total = JSONObjecthelper.getInt(groupjson, "total");
		grouptitle = JSONObjecthelper.getString(groupjson, "grouptitle");
		friendList = new ArrayList<User>();
		JSONArray friendjsons = JSONObjecthelper.getJSONArray(groupjson, "data");
		if (friendjsons != null && friendjsons.length() != 0) {
			User friend = null;
			int friendlength = friendjsons.length();
			for (int i = 0; i < friendlength; i++) {
				JSONObject friendjson = null;
				try {
					friendjson = friendjsons.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					friend = new User(friendjson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				friendList.add(friend);
			}
		}
	}

	/**
	 * 获取好友id列表
	 * @return friendUidsList
	 */
	public List<Long> getFriendUidsList() {
		return friendUidsList;
	}
	
	
	/**
	 * Creates the id list on first use. Duplicate ids are kept.
	 */
	public void addFid(long fid){
		if(null == friendUidsList)
			friendUidsList = new ArrayList<Long>() ;
		friendUidsList.add(fid) ;
	}
	
	public void addFids(List<Long> fids){
		if(null == friendUidsList)
			friendUidsList = new ArrayList<Long>() ;
		friendUidsList.addAll(fids) ;
	}

	/**
	 * This constructor leaves friendList null; getFriendsList creates it later.
	 */
	public FriendGroup(long uid,int gid,String grouptitle){
		this.uid = uid;
		this.gid = gid;
		this.grouptitle = grouptitle;
	}
	
	public FriendGroup(){
		friendList = new ArrayList<User>();
	}
	/**
	 * 功能描述：【获取这个分组下全部好友id，返回以逗号分开的id列表字符串】
	 * @return
	 */
	public String getUids(){
		// This loops to total, the count from the server, but stops at friendList.size().
		if(friendList==null||total==0||friendList.isEmpty())
			return "";
		int index = 0;
		StringBuffer strbuf = new StringBuffer();
		strbuf.append(friendList.get(index).getFid());
		for(int i = index + 1; i < total && i < friendList.size(); i++)
			strbuf.append("," + friendList.get(i).getFid());
		return strbuf.toString();
	}
	/**
	 * 功能描述：【获取指定索引的好友】
	 * @param index
	 * @return
	 */
	public User get(int index){
		if(friendList == null || friendList.size() == 0 || index >= friendList.size())
			return null;
		return friendList.get(index);
	}
	/**
	 * 功能描述：
	 * 获取好友组id
	 * @return gid
	 */
	public int getGid() {
		return gid;
	}

	/**
	 * 功能描述：【设置好友组id】
	 * @param gid the gid to set
	 */
	public void setGid(int gid) {
		this.gid = gid;
	}
	/**
	 * 功能描述：【获取好友列表中的好友个数】
	 * @return total 好友个数
	 */
	public int getTotal() {
		// Counts the parsed list, not the total field, so it can differ from what setTotal stored.
		return getFriendsList() == null ? 0 : friendList.size();
	}
	/**
	 * 功能描述：【设置该分组好友个数】
	 * @param total the total to set
	 */
	public void setTotal(int total) {
		this.total = total;
	}
	/**
	 * 功能描述：【获取主键id】
	 * @return id 主键id
	 */
	public int getId() {
		return id;
	}
	/**
	 * 功能描述：【设置主键id】
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * 功能描述：【获取该分组的好友列表】
	 * @return friendList
	 */
	public List<User> getFriendsList() {
		if(friendList==null)
			friendList = new ArrayList<User>();
		return friendList;
	}
	/**
	 * 功能描述：【设置分组好友列表】
	 * @param myFriendList the friendList to set
	 */
	public void setFriendsList(List<User> myFriendList) {
		friendList = myFriendList;
		// Each user's fid is recorded as well.
		if(friendList!=null){
			for(User user:myFriendList){
				addFid(user.getFid());
			}
				
		}
	}
	
	
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * 功能描述：【获取组名称】
	 * @return grouptitle
	 */
	public String getGroupTitle() {
		return grouptitle;
	}
	/**
	 * 功能描述：【设置组名称】
	 * @param grouptitle the grouptitle to set
	 */
	public void setGroupTitle(String grouptitle) {
		this.grouptitle = grouptitle;
	}
	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	/**
	 * Groups are equal when their gids match. hashCode is not overridden here.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof FriendGroup){
			FriendGroup groupTemp = (FriendGroup) obj;
			if(groupTemp.getGid() == getGid()){
				return true;
			}
		}
		return false;
	}
	
}
