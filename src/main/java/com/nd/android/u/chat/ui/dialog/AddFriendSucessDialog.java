/*
 * Shows a dialog after a friend request was accepted, with the new friend's name and avatar looked
 * up by the sender id. A modify button passes that id, the text of the edit field and the caller's
 * handler to MessageHandlerProxy.alertUserComment; a Close button only dismisses. Like the
 * rejected dialog, the constructor ends by calling NotificationMsg.callbackSetNotiType.
 */
package com.nd.android.u.chat.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.chat.R;
import com.nd.android.u.chat.data.proxy.MessageHandlerProxy;
import com.nd.android.u.chat.data.proxy.ObtainDetailProxy;
import com.nd.android.u.chat.image.SimpleHeadImageLoader;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.utils.NotificationMsg;
import com.nd.android.u.chat.utils.TextHelper;

/**
 * 添加好友被同意的回应Dialog
 *
 */
public class AddFriendSucessDialog extends AlertDialog.Builder{
	final String TAG = "AddFriendConfirmDialog";
	private ImageView faceImg;	//头像
	private TextView nicknameText;	//昵称
	private TextView signText;	//签名
	private Context  mContext = null;
	private EditText requestedit;
	private long mFid;
	private Handler		mHandler;
	private String title = "成功添加好友";
	
	public AddFriendSucessDialog(Context context,ImsMessage msg, Handler mHandler){
		super(context);
		mContext = context;
		// mFid must be set before getView runs, since initUserInfoValue looks up the name and
		// avatar by it.
		mFid = msg.getFromUid();
		this.mHandler = mHandler;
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
		View view = inflate.inflate(R.layout.addfriend_sucess_dialog, null);
		
		signText = (TextView)view.findViewById(R.id.addfriend_sucess_dialog_tx_sign);
		nicknameText = (TextView)view.findViewById(R.id.addfriend_sucess_dialog_tx_nickname);
		faceImg = (ImageView)view.findViewById(R.id.addfriend_sucess_dialog_img_face);
		// The edit field is left as the layout provides it; whatever the user types becomes the
		// comment text sent by the modify button.
		requestedit = (EditText) view.findViewById(R.id.addfriend_sucess_dialog_edit_check);
		initUserInfoValue(); //初始化界面信息
		return view;
		
	}
	
	/**
	 * 初始化界面信息
	 */
	public void initUserInfoValue(){
		nicknameText.setText(TextHelper.getFliteStr(ObtainDetailProxy.getInstance().getUserName(mFid)));
		SimpleHeadImageLoader.displayByUser(faceImg,mFid);
	
	}


	public void setListener(){
		//设置"修改"按钮监听
		this.setPositiveButton("修改",
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
							// The caller's handler is passed on unchanged, so any reply from
							// alertUserComment goes to the caller rather than to this builder.
							MessageHandlerProxy.getInstance().
							alertUserComment(mContext, mFid, requestedit.getText().toString(),mHandler);
						}
				});
		
		this.setNegativeButton("关闭", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
			}
			
		});
	}
	


}
