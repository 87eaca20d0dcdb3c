/*
 * Confirmation dialog for leaving the app; confirming logs out, then tears down activities, global
 * state, notifications, chat configuration and the message-receiving service before clearing the
 * application.
 */
package com.nd.android.u.uap.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.data.StackManager;
import com.nd.android.u.uap.oms.OmsSendCommand;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.UApplication;
import com.nd.android.u.uap.yqcz.service.ReceiveMessageService;
import com.nd.android.u.utils.impl.NotificationMsg;
import com.nd.android.u.utils.impl.TrafficStatImpl;

public class SysExitDialog extends AlertDialog.Builder {
	protected static final String TAG = "SysExitDialog";
	
	private Context context;
	
	/**
	 * setEvent reads context, so the field must be set before it is called.
	 */
	public SysExitDialog(Context context) {
		super(context);
		setTitle("退出程序");
		setMessage("确定退出程序吗?");
		this.context = context;
		setEvent();
	}
	
	public void setEvent() {
		
		
		setNegativeButton(context.getString(R.string.goback), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		setPositiveButton(context.getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					
						Log.v(TAG, "退出系统");
						
						GlobalVariable.getInstance().setSysExists(false);
						
						// Logout and traffic saving run before the activities are closed and
						// GlobalVariable is cleared.
						OmsSendCommand.getInstance().sendDoLogoutCode();
						TrafficStatImpl.getInstance().logoutSavetrafficStatic();

						 dialog.cancel();
						 StackManager.closeActivitys();
						 GlobalVariable.getInstance().clear();
						 NotificationMsg.getInstance().cancelNotify();	
						 
						 // The intent is built from the application context, not the dialog's
						 // context, so stopping the service does not depend on the activities that
						 // closeActivitys has just closed.
						 Intent serviceIntent=new Intent(UApplication.getContext(), ReceiveMessageService.class);
						 ChatConfiguration.clear();
						 ChatConfiguration.destroy();
						 UApplication.getContext().stopService(serviceIntent);
						 
						 UApplication.clearSystem();
					}});
		
	}	
	
	
}
