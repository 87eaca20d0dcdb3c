/*
 * Logs a client into the messaging server in two stages and recovers from dropped connections.
 * loginSystem reads credentials from a command packet, logs in through datadecoup's UAP step and
 * friend-list fetch, and then calls LoginByIMS, which opens the socket, starts the receive thread
 * and timers, and runs loginVerification. loginVerification writes two verification commands in
 * turn, and after each one it blocks until notified; the shared checkResult flag carries the
 * outcome of each wait. imsRelogin reconnects, repeats that verification and then resends a
 * pending buffer, while startLoseLineRelogin wakes the parked drop-line timer task.
 */
package com.nd.android.u.ims.service;

import com.nd.android.u.api.util.Log;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.helper.utils.IMSUtils;
import com.nd.android.u.ims.helper.DataNarrow;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class MessageSendClientSupport extends MessageSendClientBase
{
	private static final String TAG = "MessageSendClientSupport";
	/**
	 * Timer that runs loseLineTimerTask; a subclass assigns the task, and the task object is also
	 * the monitor used to park and wake it.
	 */
	protected Timer loseLineTimer = new Timer();
	
	protected TimerTask loseLineTimerTask = null;

	protected boolean loginSystem(int cmd, byte[] aryObjMsgByte)
	{
		boolean result = false;

		datadecoup.setloginStopFlag();
		
		// Fixed layout: byte 28 is the status, byte 29 the login type, a two-byte length sits at
		// 30, the first string starts at 32, and the second string follows it directly, so a
		// length of 5 puts the second string at offset 37.
		int statusId = aryObjMsgByte[28];
		int logintype = aryObjMsgByte[29];	
		int firstPramameterlen = DataNarrow.bytesToShort(aryObjMsgByte, 30);
		String firstPramameter = DataNarrow.bytesTostr(firstPramameterlen, aryObjMsgByte, 32);
		String secondPramameter = DataNarrow.bytes2Tostr(aryObjMsgByte, 32 + firstPramameterlen);
		initResource(statusId);

		try
		{
			// Each early return leaves result false and skips the socket login.
			if (!this.datadecoup.loginByUap(cmd, firstPramameter, secondPramameter, logintype))
			{
				//loginByUap 失败
				return result;
			}
			if (this.datadecoup.getFriendListInformation(logintype))
			{
				if(logintype == 1 || logintype == 3)
				{
					// Rewrites the login type in the caller's array in place, so anything reading
					// this packet later sees 6.
					aryObjMsgByte[29] = 6;
				}
			}
			else
			{
				//getFriendListInformation   失败
				return result;
			}
		}
		catch (RuntimeException e)
		{
			// A runtime exception is only logged; control still reaches the stop-flag check and
			// may go on to the socket login.
			Log.e(TAG, "requested runtime exceptions");
			e.printStackTrace();
		}

		// The socket login runs only while datadecoup's login stop flag is not raised, whatever
		// happened in the try block.
		if (!this.datadecoup.getloginStopFlag())
		{
			if (LoginByIMS(true))
			{
				result = true;
			}
		}
		return result;
	}
	
	protected boolean loginVerification(boolean sendborodcastflag) throws IOException
	{
		boolean result = false;
		// This flag stays set until the caller's finally block clears it.
		loginVerifiFlag = true;
		startexceptionTimer();
		this.cmdbyte = this.datadecoup.re_verify_checkcode();
		this.bytebuf = ByteBuffer.wrap(this.cmdbyte);
		
	    // Allows up to three write attempts; the break leaves on the first success, and an
	    // IOException on the third attempt is rethrown to the caller.
	    for(int i=0; i<3 ;i++)
		{
			try
			{
				socketChannel.write(bytebuf);
				this.datadecoup.sendOrderProcess();
				this.datadecoup.setSend_count(this.cmdbyte.length);
			}
			catch (IOException e)
			{
				if(i == 2)
				{
					Log.e(TAG, "Send 117message error");
					throw e;
				}
				continue;
			}
			break;
		}	
		Log.v(TAG, "Sending  117message successfully");

		Log.v(TAG, "wait for service's 117message");
		// Blocks until notified; checkResult then tells whether the expected reply arrived, and it
		// is cleared before the second stage so that stage's reply is judged afresh.
		messageSendClientWaitForNotify();
		Log.v(TAG, "wait for service's 117message end");
		
		if(checkResult)
		{
			checkResult = false;
			this.cmdbyte = this.datadecoup.re_verify_checkcode_cb();
			this.bytebuf = ByteBuffer.wrap(this.cmdbyte);
			this.datadecoup.setSend_count(this.cmdbyte.length);
			
			for(int i=0; i<3 ;i++)
			{
				try 
				{
					socketChannel.write(bytebuf);
					this.datadecoup.setSend_count(this.cmdbyte.length);
				}
				catch (IOException e) 
				{
					if(i == 2)
					{
						Log.e(TAG, "Send 36864message error");
						throw e;
					}
					continue;
				}
				break;
			}			
			Log.v(TAG, "Sending  36864message successfully");
			
			Log.v(TAG, "wait for service's 36864message");
			messageSendClientWaitForNotify();
			Log.v(TAG, "wait for service's 36864message end");
			
			if(checkResult)
			{
				return true;
			}
			else
			{
				Log.v(TAG, "wait for service's 36864message Timeout");
				// Marks the wait as timed out; the error broadcast goes out only when the caller
				// asked for broadcasts.
				outTimeTimerWaitFlag = true;
				if (sendborodcastflag)
				{
					this.datadecoup.sendNotifyWaitOutTimeError();
				}
				
				return result;
			}
		}
		else 
		{
			Log.v(TAG, "wait for service's 117message Timeout");
			outTimeTimerWaitFlag = true;
			if (sendborodcastflag)
			{
				this.datadecoup.sendNotifyWaitOutTimeError();
			}
			return result;
		}
	}

	protected boolean imsRelogin(int cmd, ByteBuffer resendBytebuf)
	{
		boolean result = true;
		
		// With no network the failure handler runs, but the method still returns true.
		if(!IMSUtils.JudgeNetWorkStatus())
		{
			failExcepOption(120);
		}
		else if(cmd == 119 || cmd == 36867 || cmd == 65281)
		{
			// no relogin for these commands, result stays true
		}
		else 
		{		
			 if (IMSGlobalVariable.getInstance().isOnline()) //online
			 {
					 // Online path: record the previous status, drop the old socket, reconnect,
					 // restart the receive thread and verify again before resending.
					 datadecoup.savePreStatus(-1, false);
					 Log.v(TAG, "imsRelogin(" + cmd + ")");
					 closeSocketChannel();
					 if (reConnectedService())
					 {	
						 Log.v(TAG, "imsRelogin success");
						 startReceiveThread();
						 try
						 {
							 if(!loginVerification(true))
							 {
								 // This return still runs the finally block below, which resets
								 // the verification flags.
								 return false;						
							 }
							 // For command 505 nothing is resent; any other command resends the
							 // caller's buffer under the same three-try rule.
							 if(cmd != 505)
							 {
								 for(int i=0; i<3; i++)
								 {
									try
									{
										 socketChannel.write(resendBytebuf);
										 datadecoup.setSend_count(resendBytebuf.array().length);
									}
									catch (IOException e)
									{
										if(i == 2)
										{
											Log.e(TAG, "write imsrelogin left data error");
											throw e;
										}
										continue;
									}
									break;
								 }								
							 }
						 }
						 catch(IOException e)
						 {
								Log.v(TAG, "To write messages to the server failed");
								// Any IOException from verification or the resend is reported here
								// once and makes the result false.
								datadecoup.sendNotifyWrite2ServerError();
								result = false;
						 }
						 finally
						 {		
							 Log.v(TAG, "finally imsRelogin");
							 outTimeTimerWaitFlag = true;
							 checkResult = false;
							 loginVerifiFlag = false;
						 }		      
					 }
					 else
					 {
							result = false;
					 }     
			}
			else
			{
				Log.e(TAG, "offline reccive cmd=" + cmd);
				result = false; 
			}
		}
		
		return result;
	}
	
	public void startLoseLineRelogin()
	{
		if(IMSUtils.JudgeNetWorkStatus())
		{
			loseLineFlag = true;
			// Wakes the task only if it is waiting on its own monitor; clearing
			// loseLineTimerWaitFlag lets the next tick try a relogin instead of parking again.
			if(loseLineTimer != null && loseLineTimerTask != null)
			{
				synchronized (loseLineTimerTask)
				{
					Log.v(TAG, "loseLineTimer Status is Notify");
					loseLineTimerTask.notify();
					loseLineTimerWaitFlag = false;
				}
			}
			else 
			{
				Log.e(TAG, "Failed to start loseLineTimer");
			}
		}		
	}
	
	protected boolean LoginByIMS(boolean sendborodcastflag) 
	{
		boolean result = false;
		
		// If startSocketChannel fails, the login ends with no thread or timer started.
		if (startSocketChannel(sendborodcastflag))
		{
			startReceiveThread();
			startOapTimer();
			try 
			{
				if(!loginVerification(sendborodcastflag))
				{
					return result;
				}
			}
			catch (IOException e)
			{
				Log.v(TAG, "To write messages to the server failed");
				if (sendborodcastflag)
				{
					this.datadecoup.sendNotifyWrite2ServerError();
				}
				return result;
			}
			finally
			{
				// Runs on success and on every failure path, so the next verification starts with
				// these flags reset.
				outTimeTimerWaitFlag = true;
				checkResult = false;
				loginVerifiFlag = false;
			}
			// The periodic timer starts only after verification succeeded.
			startTimer();
		}
		else
		{
			return result;
		}
		return true;
	}
}
