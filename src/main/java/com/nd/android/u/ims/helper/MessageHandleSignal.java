/*
 * Blocks threads in waitForNotify until notifyTheWait wakes all waiters on this object.
 */
package com.nd.android.u.ims.helper;

public class MessageHandleSignal {
	public synchronized void waitForNotify() throws InterruptedException{ 
		super.wait();
	} 
	public synchronized void notifyTheWait(){
		super.notifyAll();
	} 
}
