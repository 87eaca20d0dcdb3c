/*
 * Handles system and alarm broadcasts for the chat service. The keep-alive action sends an IMS
 * heartbeat directly. Every other action is forwarded to BaseReceiveMessageService through
 * startService, keeping the original action and extras so the service can act on them.
 */
package com.nd.android.u.chat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nd.android.u.Configuration;
import com.nd.android.u.helper.utils.IMSUtils;

public class ServiceReceiver extends BroadcastReceiver
{
	private static final String TAG = "ServiceReceiver";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(intent != null)
		{
			if(Configuration.ACTION_KEEPALIVE.equals(intent.getAction()))
			{
				IMSUtils.sendIMSheart();
			}
			else
			{
				Log.i(TAG, "onReceive action " + intent.getAction());
				Intent iStartor = new Intent(context, BaseReceiveMessageService.class);
				iStartor.setAction(intent.getAction());
				// Extras are copied only when the broadcast carried some.
				if(intent.getExtras() != null)
				{
					iStartor.putExtras(intent.getExtras());
				}
				context.startService(iStartor);
			}
		}
	}
}
