/*
 * Click listener for one editable profile field. Each click reads the field's current text and
 * opens a new MyDetailDialog with that text as the starting value, together with the handler,
 * title, viewId and maxlen fixed at construction.
 */
package com.nd.android.u.uap.ui.event;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.nd.android.u.uap.ui.dialog.MyDetailDialog;

/**
 * 个人资料编辑项点击监听
 */
public class MyDetailOnClickListener implements View.OnClickListener{
	
	private static final String TAG = MyDetailOnClickListener.class.getSimpleName();
	
	MyDetailDialog dialog = null;
	private TextView textview;
	
	private Context context = null;
	private Handler handler = null;
	private int viewId = 0;
	private int maxlen;
	
	private String title;


	public MyDetailOnClickListener(Context context, Handler handler, String title, TextView textview, int viewId, int maxlen) {
		this.context = context;
		this.handler = handler;
		this.title = title;
		this.textview = textview;
		this.viewId = viewId;
		this.maxlen = maxlen;
	}
	
	
	@Override
	public void onClick(View v) {
		// Read at click time, so the dialog shows whatever the TextView holds now, not the value
		// it held at construction.
		String value = textview.getText().toString();
		dialog = new MyDetailDialog(context, handler, title, value, viewId, maxlen);
		dialog.create();
		dialog.show();
	}
	
}
