/*
 * Shows the signed-in user's own header, with name, signature and face image, on top of the
 * avatar-upload flow inherited from PhotographyActivity. _onCreate takes the user from
 * GlobalVariable once the parent create succeeds. initComponent binds the header views and appends
 * a clipped signature view to the name layout, and initComponentValue fills these views from that
 * user. onResume calls initComponentValue again so a changed name or avatar shows up, and tapping
 * the face opens the upload dialog.
 */
package com.nd.android.u.uap.ui.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.image.SimpleHeadImageLoader;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.view.widge.MyClipTextView;
import com.nd.android.u.uap.yqcz.R;

public class MyHeaderActivity extends PhotographyActivity {
	private static final String TAG = "MyHeaderActivity";

	protected TextView nameText;
	protected TextView accountText;
	protected MyClipTextView signHeadText;
	protected LinearLayout namesignly;


	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		// user is assigned only when the parent create returns true; on false this returns false
		// and user is left as it was.
		if(super._onCreate(savedInstanceState)){
			user=GlobalVariable.getInstance().getCurrentUser();
			return true;
		}
		return false;
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		faceImg=(ImageView)findViewById(R.id.contact_header_img_face);
		nameText=(TextView)findViewById(R.id.contact_header_tx_nickname);
		accountText=(TextView)findViewById(R.id.contact_header_tx_account);
		namesignly=(LinearLayout)findViewById(R.id.header_txt_layout);

//		手动增加一个签名区
		signHeadText = new MyClipTextView(this);
		signHeadText.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The signature is cut to at most two lines, ending in "..." with no extra "more" text
		// after it.
		signHeadText.setEllipsis("...");
		signHeadText.setEllipsisMore("");
		signHeadText.setMaxLines(2);

		signHeadText.setPadding(0, 5, 10, 10);
		// The signature view is built in code rather than from the layout, and added last, so it
		// sits after the existing children of header_txt_layout.
		namesignly.addView(signHeadText);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only the signature is refreshed here; onResume, which Android calls after onRestart,
		// refills all the values anyway.
		if(user!=null){
			// The sign is shown only when isNotNull returns true and cleared otherwise. Any
			// change here must keep the same test as initComponentValue.
			if(TextHelper.isNotNull(user.getSign()))
				signHeadText.setText(user.getSign());
			else {
				signHeadText.setText("");
			}
		}
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		if(user!=null){
			nameText.setText(user.getDisplayName());
			nameText.setTextColor(Color.rgb(0, 0, 0));
			if(TextHelper.isNotNull(user.getSign()))
				signHeadText.setText(user.getSign());
			else {
				signHeadText.setText("");
			}
			// The face is loaded by uid, with the user's system avatar and the image URL that
			// GlobalVariable derives from the same uid.
			SimpleHeadImageLoader.display(faceImg, user.getUid(), user.getSysavatar(),
					GlobalVariable.getInstance().getImageUrl(user.getUid()));

		}
	}

	@Override
	public void onResume() {
		super.onResume();
//		信息变更后，需要更新图像
		initComponentValue();
	}

	View.OnClickListener onfaceImgClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//切换图片界面
			createInsertPhotoDialog();
		}
	};


	@Override
	protected void initEvent() {
		super.initEvent();
		// faceImg is assigned in initComponent, so this must run after it, or setOnClickListener
		// throws a NullPointerException.
		faceImg.setOnClickListener(onfaceImgClickListener);
	}
}
