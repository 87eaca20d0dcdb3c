/*
 * Fills a friend-detail screen from the inherited user: account name, remark, sex, age, birthday,
 * blood type, zodiac signs, region, phones, homepage, email, real name, address and school. Each
 * text value is passed through TextHelper.getFliteStr. Sex and blood type are parsed to ints and
 * turned into labels by DatailUtils. Tapping the refresh icon calls the empty hook
 * refreshUserInformation. Edits arrive as Handler messages and are routed to the empty hook
 * update, so subclasses supply the real refresh and save work.
 */
package com.nd.android.u.uap.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.task.GenericTask;
import com.nd.android.u.uap.helper.utils.CommUtil;
import com.nd.android.u.uap.helper.utils.DatailUtils;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.ui.event.MyDetailOnClickListener;
import com.nd.android.u.uap.yqcz.R;

import java.util.Calendar;

public class FriendDetailBaseActivity extends MyHeaderActivity {

	protected static final String TAG = "FriendDetailBaseActivity";

	protected TextView tvSex;

	protected TextView tvAge;

	protected TextView tvBirthday;

	protected TextView tvBloodType;

	protected TextView tvChineseZodiac;

	protected TextView tvZodiac;

	protected TextView tvCountryOrRegion;

	protected TextView tvProvinces;

	protected TextView tvMobilePhone;

	protected TextView tvTelephone;

	protected TextView tvHomepage;

	protected TextView tvEmail;

	protected TextView tvRealName;

	protected TextView tvAddress;

	protected TextView tvSchool;

	protected TextView tvRemark;

	private AlertDialog dialog;

	private RelativeLayout rlRemark;

	/**
	 * Holds this activity and serves as the context given to the remark listener.
	 */
	private Context context = this;

	private Calendar c = Calendar.getInstance();

	protected GenericTask refleshUserTask;
	private ImageView identity_bt_refresh;

	@Override
	protected void initComponent() {
		super.initComponent();
		rlRemark = (RelativeLayout) findViewById(R.id.rlRemark);
		tvRemark = (TextView) findViewById(R.id.tvRemark);
		tvSex = (TextView) findViewById(R.id.tvSex);
		tvAge = (TextView) findViewById(R.id.tvAge);
		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		tvBloodType = (TextView) findViewById(R.id.tvBloodType);
		tvChineseZodiac = (TextView) findViewById(R.id.tvChineseZodiac);
		tvZodiac = (TextView) findViewById(R.id.tvZodiac);
		tvCountryOrRegion = (TextView) findViewById(R.id.tvCountryOrRegion);
		tvProvinces = (TextView) findViewById(R.id.tvProvinces);
		tvMobilePhone = (TextView) findViewById(R.id.tvMobilePhone);
		tvTelephone = (TextView) findViewById(R.id.tvTelephone);
		tvHomepage = (TextView) findViewById(R.id.tvHomepage);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvRealName = (TextView) findViewById(R.id.tvRealName);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvSchool = (TextView) findViewById(R.id.tvSchool);
		identity_bt_refresh = (ImageView)findViewById(R.id.identity_bt_refresh);
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		// When user is null, no field is filled, no header text is set and the refresh icon is not
		// shown, so the views keep their layout defaults.
		if (user != null) {
			accountText.setVisibility(View.VISIBLE);
			accountText.setText(user.getUsername());

			tvRemark.setText(TextHelper.getFliteStr(user.getRemark()));
			// The sex string is parsed to an int, and DatailUtils maps that code to its label.
			// Blood type below works the same way.
			tvSex.setText(DatailUtils.getsexDes(CommUtil.parseInt(user.getSex())));
			tvAge.setText(TextHelper.getFliteStr(user.getAge()));
			// A birthday of "0000-00-00" or an empty one is cleared to null on the shared user
			// object, and tvBirthday is left as it was.
			if ("0000-00-00".equals(user.getBirthday()) || TextHelper.isEmpty(user.getBirthday())) {
				user.setBirthday(null);
			} else {
				tvBirthday.setText(TextHelper.getFliteStr(user.getBirthday()));
			}
			tvBloodType.setText(DatailUtils.getbloodDes(CommUtil.parseInt(user.getBlood())));
			tvChineseZodiac.setText(TextHelper.getFliteStr(user.getAstro()));
			tvZodiac.setText(TextHelper.getFliteStr(user.getZodiac()));
			tvCountryOrRegion.setText(TextHelper.getFliteStr(user.getAddresslist()));
			tvProvinces.setText(TextHelper.getFliteStr(user.getResideprovince()));
			tvMobilePhone.setText(TextHelper.getFliteStr(user.getMobile()));
			tvTelephone.setText(TextHelper.getFliteStr(user.getTelephone()));
			tvHomepage.setText(TextHelper.getFliteStr(user.getHomepage()));
			tvEmail.setText(TextHelper.getFliteStr(user.getEmail()));
			tvRealName.setText(TextHelper.getFliteStr(user.getRealname()));
			tvAddress.setText(TextHelper.getFliteStr(user.getAddresslist()));
			tvSchool.setText(TextHelper.getFliteStr(user.getSchool()));
			
			// Sets up the header for this screen: a back label on the left, the friend-settings
			// title, the right button hidden and the refresh icon shown.
			leftBtn.setText(getString(R.string.goback));
			titleText.setText(getString(R.string.friend_setting));
			rightBtn.setVisibility(View.GONE);
			identity_bt_refresh.setImageResource(R.drawable.icon_refresh);
			identity_bt_refresh.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// Listeners are attached only when a user exists, matching the null check in
		// initComponentValue.
		if (user != null) {

			// The row click is handed this activity's handler, whose messages reach update. The
			// other arguments are the prompt text, the remark view, the row id and the number 12.
			rlRemark.setOnClickListener(new MyDetailOnClickListener(context, handler, "修改备注", tvRemark, R.id.rlRemark, 12));

			identity_bt_refresh.setOnClickListener(onclick);
		}
	}

	/**
	 * Empty hook run when the refresh icon is tapped. Subclasses put the reload work here.
	 */
	protected void refreshUserInformation() {

	}

	/**
	 * Empty hook that receives each message from the handler: item is the message text and flage
	 * is its arg1.
	 */
	protected void update(String item, int flage) {
		
	}

	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override

		public void onClick(View v) {
			refreshUserInformation();
		}
	};
	
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is cast to String, so a message carrying any other object type throws
			// ClassCastException here.
			String item = (String) msg.obj;
			int flage = msg.arg1;
			update(item, flage);
		}

	};
}
