/*
 * Forwards a tap in a smiley grid to a Handler as a message with what 1 and the tapped Smiley as
 * obj; nothing is sent when the handler is null.
 */
package com.nd.android.u.chat.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

class MyOnItemClickListener implements AdapterView.OnItemClickListener {
	private int postition;
	private Handler mHandler;

	public MyOnItemClickListener(Handler handler){
		this.mHandler = handler;
	}
	
	public void setPosition(int postition) {
			this.postition = postition;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if (null != mHandler) {
			Message m = mHandler.obtainMessage();
			m.what = 1;
			// The cast requires the grid's adapter to be a SmileyAdapter.
			SmileyAdapter simpleAdapter = (SmileyAdapter) parent.getAdapter();
			m.obj = simpleAdapter.getItem(position);
			mHandler.sendMessage(m);
		}
	}

}
