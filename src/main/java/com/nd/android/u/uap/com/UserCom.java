/*
 * Turns the JSON replies from UserBaseCom into User objects for callers. The list methods walk the
 * reply's array, build one User for each non-null element and keep reply order. getUserList also
 * fills in the current user in GlobalVariable and saves it through the DAO when none is set yet.
 * The update methods delegate directly, and getUserInfo is the only method that catches errors,
 * returning null instead.
 */
package com.nd.android.u.uap.com;

import com.nd.android.u.helper.JSONObjecthelper;
import com.nd.android.u.http.HttpAuthException;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.HttpServerException;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息类
 */
public class UserCom {
    @SuppressWarnings("unused")
    private static final String TAG = "UserCom";
    /**
     * 获取用户列表
     */
	public ArrayList<User> getUserList(String uid, String[] uids, String[] fields, int flag, String icon) throws HttpException, JSONException{
		// Stays null when the reply is null or has no "data" array; an empty array yields an empty
		// list.
		ArrayList<User> userList = null;
		JSONObject json = UserBaseCom.getFriendsByUids(uid,uids,fields, flag, icon);
		if(json !=null){
			JSONArray jsonarray = JSONObjecthelper.getJSONArray(json, "data");
			  if(jsonarray != null){
				  userList = new ArrayList<User>();
				  for (int index=0;index<jsonarray.length();index++){
					  JSONObject jsontemp = jsonarray.getJSONObject(index);
					  if(jsontemp != null){
						  User user = new User(jsontemp);
						  userList.add(user);	
						  
						  // Only runs while no current user is set, so the first element whose uid
						  // matches the configured uid becomes the current user, and later matches
						  // are skipped because the check then fails.
						  if(GlobalVariable.getInstance().getCurrentUser() == null &&
								  user.getUid() == GlobalVariable.getInstance().getSysconfiguration().getUid()){
							  // The current user is set before the DAO call because the update
							  // reads it back from GlobalVariable.
							  GlobalVariable.getInstance().setCurrentUser(user);
							  //保存用户登录信息到本地数据库
							  DaoFactory.getInstance().getUserInfoDAO().updateUserInfo(GlobalVariable.getInstance().getCurrentUser());  
						  }
					  }
				  }
			  }  
		}
		return userList;		
	}
	/**
	 * 获取用户个人信息
	 * @param uid
	 * @return
	 */
	public User getUserInfo(long uid){

		JSONObject json;
		User user = null;
		try {
			// HTTP failures and User parsing failures are both printed and swallowed, so a null
			// return means either a failed request or an empty reply.
			json = UserBaseCom.getBaseUser(uid);
			if(json != null){
				try {
					user = new User(json);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}			
		} catch (HttpAuthException e1) {
			e1.printStackTrace();
		} catch (HttpServerException e1) {
			e1.printStackTrace();
		} catch (HttpException e1) {
			e1.printStackTrace();
		}		
		return user;
	}
	
	/**
	 * 更新用户信息
	 * @param uid
	 * @param json
	 * @return
	 * @throws HttpException
	 */
	public boolean updateUser(long uid,JSONObject json) throws HttpException{
		// Returns true whenever the PUT completes without throwing.
		return UserBaseCom.updateUser(uid,json);
	}
	
	/**
	 * 修改用户昵称
	 * @param uid
	 * @param nickname
	 * @return
	 * @throws HttpException
	 * @throws JSONException 
	 */
	public boolean updateUserNickName(long uid,String nickname) throws HttpException, JSONException{
		return UserBaseCom.updateUserNickName(uid,nickname);
	}
	/**
	 * 搜索用户
	 * @param username 用户名
	 * @param nickname 昵称
	 * @param imid
	 * @return List<User> userlist
	 * @throws JSONException 
	 * @throws HttpException 
	 */
	public List<User> searchUser(String username,String nickname,String imid) throws JSONException, HttpException{
		// null means the search reply was null; an empty list means the server returned an empty
		// array.
		List<User> list=null;
		JSONArray jsonArray=UserBaseCom.baseSearch(username, nickname, imid);
		if(jsonArray!=null)
		{
			list=new ArrayList<User>();
			for(int i=0;i<jsonArray.length();i++)
			{				
				JSONObject jsontemp=jsonArray.getJSONObject(i);
				if(jsontemp!=null){
					User user=new User(jsontemp);
					list.add(user);
				}
			}
		}		
		return list;		 
	}
	/**
	 * 模糊搜索用户
	 * @param nickname 用户昵称
	 * @param sex 性别
	 * @param year1 出生年1
	 * @param year2 出生年2
	 * @param area 地区
	 * @param pageNo 页码
	 * @param pos
	 * @param imageflag 是否带头像
	 * @param imageSize 头像尺寸
	 * @param userList 用于接收结果的列表
	 * @return 总数
	 * @throws JSONException 
	 * @throws HttpException 
	 * @throws HttpServerException 
	 * @throws HttpAuthException 
	 */
	public int fuzzyBaseSearch(String nickname,int sex,int year1,int year2,String area,int pageNo,int pos,boolean imageflag,String imageSize,List <User> userList) throws HttpAuthException, HttpServerException, HttpException, JSONException
	{
		// The request runs before the list is cleared, so if it throws, the caller's list keeps
		// its old contents; userList must not be null.
		JSONObject json=UserBaseCom.fuzzyBaseSearch(nickname, sex, year1, year2, area, pageNo, pos, imageflag, imageSize);		
		userList.clear();
		int total=0;
        if(json!=null)
        {
        	// The server's total count across all pages, not the number of users added from this
        	// page.
        	total = JSONObjecthelper.getInt(json, "total");
        	JSONArray jsonarray=JSONObjecthelper.getJSONArray(json, "data");
        	if(jsonarray!=null)
        	{
				for(int i=0;i<jsonarray.length();i++)
				{				
					JSONObject jsontemp=jsonarray.getJSONObject(i);
					if(jsontemp!=null){
						User user=new User(jsontemp);
						userList.add(user);
					}
				}
            }
        }		
		// Stays 0 when the reply is null, and the list is then left empty.
		return total;		 
	}
}
