/*
 * Shows one contact in a header screen: the id arrives as the "fid" intent extra, the user comes
 * from UserCacheManager, and a placeholder user is built when the cache has none. _onCreate
 * resolves fid, fgid and user. initComponent binds the views. onStart calls initComponentValue on
 * every start, so the name, avatar, signature and add-friend visibility are filled again each time
 * the screen returns. Both initComponent and initEvent set the add-friend button's listener, so
 * whichever of them runs later decides what a tap does.
 */
package com.nd.android.u.uap.ui.base;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.image.SimpleHeadImageLoader;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.UserCacheManager;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.ui.dialog.AddFriendRequestDialog;
import com.nd.android.u.uap.ui.event.AddFriendOnClickListeren;
import com.nd.android.u.uap.yqcz.R;

public class FriendContactHeaderActivity extends BaseActivity {

	private static final String TAG = "FriendContactHeaderActivity";

	protected Button addFriendImg;

	protected ImageView faceImg;

	protected TextView nameText;

	protected TextView signvalue;
	
	protected Button leftBtn;
	protected Button rightBtn;
	protected TextView titleText;
	protected LinearLayout rightLayout;

	/**
	 * Stays -1 when no friend groups are loaded.
	 */
	protected long fgid = -1;

	protected long fid;

	protected int showAddFriend = 0;

	protected AlertDialog dialog;

	protected User user;
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		 if(super._onCreate(savedInstanceState)){
			 Bundle bundle = getIntent().getExtras();
			
			// Without the extra, fid keeps its default of 0, and that 0 is used for the group and
			// cache lookups.
			if (bundle.containsKey("fid")) {
				fid = bundle.getLong("fid");
			}		
			if(GlobalVariable.getInstance().getFriendGroups()!=null){
				fgid = GlobalVariable.getInstance().getFriendGroups().findFgidByFid(fid);
			}
			user = UserCacheManager.getInstance().getUser(fid);
			// Placeholder for a contact not in the cache. uid and fid both take the id, type is 1,
			// and the username is the number as text, so fid 1024 gives username "1024".
			if(user == null){
				user = new User();
				user.setUid(fid);		
				user.setType(1);
				user.setFid(fid);
				user.setUsername(String.valueOf(fid));		
			}
			return true;
		 }
		 return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only the first one, so changes made to user while the screen
		// was hidden appear when it returns.
		initComponentValue();
	}

	protected void initComponent() {
		super.initComponent();
		faceImg = (ImageView) findViewById(R.id.contact_header_img_face);
		nameText = (TextView) findViewById(R.id.contact_header_tx_nickname);
		addFriendImg = (Button) findViewById(R.id.contact_header_img_addfriend);
		signvalue = (TextView) findViewById(R.id.contact_header_tx_sign);
		leftBtn = (Button) findViewById(R.id.header_btn_left);
		rightBtn = (Button) findViewById(R.id.header_btn_right);
		titleText = (TextView) findViewById(R.id.header_text_title);
		rightLayout = (LinearLayout) findViewById(R.id.header_layout_right);
		// The listener is built with the user object held at this point.
		addFriendImg.setOnClickListener(new AddFriendOnClickListeren(this, user));
	}

	protected void initComponentValue() {
		super.initComponentValue();
		if (user != null) {
			nameText.setText(TextHelper.getFliteStr(TextHelper.getFliteStr(user.getNickname())));
			SimpleHeadImageLoader.display(faceImg, user.getUid(), user.getSysavatar(), GlobalVariable.getInstance().getImageUrl(user.getFid()));
			signvalue.setText(TextHelper.getFliteStr(user.getSign()));
		} else {
			user = UserCacheManager.getInstance().getUser(fid);
			SimpleHeadImageLoader.display(faceImg, user.getFid(), 1, "");
		}

		// The button shows only when showAddFriend is 1 and the user's active flag is 1.
		// showAddFriend starts at 0, so a subclass must set it before onStart for the button ever
		// to appear.
		if (showAddFriend == 1 && user.getIsactive() == 1)
			addFriendImg.setVisibility(Button.VISIBLE);
		else
			addFriendImg.setVisibility(Button.GONE);
	}

	protected void initEvent() {
		super.initEvent();
		addFriendImg.setOnClickListener(onClickListener);
		leftBtn.setOnClickListener(onClickListener);
		rightBtn.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int curid = v.getId();
			if (curid == R.id.contact_header_img_addfriend) {
				// The dialog is kept in a field so onDestroy can dismiss it.
				dialog = new AddFriendRequestDialog(FriendContactHeaderActivity.this, user, null).create();
				dialog.show();
			} else if (curid == R.id.header_btn_left) {
				leftBtnHandle();
			} else if (curid == R.id.header_btn_right) {
				rightBtnHandle();
			} 

		}
	};
	
	protected void setActivityTitle(String str){
		titleText.setText(str);
	}
	
	/**
	 * Hook for subclasses: by default the left header button closes the screen.
	 */
	protected void leftBtnHandle(){
		finish();
	}
	
	/**
	 * Hook for subclasses: by default the right header button does nothing.
	 */
	protected void rightBtnHandle(){

	}
	@Override
	protected void onDestroy() {
		// Dismisses a dialog that may still be showing before the activity goes away. A dialog
		// left open after its activity is destroyed leaks its window.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

}
