/*
 * Shows a settings screen that copies the shared common config from GlobalVariable into toggle
 * buttons and writes each change back into it. _onCreate inflates the layout, then binds the
 * views, loads their values and attaches a single click listener, in that order. Every setting has
 * a row and a toggle that share the listener: a row click flips the toggle by hand, while a toggle
 * click reads the state the toggle has already switched to. After each change the whole config is
 * saved through the DAO and ChatModulerParam is rebuilt. The voice and vibration switches also
 * grey out and disable the rows that depend on them.
 */
package com.nd.android.u.uap.yqcz.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.ui.base.HeaderActivity;
import com.nd.android.u.uap.yqcz.ChatModulerParam;
import com.nd.android.u.uap.yqcz.R;

/**
 * @description 常用设置
 */
public class CommonSettingActivity extends HeaderActivity {
	/**
	 * Each setting is a clickable row plus its ToggleButton; rows with a TextView also have a
	 * label that a master switch can grey out.
	 */
	private RelativeLayout rlVoiceRemind;
	private ToggleButton tbVoiceRemind;
	
	private RelativeLayout rlChatMsgRemind;
	private ToggleButton tbChatMsgRemind;
	private TextView tvChatMsgRemind;
	
	private RelativeLayout rlAppMsgRemind;
	private ToggleButton tbAppMsgRemind;
	private TextView tvAppMsgRemind;
	
	private RelativeLayout rlSysMsgRemind;
	private ToggleButton tbSysMsgRemind;
	private TextView tvSysMsgRemind;
	
	private RelativeLayout rlVibrationRemind;
	private ToggleButton tbVibrationRemind;
	
	private RelativeLayout rlReceiveMsgVibration;
	private ToggleButton tbReceiveMsgVibration;
	private TextView tvReceiveMsgVibration;
	
	private RelativeLayout rlTouchRemind;
	private ToggleButton tbTouchRemind;
	private TextView tvTouchRemind;
	
	private RelativeLayout rlBombWindowRemind;
	private ToggleButton tbBombWindowRemind;
	
	private RelativeLayout rlLandscapeMode;
	private ToggleButton tbLandscapeMode;
	
	/**
	 * This row has no toggle; clicking it opens another screen instead of changing a value here.
	 */
	private RelativeLayout rlReceiveMsgTime;
	private TextView tvReceiveMsgTime;
	
	@Override
	protected boolean _onCreate(Bundle savedInstanceState) {
		// If the base class refuses creation, the method still returns true but skips the layout,
		// so none of the fields below are bound.
		if (!super._onCreate(savedInstanceState)) {
			return true;
		}
		
		// The layout must be set before initComponent, because findViewById returns null for views
		// that have not been inflated; values and listeners then need the bound fields.
		setContentView(R.layout.common_setting);
		
		initComponent();
		
		initComponentValue();
		
		initEvent();	
		return true;
	}
	
	@Override
	protected void initComponent()
	{
		// Calling super first lets the base class bind its own header views before this screen
		// touches them.
		super.initComponent();
		
		this.rlVoiceRemind = (RelativeLayout)findViewById(R.id.rlVoiceRemind);
		this.tbVoiceRemind = (ToggleButton)findViewById(R.id.tbVoiceRemind);
		
		this.rlChatMsgRemind = (RelativeLayout)findViewById(R.id.rlChatMsgRemind);
		this.tbChatMsgRemind = (ToggleButton)findViewById(R.id.tbChatMsgRemind);
		this.tvChatMsgRemind = (TextView)findViewById(R.id.tvChatMsgRemind);
		
		this.rlAppMsgRemind = (RelativeLayout)findViewById(R.id.rlAppMsgRemind);
		this.tbAppMsgRemind = (ToggleButton)findViewById(R.id.tbAppMsgRemind);
		this.tvAppMsgRemind = (TextView)findViewById(R.id.tvAppMsgRemind);
		
		this.rlSysMsgRemind = (RelativeLayout)findViewById(R.id.rlSysMsgRemind);
		this.tbSysMsgRemind = (ToggleButton)findViewById(R.id.tbSysMsgRemind);
		this.tvSysMsgRemind = (TextView)findViewById(R.id.tvSysMsgRemind);
		
		this.rlVibrationRemind = (RelativeLayout)findViewById(R.id.rlVibrationRemind);
		this.tbVibrationRemind = (ToggleButton)findViewById(R.id.tbVibrationRemind);
		
		this.rlReceiveMsgVibration = (RelativeLayout)findViewById(R.id.rlReceiveMsgVibration);
		this.tbReceiveMsgVibration = (ToggleButton)findViewById(R.id.tbReceiveMsgVibration);
		this.tvReceiveMsgVibration = (TextView)findViewById(R.id.tvReceiveMsgVibration);
		
		this.rlTouchRemind = (RelativeLayout)findViewById(R.id.rlTouchRemind);
		this.tbTouchRemind = (ToggleButton)findViewById(R.id.tbTouchRemind);
		this.tvTouchRemind = (TextView)findViewById(R.id.tvTouchRemind);
		
		this.rlBombWindowRemind = (RelativeLayout)findViewById(R.id.rlBombWindowRemind);
		this.tbBombWindowRemind = (ToggleButton)findViewById(R.id.tbBombWindowRemind);
		
		this.rlLandscapeMode = (RelativeLayout)findViewById(R.id.rlLandscapeMode);
		this.tbLandscapeMode = (ToggleButton)findViewById(R.id.tbLandscapeMode);
		
		this.rlReceiveMsgTime = (RelativeLayout)findViewById(R.id.rlReceiveMsgTime);
		this.tvReceiveMsgTime = (TextView)findViewById(R.id.tvReceiveMsgTime);
	}
	
	@Override
	protected void initComponentValue()
	{
		super.initComponentValue();
		// leftBtn, titleText and rightBtn are not declared here; they come from HeaderActivity.
		leftBtn.setText(getString(R.string.goback));
		titleText.setText(getString(R.string.common_setting));
		rightBtn.setVisibility(View.GONE); //隐藏右边的按钮
		
		// Only a stored value of 1 counts as on; 0 or any other value leaves the toggle off and
		// disables the chat, app and system tone rows.
		if(GlobalVariable.getInstance().getCommonconfig().getSilent()!=1){	//静音
			this.tbVoiceRemind.setChecked(false);
			setVoiceEnabled(false);
		} else {
			this.tbVoiceRemind.setChecked(true);
			setVoiceEnabled(true);
		}
		
		// The same rule gates the vibration group: touchVibrate 1 enables the receive-vibration
		// and touch rows, anything else greys them out.
		if(GlobalVariable.getInstance().getCommonconfig().getTouchVibrate()!=1){	//触屏震动
			this.tbVibrationRemind.setChecked(false);
			setVibrationEnabled(false);
		} else {
			this.tbVibrationRemind.setChecked(true);
			setVibrationEnabled(true);
		}
		// Each remaining toggle is checked only when its stored value is exactly 1, except
		// landscape mode below.
		this.tbVoiceRemind.setChecked(GlobalVariable.getInstance().getCommonconfig().getSilent() == 1);
		this.tbChatMsgRemind.setChecked(GlobalVariable.getInstance().getCommonconfig().getMsg_prompt_tone() == 1);
		this.tbAppMsgRemind.setChecked(GlobalVariable.getInstance().getCommonconfig().getApp_prompt_tone() == 1);
		this.tbSysMsgRemind.setChecked(GlobalVariable.getInstance().getCommonconfig().getSystemmsg_prompt_tone() == 1);
		this.tbReceiveMsgVibration.setChecked(GlobalVariable.getInstance().getCommonconfig().getOpenvibra() == 1);
		// The touch toggle is bound to the orientation field, not to touchVibrate.
		this.tbTouchRemind.setChecked(GlobalVariable.getInstance().getCommonconfig().getOrientation() == 1);
		// Landscape mode is inverted: a stored 0 shows the toggle checked and 1 shows it
		// unchecked.
		this.tbLandscapeMode.setChecked(GlobalVariable.getInstance().getCommonconfig().getLandscape_mode() == 0);
		this.tbBombWindowRemind.setChecked(GlobalVariable.getInstance().getCommonconfig().getPopup_reminder() == 1);
	}
	
	@Override
	protected void initEvent()
	{
		// Base events are attached first; this screen then adds its own listener to every row and
		// toggle.
		super.initEvent();
		this.rlVoiceRemind.setOnClickListener(onclicklistener);
		this.tbVoiceRemind.setOnClickListener(onclicklistener);
		
		this.rlChatMsgRemind.setOnClickListener(onclicklistener);
		this.tbChatMsgRemind.setOnClickListener(onclicklistener);
		
		this.rlAppMsgRemind.setOnClickListener(onclicklistener);
		this.tbAppMsgRemind.setOnClickListener(onclicklistener);
		
		this.rlSysMsgRemind.setOnClickListener(onclicklistener);
		this.tbSysMsgRemind.setOnClickListener(onclicklistener);
		
		this.rlVibrationRemind.setOnClickListener(onclicklistener);
		this.tbVibrationRemind.setOnClickListener(onclicklistener);
		
		this.rlReceiveMsgVibration.setOnClickListener(onclicklistener);
		this.tbReceiveMsgVibration.setOnClickListener(onclicklistener);
		
		this.rlTouchRemind.setOnClickListener(onclicklistener);
		this.tbTouchRemind.setOnClickListener(onclicklistener);
		
		this.rlBombWindowRemind.setOnClickListener(onclicklistener);
		this.tbBombWindowRemind.setOnClickListener(onclicklistener);
		
		this.rlLandscapeMode.setOnClickListener(onclicklistener);
		this.tbLandscapeMode.setOnClickListener(onclicklistener);
		
		this.rlReceiveMsgTime.setOnClickListener(onclicklistener);
	}
	
	/**
	 * One listener handles all settings by view id; apart from the receive-time row, every branch
	 * ends by saving and reloading the config below.
	 */
	protected View.OnClickListener onclicklistener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int curid = v.getId();
			// A row click does not touch the toggle, so the code flips it itself: checked becomes
			// unchecked, the dependent rows are disabled and silent is stored as 0.
			if(curid == R.id.rlVoiceRemind){
				if(tbVoiceRemind.isChecked()){
					tbVoiceRemind.setChecked(false);
					setVoiceEnabled(false);
					GlobalVariable.getInstance().getCommonconfig().setSilent(0);
				} else {
					tbVoiceRemind.setChecked(true);
					setVoiceEnabled(true);
					GlobalVariable.getInstance().getCommonconfig().setSilent(1);
				}
			} else if(curid == R.id.tbVoiceRemind){
				if(tbVoiceRemind.isChecked()){
					setVoiceEnabled(true);
					GlobalVariable.getInstance().getCommonconfig().setSilent(1);
				} else {
					setVoiceEnabled(false);
					GlobalVariable.getInstance().getCommonconfig().setSilent(0);
				}
			} else if(curid == R.id.rlChatMsgRemind) { //聊天信息提示音
				if(tbChatMsgRemind.isChecked()){
					tbChatMsgRemind.setChecked(false);
					GlobalVariable.getInstance().getCommonconfig().setMsg_prompt_tone(0);
				} else {
					tbChatMsgRemind.setChecked(true);
					GlobalVariable.getInstance().getCommonconfig().setMsg_prompt_tone(1);
				}
			} else if(curid == R.id.tbChatMsgRemind) {
				if(tbChatMsgRemind.isChecked()){
					GlobalVariable.getInstance().getCommonconfig().setMsg_prompt_tone(1);
				} else {
					GlobalVariable.getInstance().getCommonconfig().setMsg_prompt_tone(0);
				}
			} else if(curid == R.id.rlAppMsgRemind) { // 应用信息提示音
				if(tbAppMsgRemind.isChecked()){
					tbAppMsgRemind.setChecked(false);
					GlobalVariable.getInstance().getCommonconfig().setApp_prompt_tonea(0);
				} else {
					tbAppMsgRemind.setChecked(true);
					GlobalVariable.getInstance().getCommonconfig().setApp_prompt_tonea(1);
				}
			} else if(curid == R.id.tbAppMsgRemind) {
				if(tbAppMsgRemind.isChecked()){
					GlobalVariable.getInstance().getCommonconfig().setApp_prompt_tonea(1);
				} else {
					GlobalVariable.getInstance().getCommonconfig().setApp_prompt_tonea(0);
				}
			} else if(curid == R.id.rlSysMsgRemind) { // 系统信息提示音
				if(tbSysMsgRemind.isChecked()){
					tbSysMsgRemind.setChecked(false);
					GlobalVariable.getInstance().getCommonconfig().setSystemmsg_prompt_tone(0);
				} else {
					tbSysMsgRemind.setChecked(true);
					GlobalVariable.getInstance().getCommonconfig().setSystemmsg_prompt_tone(1);
				}
			} else if(curid == R.id.tbSysMsgRemind) {
				if(tbSysMsgRemind.isChecked()){
					GlobalVariable.getInstance().getCommonconfig().setSystemmsg_prompt_tone(1);
				} else {
					GlobalVariable.getInstance().getCommonconfig().setSystemmsg_prompt_tone(0);
				}
			} else if(curid == R.id.rlVibrationRemind) { // 触屏震动提示
				if(tbVibrationRemind.isChecked()){
					tbVibrationRemind.setChecked(false);
					setVibrationEnabled(false);
					GlobalVariable.getInstance().getCommonconfig().setTouchVibrate(0);
				} else {
					tbVibrationRemind.setChecked(true);
					setVibrationEnabled(true);
					GlobalVariable.getInstance().getCommonconfig().setTouchVibrate(1);
				}
			} else if(curid == R.id.tbVibrationRemind)
			{
				if(tbVibrationRemind.isChecked()){
					setVibrationEnabled(true);
					GlobalVariable.getInstance().getCommonconfig().setTouchVibrate(1);
				} else {
					setVibrationEnabled(false);
					GlobalVariable.getInstance().getCommonconfig().setTouchVibrate(0);
				}
			} else if(curid == R.id.rlReceiveMsgVibration) { // 收到信息震动
				if(tbReceiveMsgVibration.isChecked()){
					tbReceiveMsgVibration.setChecked(false);
					GlobalVariable.getInstance().getCommonconfig().setOpenvibra(0);
				} else {
					tbReceiveMsgVibration.setChecked(true);
					GlobalVariable.getInstance().getCommonconfig().setOpenvibra(1);
				}
			} else if(curid == R.id.tbReceiveMsgVibration) 
			{
				if(tbReceiveMsgVibration.isChecked()){
					GlobalVariable.getInstance().getCommonconfig().setOpenvibra(1);
				} else {
					GlobalVariable.getInstance().getCommonconfig().setOpenvibra(0);
				}
			} else if(curid == R.id.rlTouchRemind) { // 重力传感器
				if(tbTouchRemind.isChecked()){
					tbTouchRemind.setChecked(false);
					GlobalVariable.getInstance().getCommonconfig().setOrientation(0);
				} else {
					tbTouchRemind.setChecked(true);
					GlobalVariable.getInstance().getCommonconfig().setOrientation(1);
				}
			} else if(curid == R.id.tbTouchRemind) // 重力传感器
			{
				if(tbTouchRemind.isChecked()){
					GlobalVariable.getInstance().getCommonconfig().setOrientation(1);
				} else {
					GlobalVariable.getInstance().getCommonconfig().setOrientation(0);
				}
			} else if(curid == R.id.rlBombWindowRemind) { // 弹窗式消息提示
				if(tbBombWindowRemind.isChecked()){
					tbBombWindowRemind.setChecked(false);
					GlobalVariable.getInstance().getCommonconfig().setPopup_reminder(0);
				} else {
					tbBombWindowRemind.setChecked(true);
					GlobalVariable.getInstance().getCommonconfig().setPopup_reminder(1);
				}
			} else if(curid == R.id.tbBombWindowRemind) {
				if(tbBombWindowRemind.isChecked()){
					GlobalVariable.getInstance().getCommonconfig().setPopup_reminder(1);
				} else {
					GlobalVariable.getInstance().getCommonconfig().setPopup_reminder(0);
				}
			} else if(curid == R.id.rlLandscapeMode) { // 横屏模式
				if(tbLandscapeMode.isChecked()){
					tbLandscapeMode.setChecked(false);
					GlobalVariable.getInstance().getCommonconfig().setLandscape_mode(1);
				} else {
					tbLandscapeMode.setChecked(true);
					GlobalVariable.getInstance().getCommonconfig().setLandscape_mode(0);
				}
			} else if(curid == R.id.tbLandscapeMode) {
				if(tbLandscapeMode.isChecked()){
					GlobalVariable.getInstance().getCommonconfig().setLandscape_mode(0);
				} else {
					GlobalVariable.getInstance().getCommonconfig().setLandscape_mode(1);
				}
			} else if(curid == R.id.rlReceiveMsgTime) { // 接收消息的时间段设置
				Intent intent = new Intent();
				intent.setClass(CommonSettingActivity.this, ReceiveMsgTimeActivity.class);
				startActivity(intent);
				return;
			}
			
			//封装CommonSettingConfig对象GlobalVariable对象
			//更新本地数据库
			DaoFactory.getInstance().getCommonSettingConfigDao().insertCommonSettingConfig(GlobalVariable.getInstance().getCommonconfig());	
			
			//更新静态方法临时常量
			ChatModulerParam.initChatFuntionParam();
			
			// Runs the resume step again after each change; the override below only calls super,
			// so any effect comes from the base class.
			onResume();
		}
		

	};
	
	/**
	 * Adds nothing beyond the base class; the listener calls it directly after each change.
	 */
	public void onResume(){
		super.onResume();
	}
	
	/**
	 * Sets the chat, app and system tone labels to dark 0xff3a3f43 when enabled or grey 0xff888888
	 * when disabled. It also enables or disables their rows and toggles, so they ignore clicks;
	 * their stored tone values stay as they were.
	 */
	private void setVoiceEnabled(boolean flag){
		if(flag){
			tvChatMsgRemind.setTextColor(0xff3a3f43);
			tvAppMsgRemind.setTextColor(0xff3a3f43);
			tvSysMsgRemind.setTextColor(0xff3a3f43);
		} else {
			tvChatMsgRemind.setTextColor(0xff888888);
			tvAppMsgRemind.setTextColor(0xff888888);
			tvSysMsgRemind.setTextColor(0xff888888);
		}
		rlChatMsgRemind.setEnabled(flag);
		tbChatMsgRemind.setEnabled(flag);
		rlAppMsgRemind.setEnabled(flag);
		tbAppMsgRemind.setEnabled(flag);
		rlSysMsgRemind.setEnabled(flag);
		tbSysMsgRemind.setEnabled(flag);		
	}
	
	/**
	 * Does the same for the receive-vibration and touch rows: same two colours, same enable flag
	 * on rows and toggles, and their stored values are not changed.
	 */
	private void setVibrationEnabled(boolean flag){
		if(flag){
			tvReceiveMsgVibration.setTextColor(0xff3a3f43);
			tvTouchRemind.setTextColor(0xff3a3f43);
		} else {
			tvReceiveMsgVibration.setTextColor(0xff888888);
			tvTouchRemind.setTextColor(0xff888888);
		}
		rlReceiveMsgVibration.setEnabled(flag);
		tbReceiveMsgVibration.setEnabled(flag);
		rlTouchRemind.setEnabled(flag);
		tbTouchRemind.setEnabled(flag);		
	}
	
}
