/*
 * Holds the process-wide session state for the logged-in user through one shared instance: the
 * current user, friend groups, group list, sync status values, login and connection flags, and
 * lazily created message lists. Friend and group data are loaded either from the server
 * (initFriendValue, onlyInitFriendGroup, initGroups) or from the local database
 * (initFriendValueByDB, initFriendGroups, initOtherGroupsByDB). Every one of these loads is keyed
 * by getUid, so setCurrentUser must run first or the loads use uid 0. clear() empties this state
 * and resets the chat, cache and image singletons. Only clear is synchronized; every other
 * accessor reads and writes plain fields.
 */
package com.nd.android.u.uap.data;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.data.ContactQueue;
import com.nd.android.u.chat.data.LastMessageCache;
import com.nd.android.u.chat.data.RecentContacts;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.http.UAPConfiguration;
import com.nd.android.u.uap.bean.CommonSettingConfig;
import com.nd.android.u.uap.bean.FriendGroup;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.bean.UserSystemConfig;
import com.nd.android.u.uap.business.SynGroupPro;
import com.nd.android.u.uap.business.service.SynObtainService;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.manager.ComFactory;
import com.nd.android.u.uap.oms.OmsSendGroupCommand;
import com.nd.android.u.uap.yqcz.UApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

/**全局公用变量  本类需加强。
 */
public class GlobalVariable {
	
	/**
	 * While null, getUid returns 0 and getCurrentUserName returns an empty string, so lookups made
	 * before login run against uid 0.
	 */
	private User currentUser = null;
	private List<Group> groupsList;
	/**
	 * Created when the class is initialized, so the constructor's database read happens on first
	 * use of GlobalVariable.
	 */
	private static GlobalVariable instance = new GlobalVariable();
	private FriendGroups friendGroups;
	private static final String PATH = "91UAP";
	private Map<Integer, String> wsqMap;  //消费队列map  MSDK
	/**
	 * clear() restores this and obtainFriend to their starting values 0 and 1.
	 */
	private int obtainGroup = 0;          //同步UC  群数据状态  MSDK
	private int obtainFriend = 1;         //同步UC  用户数据状态 MSDK
	private boolean initContact = false;  //联系人初始化状态
	private boolean updateFlag = false;
	private boolean checkUpdateFlag = true;
	public boolean getInformationFlag = true; //是否获取UC数据标识
	private boolean getUpdateInfoFlag = false;
	private int nextStatusId;
	/**
	 * Created on first call to getNoAckMsgList; clear() empties it in place rather than dropping
	 * it.
	 */
	private ArrayList<String> noAckMsgList;  //尚未ACK的消息列表
	private String multptid;
	private boolean endCallFlag; 
	private int msgtype;
	public Date startLoginTime = null;
	private UserSystemConfig sysconfiguration;
	
	private static final String TAG = "GlobalVariable";

	/**
	 * Filled on first getPagename call from the application context and reused afterwards.
	 */
	public String pagename = null;
	
	private boolean isBlockNetAvailreconnetFlag = false;
	private boolean isLoginingFlag = false; //登录中标识
	public boolean loginStopFlag = false;
	private List<ImsMessage> imsMsgList;
    public boolean isdaemon;
    
	private boolean isSysExists = true;
	private long identifiid;
	private int loseheartreplycount = 0;
	public CommonSettingConfig commonconfig; //UC需要传递的参数集合
	public boolean isactivityonpause;
	private boolean isrestartService = false;
	public String packagename = null;
	public int isGetAllGroups = 0;
	public int appid = 100;
	public boolean isLoginauthentication = true;
	
	public int circleId = 1002;
	
	/**
	 * Private so callers go through getInstance; the common settings are read once here from the
	 * database DAO.
	 */
	private GlobalVariable(){
		commonconfig = DaoFactory.getInstance().getCommonSettingConfigDao().findinitCommonSettingConfig();
	}
	
	/**
	 * With useReal true, friends are loaded from the server for the current uid and the friend
	 * groups are then rebuilt from the database. A JSON parse failure is printed and the database
	 * rebuild still runs. With useReal false, only the group list is reloaded from the database,
	 * and that reload also runs after the HttpException handler.
	 */
	public void initFriendValue(boolean useReal){
	    try{
    	    if(useReal){
    	        try {
    	            FriendGroups.getInstance().loadFriends(getInstance().getUid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
    	        initFriendGroups();
    	    }
	    }
	    catch (HttpException e1) {
            // After a network failure the database groups are loaded only when none exist yet, so
            // an already loaded friend list is kept.
            if(friendGroups == null){
                initFriendGroups();
            }
            e1.printStackTrace();
            try {
                // The rethrow is caught by the inner catch at once, so the exception is printed
                // twice and never leaves the method.
                throw e1;
            } catch (HttpException e2) {
                e2.printStackTrace();
            }
        } 
	    
		initOtherGroupsByDB();
	}
	
	/**
	 * Fetches only the friend group list from the server, without friends or the other groups. If
	 * JSON parsing fails, fgl stays null and that null is stored as the list.
	 */
	public void onlyInitFriendGroup(boolean useReal){
        try{
            if(useReal){
                List<FriendGroup> fgl = null;
                try {
                    fgl = FriendGroups.getInstance().onlyLoadFriendGroups(getInstance().getUid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An existing holder is updated rather than replaced, so references obtained
                // earlier from getFriendGroups see the new uid and list.
                if(friendGroups == null){
                    friendGroups = new FriendGroups(getUid(), fgl);
                }
                else{
                    friendGroups.setUid(getUid());
                    friendGroups.setFriendGroupList(fgl);
                }
            }
        }
        catch (HttpException e1) {
            // On HttpException friendGroups is left exactly as it was.
            e1.printStackTrace();
            try {
                throw e1;
            } catch (HttpException e2) {
                e2.printStackTrace();
            }
        }     
	}
	
	/**
	 * Database-only counterpart of initFriendValue: friend groups first, then the other groups.
	 */
	public void initFriendValueByDB() throws HttpException{
		initFriendGroups();
		initOtherGroupsByDB();
	}
	
	/**
	 * Lists are emptied in place, so references handed out earlier also become empty. After this
	 * call currentUser is null, so getUid returns 0 until setCurrentUser runs again.
	 */
	public synchronized void clear() {  
		if(groupsList != null)
			groupsList.clear();
		if(noAckMsgList != null)
			noAckMsgList.clear();
		clearGroups();
		LastMessageCache.getInstance().clear();   
		OmsSendGroupCommand.getInstance().clearGroupCount();					
		ContactQueue.getInstance().clear();
		RecentContacts.getInstance().clearList(false);
		UserCacheManager.getInstance().clear();
		UApplication.getmProfileHeadImageCacheManager().getHeadImageManager().clear();
		UApplication.getmProfileHeadImageCacheManager().clearErrorData();
		UApplication.getmProfileImageCacheManager().getImageManager().clear();
		UApplication.getmProfileImageCacheManager().clear();
		ChatConfiguration.clear();
		SynObtainService.getInstance().clear();
		initContact = false;
		currentUser = null;
		MessageQueue.getInstance().clear();
		initContact = false;
		// Sync status values return to their field defaults so the next login starts a fresh sync.
		obtainGroup = 0;
		obtainFriend = 1;
	}
	
	/**
	 * Reads the friend group list for the current uid from the database and stores it through the
	 * same create-or-update path as onlyInitFriendGroup.
	 */
	public void initFriendGroups(){
    	List<FriendGroup> fgl = FriendGroups.getInstance().getFriendGroupListByDB(getInstance().getUid());
		if(friendGroups == null){
			friendGroups = new FriendGroups(getUid(), fgl);
		}
		else{
			friendGroups.setUid(getUid());
			friendGroups.setFriendGroupList(fgl);
		}
	}
	
	/**
	 * Syncs groups with the server, then reloads groupsList from the database. If initGroupList
	 * throws, the database reload is skipped and groupsList keeps its previous contents.
	 */
	public void initGroups(){	  
     try {
        SynGroupPro.getInstance().initGroupList(getInstance().getUid());
        initOtherGroupsByDB();
     } catch (HttpException e) {
         e.printStackTrace();
     } catch (JSONException e) {
         e.printStackTrace();
     }
	}
	
	/**
	 * Replaces the list reference, so lists obtained earlier from getGroupsList no longer reflect
	 * the stored groups.
	 */
	public void initOtherGroupsByDB(){
		groupsList = SynGroupPro.getInstance().getGroupListByDB(getInstance().getUid());
	}
	
	public void clearGroups(){
		if(groupsList != null)
			groupsList.clear();
	}
	
	/**
	 * Returns the instance created when the class was initialized; the null check is not
	 * synchronized.
	 */
	public static GlobalVariable getInstance(){
		if(instance == null){
			instance = new GlobalVariable();
		}
		
		return instance;
	}
	
	/**
	 * Linear scan that returns the first group with a matching gid. It returns null when no group
	 * matches or groupsList has not been loaded.
	 */
	public Group findGroupByGid(long gid){
		if(groupsList != null){
			for(Group g : groupsList){
				if(g.getGid() == gid)
					return g;
			}
		}
		
		return null;
	}

	public List<Group> getGroupsList() {
		return groupsList;
	}

	public void setGroupsList(List<Group> groupsList) {
		this.groupsList = groupsList;
	}

	/**
	 * Returns a boxed Long. Callers comparing it with a primitive long, as in doCheckSession,
	 * unbox it, so the values are compared numerically.
	 */
	public Long getUid(){
        if(currentUser != null)
            return currentUser.getUid();
        return 0L;
	}

	public String getPath(){
		return PATH;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public boolean isGetUpdateInfoFlag() {
		return getUpdateInfoFlag;
	}

	public void setGetUpdateInfoFlag(boolean getUpdateInfoFlag) {
		this.getUpdateInfoFlag = getUpdateInfoFlag;
	}
	
	public boolean isBlockNetAvailreconnetFlag() {
		return isBlockNetAvailreconnetFlag;
	}

	public void setBlockNetAvailreconnetFlag(boolean isNetAvailReconetFlag) {
		this.isBlockNetAvailreconnetFlag = isNetAvailReconetFlag;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public long getIdentifiid() {
		return identifiid;
	}

	public void setIdentifiid(long identifiid) {
		this.identifiid = identifiid;
	}

	public boolean isSysExists() {
		return isSysExists;
	}

	public int getAppid() {
		return appid;
	}

	public void setAppId(int appid) {
		this.appid = appid;
	}
	
	public void setSysExists(boolean isSysExists) {
		this.isSysExists = isSysExists;
	}

	/**
	 * Declared here among the accessors; it defaults to false until setIslogincomplete is called.
	 */
	private boolean islogincomplete;
	public boolean isIslogincomplete() {
		return islogincomplete;
	}

	public void setIslogincomplete(boolean islogincomplete) {
		this.islogincomplete = islogincomplete;
	}

	/**
	 * Taken from the IMS global variable on first call and cached. If that source returns null, it
	 * is asked again on the next call.
	 */
	public Map<Integer, String> getWsqMap(){
		if(wsqMap == null){
			wsqMap = com.nd.android.u.data.IMSGlobalVariable.getInstance().getWsqMap();	
		}
		return wsqMap;
	}
	
	public ArrayList<String> getNoAckMsgList() {
		if(noAckMsgList == null)
			noAckMsgList = new ArrayList<String>();
		return noAckMsgList;
	}
	
	public FriendGroups getFriendGroups() {
		return friendGroups;
	}
	
	/**
	 * When no friend groups are loaded, a fresh empty list is returned each time, so anything
	 * added to it is not kept.
	 */
	public List<FriendGroup> getFriendGroupList(){
		return friendGroups != null ? friendGroups.getFriendGroupList() : new ArrayList<FriendGroup>();
	}

	public boolean isLoginingFlag() {
		return isLoginingFlag;
	}

	public void setLoginingFlag(boolean isLoginingFlag) {
		this.isLoginingFlag = isLoginingFlag;
	}

	public List<ImsMessage> getImsMsgList() {
		if(imsMsgList == null)
			imsMsgList = new ArrayList<ImsMessage>();
		return imsMsgList;
	}

	public CommonSettingConfig getCommonconfig() {
		return commonconfig;
	}

	public void setCommonconfig(CommonSettingConfig commonconfig) {
		this.commonconfig = commonconfig;
	}

	public void setFriendGroups(FriendGroups friendGroups) {
		this.friendGroups = friendGroups;
	}

	public Date getStartLoginTime() {
		return startLoginTime;
	}

	public boolean isLoginStopFlag() {
		return loginStopFlag;
	}

	public void setLoginStopFlag(boolean loginStopFlag) {
		this.loginStopFlag = loginStopFlag;
	}

	public void setStartLoginTime(Date startLoginTime) {
		this.startLoginTime = startLoginTime;
	}
	
	public String getCurrentUserName() {
		if(currentUser != null)
		    return currentUser.getUsername();
		return "";
	}

	/**
	 * Same lazy lookup as getPackagename, but it fills the separate pagename field.
	 */
	public String getPagename() {
		if(pagename == null)
			pagename = UApplication.getContext().getPackageName();
		return pagename;
	}

	public UserSystemConfig getSysconfiguration() {
		return sysconfiguration;
	}

	/**
	 * Also pushes the session id, username and uid into ChatConfiguration. The argument must be
	 * non-null, because the getter chain on the next lines dereferences it.
	 */
	public void setSysconfiguration(UserSystemConfig sysconfiguration) {
		this.sysconfiguration = sysconfiguration;
		ChatConfiguration.initParam(getInstance().getSysconfiguration().getUap_sid(),
				getInstance().getSysconfiguration().getUsername(),
				getInstance().getSysconfiguration().getUid(), "");
	}

	public User getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
	}

	public void setGroupList(List<Group> sysgroupList) {
		groupsList = sysgroupList;		
	}

	public int getObtainFriend() {
		return obtainFriend;
	}

	public void setObtainFriend(int ob) {
		this.obtainFriend = ob;
	}

	public boolean isGetInformationFlag() {
		return getInformationFlag;
	}

	public void setIsGetInformationFlag(boolean getInformation) {
		this.getInformationFlag = getInformation;
	}
	
	public void setIsLoginauthentication(boolean getInformation) {
		this.isLoginauthentication = getInformation;
	}
	
	public boolean getIsLoginauthentication() {
		return isLoginauthentication;
	}

	public void setGetInformationFlag(boolean getInformationFlag) {
		this.getInformationFlag = getInformationFlag;
	}

	public boolean isCheckUpdateFlag() {
		return checkUpdateFlag;
	}

	public void setCheckUpdateFlag(boolean checkUpdateFlag) {
		this.checkUpdateFlag = checkUpdateFlag;
	}

	public int getNextStatusId() {
		return nextStatusId;
	}

	public void setNextStatusId(int nextStatusId) {
		this.nextStatusId = nextStatusId;
	}

	public int getObtainGroup() {
		return obtainGroup;
	}

	public void setObtainGroup(int obtainGroup) {
		this.obtainGroup = obtainGroup;
	}
	
	public boolean isInitContact() {
		return initContact;
	}

	public void setInitContact(boolean initContact) {
		this.initContact = initContact;
	}

	public String getMultptid() {
		return multptid;
	}

	public void setMultptid(String multptid) {
		this.multptid = multptid;
	}

	public boolean isEndCallFlag() {
		return endCallFlag;
	}

	public void setEndCallFlag(boolean endCallFlag) {
		this.endCallFlag = endCallFlag;
	}

	public boolean isUpdateFlag() {
		return updateFlag;
	}

	public void setUpdateFlag(boolean updateFlag) {
		this.updateFlag = updateFlag;
	}

	public int getLoseheartreplycount() {
		return loseheartreplycount;
	}

	public void setLoseheartreplycount(int loseheartreplycount) {
		this.loseheartreplycount = loseheartreplycount;
	}
	
	/**
	 * For example, uid 123 gives the UAP service URL followed by "avatar/123?size=middle".
	 */
	public String getImageUrl(long uid){
		String url = UAPConfiguration.getUAPServiceURL() + "avatar/" + uid + "?size=middle";
		return url;
	}
	
	/**
	 * Asks the login component which uid owns sid and returns true only if that uid equals the
	 * current user's uid. Network or JSON errors are printed and yield false.
	 */
	public boolean doCheckSession(String sid){
		boolean flag = false;
		try {
			long uid = ComFactory.getInstance().getLoginCom().doCheckSession(sid);

			if(uid == getInstance().getUid()){
				flag = true;
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}

	public boolean isrestartService() {
		return isrestartService;
	}

	public void setIsrestartService(boolean isrestartService) {
		this.isrestartService = isrestartService;
	}

	public String getPackagename() {
		if(packagename == null)
			packagename = UApplication.getContext().getPackageName();
		return packagename;
	}
	
	public int getGroupType(){
		return 4096;
	}

}
