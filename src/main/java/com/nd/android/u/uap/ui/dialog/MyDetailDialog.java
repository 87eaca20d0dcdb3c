/*
 * Single-line edit dialog that, on confirm, sends the edited text to a caller's Handler as a
 * Message with obj set to the text and arg1 set to viewId, so one Handler can tell which field was
 * edited.
 */
package com.nd.android.u.uap.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.nd.android.u.uap.helper.PubFunction;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.yqcz.R;

public class MyDetailDialog extends MyDialog{
	private static final String TAG="MyDetailDialog";
	private Handler handler;
	private EditText edit;
	private int viewId;
	private int maxlen;
	
	public MyDetailDialog(Context context,Handler handler,String title,String value,int viewId,int maxlen) {
		super(context,title,value);
		this.handler = handler;
		this.viewId = viewId;
		this.maxlen = maxlen;
		// MyDialog's constructor has already run getView and setListener before handler, viewId
		// and maxlen were set; calling them again rebuilds the view with the length filter and
		// re-registers the buttons.
		getView();
		setListener();
	}
	
	/**
	 * Without a viewId argument, arg1 in the sent message stays 0.
	 */
	public MyDetailDialog(Context context,Handler handler,String title,String value,int maxlen) {
		super(context,title,value);
		this.handler = handler;
		this.maxlen = maxlen;
		getView();
		setListener();
	}

	public void getView() {
		setTitle(title);
		
		LayoutInflater factory = LayoutInflater.from(context);
		View view = factory.inflate(R.layout.mydetail_modify, null);
		edit = (EditText)view.findViewById(R.id.mydetail_modify_edit);
		edit.setText(value);
		if(!TextHelper.isEmpty(value)){
			edit.setSelection(value.length());
		}
		// A maxlen of 0 or less means no limit; e.g. maxlen 20 caps input at 20 characters.
		if (maxlen > 0) {
			InputFilter[] filters = {new InputFilter.LengthFilter(maxlen)};
			edit.setFilters(filters);
		}
		setView(view);
		PubFunction.showKeyboard(context, edit);
	}

	public void setListener() {
		setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				
			}
		});
		
		setPositiveButton("确定", new DialogInterface.OnClickListener(){

			

			public void onClick(DialogInterface dialog, int which) {
				String value = edit.getText().toString();
				Message msg = new Message();
				msg.obj = value;
				msg.arg1 = viewId;
				handler.sendMessage(msg);
				
			}
			
		});
	}

}
