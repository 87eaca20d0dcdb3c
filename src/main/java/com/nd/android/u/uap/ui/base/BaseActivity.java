/*
 * Base activity that puts each instance on StackManager when created and pulls it when destroyed,
 * and keeps two shared GlobalVariable flags in step with its lifecycle. onStart and onResume clear
 * both flags and onPause sets isactivityonpause, so onStop sets isdaemon only when no activity has
 * started or resumed since this one paused. It also opens and closes an analytics session per
 * start and stop, applies the shared landscape setting on resume, and offers helpers that start
 * another activity by class.
 */
package com.nd.android.u.uap.ui.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.nd.android.u.Configuration;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.data.StackManager;
import com.nd.android.u.uap.ui.dialog.SysExitDialog;

public class BaseActivity extends BaseReceiveActivity{
	protected ProgressDialog m_dialog;
	protected static long preTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// An override of _onCreate must call super._onCreate, or the activity never goes onto
		// StackManager although onDestroy still pulls it.
		_onCreate(savedInstanceState);
	}
	protected boolean _onCreate(Bundle savedInstanceState)
	{
		StackManager.put(this);
		
		return true;
	}
	
	protected void eixtSys(){
		AlertDialog alertDialog = new SysExitDialog(this).create();
		alertDialog.show();
	}
	/**
	 * activity连接函数，直接跳转到另一个activity
	 * @param cls
	 */
    protected void goTo(Class cls){
    	Intent intent = new Intent(this, cls);
		startActivity(intent);
    }
    public void goTo(Class cls, Bundle bn){
    	Intent intent = new Intent(this, cls);
    	intent.putExtras(bn);
		startActivity(intent);
    }
    /**
     * With isFinish true this activity finishes right after starting the next one, so Back does
     * not return to it.
     */
    protected void toActivity(Class<?> clazz,boolean isFinish){
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);

        if(isFinish) finish();
    }


    protected void toActivity(Class<?> clazz, Bundle b){
        Intent intent = new Intent();
        intent.putExtras(b);
        intent.setClass(this, clazz);
        startActivity(intent);
    }
   
    protected void initComponent(){}
    protected void initComponentValue(){}
    protected void initEvent(){}

	/**
     * 事件监听
     */
    private View.OnClickListener onclick=new View.OnClickListener() {
		public void onClick(View view) {

		}
    };
    
    @Override
    protected void onStart()
    {
  	  GlobalVariable.getInstance().isactivityonpause = false;
  	  GlobalVariable.getInstance().isdaemon = false;
      super.onStart();
      FlurryAgent.onStartSession(this, Configuration.FLURRYKEY);
    }
    
    @Override
    public void onResume()
    {
  	  super.onResume();
  	  GlobalVariable.getInstance().isactivityonpause = false;
  	  GlobalVariable.getInstance().isdaemon = false;
  	  // The parent onResume has already registered the receiver; registerReceiverBroad checks its
  	  // flag, so this second call does nothing.
  	  registerReceiverBroad();
  	  
  	// A landscape_mode of 1 in the shared config locks the screen to portrait; any other value, or
  	// no config yet, lets the system choose.
  	if(GlobalVariable.getInstance().getCommonconfig()!= null 
			  && GlobalVariable.getInstance().getCommonconfig().getLandscape_mode() == 1)
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  	else
	  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
    @Override
    protected void onPause()
    {	
  	  GlobalVariable.getInstance().isactivityonpause = true;
  	  GlobalVariable.getInstance().isdaemon = false;
      super.onPause();
      // The parent onPause has already unregistered, so the flag check turns this call into a
      // no-op.
      unRegisterReceiverBroad();
    }
    
    @Override
    protected void onStop()
    {
  	  super.onStop();
  	  // The flag is still true only when no activity cleared it in onStart or onResume after this
  	  // pause, so isdaemon ends true only in that case.
  	  if(GlobalVariable.getInstance().isactivityonpause)
  	  {
  		  GlobalVariable.getInstance().isdaemon = true;
  	  }
  	  else
  	  {
  		  GlobalVariable.getInstance().isdaemon = false;
  	  }
  	
  	  // Cleared so a later stop of another activity does not act on this pause.
  	  GlobalVariable.getInstance().isactivityonpause= false;
      FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy(){
        GlobalVariable.getInstance().isactivityonpause = false;
        // Dismissing the dialog before the activity goes away keeps its window from outliving the
        // activity.
        if (m_dialog != null)
        {
      	  m_dialog.dismiss();
        }
      StackManager.pull(this);
      super.onDestroy();
    }

}
