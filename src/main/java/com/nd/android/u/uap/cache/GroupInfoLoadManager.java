/*
 * Fetches group info by id on a background thread and hands each result to a per-gid callback on
 * the handler's thread. loadGroup records one callback per gid and queues the gid, and doGetGroup
 * starts a GetImageTask worker or replaces a finished one. The worker polls the shared queue, asks
 * the group service, stores non-null groups with uid -1 and posts each gid and group in a message.
 * handleMessage drops the gid's pending entry and calls refresh only for a non-null group.
 */
package com.nd.android.u.uap.cache;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.android.u.http.HttpException;
import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.manager.ComFactory;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class GroupInfoLoadManager {
	private static final String TAG = "GroupInfoLoadManager";
	public static final String EXTRA_USER_GID = "extra_user_fid";
	public static final String EXTRA_GROUP = "extra_user";
	
	private static GroupInfoLoadManager instance = new GroupInfoLoadManager();
	/**
	 * Holds at most 50 ids; putGId skips ids already queued and blocks the caller while the queue
	 * is full.
	 */
	private BlockingQueue<Long> mGroupList = new ArrayBlockingQueue<Long>( 50 );
	/**
	 * A gid present here has a load pending, so loadGroup ignores further callbacks for it until
	 * handleMessage removes the entry.
	 */
	private HashMap<Long,ProfileGroupCallback> mCallbackMap = new HashMap<Long,ProfileGroupCallback>();
	private GetImageTask mTask = new GetImageTask();
	
	private GroupInfoLoadManager(){
		
	}
	
	public static GroupInfoLoadManager getInstance(){
		return instance;
	}

	public void loadGroup(long gid,ProfileGroupCallback callback) {
		// 缓存map中添加缓存接口回调
		if(!mCallbackMap.containsKey(gid)){
			mCallbackMap.put(gid, callback);
			doGetGroup(gid);
		}
	}
	
	private void putGId(long fid) throws InterruptedException{
		if(mGroupList!=null && !mGroupList.contains(fid)){
			mGroupList.put(fid);
		}
	}
	
	private void doGetGroup(long fid){
		// An id of -1 is not queued, but the worker check below still runs.
		if(fid != -1){
			try {
				putGId(fid);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Locking on the queue pairs with the worker's finally block: either the worker still sees
		// the new id and keeps looping, or its flag is already set and a new task is started here.
		synchronized(mGroupList){
			Thread.State state = mTask.getState();
			try{
				// A Thread can be started only once, so a finished or finishing task is replaced
				// by a new GetImageTask.
				if (Thread.State.NEW == state) {
					mTask.start();
				} else if (Thread.State.TERMINATED == state || mTask.mTaskTerminated) {
					mTask = new GetImageTask();
					mTask.start();
				}
			}catch(RuntimeException e){
				e.printStackTrace();
			}
		}
	}
	
	private class GetImageTask extends Thread {
		private static final int TIMEOUT = 5;
		private volatile boolean mTaskTerminated = false;
		long gid;
		Group group = null;
		
		public void run() {
			while (!mTaskTerminated) {
				try {
					// TIMEOUT is in milliseconds, so an idle worker waits at most 5 ms per poll.
					gid = mGroupList.poll(TIMEOUT,TimeUnit.MILLISECONDS);
					group = null;
					try {
						group = ComFactory.getInstance().getGroupCom().getGroupInfo(String.valueOf(gid));
					} catch (HttpException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// If getGroupInfo threw, group is null and the message carries no group.
					if (group != null) {
						group.setUid(-1L);
						DaoFactory.getInstance().getGroupDao().insertGroup(group);
					}
					Message msg = handler.obtainMessage();
					Bundle bundle = msg.getData();
					bundle.putLong(EXTRA_USER_GID, gid);
					bundle.putSerializable(EXTRA_GROUP, group);
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}catch (RuntimeException e) {
					e.printStackTrace();
				}finally{
					synchronized(mGroupList){
						if(mGroupList.size() <= 0){
							mTaskTerminated = true;
						}
					}
				}
			}
		}
	}
	
	/**
	 * The no-argument Handler uses the Looper of the thread that creates this singleton, so
	 * callbacks run on that thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			Bundle bundle = msg.getData();
			long gid = bundle.getLong(EXTRA_USER_GID);
			Group group = (Group) bundle.getSerializable(EXTRA_GROUP);
			// The gid is removed from mCallbackMap even for a null group, so it can be loaded again.
			ProfileGroupCallback callback = mCallbackMap.get(gid);
			mCallbackMap.remove(gid);
			if(group!=null){
				if(callback!=null){
					callback.refresh(group);
				}
			}
		}
	};

	
}
