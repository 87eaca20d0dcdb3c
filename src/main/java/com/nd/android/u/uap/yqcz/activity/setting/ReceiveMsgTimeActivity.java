/*
 * Lets the user set a daily start and end time for receiving messages and turn a
 * background-receive switch on or off. Each change is written into the shared common config held
 * by GlobalVariable, and that whole config is saved through the common-setting DAO straight away.
 * _onCreate builds the screen only when the base _onCreate returns true, and then runs
 * initComponent, initComponentValue and initEvent in that order, because each step uses the views
 * the one before it found. When the switch is on (value 1), the two time rows are greyed out and
 * disabled. Tapping an enabled time row opens a TimePickerDialog seeded from the time that row
 * shows.
 */
package com.nd.android.u.uap.yqcz.activity.setting;

import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.utils.CommUtil;
import com.nd.android.u.uap.helper.utils.TextHelper;
import com.nd.android.u.uap.ui.base.HeaderActivity;
import com.nd.android.u.uap.yqcz.R;

import java.util.Calendar;

/**
 * 功能：配置消息接收
 */
public class ReceiveMsgTimeActivity extends HeaderActivity {
	private final String TAG = "ReceiveMsgPeriodActivity";
	private TextView receive_begin_txt = null;
	private TextView receive_end_txt = null;
	private RelativeLayout receive_begin_ly = null;
	private RelativeLayout receive_end_ly = null;
	private RelativeLayout rec_msg_backgroup_ly = null;
	private ToggleButton rec_msg_backgroup_cb = null;
	/**
	 * Created once in _onCreate, so when a row's text is empty the picker defaults to the time the
	 * screen was opened, not the time of the click.
	 */
	Calendar c;
	
	/**
	 * Shared by the switch row and the toggle itself; both paths end by saving the whole config.
	 */
	protected View.OnClickListener onclicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// Tapping the row does not change the toggle, so the state is inverted here by hand.
			// Checked becomes unchecked, the time rows are re-enabled and 0 is stored, and the
			// reverse happens when it was unchecked.
			case R.id.rec_msg_backgroup_ly:
				if(rec_msg_backgroup_cb.isChecked()){
					rec_msg_backgroup_cb.setChecked(false);
					setEnabled(true);
					GlobalVariable.getInstance().getCommonconfig().setRecmsg_background(0);
				}else{
					rec_msg_backgroup_cb.setChecked(true);
					setEnabled(false);
					GlobalVariable.getInstance().getCommonconfig().setRecmsg_background(1);
				}
				
				break;
			// A ToggleButton has already flipped its own state before onClick runs, so this branch
			// reads the new state as it is instead of inverting it.
			case R.id.rec_msg_backgroup_cb:
					if(rec_msg_backgroup_cb.isChecked()){
						setEnabled(false);
						GlobalVariable.getInstance().getCommonconfig().setRecmsg_background(1);
					}else{
						setEnabled(true);
						GlobalVariable.getInstance().getCommonconfig().setRecmsg_background(0);
					}
				break;
			}
			//把接收信息的基础信息保存到数据库
			DaoFactory.getInstance().getCommonSettingConfigDao().insertCommonSettingConfig(GlobalVariable.getInstance().getCommonconfig());
		}
	};
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		// If the base class refuses, setup is skipped, yet true is still returned.
		if (super._onCreate(savedInstanceState)) {
			setContentView(R.layout.receive_msg_time);
			c = Calendar.getInstance();
			initComponent();
            initComponentValue();
            initEvent();
		}
		return true;
	}

	@Override
	protected void initComponent() {
		super.initComponent();
		receive_begin_txt = (TextView)findViewById(R.id.receive_begin_txt);
		receive_end_txt = (TextView)findViewById(R.id.receive_end_txt);
		receive_begin_ly = (RelativeLayout)findViewById(R.id.receive_begin_ly);
		receive_end_ly = (RelativeLayout)findViewById(R.id.receive_end_ly);
		rec_msg_backgroup_ly = (RelativeLayout)findViewById(R.id.rec_msg_backgroup_ly);
		rec_msg_backgroup_cb = (ToggleButton)findViewById(R.id.rec_msg_backgroup_cb);
	}

	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		leftBtn.setText("返回");
		titleText.setText(getString(R.string.receive_msg_time));
		rightBtn.setVisibility(View.GONE);
		
		// The text written here is parsed back by the row click handlers, so getHourMinute's
		// output must keep a full-width space followed by "hour:minute".
		receive_begin_txt.setText(CommUtil.getHourMinute(GlobalVariable.getInstance().getCommonconfig().getReceivestart_hour(),
				GlobalVariable.getInstance().getCommonconfig().getReceivestart_minute()));
		receive_end_txt.setText(CommUtil.getHourMinute(GlobalVariable.getInstance().getCommonconfig().getReceiveend_hour(),
				GlobalVariable.getInstance().getCommonconfig().getReceiveedn_minute()));
		// 1 means background receive is on, and then the time rows are locked; any other value
		// leaves them editable.
		if(GlobalVariable.getInstance().getCommonconfig().getRecmsg_background() == 1){
			rec_msg_backgroup_cb.setChecked(true);
			setEnabled(false);
		}else{
			rec_msg_backgroup_cb.setChecked(false);
			setEnabled(true);
		}
	}

	
	/**
	 * true restores the dark text colour and enables both rows; false greys the text and disables
	 * the rows, so their click listeners do not fire.
	 */
	private void setEnabled(boolean flag){
		if(flag){
			receive_begin_txt.setTextColor(0xff3A3F43);
			receive_end_txt.setTextColor(0xff3A3F43);
		}else{
			receive_begin_txt.setTextColor(Color.GRAY);
			receive_end_txt.setTextColor(Color.GRAY);
		}
		
		
		receive_begin_ly.setEnabled(flag);
		receive_end_ly.setEnabled(flag);
	}
	@Override
	protected void initEvent() {
		super.initEvent();
		rec_msg_backgroup_ly.setOnClickListener(onclicklistener);
		rec_msg_backgroup_cb.setOnClickListener(onclicklistener);
		receive_begin_ly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute  = c.get(Calendar.MINUTE);
				if(!TextHelper.isEmpty(receive_begin_txt.getText().toString())){
					String[] strbreak1 = CommUtil.strBreak(receive_begin_txt.getText().toString(), "　");
					String[] strbreak = CommUtil.strBreak(strbreak1[1], ":");
					hour = CommUtil.parseInt(strbreak[0]);
					minute = CommUtil.parseInt(strbreak[1]);
				}
				// The false argument shows a 12-hour picker, but onTimeSet still reports hourOfDay
				// in the range 0–23.
				new TimePickerDialog(ReceiveMsgTimeActivity.this, new  TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						receive_begin_txt.setText(CommUtil.getHourMinute(hourOfDay, minute));
						// The config fields are set before the DAO call so that the saved record
						// holds the new start time.
						GlobalVariable.getInstance().getCommonconfig().setReceivestart_hour(hourOfDay);
						GlobalVariable.getInstance().getCommonconfig().setReceivestart_minute(minute);
						
						DaoFactory.getInstance().getCommonSettingConfigDao().insertCommonSettingConfig(GlobalVariable.getInstance().getCommonconfig());
					}
				},hour, minute, false).show();
			}
		});
		
		// Mirrors the start row but writes the end hour and minute fields.
		receive_end_ly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute  = c.get(Calendar.MINUTE);
				if(!TextHelper.isEmpty(receive_end_txt.getText().toString())){
					String[] strbreak1 = CommUtil.strBreak(receive_end_txt.getText().toString(), "　");
					String[] strbreak = CommUtil.strBreak(strbreak1[1], ":");
					hour = CommUtil.parseInt(strbreak[0]);
					minute = CommUtil.parseInt(strbreak[1]);
				}
				new TimePickerDialog(ReceiveMsgTimeActivity.this, new  TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						receive_end_txt.setText(CommUtil.getHourMinute(hourOfDay, minute));
						GlobalVariable.getInstance().getCommonconfig().setReceiveend_hour(hourOfDay);
						GlobalVariable.getInstance().getCommonconfig().setReceiveedn_minute(minute);
						//把接收信息的基础信息保存到数据库
						DaoFactory.getInstance().getCommonSettingConfigDao().insertCommonSettingConfig(GlobalVariable.getInstance().getCommonconfig());
					}
				},hour, minute, false).show();
			}
		});
		
	}

	
}
