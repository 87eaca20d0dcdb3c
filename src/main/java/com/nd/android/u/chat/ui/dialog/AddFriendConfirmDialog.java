/*
 * Builds a dialog that shows an incoming friend request and lets the user accept or reject it. The
 * constructor inflates the layout, fills it from the request message and the sender id taken from
 * it, and attaches the OK and Cancel buttons. On OK, when online, the message is marked read and
 * stored back. Then sendAddFriend either starts an AddFriendTask in the background or sends a
 * rejection with the typed reason. When the task finishes, its result goes to the system message
 * handler. The caller's Handler, when one was given, is messaged so it can refresh its own view.
 */
package com.nd.android.u.chat.ui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.data.proxy.MessageHandlerProxy;
import com.nd.android.u.chat.data.proxy.ObtainDetailProxy;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.image.SimpleHeadImageLoader;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageHelper;
import com.nd.android.u.chat.utils.TextHelper;
import com.nd.android.u.chat.utils.ToastUtils;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.task.GenericTask;
import com.nd.android.u.task.TaskAdapter;
import com.nd.android.u.task.TaskListener;
import com.nd.android.u.task.TaskParams;
import com.nd.android.u.task.TaskResult;

/**
 * 添加好友确认Dialog
 *
 */
public class AddFriendConfirmDialog extends AlertDialog.Builder{
	final String TAG = "AddFriendConfirmDialog";
	private ImageView faceImg;	//头像
	private TextView nicknameText;	//昵称
	private TextView signText;	//签名
	private Context  mContext = null;
	private EditText requestedit;
	private EditText edit;
	private RadioButton agressRadio;
	private RadioButton rejectRadio;
	private RadioGroup  radioGroup;
	/**
	 * Sender's user id, taken from the message in the constructor; the name lookup, avatar, accept
	 * task and reject call all use it.
	 */
	private long fid;
	private ImsMessage message;
	private GenericTask		mAddFriendTask;
	private GenericTask		mGetFriendInfoTask;
	private ProgressDialog 	m_dialog;//进度条动画
	private String title = "添加好友";
	/**
	 * Optional caller handler; it may be null, so every send to it below checks for null first.
	 */
	private Handler		mHandler;
	
	public AddFriendConfirmDialog(Context context,ImsMessage msg, Handler mHandler){
		super(context);
		mContext = context;
		message = msg;
		fid = msg.getFromUid();
		this.mHandler = mHandler;
		// The view is built inside the constructor, after message and fid are assigned, because
		// initUserInfoValue reads both; all widget fields exist before any button or radio
		// callback can fire.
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
		View view = inflate.inflate(R.layout.addfriend_confirm_dialog, null);
		
		signText = (TextView)view.findViewById(R.id.addfriend_confirm_dialog_tx_sign);
		nicknameText = (TextView)view.findViewById(R.id.addfriend_confirm_dialog_tx_nickname);
		faceImg = (ImageView)view.findViewById(R.id.addfriend_confirm_dialog_img_face);
		requestedit = (EditText) view.findViewById(R.id.addfriend_confirm_dialog_edit_check);
		agressRadio =(RadioButton)view.findViewById(R.id.addfriend_confirm_dialog_radio_agress);
		rejectRadio = (RadioButton)view.findViewById(R.id.addfriend_confirm_dialog_radio_reject);
		edit =(EditText)view.findViewById(R.id.addfriend_confirm_dialog_edit);
		
		agressRadio.setOnCheckedChangeListener(myOnCheckedChangeListener);
		rejectRadio.setOnCheckedChangeListener(myOnCheckedChangeListener);
		
		initUserInfoValue(); //初始化界面信息
		// TYPE_NULL keeps the soft keyboard from opening on the request text, so the sender's
		// verification message is shown but cannot be typed into.
		requestedit.setInputType(InputType.TYPE_NULL);
		return view;
		
	}
	
	/**
	 * Shared by both radio buttons and acting only on the one that became checked, so the
	 * unchecked event from the other button does nothing. Accepting disables the reason field and
	 * hides the keyboard; rejecting enables it and asks for the keyboard to show.
	 */
	CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener
       = new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(buttonView.getId() == R.id.addfriend_confirm_dialog_radio_agress)
				{
					if(isChecked) 
					{
						edit.setEnabled(false);
						InputMethodManager imm = (InputMethodManager)edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);	
						imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
					}
				}	else if(buttonView.getId() == R.id.addfriend_confirm_dialog_radio_reject)
				{
					if(isChecked)
					{
						edit.setEnabled(true);
						signText.requestFocus();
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
		// The name is looked up by sender id through the proxy and passed through
		// TextHelper.getFliteStr before display; the avatar is loaded by the same id.
		nicknameText.setText(TextHelper.getFliteStr(ObtainDetailProxy.getInstance().getUserName(fid)));
		SimpleHeadImageLoader.displayByUser(faceImg, fid);
		requestedit.setText(message.getData());
	}

	public void setListener(){
		//设置"确定"按钮监听
		this.setPositiveButton(mContext.getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// When offline, only a toast is shown: the message is not marked read and
						// no answer is sent.
						if(!(IMSGlobalVariable.getInstance().isOnline()))
						{
							ToastUtils.display(mContext,"操作失败");
				            return;
						}
						else
						{
							// The request is marked read and its record is saved by message
							// sequence before the answer is sent, so it counts as handled even if
							// sending later fails.
							message.setIsRead(1);
							ChatRecord cr = MessageHelper.messageTOChatRecord(message);
							ChatDaoFactory.getInstance().getChatRecordDao().updateChatRecordByMsgSeq(cr);
							sendAddFriend();
							dialog.dismiss();
						
				
							// An empty message with what 0 tells the caller to refresh;
							// sendAddFriend has already posted another message to the same
							// handler.
							if(mHandler != null)
						  {				
									mHandler.sendEmptyMessage(0);
						  }
						}
						
					}
				});
		
		this.setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel also marks the request read and saves it, but sends no answer to the
				// sender.
				message.setIsRead(1);
				ChatRecord cr = MessageHelper.messageTOChatRecord(message);
				ChatDaoFactory.getInstance().getChatRecordDao().updateChatRecordByMsgSeq(cr);

				
					if(mHandler != null)
				  {				
							mHandler.sendEmptyMessage(0);
				  }
					if (mHandler != null) {
						Message handle = mHandler.obtainMessage(); 
						mHandler.sendMessage(handle);
					}
				dialog.dismiss();		
			}
			
		});
	}
	

	public void addFriend() {
			// A new task starts only when none exists or the previous one is no longer running, so
			// repeated taps while an acceptance is in flight do not send a second one.
			if (mAddFriendTask == null || mAddFriendTask.getStatus() != AsyncTask.Status.RUNNING) {
				mAddFriendTask = new AddFriendTask();
				mAddFriendTask.setListener(mAddFriendTaskListener);
	    		TaskParams param = new TaskParams();
	    		mAddFriendTask.execute(param);
	    	}
		}
	
	/**
	 * Runs after the background task. It hands the TaskResult and sender id to the system message
	 * handler when one is registered, then closes the progress dialog if one was set.
	 */
	private TaskListener mAddFriendTaskListener = new TaskAdapter() {
		
		@Override
		public void onPostExecute(com.nd.android.u.task.GenericTask task, TaskResult result) {
			if(MessageHandlerProxy.getInstance().getSystemMessageHandler()!=null)//处理其他结果
			 MessageHandlerProxy.getInstance().getSystemMessageHandler().agresAddFriendPostExecute(mContext, result, fid);
			if(m_dialog != null){
				m_dialog.dismiss();
			}
			if (mAddFriendTask != null && mAddFriendTask.getStatus() == AsyncTask.Status.RUNNING) {
				mAddFriendTask.cancel(true);
			}
		}
	};
	
	/**
	 * 请求添加好友异步线程
	 *
	 */
	protected class AddFriendTask extends GenericTask{

		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			if(MessageHandlerProxy.getInstance().getSystemMessageHandler()!=null)
			return MessageHandlerProxy.getInstance().getSystemMessageHandler().agresAddFriend(mContext, fid);
			else
			return TaskResult.OK;
		}
	}

	/**
	 * 根据选择  发送不同的添加信息
	 */
	public void sendAddFriend(){
		// The choice is read from the accept radio. If it is checked, acceptance runs through the
		// background task; otherwise a rejection is sent at once with the reason field's text,
		// which may be empty.
		if(agressRadio.isChecked()){// 同意
			addFriend();
	
		}else{//拒绝
			if(MessageHandlerProxy.getInstance().getSystemMessageHandler()!=null)
			MessageHandlerProxy.getInstance().getSystemMessageHandler().rejectAddFriend(fid, edit.getText().toString());
		}
		if(mHandler != null)
		{
			Message handle = mHandler.obtainMessage(); 
			mHandler.sendMessage(handle);
		}
	}

}
