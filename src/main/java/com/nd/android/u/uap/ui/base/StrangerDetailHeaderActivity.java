/*
 * Shows another user's header, with username, face image and an add-friend button, for a User
 * passed in the starting Intent. _onCreate reads the serializable "user" extra. initComponent
 * binds the views and hands that user to the add-friend listener, and initComponentValue fills the
 * name and image and sets the title bar texts to back, user info and refresh. onDestroy dismisses
 * the protected dialog if it was set.
 */
package com.nd.android.u.uap.ui.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.image.SimpleHeadImageLoader;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.ui.event.AddFriendOnClickListeren;
import com.nd.android.u.uap.yqcz.R;

public class StrangerDetailHeaderActivity extends HeaderActivity{
	protected User user;
	protected int showAddFriend;
	protected AlertDialog dialog;
	protected ImageView faceImg;

	protected TextView nameText;
	protected Button addFriendImg;



	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		
		if(super._onCreate(savedInstanceState)){
			Intent intent=getIntent();
			Bundle bundle=intent.getExtras();
			// If the intent carries no extras, getExtras returns null and this line throws; a
			// missing "user" key leaves user null.
			user=(User)bundle.getSerializable("user");
			return true;
		}
		return false;
	}



	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void initComponent() {
		super.initComponent();
		 faceImg=(ImageView)findViewById(R.id.contact_header_img_face);
		 nameText=(TextView)findViewById(R.id.contact_header_tx_nickname);
		 addFriendImg=(Button)findViewById(R.id.contact_header_img_addfriend);
		 // The listener captures user as it is now, so _onCreate must set user before
		 // initComponent runs.
		 addFriendImg.setOnClickListener(new AddFriendOnClickListeren(this,user));
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		if(user!=null){
			nameText.setText(user.getUsername());
			// The loader is keyed by getFid, while the image URL is derived from getUid.
			SimpleHeadImageLoader.display(faceImg, user.getFid(), user.getSysavatar(),
					GlobalVariable.getInstance().getImageUrl(user.getUid()));
		}
		// The button is shown even when user is null.
		addFriendImg.setVisibility(View.VISIBLE);
		// leftBtn, titleText and rightBtn come from HeaderActivity.
		leftBtn.setText("返回");
		titleText.setText("用户资料");
		rightBtn.setText("刷新");
	}

	@Override
	protected void initEvent() {
		super.initEvent();
	}
	
	View.OnClickListener onAddClickListener=new View.OnClickListener() {
		
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
		}
	};

	
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so its window is not left attached to a
		// destroyed activity.
		if(dialog!=null)
		{
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
