/*
 * Runs group and friend loading requests one at a time on a background thread. obtainService
 * queues a request type with its caller's Handler and starts or restarts the worker; the worker
 * takes each type from the queue, loads the data, records success (1) or failure (2) in
 * GlobalVariable, and posts the type to the internal handler, which passes it to the caller's
 * Handler and drops the mapping. The worker stops itself once the queue is empty after a pass.
 */
package com.nd.android.u.uap.business.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.http.HttpException;
import com.nd.android.u.uap.data.GlobalVariable;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class SynObtainService {
	private static final String TAG = "SynObtainService";
	public static final String EXTRA_TYPE = "extra_type";
	private static SynObtainService instance = new SynObtainService();
	
	public int getListSize()
	{
		return mTypeList.size();
	}	
	
	public static SynObtainService getInstance(){
		return instance;
	}
	/**
	 * 请求任务队列，按先进先出原则出列
	 */
	private BlockingQueue<Integer> mTypeList;
	
	/**
	 * Type the worker is handling, -1 between requests; it starts as 0.
	 */
	private int currentHandlerType;
	/**
	 * 回调函数表
	 */
	private HashMap<Integer,Handler> mCallbackMap;
	
	private SynObtainService(){
		// Holds at most 10 pending types; put blocks the caller while it is full.
		mTypeList = new ArrayBlockingQueue<Integer>(10);
		mCallbackMap = new HashMap<Integer,Handler>();
	}
	
	private GetServiceTask mTask = new GetServiceTask();
	
	public static final int OBTAINGROUPTYPE = 0x1;
	public static final int OBTAINFRIENDTYPE = 0x3;
	public static final int OBTAINSUGGESTTYPE = 0x4;
	public void obtainService(int type, Handler handler){

		switch (type)
		{
			case OBTAINGROUPTYPE:
				if(GlobalVariable.getInstance().getObtainGroup() == 1)
				{//获取群组是否成功，如果已经获取成功，直接返回
					return;
				}
				break;
			case OBTAINFRIENDTYPE:
				if(GlobalVariable.getInstance().getObtainFriend() == 1)
				{//获取好友是否成功，如果已经获取成功，直接返回
					return;
				}
				break;
		}
			
		try {
			// Types other than 1 and 3, such as OBTAINSUGGESTTYPE, are queued too, but the worker
			// loads nothing for them and only sends the notice; -1 enqueues nothing and just wakes
			// the worker.
			if(type != -1){
				// When the type is already waiting or running, the new handler is not stored, so
				// the earlier caller's handler receives the single notice.
				if( !mTypeList.contains(type) && type != currentHandlerType)
				{//没有该请求，可以接受新的请求
					mTypeList.put(type);
					mCallbackMap.put(type, handler);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// A Thread can be started only once, so a finished or stopping worker is replaced by a new
		// one.
		synchronized(mTypeList){
			Thread.State state = mTask.getState();
			if(Thread.State.NEW == state){
				mTask.start();
			}else if(Thread.State.TERMINATED == state || mTask.mTaskTerminated){
				mTask = new GetServiceTask();
				mTask.start();
			}
		}
	}

	public void clear() {
		
	}
	
	private class GetServiceTask extends Thread{

		private static final int TIMEOUT = 5 ;
		private volatile boolean mTaskTerminated = false;
		int type;
		boolean result;
		@Override
		public void run() {
			while(!mTaskTerminated){
				try{				
					type = mTypeList.poll(TIMEOUT,TimeUnit.MILLISECONDS);
					currentHandlerType = type;
					Handler handler = null;
					if(mCallbackMap.containsKey(type))
					{
						handler = mCallbackMap.get(type);
					}
					switch (type)
					{
					case OBTAINGROUPTYPE:
						if(GlobalVariable.getInstance().getObtainGroup() == 1)
						{//已经获取到群组信息，就不再获取
							// continue skips the notice below, but the finally block still resets
							// currentHandlerType and checks the queue.
							continue;
						}
						result = obtinServiceGroupInfo();
						if(result == false)
						{
							GlobalVariable.getInstance().setObtainGroup(2);
						}
						else 
						{
							GlobalVariable.getInstance().setObtainGroup(1);
						}	
						break;
					case OBTAINFRIENDTYPE:
						if(GlobalVariable.getInstance().getObtainFriend() == 1)
						{//已经获取到好友信息，就不再获取
							continue;
						}
						result = obtinServiceFriendInfo();
						if(result == false)
						{
							GlobalVariable.getInstance().setObtainFriend(2);
						}
						else 
						{
							GlobalVariable.getInstance().setObtainFriend(1);
						}	
						break;
					}
				
					Message msg = SynObtainService.this.handler.obtainMessage();
					Bundle bundle = msg.getData();
					bundle.putInt(EXTRA_TYPE, type);
					SynObtainService.this.handler.sendMessage(msg);
				}catch(InterruptedException e){
					e.printStackTrace();
					errorHandler(type);
				}catch(HttpException e){
					e.printStackTrace();
					errorHandler(type);
				}catch( RuntimeException re ){
					re.printStackTrace();
					errorHandler(type);
				}finally{
					// Because the loop ends when the queue is empty, each later request relies on
					// obtainService to start a new worker.
					currentHandlerType = -1;
					synchronized(mTypeList){
						if(mTypeList.size() <= 0){
							mTaskTerminated = true;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Created with no Looper, so it is bound to the thread that first loads this class, where
	 * handleMessage then runs.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt(EXTRA_TYPE);
			Handler myHandler = mCallbackMap.get(type);
			mCallbackMap.remove(type);
			if(myHandler != null)
			{
				myHandler.sendEmptyMessage(type);
			}
		}
	};
	/**
	 * Only a group failure is recorded here; the caller is notified for every type.
	 */
	public void errorHandler(int type)
	{
		switch (type)
		{
			case OBTAINGROUPTYPE:
				GlobalVariable.getInstance().setObtainGroup(2);
				break;
		}
		Message msg = handler.obtainMessage();
		msg.getData().putInt(EXTRA_TYPE, type);
		handler.sendMessage(msg);	
	}
	private synchronized boolean obtinServiceGroupInfo() throws HttpException {
		// Returning false while offline makes the worker record group loading as failed (2).
		if(!IMSGlobalVariable.getInstance().isOnline())
		{
			return false;
		}
		if(GlobalVariable.getInstance().isGetAllGroups == 0)
		{
			GlobalVariable.getInstance().initGroups();
			GlobalVariable.getInstance().isGetAllGroups = 1;
		}
		
		return true;
	}
	
	
	private synchronized boolean obtinServiceFriendInfo() throws HttpException {
		GlobalVariable.getInstance().initFriendValue(true);
		GlobalVariable.getInstance().getFriendGroups();
		return true;
	}
}
