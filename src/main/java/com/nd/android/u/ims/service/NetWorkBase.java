/*
 * Schedules the drop-line relogin task and provides the two relogin routes used after a dropped
 * line or a returning network. The task runs on the Timer's single thread. When parked, it waits
 * on its own monitor until startLoseLineRelogin notifies it, and no other tick can run while it
 * waits. reLoginByLoseLineTimer and netAvailablereLogin repeat the UAP login and friend-list
 * fetch, then call LoginByIMS without broadcasts.
 */
package com.nd.android.u.ims.service;

import com.nd.android.u.api.util.Log;
import com.nd.android.u.helper.utils.IMSUtils;

import java.util.TimerTask;

public class NetWorkBase extends MessageSendClientSupport
{
	private static final String TAG = "NetWorkBase";

	NetWorkBase()
	{
		
		loseLineTimerTask = new TimerTask()
		{
			boolean isLoseLineTimerwake = false;

			@Override
			public void run()
			{
				try
				{
					// After more than 20 counted attempts the task parks itself and restarts the
					// count.
					if (loseLinecount > 20)
					{
						loseLineTimerWaitFlag = true;
						loseLinecount = 0;
					}
					
					if(loseLineTimerWaitFlag || datadecoup.isLogORMemoryRecy())
					{
						synchronized (loseLineTimerTask)
						{
							try
							{
								Log.v(TAG, "loseLineTimer status is WAITING");
								loseLineTimerTask.wait();
								isLoseLineTimerwake = true;		
								Log.v(TAG, "loseLineTimer status is Start");
							}
							catch (InterruptedException e)
							{
								Log.v(TAG, "heartTimer  WAITING exception");
							}
						}
					}

					// The tick that returns from a wait only clears the wake mark; counting and
					// relogin resume on the next tick.
					if (isLoseLineTimerwake)
					{
						isLoseLineTimerwake = false;					
					}
					else
					{
						Log.e(TAG, "loseLineTimer.loseLinecount : " + loseLinecount);
						loseLinecount++;
						if(IMSUtils.JudgeNetWorkStatus() && !datadecoup.isLogORMemoryRecy() && loseLineFlag)
						{
							datadecoup.loseLineReLogin();
						}
						else
						{
							// If there is no network, a logout or memory recycling is under way,
							// or the drop-line flag is off, the task parks and resets its state.
							loseLineTimerWaitFlag = true;
							loseLineFlag = false;
							loseLinecount = 0;
						}
					}

				}
				catch (Exception e)
				{
					Log.e(TAG, "loseLineTimerTask is Exception");
					e.printStackTrace();
				}
			}
		};
		
		// The first run comes after 10 seconds, then the task repeats with a 40 second fixed
		// delay.
		loseLineTimer.schedule(loseLineTimerTask, 10000L, 40000L);
	}

	protected boolean reLoginByLoseLineTimer(String firstPramameter, String secondPramameter, int loginType)
	{
		boolean result = false;
		Log.e(TAG, "Drop line reconnetting ..");
		
		// Odd attempt counts switch to login type 5: a count of 3 uses type 5, while a count of 4
		// keeps the given type.
		if ((loseLinecount % 2) == 1)
		{
			loginType = 5;
		}
		datadecoup.setloginStopFlag(); 
		datadecoup.initParamenter();
		datadecoup.setStatusId(6, true);
		if (datadecoup.loginByUap(502, firstPramameter, secondPramameter, loginType) 
				&& datadecoup.getFriendListInformation(loginType)) 
		{
			if (datadecoup.isLogORMemoryRecy())
			{
				return result;
			}
			else //断线后重新登录
			{
				if (LoginByIMS(false)) 
				{
					result = true;
				}
			}
		}
		return result;
	}

	protected boolean netAvailablereLogin()
	{
		boolean result = false;

		Log.e(TAG, "Networks available is connectting");
		initResource();
		int loginType = datadecoup.getlogintype();
		// Logs in again with the stored key and ticket rather than values taken from a packet.
		if (datadecoup.loginByUap(502, this.datadecoup.getBlowfish(), datadecoup.getTicket(), loginType))
		{
			if (datadecoup.getFriendListInformation(loginType))
			{
				if (LoginByIMS(false))
				{
					result = true;
				}
			}
		}
		return result;
	}
}
