package com.nd.android.u.uap.dao;

import android.content.ContentValues;

import com.nd.android.u.uap.bean.SearchContract;
import com.nd.android.u.uap.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for user cards stored as friends, recent contacts, strangers and blacklist entries,
 * told apart by a type value.
 */
public interface UserInfoDAO {

	/**
	 * 添加用户信息
	 * @param userInfo  用户信息
	 * @return long
	 */
	public long insertUserInfo(User userInfo);
	
	/**
	 * 删除一个用户
	 * @return bool
	 */
	public boolean deleteUserInfo();
	
	/**
	 * 删除一个用户
	 * @param id user对象
	 * @return bool
	 */
	public boolean deleteUserInfo(User id);
	
	/**
	 * Deletes each user in the list.
	 */
	public boolean deleteUserInfo(List<User> id);
	
	/**
	 * 查询所有用户
	 * @param uid用户ID
	 * @param type类型
	 * @return List<User> 
	 * */
	public  List<User> findUserInfoList(long uid, int type);
	
	/**
	 * 根据类型删除数据
	 * @param uid用户ID
	 * @param type类型
	 * @return bool
	 */
	public boolean deleteUserInfoByType(long uid,int type);

	/**
	 * Plural form of deleteUserInfoByType; both take the same user id and type.
	 */
	boolean deleteUserInfosByType(long uid, int type);
	
    /**
     * 根据用户ID删除
     * @param uid1和uid2用户ID
     * @return bool
     */
    public boolean deleteUserInfo(long uid1,long uid2);
	
    
	
	/**
	 * 插入好友(如果好友存在，则直接更新)。 
	 * @param uInfo 用户信息
	 * @return bool
	 */
	public boolean updateUserInfo(User uInfo);
    
	
	/**
	 * 更新用户
	 * @param uid用户ID
	 * @param userUid朋友ID
	 * @param type自定义类型
	 * @param values内容
	 */
	public boolean updateUserInfo(long uid,long userUid,int type,ContentValues values);
	
	/**
	 * 插入联系人(筛选：如果联系人存在,不做任何操作)
	 * @param UserInfo名片信息
	 * @return p_id
	 */
	public long insertRecentContact(User userInfo);
	
	/**根据uid和contactId删除联系人
	 * @param uid用户ID
	 * @param contactId联系人ID
	 * @return bool
	 */
	public boolean deleteRecentContact(long uid,long contactId);
	
	/**
	 * 根据uid 删除对应的所有联系人
	 * @return  bool
	 */
	public boolean deleteRecentContacts(long uid);
	
	/**
	 * 查询联系人表所有联系人<BR/>
	 * @return List<User> 
	 */
	public List<User> findRecentContacts(long uid);
	
	/** 
	 * 根据联系人ID获取对应的所有联系人<BR/>
	 * 存在则删除在添加到头部
	 * @param uid
	 * @return User
	 */
	public User findUserInfo(long uid,long userUid);
	
	/**
	 * Same as the two-argument findUserInfo, but also limited to one type.
	 */
	public User findUserInfo(long uid,long userUid, int type);
	
	/**
	 * 查询联系人表所有联系人<BR/>
	 * @return  List<User> 联系人列表
	 */
	public List<User> findRecentContacteList(long uid);
	
	
	/**
	 * 判断名片是否已经存在已朋友方式存在
	 * @param userInfo 名片
	 * @return bool
	 */
	 public boolean isExists(User userInfo);

    /**
     * 删除好友表所有记录
     * @param uid用户ID
     * @return bool
     */
	boolean deleteFriends(long uid);

	/**
	 * 根据id删除好友表对应的记录
	 * @param uid用户ID
	 * @param friendUid好友ID
	 * @return bool
	 */
	boolean deleteFriend(long uid, long friendUid);
    
	/**
	 * 根据id删除好友表对应组的记录
	 * @param uid用户ID
	 * @param friendUid 好友ID
	 * @param groupId 群ID
	 * @return bool
	 */
    boolean deleteFriend(long uid, long friendUid, int groupId);

    /**
     * 根据用户id添加好友
     * @param uid用户名片
     * @return  long
     */
	long insertFriend(User friends);

	/**
	 * 根据分组id查询好友
	 * @param uid用户ID
	 * @param gid分组ID
	 * @return List<User>
	 */
	public List<User> findFriendByGid(long uid, int gid);
	
	/**查询当前用户名片
	 * @param uid用户ID
	 * */
	public User findCurrerUser(long uid);
	
	/**查询当前用户名片
	 * @param NA名字
	 * */
	public User findCurrerUser(String NA);

    /**
     * 查询好友表
     * @param uid用户ID
     * @return List<User>
     */
	List<User> findFriends(long uid);
	
	/**
	 * 增加陌生人联系人表
	 * @param userInfo用户信息
	 * @return  long
	 */
	public long insertStranger(User userInfo);
	
	/**
	 * Removes all strangers stored for the given owner user id.
	 */
	public boolean deleteStrangers(long uid);
	
	/**
	 * Removes the single stranger UID from the list of the owner uid.
	 */
	public boolean deleteStranger(long uid, long UID);
    
    
    /**
     * Paged contact search by key: firstResult is the offset and resultCount is the page size.
     */
    public List<SearchContract> searchContracByKey(long uid,int firstResult,int resultCount,String key);
    
    /***
     * key说为空情况（查询）
     * */
    public List<SearchContract> searchContract(long uid,int firstResult,int resultCount,String key);
    
    /**
     * 获得用户联系人搜索列表的长度
     * @param uid用户ID
     * @param key联系人ID
     * @return int
     */
    public int getsearchContractSize(long uid,String key);
    
    /**
     * 获得获取用户联系人列表的长度
     * @param uid用户ID
     * @return int
     */
    public int getsearchContractSize(long uid);

    
    /**
     * 获得获取用户联系人搜索列表的长度
     * @param uid用户ID
     * @param key联系人ID
     * @return  int
     */
    int getSearchContracByKeySize(long uid, String key);
    /**
     * Returns the size of the key-search result when no key is given.
     */
    int getSearchContracByKeySize(long uid);
    /**
     * Returns the strangers stored for the given user id.
     */
    public List<User> findStrangers(long uid);
   
    /**
     * 获得群成员表查询相关成员
     * @param uid用户ID
     * @param key联系人ID
     * @return ArrayList<Long>
     */
    public ArrayList<Long> searchMemberByKey(long uid, String key);
    
    /**获得黑名单列表
     * @param uid用户ID
     * @return List<User>
     */
    public List<User> findBlackers(long uid);
    

    /**
     * 添加一个黑名单
     * @param buser用户名片
     * @return long
     */
	public long insertBlacker(User buser);
    
	 /**删除指定用户以某种类型存在的数据
	 * @param uid用户ID
	 * @param userUid 朋友ID
	 * @param type 类型
	 */
	boolean deleteUserInfo(long uid,long userUid, int type);
}
