/*
 * Base class for AlertDialog builders that hold a context, a title and a value; the three-argument
 * constructor stores them, sets the title, then calls the subclass hooks getView and setListener.
 */
package com.nd.android.u.uap.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

public abstract class MyDialog extends AlertDialog.Builder{
	protected String title;
	protected String value;
	protected Context context;

	public MyDialog(Context context,String title,String value) {
		this(context);
		this.title = title;
		this.value = value;
		setTitle(title);
		getView();
		setListener();

	}
	
	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	abstract public void getView();
	abstract public void setListener();
	
}
