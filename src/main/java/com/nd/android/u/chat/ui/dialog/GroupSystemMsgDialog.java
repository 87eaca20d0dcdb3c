/*
 * Builds an alert dialog that shows a group system message under a fixed title. For one
 * combination of approval fields it also reveals a reject-reason field, prefilled with the
 * message's approval text. The constructor must inflate the layout before it fills anything,
 * because getView is what assigns the view fields. The single button sends an empty message to the
 * handler when one is set, then dismisses.
 */
package com.nd.android.u.chat.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.utils.TextHelper;

public class GroupSystemMsgDialog extends AlertDialog.Builder {
	final String TAG = "AddFriendConfirmDialog";
	
	private TextView contentText;
	
	private LinearLayout rejectLayout;
	private EditText rejectEdit;
	
	private Handler handler;
	
	private Context context;
	private String title = "群系统消息";
		
	public GroupSystemMsgDialog(Context context,ImsMessage msg){
		super(context);
		this.context = context;
		// getView assigns contentText, rejectLayout and rejectEdit, so it has to run before the
		// next two lines touch them; otherwise they would dereference null fields.
		this.setView(getView());
		setListener();
		
		contentText.setText(msg.getData());
		setRejectEditValue(msg);
	}
	
	public View getView(){
		// The title is applied here because getView is the builder step the constructor runs
		// before setting the view.
		setTitle(title);
		
		LayoutInflater factory = LayoutInflater.from(context);
		final View view = factory.inflate(R.layout.group_system_msg_dialog, null);
		contentText = (TextView)view.findViewById(R.id.group_system_msg_tx_content);
		rejectLayout = (LinearLayout)view.findViewById(R.id.group_system_dialog_layout_reject);
		rejectEdit = (EditText)view.findViewById(R.id.group_system_dialog_edit_reject);
		
		return view;
	}
	
	public void setRejectEditValue(ImsMessage msg){
		// The reject panel appears only when approval result and approval type are both 0 and the
		// group message type is 10008; any other mix hides it.
		if(msg.getApprovalResult() == 0 && 
			msg.getApprovalType() == 0 && 
			msg.getGroupMsgType() == 10008 
				){
			rejectLayout.setVisibility(View.VISIBLE);
			// The approval text goes through TextHelper.getFliteStr before it is placed in the
			// editable field.
			rejectEdit.setText(TextHelper.getFliteStr(msg.getApprovalStr()));
		} else {
			rejectLayout.setVisibility(View.GONE);
		}
	}
	
	public void setListener(){
		this.setNegativeButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With no handler the button only dismisses; with one, a blank message is obtained
				// from and sent to that handler first.
				if(handler != null){
					Message msg = handler.obtainMessage();
					handler.sendMessage(msg);
				}
				dialog.dismiss();
			}
		});
	}
}
