/*
 * Resolves user info by id through three layers: a static memory cache, the user database for the
 * current uid, then a background network fetch. get returns a cached or database user at once;
 * otherwise it registers the callback, queues the id and returns null. The GetUserTask worker
 * fetches the user, sets type 2 when a friend relation is found locally or by the friend service,
 * saves it and posts it to the handler, which stamps the current uid, caches it and calls the
 * callback. Ids enter errorUidSet when the worker takes them and leave only through clear.
 */
package com.nd.android.u.uap.cache;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.android.u.http.HttpException;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.manager.ComFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 用户信息管理器
 *
 */
public class UserCacheManager {
	private static final String TAG = "UserCacheManager";
	/**
	 * Static, so every caller shares it; a key mapped to null falls through to the database lookup
	 * in get.
	 */
	private static Map<Long,User> mCache = new HashMap<Long,User>();
	private static UserCacheManager instance = new UserCacheManager();
	public static final String EXTRA_USER_FID = "extra_user_fid"; 
	public static final String EXTRA_USER = "extra_user"; 
	/**
	 * Holds at most 50 ids; putFId skips ids already queued and blocks while the queue is full.
	 */
	private BlockingQueue<Long> mUserList = new ArrayBlockingQueue<Long>( 50 );
	private HashMap<Long,ProfileUserCacheCallback> mCallbackMap = new HashMap<Long,ProfileUserCacheCallback>();
    /**
     * Every id the worker has taken, whether its fetch succeeded or not; get starts no further
     * network load for these until clear.
     */
    private Set<Long> errorUidSet = new HashSet<Long>();
	private GetUserTask mTask = new GetUserTask();
	
	/**
	 * 构造函数
	 */
    private UserCacheManager(){
		
	}
	
    /**
     * getInstance
     * @return UserCacheManager
     */
	public static UserCacheManager getInstance(){
		return instance;
	}

	/**
	 * Passes a null callback, so a network load still starts but only mCache receives the result.
	 */
	public User getUser(long fid){
		return get(fid,null);
	}
	
	/**
	 * 获取user对象
	 * @param fid 用户ID
	 * @param callback 回调接口
	 * @return  
	 */
	public User get(long fid, ProfileUserCacheCallback callback) {
		// 缓存中找
		if(mCache.containsKey(fid)){
			User user = mCache.get(fid);
			if(user!=null){//缓存中可以找到
				return user;
			}
		}
		// 缓存找不到，从DB中找
		User user = DaoFactory.getInstance().getUserInfoDAO().findUserInfo(GlobalVariable.getInstance().getUid(), fid);
		// A database row whose fid differs from the requested one counts as missing, like a null
		// result.
		if(user == null || user.getFid()!=fid){ // 缓存找不到的话，就之再找一次网络
			// 缓存和db中都找不到的话，就重新下载
			if(!errorContain(fid) && !mCallbackMap.containsKey(fid)){
				// The entry is removed only when a non-null user arrives, so a null result leaves
				// fid blocked here as well as in errorUidSet.
				mCallbackMap.put(fid, callback);
				// fid is always queued and the worker started if needed; because its callback is
				// already registered it is not requested again until the handler removes it.
				doGetUser(fid);
			}
			return null;
		}else{//-找到的话
			// Database hits are promoted to the memory cache so later calls skip the query.
			mCache.put(fid, user);
		}
		
		return user;
		
	}
	
	/**
	 * 将用户添加到待获取用户信息队列
	 * @param fid 用户ID
	 * @throws InterruptedException
	 */
	private void putFId(long fid) throws InterruptedException{
		if(mUserList!=null && !mUserList.contains(fid)){
			mUserList.put(fid);
		}
	}
	
	/**
	 * 获取用户信息
	 * @param fid 用户ID
	 */
	private void doGetUser(long fid){
		// An id of -1 is not queued, but the worker check below still runs.
		if(fid != -1){
			try {
				putFId(fid);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Locking on the queue pairs with the worker's finally block: either the worker still sees
		// the new id, or its flag is already set and a new task starts here.
		synchronized(mUserList){
			Thread.State state = mTask.getState();
			try{
				if (Thread.State.NEW == state) {
					mTask.start();
				} else if (Thread.State.TERMINATED == state || mTask.mTaskTerminated) {
					mTask = new GetUserTask();
					mTask.start();
				}
			}catch(RuntimeException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 从缓存中获取错误id信息
	 * @param uid 用户ID
	 * @return
	 */
	public boolean errorContain(long uid){
        return errorUidSet.contains(uid);
	}
	
	/**
	 * 将用户对象添加到缓存中
	 * @param uid 用户ID
	 * @param user 用户对象
	 */
	public void putCache(long uid,User user){
		 synchronized(mCache){
			mCache.put(uid, user);
		 }
	}
	
	/**
	 * putCache
	 * @param list User
	 */
	public void putCache(List<User> list){
		if(list!=null){
			for(User user : list){
				putCache(user.getFid(),user);
			}
		}
	}
	
	/**
	 * 清除指定用户的缓存
	 * @param uid
	 */
	public void clearUserCache(long uid){
		mCache.remove(uid);
	}
	
	/**
	 * 清除缓存
	 */
    public void clear()
    {
        mCache.clear();
        errorUidSet.clear();
    }
    
	/**
	 * 获取用户信息的线程
	 *
	 */
	private class GetUserTask extends Thread {
		private static final int TIMEOUT = 5;
		private volatile boolean mTaskTerminated = false;
		long fid;
		User user = null;
		
		public void run() {
			while (!mTaskTerminated) {
				try {
					fid = mUserList.poll(TIMEOUT,TimeUnit.MILLISECONDS);
                    // Recorded before the fetch, so a fetch that fails or returns null still stops
                    // later network requests from get.
                    errorUidSet.add(fid);
					user =  ComFactory.getInstance().getUserCom().getUserInfo(fid);
					if(user!=null){
						// The local relation table is checked first and the friend service only
						// when it has no row; an HttpException there leaves the type unchanged.
						if(DaoFactory.getInstance().getFriendRelationDao().isExists(GlobalVariable.getInstance().getUid(), fid)){
							user.setType(2); // 好友类型
						}else{
							//检测是否是好友
							try {
								boolean isFriend = ComFactory.getInstance().getFriendCom().isFriend(GlobalVariable.getInstance().getUid(),fid);
								if(isFriend){
									user.setType(2); // 好友类型
								}
							} catch (HttpException e) {
							}
						}
						// Only non-null users are saved, but a message is sent for every id, and
						// the handler ignores null users.
						DaoFactory.getInstance().getUserInfoDAO().insertUserInfo(user);
					}
					Message msg = handler.obtainMessage();
					Bundle bundle = msg.getData();
					bundle.putLong(EXTRA_USER_FID, fid);
					bundle.putSerializable(EXTRA_USER, user);
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}catch (RuntimeException e) {
					e.printStackTrace();
				}finally{
					// The loop ends as soon as the queue is empty after an item; later ids rely on
					// doGetUser seeing the flag and starting a new task.
					synchronized(mUserList){
						if(mUserList.size()<=0){
							mTaskTerminated = true;
						}
					}
				}
			}
		}
	}
	
	/**
	 * 消息处理
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			Bundle bundle = msg.getData();
			long fid = bundle.getLong(EXTRA_USER_FID);
			User user = (User) bundle.getSerializable(EXTRA_USER);
			if(user!=null){
				user.setUid(GlobalVariable.getInstance().getUid());
				// Cached under the requested fid, which is the key get and the callback map use.
				mCache.put(fid, user);
				ProfileUserCacheCallback callback = mCallbackMap.get(fid);
				mCallbackMap.remove(fid);
				if(callback!=null){
					callback.refresh(user);
				}
			}
		}
	};

}
