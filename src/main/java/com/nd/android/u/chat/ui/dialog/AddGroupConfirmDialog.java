/*
 * Shows a group system message and lets the user approve or refuse it. The message is either an
 * invitation to join a group or someone's request to join one. The message's approval type picks
 * the wording, and the same type is passed on to the approve or reject call. OK marks the message
 * read, stores it, notifies the caller's handler, then sends the answer chosen by the radio
 * buttons; Cancel marks it read and notifies without answering. No online check is made, and both
 * answers are sent directly rather than through a background task.
 */
package com.nd.android.u.chat.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.chat.bean.ChatGroup;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.data.proxy.MessageHandlerProxy;
import com.nd.android.u.chat.data.proxy.ObtainDetailProxy;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.image.SimpleHeadImageLoader;
import com.nd.android.u.chat.ims.ImsSendGroupCommand;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageHelper;
import com.nd.android.u.chat.utils.TextHelper;

/**
 * 群系统消息
 *
 */
public class AddGroupConfirmDialog extends AlertDialog.Builder{
	final String TAG = "AddFriendConfirmDialog";
	private TextView contentText;	//消息内容
	private ImageView faceImg;	//头像
	private Context  mContext = null;
	private EditText requestedit;
	private EditText edit;
	private RadioButton agressRadio;
	private RadioButton rejectRadio;
	private long fid;
	private Handler			mHandler;
	private ImsMessage message;

	private String title = "群系统消息";
	
	public AddGroupConfirmDialog(Context context,ImsMessage msg, Handler mHandler){
		super(context);
		mContext = context;
		message = msg;
		this.mHandler = mHandler;
		// Sender uid, used only for the avatar; the message text reads the user and group ids
		// straight from the message.
		fid = msg.getFromUid();
		this.setView(getView());
		this.setListener();

	}
	
	/**
	 * 取得界面View
	 * @return
	 */
	public View getView(){
		this.setTitle(title);
		LayoutInflater inflate=LayoutInflater.from(mContext);
		View view = inflate.inflate(R.layout.addgroup_confirm_dialog, null);
		contentText = (TextView)view.findViewById(R.id.addgroup_confirm_dialog_tx_nickname);
		faceImg = (ImageView)view.findViewById(R.id.addgroup_confirm_dialog_img_face);
		requestedit = (EditText) view.findViewById(R.id.addgroup_confirm_dialog_edit_check);
		agressRadio =(RadioButton)view.findViewById(R.id.addgroup_confirm_dialog_radio_agress);
		rejectRadio = (RadioButton)view.findViewById(R.id.addgroup_confirm_dialog_radio_reject);
		edit =(EditText)view.findViewById(R.id.addgroup_confirm_dialog_edit);
		initUserInfoValue(); //初始化界面信息
		// TYPE_NULL keeps the keyboard off the read-only approval text; the radio listeners are
		// attached after the fields are filled.
		requestedit.setInputType(InputType.TYPE_NULL);
		agressRadio.setOnCheckedChangeListener(myOnCheckedChangeListener);
		rejectRadio.setOnCheckedChangeListener(myOnCheckedChangeListener);
		return view;
		
	}
	
	/**
	 * Same handling as the friend confirmation, keyed on the group radio ids. Accept disables the
	 * reason field and hides the keyboard; reject enables it, moves focus to the content text and
	 * asks for the keyboard.
	 */
	CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener
    = new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(buttonView.getId() == R.id.addgroup_confirm_dialog_radio_agress)
				{
					if(isChecked) 
					{
						edit.setEnabled(false);
						InputMethodManager imm = (InputMethodManager)edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);	
						imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
					}
				}	else if(buttonView.getId() == R.id.addgroup_confirm_dialog_radio_reject)
				{
					if(isChecked)
					{
						edit.setEnabled(true);
						contentText.requestFocus();
						InputMethodManager imm = (InputMethodManager)edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);	
						imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
					}
				}
			}
	
 };
	
	/**
	 * 初始化界面信息
	 */
	public void initUserInfoValue(){
		// Approval type 1 gives the invitation wording; any other value gives the join-request
		// wording. Each name is followed by its numeric id in parentheses, e.g. user Ann with id
		// 100 appears as Ann(100).
		if(message.getApprovalType()==1){
			contentText.setText(String.format("你的好友\"%s(%s)\" 邀请您加入群 \"%s(%s)\"",
					ObtainDetailProxy.getInstance().getUserName(message.getFromUid()),message.getFromUid(),
					ObtainDetailProxy.getInstance().getGroupNameByGid(message.getGid()),message.getGid()));			
		}else{
			contentText.setText(String.format("你的好友\"%s(%s)\" 申请加入群 \"%s(%s)\"",
					ObtainDetailProxy.getInstance().getUserName(message.getFromUid()),message.getFromUid(),
					ObtainDetailProxy.getInstance().getGroupNameByGid(message.getGid()),message.getGid()));
		}

		SimpleHeadImageLoader.displayByUser(faceImg,fid);
		// The approval string from the message is filtered through TextHelper.getFliteStr before
		// it is shown.
		requestedit.setText(TextHelper.getFliteStr(message.getApprovalStr()));
	}
	

	public void setListener(){
		//设置"确定"按钮监听
		this.setPositiveButton(mContext.getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
							// The record is marked read and saved, and the handler is told, before
							// the answer is sent through sendCommend.
							message.setIsRead(1);
							ChatRecord cr = MessageHelper.messageTOChatRecord(message);
							ChatDaoFactory.getInstance().getChatRecordDao().updateChatRecordByMsgSeq(cr);
							if(mHandler != null)
							{				
								mHandler.sendEmptyMessage(0);
							}
							sendCommend();
							dialog.dismiss();	
						
					}
				});
		
		this.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel does the same read update and notification but sends no answer.
				message.setIsRead(1);
				ChatRecord cr = MessageHelper.messageTOChatRecord(message);
				ChatDaoFactory.getInstance().getChatRecordDao().updateChatRecordByMsgSeq(cr);
				if(mHandler != null)
				{				
					mHandler.sendEmptyMessage(0);
				}
			   dialog.dismiss();		
			}
			
		});
	}
	


	/**
	 * 同意加群
	 */
	public void agreeAddGroup() {
		// Nothing is sent when no system message handler is registered. Otherwise the group id,
		// the requester's uid and the approval type are passed through unchanged.
		if(MessageHandlerProxy.getInstance().getSystemMessageHandler()!=null)
		MessageHandlerProxy.getInstance().getSystemMessageHandler().approvedAgreeAddGroup(message.getGid(), message.getFromUid(),message.getApprovalType());
	
	}

	/**
	 * 根据选择  发送不同的添加信息
	 */
	public void sendCommend(){
		if(agressRadio.isChecked()){// 同意
			agreeAddGroup();
		}else{//拒绝
			// A refusal goes straight through ImsSendGroupCommand rather than the system message
			// handler. It carries the gid as a decimal string, the normal group type, the
			// requester uid, the reason text (possibly empty) and the approval type.
			ImsSendGroupCommand.getInstance().sendRejectAddGroup(new StringBuilder(String.valueOf(message.getGid())).toString(), ChatGroup.getNormalGroupType(), 
					message.getFromUid(), edit.getText().toString(),message.getApprovalType());
		}
		
	}

}
