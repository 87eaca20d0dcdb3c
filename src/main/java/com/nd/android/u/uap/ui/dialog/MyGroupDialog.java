/*
 * Abstract edit dialog for a group-related value: getView inflates the shared edit layout, fills
 * it with value with the cursor at the end, and shows the keyboard, while subclasses supply
 * setListener.
 */
package com.nd.android.u.uap.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.nd.android.u.uap.helper.PubFunction;
import com.nd.android.u.uap.yqcz.R;

public abstract class MyGroupDialog extends MyDialog {
	protected EditText edit;
	protected int gid;
	protected long uid;
	protected int position;
	protected ProgressDialog m_dialog;
	public MyGroupDialog(Context context) {
		super(context);
	}

	/**
	 * gid and position are set only after MyDialog's constructor has run getView and setListener,
	 * so those hooks cannot rely on them, but later button callbacks can.
	 */
	public MyGroupDialog(Context context,int position,int gid,String title,String value) {
		super(context, title, value);
		this.gid = gid;
		this.position=position;
	}
	public MyGroupDialog(Context context,int position,long uid,String title,String value) {
		super(context, title, value);
		this.uid = uid;
		this.position =position;
	}
	@Override
	public void getView() {
		LayoutInflater factory = LayoutInflater.from(context);
		View view = factory.inflate(R.layout.mydetail_modify, null);
		edit = (EditText)view.findViewById(R.id.mydetail_modify_edit);
		edit.setText(value);
		if(value !=null && !value.equals("")){
			edit.setSelection(value.length());
		}
		setView(view);
		PubFunction.showKeyboard(context, edit);
	}

	

}
