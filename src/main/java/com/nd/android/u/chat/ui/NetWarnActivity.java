/*
 * Adds a network-warning bar to the recent-contacts header screen. onStart shows the bar when
 * CommUtil reports no network and hides it otherwise; tapping the bar opens NetUnReachActivity,
 * and handler_CMD_506 and handler_CMD_507 show or hide it. initEvent replaces the parent's event
 * setup without calling it and uses nwview, so initComponent must run first.
 */
package com.nd.android.u.chat.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.android.u.chat.R;
import com.nd.android.u.chat.utils.CommUtil;

public class NetWarnActivity extends RecentContactHeaderActivity  {

    private static final String TAG = "NetWarnActivity";


    protected LinearLayout    nwview;

    protected void initComponent()
    {
    	 super.initComponent();
    	 nwview = (LinearLayout)findViewById(R.id.nwview);
    }
    
    protected void onStart()
    {
    	super.onStart();
    	if(CommUtil.JudgeNetWorkStatus())
    	{
    		nwview.setVisibility(View.GONE);
    	}
    	else
    	{
    		nwview.setVisibility(View.VISIBLE);
    	}
    }
    
    protected void initEvent()
    {
        nwview.setOnClickListener(onclick);
    }
    private View.OnClickListener onclick = new View.OnClickListener() {
        public void onClick(View v) {
			    Intent intent = new Intent();
		        intent.setClass(NetWarnActivity.this, NetUnReachActivity.class);
		        startActivity(intent);
        }
    };
    
   public void handler_CMD_506()
   {
 	   nwview.setVisibility(View.VISIBLE);
   }
   public void handler_CMD_507()
   {
 	   nwview.setVisibility(View.GONE);
   }

}
