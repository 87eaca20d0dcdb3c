/*
 * Holds outgoing message byte arrays in one process-wide queue. Producers call setMessage, which
 * queues the array and signals. A consumer calls getMessage, which waits on the signal while the
 * queue is empty and then takes the head.
 */
package com.nd.android.u.ims.service;

import com.nd.android.u.api.util.Log;
import com.nd.android.u.ims.helper.UserSignal;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SendMessagePool
{
	private static final String TAG = "SendMessagePool";
	private static SendMessagePool _instance = null;
	private static Queue aryltMessagePool = null;
	private static UserSignal signal = null;
	
	private int size = 0;
	
	/**
	 * Creates the static queue and signal; getInstance calls this once.
	 */
	SendMessagePool()
	{
		aryltMessagePool = new ConcurrentLinkedQueue();
		signal =  new UserSignal();
	}
	
	public static SendMessagePool getInstance() 
	{
		if (_instance == null)
		{
			synchronized (SendMessagePool.class) 
			{
				if (_instance == null)
				{
					_instance = new SendMessagePool();
				}
			}
		}
		return _instance;
	}
	
	public synchronized void setMessage(byte[] btaryInput)
	{
		// Null or empty arrays are dropped without queuing or signalling.
		if( btaryInput == null || btaryInput.length < 1)
		{
			Log.i(TAG, "SendMessagePool setMessage is null");
			return;
		}		
		aryltMessagePool.add(btaryInput);
		signal.notifyTheWait();
	}
	
	public Object getMessage()
	{
		synchronized (signal)
		{
			// Waits at most once; if the queue is still empty on waking, poll returns null.
			if (aryltMessagePool.isEmpty())
			{
				try 
				{
					signal.waitForNotify();
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
					Log.e(TAG, "SendMessagePool getMessage InterruptedException");
				}
			}
		}
		// Polled after leaving the monitor; the concurrent queue allows this without a lock.
		Object objMsg = aryltMessagePool.poll();
		return objMsg;
	}
	
	public void clearMessagePool()
	{
		aryltMessagePool.clear();
	}
	
	public int getSize()
	{
		return aryltMessagePool.size();
	}
	
	public UserSignal getSignal()
	{
		return signal;
	}
}
