/*
 * Shows a read-only dialog telling the user that a friend request was refused, with the other
 * user's name, avatar and the refusal text carried by the message. The constructor builds the
 * view, adds a single Close button, then calls NotificationMsg.callbackSetNotiType.
 */
package com.nd.android.u.chat.ui.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.chat.data.proxy.ObtainDetailProxy;
import com.nd.android.u.chat.image.SimpleHeadImageLoader;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.utils.NotificationMsg;
import com.nd.android.u.chat.utils.TextHelper;
import com.nd.android.u.task.GenericTask;

/**
 * 添加好友被拒绝的回应Dialog
 *
 */
public class AddFriendRejectedDialog extends AlertDialog.Builder{
	final String TAG = "AddFriendConfirmDialog";
	private ImageView faceImg;	//头像
	private TextView nicknameText;	//昵称
	private TextView signText;	//签名
	private Context  mContext = null;
	private EditText rejectedEdit;
	private long mFid;
	private ImsMessage msg;
	private GenericTask		mGetFriendInfoTask;
	private GenericTask		mAlterNameTask;
	private ProgressDialog 	m_dialog;//进度条动画
	private String title = "拒绝添加好友";
	private Handler		mHandler;
	
	public AddFriendRejectedDialog(Context context,ImsMessage message, Handler mHandler){
		super(context);
		mContext = context;
		mFid = message.getFromUid();
		this.mHandler = mHandler;
		msg = message;
		// msg is assigned just above because getView calls initUserInfoValue, which reads it;
		// getView also sets the title.
		this.setView(getView());
		this.setListener();
		NotificationMsg.getInstance().callbackSetNotiType();
	}
	
	/**
	 * 取得界面View
	 * @return
	 */
	public View getView(){
		this.setTitle(title);
		LayoutInflater inflate=LayoutInflater.from(mContext);
		View view = inflate.inflate(R.layout.addfriend_rejected_dialog, null);
		
		signText = (TextView)view.findViewById(R.id.addfriend_rejected_dialog_tx_sign);
		nicknameText = (TextView)view.findViewById(R.id.addfriend_rejected_dialog_tx_nickname);
		faceImg = (ImageView)view.findViewById(R.id.addfriend_rejected_dialog_img_face);
		rejectedEdit = (EditText) view.findViewById(R.id.addfriend_rejected_dialog_rejected_check);
		initUserInfoValue(); //初始化界面信息
		return view;
		
	}
	
	/**
	 * 初始化界面信息
	 */
	public void initUserInfoValue(){
		// Both the refusal text and the user name pass through TextHelper.getFliteStr before
		// display. The user shown is the one from getFriendId, not mFid.
		rejectedEdit.setText(TextHelper.getFliteStr(msg.getData()));
		nicknameText.setText(TextHelper.getFliteStr(ObtainDetailProxy.getInstance().getUserName(msg.getFriendId())));
		SimpleHeadImageLoader.displayByUser(faceImg,msg.getFriendId());
	
	}
	

	public void setListener(){
		// Only a negative button is set, so closing is the sole action. Unlike the confirm dialog,
		// it writes nothing to the chat record store and never messages mHandler.
		this.setNegativeButton("关闭", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
			}
			
		});
	}
	

	

}
