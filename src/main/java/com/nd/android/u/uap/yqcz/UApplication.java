/*
 * The process-wide Application, holding static state that other classes reach without a Context.
 * onCreate creates the preferences, the application context and the two image caches, then the
 * database and the user, header and group caches. It then starts ReceiveMessageService and runs
 * ChatModulerParam.initParam. clearSystem, called at the end of logout, drops the user fields and
 * closes the database. mServiceConnection stores the service instance only when some component
 * binds with it, because myBindService only starts the service.
 */
package com.nd.android.u.uap.yqcz;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.nd.android.u.image.ProfileHeadImageCacheManager;
import com.nd.android.u.image.ProfileImageCacheManager;
import com.nd.android.u.ims.service.ReceiveMessageServiceBase;
import com.nd.android.u.uap.bean.FriendGroup;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.bean.UserSystemConfig;
import com.nd.android.u.uap.cache.GroupInfoLoadManager;
import com.nd.android.u.uap.cache.HeaderImageCache;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.db.UDatabase;
import com.nd.android.u.uap.yqcz.service.ReceiveMessageService;

import java.util.List;

import org.apache.http.client.CookieStore;

/**
 * 系统主类 系统初始化 上下文获取 保持系统全局变量
 * */
public class UApplication extends Application {
	
	public static final String TAG ="UApplication";
	
	/**
	 * cookie
	 */
	public static CookieStore cookie = null;
	
	public static SharedPreferences mPref = null;
	
	/**
	 * Set in onCreate, so it is null until the Application has been created.
	 */
	public static Context mContext;

	public static User currentUser = null;
	
	public static UserSystemConfig sysconfiguration;// 当前用户的系统配置
	
	public static User sysuser = null;
		
	public static List<FriendGroup> groupList;// 好友分组列表
	
	/**
	 * Closed by clearSystem and not reopened anywhere in this class.
	 */
	public static UDatabase udatebase;// 数据库  有可能被关闭
	
	//保存服务的引用
	public static ReceiveMessageService myService = null;
	
	public static boolean networkConnect = false;//系统是否联网
	
	public static int nextStatusId = 0;//自己设定状态的下个状态
	
	public static boolean loginStopFlag = false;
	
	/**
	 * 头像缓存管理类
	 */
	public static ProfileHeadImageCacheManager mProfileHeadImageCacheManager;
	
	/**
	 * 图像缓存管理类   图像预览缓存
	 */
	public static ProfileImageCacheManager mProfileImageCacheManager;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		// The application context is captured before the database and DAO setup below, which
		// receive it.
		mContext = getApplicationContext();		
		// Both image caches exist before any view can ask for them through the static getters.
		mProfileImageCacheManager = new ProfileImageCacheManager();
		mProfileHeadImageCacheManager = new ProfileHeadImageCacheManager();
		//初始化数据库
		udatebase = UDatabase.getInstance(mContext);
		DaoFactory.getInstance().getAreaCodeDAO().doInit();//初始化城市联动的数据库数据
		//初始化好友缓存
		UserCacheManager.getInstance();
		// 初始化头像缓存
		HeaderImageCache.getInstance();
		//初始化群组缓存
		GroupInfoLoadManager.getInstance();
		//配置信息
		sysconfiguration = GlobalVariable.getInstance().getSysconfiguration();
    	GlobalVariable.getInstance().setBlockNetAvailreconnetFlag(true);
		//启动服务
    	myBindService();
		//初始化IM参数
    	ChatModulerParam.initParam(getApplicationContext());
    	Log.i(TAG, "onCreate");
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.i(TAG, "onLowMemory");
	}
	
	/*
	 * Android并不一定会在terminator的情况下去调用Application的onTerminate
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		Log.i(TAG, "onTerminate");
	}
	
	/**
	* 启动消息接收服务
	*/
	public void myBindService() {
	   // startService without binding keeps the service running until logoutSys stops it.
	   Intent intent = new Intent(this, ReceiveMessageService.class);
	   startService(intent);
	}

	/**
	 * 清除系统全局变量
	 */
	public static void clearSystem(){
		// Needs udatebase to be set already, which onCreate does.
		sysuser = null;
		currentUser = null;
		sysconfiguration = null;
		udatebase.close();
	}

	public ServiceConnection getMyServiceConnection(){
		return mServiceConnection;
	}
	
	/**
	 * The cast only works when the service is bound in the same process and returns
	 * ReceiveMessageServiceBase.LocalBinder. onServiceDisconnected leaves myService pointing at
	 * the old instance.
	 */
	public static ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// We've bound to LocalService, cast the IBinder and get
			ReceiveMessageServiceBase.LocalBinder binder = (ReceiveMessageServiceBase.LocalBinder) service;
			// LocalService instance
			myService = (ReceiveMessageService) binder.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	};
	
	/**
	 * Returns the application context stored in onCreate, not any Activity.
	 */
	public static Context getContext()
    {
    	return mContext;
    }
	
	/**
	 * @return the ProfileImageCacheManager use for managing cache of profile.
	 */
	public static ProfileImageCacheManager getmProfileImageCacheManager() {
		return mProfileImageCacheManager;
	}
	
	/**
	 * @return the ProfileHeadImageCacheManager use for managing cache of profile
	 */
	public static ProfileHeadImageCacheManager getmProfileHeadImageCacheManager() {
		return mProfileHeadImageCacheManager;
	}
	 
}
