/*
 * Turns the raw JSON from FriendBaseCom and BlackListBaseCom into app values: User lists, uid
 * lists, remark strings and maps, a permission number or a blacklist id. Each method makes one
 * request through those static helpers and parses the reply. The class keeps no fields, so its
 * instances are interchangeable. The list readers share one pattern: read the data array, skip
 * entries that are not objects, and build a User from each remaining one. The search methods
 * instead add into a list the caller supplies and return the server's total.
 */
package com.nd.android.u.uap.com;

import com.nd.android.u.helper.JSONObjecthelper;
import com.nd.android.u.http.HttpAuthException;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.HttpServerException;
import com.nd.android.u.http.ResponseException;
import com.nd.android.u.uap.bean.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendCom{

	/**
	 * Returns null when the response object is null, an empty list when the data array is missing,
	 * and otherwise one User per object entry in order; the icon filter is always left empty here.
	 */
	public List<User> getFriendList(long uid,int pos,int direction) throws JSONException, ResponseException, HttpException{

		List<User> friendList = null;

		JSONObject json=FriendBaseCom.getBaseFriendList(uid, pos,direction,"");
		if(json!=null){
			
			JSONArray jsonarray=JSONObjecthelper.getJSONArray(json, "data");
			
			friendList = new ArrayList<User>();

			if(jsonarray!= null){
								
				for (int k = 0; k < jsonarray.length(); k++) {
					JSONObject jsontemp = JSONObjecthelper.getJSONObject(
							jsonarray, k);
					if (jsontemp != null) {
						User friend = new User(jsontemp);
						friendList.add(friend);
					}
				}
			}
		}

		return friendList;
	}
	
	//得到好友列表服务调用
	public List<User> getMyFriendList(long uid) throws JSONException, ResponseException, HttpException{
		
		// Asks for up to 500 entries with direction 2.
		List<User> friendList = getFriendList(uid, 500, 2);
		
			
		return friendList;
	}
	
	//得到好友Uid服务调用
	public List<Long> getMyFriendUidsList(long uid) throws JSONException, ResponseException, HttpException{
		
		// Maps each User to its fid; the result is null only when getFriendList returned null.
		List<User> friendList = getFriendList(uid, 500, 2);
		List<Long> friendUidsList=null;
		
		if(friendList!=null){
			friendUidsList=new ArrayList<Long>();
			for(User user:friendList){
				friendUidsList.add(user.getFid());
			}
		}

		return friendUidsList;

	}
	
	//得到加我列表好友列表服务调用
	public List<User> getAddMeFriendList(long uid) throws JSONException, ResponseException, HttpException{
		
		// Same request as getMyFriendList except that direction is 4.
		List<User> friendList = getFriendList(uid, 500, 4);
	
		return friendList;
		
	}
	
	// 添加好友(已经在通信录中)
	public User addFriend(long uid,long fid,String remark) throws ResponseException, HttpException, JSONException{
		// The User is built from the whole response object, not from a data array, and is null
		// only if the response is null.
		JSONObject json=FriendBaseCom.addFriend(uid, fid, remark);
		
		User friend = null;
		if(json!=null){
			friend =  new User(json);
		}
		
		return friend;
	}
	//支持要求验证
	public User addFriend(long uid,long fid,String remark,String message) throws ResponseException, HttpException, JSONException{
		// Also sends a message, which FriendBaseCom adds to the body only when it is non-empty.
		JSONObject json=FriendBaseCom.addFriend(uid, fid,1,remark,"0",message,0);
		
		User friend = null;
		if(json!=null){
			friend =  new User(json);
		}
		
		return friend;
	}
	
	//添加好友（不是通信录中的）
	public boolean addRequestFriend(long uid,long fid,String msg,int addresslist,int pass) throws JSONException, HttpException{
		
		return FriendBaseCom.addRequestFriend(uid, fid, msg,addresslist,pass);
	}
	
	public boolean addRequestFriend(long uid,long fid,String msg) throws JSONException, HttpException{
				
		// Unlike FriendBaseCom's three-argument overload, which sends pass 1, this one sends pass
		// 0, and it returns true regardless of the call's result.
		addRequestFriend(uid, fid, msg,0,0);
		
		return true;
	}
	
	//申请加好友，并确定该好友
	public boolean confirmFriend(long uid,long fid,int result) throws JSONException, HttpException{
		
		return FriendBaseCom.confirmFriend(uid,fid,result);
	}
	
	public boolean moveFriend(long uid,long fid,String gids) throws JSONException, HttpException {
		return FriendBaseCom.moveFriend(uid, fid, gids);
	}

	//更新好友评注
	public boolean updateFriendRemark(long uid,long fid,String remark) throws JSONException, HttpAuthException, HttpServerException, HttpException {
		return FriendBaseCom.updateFriendRemark(uid, fid, remark);
	}
	//批量更新好友评注
	public boolean batchUpdateFriendRemark(long uid,JSONArray data) throws JSONException, HttpAuthException, HttpServerException, HttpException {
		return FriendBaseCom.batchUpdateFriendRemark(uid,data);
	}
	//获取某个好友的备注
	public String getFriendRemark(long uid,long fid) throws HttpAuthException, ResponseException, HttpServerException, HttpException {
		JSONObject json=FriendBaseCom.getFriendRemark(uid, fid);
		// The remark is returned only when the first data entry's uid equals fid; every other case
		// yields the empty string.
		String remark="";
		if(json!=null){
			JSONArray temp=JSONObjecthelper.getJSONArray(json, "data");
			if(temp != null){
				JSONObject jsontemp=JSONObjecthelper.getJSONObject(temp, 0);
				if(jsontemp!=null){
					long returnUid = -1;
					try{
						returnUid=jsontemp.getLong("uid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					//如果是同一个用户的话则返回值
					if(returnUid == fid){
					   try{
						remark=jsontemp.getString("remark");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					}
				}
			}
		}
		return remark;
	}
	//获取备注列表
	public HashMap<Long,String> getFriendRemarkList(long uid,int pos) throws HttpAuthException, ResponseException, HttpServerException, HttpException {
		// Stays null when the response is null. Otherwise, entries missing uid or remark are
		// skipped, and a repeated uid keeps the last remark read.
		HashMap<Long,String> remarkMap=null;
		JSONObject json=FriendBaseCom.getFriendRemarkList(uid, pos);
		if(json!=null){
			remarkMap=new HashMap<Long, String>();
			JSONArray temp=JSONObjecthelper.getJSONArray(json, "data");
			if(temp != null){
			   for(int i=0;i<temp.length();i++){
				JSONObject jsontemp=JSONObjecthelper.getJSONObject(temp, i);
				if(jsontemp!=null){
				   try{
					long returnUid=jsontemp.getLong("uid");
					String remark=jsontemp.getString("remark");
					remarkMap.put(returnUid, remark);
				} catch (JSONException e) {
					e.printStackTrace();
					}
				  }
					
			     }
		     }
	     }
		return remarkMap;
	}
	
	//删除好友
	public User deleteFriend(long uid,long fid,String appid) throws HttpException, JSONException {
		// As with addFriend, the User is built from the top-level response object.
		JSONObject json=FriendBaseCom.deleteFriend(uid, fid, appid);
		User delfriend = null;
		if(json!=null){
			delfriend = new User(json);
		}

		return delfriend;
	}
	//删除好友
	public User deleteFriend(long uid,long fid) throws HttpException, JSONException {
		JSONObject json=FriendBaseCom.deleteFriend(uid, fid);
		User delfriend = null;
		if(json!=null){
			delfriend = new User(json);
		}

		return delfriend;
	}
	
	//判断是否好友
	public boolean isFriend(long uid,long fid) throws HttpException{
		return FriendBaseCom.isFriend(uid, fid);
	}
	
	//更新好友设置
	public boolean updateAllow(long uid,int permit) throws JSONException, HttpException{
		return FriendBaseCom.updateAllow(uid, permit);
	}
	
	//获取好友设置
	public int getFriendAllow(long uid) throws JSONException, HttpException{
		int allow = 0;
		JSONObject json=FriendBaseCom.getFriendAllow(uid);
		if(json != null){
			// getInt throws JSONException if allow is absent or not numeric; 0 is returned only
			// for a null response.
			allow = json.getInt("allow");
		}
		
		return allow;
	}
	
	public   int searchFriends(List<User> friendList,long uid,String nickname,int start,int pos,String icon) throws JSONException, HttpException{
		
		int total = 0;
		// Matches are appended to the caller's list, which must be non-null when data holds
		// entries. The return value is total_find from the reply, not the number of items added.
		JSONObject json=FriendBaseCom.searchFriends(uid,nickname,start,pos,icon);
		if(json!=null){
			
		    total=JSONObjecthelper.getInt(json, "total_find");
			
			JSONArray jsonarray=JSONObjecthelper.getJSONArray(json, "data");

			if(jsonarray!= null){
								
				for (int k = 0; k < jsonarray.length(); k++) {
					JSONObject jsontemp = JSONObjecthelper.getJSONObject(
							jsonarray, k);
					if (jsontemp != null) {
						User friend = new User(jsontemp);
						friendList.add(friend);
					}
				}
			}
		}
		
		return total;
	}
	
	//可能感兴趣的人
	public   int searchRelateFriends(List<User> friendList,long uid,int start,int pos,String icon) throws JSONException, HttpException{
		
		int total = 0;
		JSONObject json=FriendBaseCom.searchRelateFriends(uid,start,pos,icon);
		if(json!=null){
			
		    // The total here comes from count, not total_find as in searchFriends.
		    total=JSONObjecthelper.getInt(json, "count");
			
			JSONArray jsonarray=JSONObjecthelper.getJSONArray(json, "data");

			if(jsonarray!= null){
								
				for (int k = 0; k < jsonarray.length(); k++) {
					JSONObject jsontemp = JSONObjecthelper.getJSONObject(
							jsonarray, k);
					if (jsontemp != null) {
						User friend = new User(jsontemp);
						friendList.add(friend);
					}
				}
			}
		}
		
		return total;
	}
	
	//添加黑名单
	public long addBlackList(long uid,long bid,String remark) throws HttpException {
		// -1 is returned when the response is null or has no readable bid.
		long add_bid = -1;
		JSONObject json=BlackListBaseCom.addBlackList(uid, bid, remark);
		
		if(json != null){
			try {
				add_bid = json.getLong("bid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return add_bid;
	}
	//删除黑名单
	public boolean deleteBlackList(long uid,long bid) throws HttpException {
		
		// Passes on BlackListBaseCom's result, which is true whenever the delete does not throw.
		return BlackListBaseCom.deleteBlackList(uid, bid);
	}
	
	//得到黑名单
	public List<User> getBaseBlackList(long uid,int pos) throws HttpException, JSONException {

		List<User> blackList = null;

		// Start is fixed at 0, so only the first pos entries are fetched; a null response gives
		// null and a missing data array gives an empty list.
		JSONObject json=BlackListBaseCom.getBlackList(uid, 0, pos);
		if(json!=null){
			
			JSONArray jsonarray=JSONObjecthelper.getJSONArray(json, "data");
			
			blackList = new ArrayList<User>();

			if(jsonarray!= null){
								
				for (int k = 0; k < jsonarray.length(); k++) {
					JSONObject jsontemp = JSONObjecthelper.getJSONObject(jsonarray, k);
					if (jsontemp != null) {
						User user = new User(jsontemp);
						blackList.add(user);
					}
				}
			}
		}

		return blackList;
	}


}
