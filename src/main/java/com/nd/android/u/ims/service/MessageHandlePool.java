/*
 * Process-wide blocking queue. setMessage appends an item and signals, and getMessage waits on the
 * same signal object until the queue has an item, then removes the head. The single instance is
 * created lazily under a class lock, and its constructor assigns the static queue and signal, so
 * both exist once getInstance has returned.
 */
package com.nd.android.u.ims.service;

import com.nd.android.u.api.util.Log;
import com.nd.android.u.ims.helper.MessageHandleSignal;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MessageHandlePool
{
    private final static String TAG = "OapSendMessagePool";
    private static MessageHandlePool _instance = null;
    private static Queue aryltMessagePool = null;
    private static MessageHandleSignal signal = null;
    private int size = 0;
    MessageHandlePool()
    {
        aryltMessagePool = new  ConcurrentLinkedQueue();
        signal = new MessageHandleSignal();
    }
    
    public static  MessageHandlePool getInstance()
    {
        if (_instance == null) 
        {
            synchronized (MessageHandlePool.class) 
            {
                if (_instance == null) 
                {
                    _instance = new MessageHandlePool();
                }
            }                
        }        
        return _instance;
    }
    public synchronized void setMessage(Object input)   
    {   
        if (input == null)
        {
            Log.v(TAG,"setMessage is null");
            return;
        }
        aryltMessagePool.add(input);
        signal.notifyTheWait();
    }
    /**
     * Waits only while the queue is empty, then polls outside the lock. If the wait is
     * interrupted, the poll runs on an empty queue and returns null, which callers log and skip.
     */
    public Object getMessage()   
    {
        synchronized (signal)
        {
            if(aryltMessagePool.isEmpty())   
            {
                try
                {
                    signal.waitForNotify();
                }
                catch (InterruptedException e)
                {
                    Log.e(TAG,"*****waitForNotify ");
                }
            }
        }
        Object  objMsg = aryltMessagePool.poll();
        return objMsg;    
    }
    
    public int getSize()
    {
        return this.aryltMessagePool.size();
    }
}
