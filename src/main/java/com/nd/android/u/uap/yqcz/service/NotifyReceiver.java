/*
 * Broadcast receiver that accepts intents but takes no action on any of them.
 */
package com.nd.android.u.uap.yqcz.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifyReceiver extends BroadcastReceiver {
	private static final String TAG = "NotifyReceiver";
	@Override
	public void onReceive( Context context, Intent intent) {
	}

}
