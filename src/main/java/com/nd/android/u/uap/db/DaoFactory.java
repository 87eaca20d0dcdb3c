/*
 * Hands out one shared data-access object per table-backed data type, typed by its interface so
 * callers never name the implementation classes. A single factory object is built when the class
 * loads and is reached only through getInstance. Each getter follows the same pattern: the first
 * call creates the implementation and stores it in its field, and every later call returns that
 * stored object. The implementations hold no reference back to this factory, so the only state
 * shared here is the set of cached DAO fields.
 */
package com.nd.android.u.uap.db;

import com.nd.android.u.uap.dao.AreaCodeDAO;
import com.nd.android.u.uap.dao.CollectImageDAO;
import com.nd.android.u.uap.dao.CommonSettingConfigDAO;
import com.nd.android.u.uap.dao.FriendGroupDAO;
import com.nd.android.u.uap.dao.FriendRelationDAO;
import com.nd.android.u.uap.dao.GameLargeAreaDAO;
import com.nd.android.u.uap.dao.GameServerDAO;
import com.nd.android.u.uap.dao.GroupDAO;
import com.nd.android.u.uap.dao.GroupRelationDAO;
import com.nd.android.u.uap.dao.HeadImageDAO;
import com.nd.android.u.uap.dao.TrafficStaticDAO;
import com.nd.android.u.uap.dao.UserInfoDAO;
import com.nd.android.u.uap.dao.UserSystemConfigDAO;
import com.nd.android.u.uap.dao.impl.AreaCodeDAOImpl;
import com.nd.android.u.uap.dao.impl.CollectImageDaoImpl;
import com.nd.android.u.uap.dao.impl.CommonSettingConfigDAOImpl;
import com.nd.android.u.uap.dao.impl.FriendGroupDAOImpl;
import com.nd.android.u.uap.dao.impl.FriendRelationDAOImpl;
import com.nd.android.u.uap.dao.impl.GameLargeAreaDAOImpl;
import com.nd.android.u.uap.dao.impl.GameServerDAOImpl;
import com.nd.android.u.uap.dao.impl.GroupDAOImpl;
import com.nd.android.u.uap.dao.impl.GroupRelationDAOImpl;
import com.nd.android.u.uap.dao.impl.HeadImageDAOImpl;
import com.nd.android.u.uap.dao.impl.TrafficStaticDAOImpl;
import com.nd.android.u.uap.dao.impl.UserInfoDAOImpl;
import com.nd.android.u.uap.dao.impl.UserSystemConfigDAOImpl;

public class DaoFactory {
    /**
     * Built eagerly at class load, so getInstance needs no null check and always returns this same
     * object.
     */
    private static DaoFactory instance = new DaoFactory();
	/**
	 * Every DAO field below starts null and is filled by its own getter on first use; after that
	 * the field is never reset, so all callers share one instance per DAO type for the life of the
	 * process.
	 */
	private UserSystemConfigDAO userSystemConfigDAO;
	private UserInfoDAO userInfoDAO;
	private TrafficStaticDAO trafficStaticDAO;
	private HeadImageDAO headImageDAO;
	private GroupDAO groupDAO;
	private GroupRelationDAO groupRelationDAO;
	private FriendGroupDAO friendGroupDAO;
	private FriendRelationDAO friendRelationDAO;
	private CommonSettingConfigDAO commonsettingconfigDAO;
	private CollectImageDAO collectDAO;
	private AreaCodeDAO areacodeDAO;
	private GameServerDAO gameServerDAO;
	private GameLargeAreaDAO gameLargeAreaDAO;
	
	/**
	 * Private so the only instance is the static one above.
	 */
	private DaoFactory() {
		
	}
	
	public static DaoFactory getInstance() {
		return instance;
	}
	
	/**
	 * First call creates the implementation; later calls skip the null branch and return the
	 * cached object. The getters below repeat this pattern, each with its own field.
	 */
	public UserSystemConfigDAO getUserSystemConfigDao() {
		if (userSystemConfigDAO == null) {
			userSystemConfigDAO = new UserSystemConfigDAOImpl();
		}
		
		return userSystemConfigDAO;
	}
	
	public UserInfoDAO getUserInfoDAO() {
		if(userInfoDAO==null){
			userInfoDAO= new UserInfoDAOImpl();
		}
		return userInfoDAO;
	}
	
	public TrafficStaticDAO getTrafficStaticDAO() {
		if(trafficStaticDAO==null){
			trafficStaticDAO = new TrafficStaticDAOImpl();
		}
		return trafficStaticDAO;
	}
	
	public HeadImageDAO getHeadImageDao(){
		if(headImageDAO==null){
			headImageDAO = new HeadImageDAOImpl();
		}
		return	headImageDAO ;
	}
	
	/**
	 * The game server and large-area DAOs are cached in their own fields like the others, so a new
	 * DAO type needs its own field plus a getter in the same shape.
	 */
	public GameServerDAO getGameServerDAO(){
		if(gameServerDAO==null){
			gameServerDAO = new GameServerDAOImpl();
		}
		return gameServerDAO;
	}
	
	public GameLargeAreaDAO getGameLargeAreaDAO(){
		if(gameLargeAreaDAO==null){
			gameLargeAreaDAO = new GameLargeAreaDAOImpl();
		}
		return gameLargeAreaDAO;
	}
	
	public GroupDAO getGroupDao(){
		if(groupDAO==null){
			groupDAO = new GroupDAOImpl();			
		}
		return groupDAO;
	}
	
	public GroupRelationDAO getGroupRelationDao(){
		if(groupRelationDAO==null){
			groupRelationDAO = new GroupRelationDAOImpl();
			
		}
		return groupRelationDAO;
	}
	
	public FriendGroupDAO getFriendGroupDao(){
		if(friendGroupDAO==null){
			friendGroupDAO = new FriendGroupDAOImpl();
		}
		return friendGroupDAO;
	}
	
	public FriendRelationDAO getFriendRelationDao(){
		if(friendRelationDAO==null){
			friendRelationDAO = new FriendRelationDAOImpl();
			
		}
		return friendRelationDAO;
	}
	
	public CommonSettingConfigDAO getCommonSettingConfigDao(){
		if(commonsettingconfigDAO==null){
			commonsettingconfigDAO = new CommonSettingConfigDAOImpl();
			
		}
		return commonsettingconfigDAO;
	}
	
	/**
	 * The returned object is a CollectImageDaoImpl behind the CollectImageDAO interface, cached in
	 * collectDAO.
	 */
	public CollectImageDAO getCollectImageDao(){
		if(collectDAO==null){
			collectDAO = new CollectImageDaoImpl();
			
		}
		return collectDAO;
	}
	
	/**
	 * Like the other getters, this never throws on repeat calls; the implementation is constructed
	 * only once.
	 */
	public AreaCodeDAO getAreaCodeDAO(){
		if(areacodeDAO==null){
			areacodeDAO = new AreaCodeDAOImpl();
			
		}
		return areacodeDAO;
	}
}
