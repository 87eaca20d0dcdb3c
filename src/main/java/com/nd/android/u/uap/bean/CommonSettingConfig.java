/*
 * Keeps the general notification, sound, vibration and display settings as int flags, each
 * starting at 1, and a start and end time split into hour and minute fields. With the defaults the
 * start time is 8:00 and the end time 23:00, because the minute fields start at 0. Each accessor
 * only reads or writes its own field, with no validation, persistence or link between fields.
 */
package com.nd.android.u.uap.bean;

/**
 * 一般设置配置
 */
public class CommonSettingConfig {
	private static final String TAG = "CommonSettingConfig";

	/**
	 * Flags are ints rather than booleans; the setters accept any int, and this class gives no
	 * meaning to values other than the default 1.
	 */
	private int newmsg_notification = 1;	//新消息通知
	private int silent = 1;					//免打扰功能 (增加设置)
	private int app_prompt_tone=1;			//应用提示音
	private int msg_prompt_tone=1;			//消息提示音
	private int systemmsg_prompt_tone=1;	//系统消息音
	private int openvibra=1;
	private int touchVibrate=1;				//触屏振动
	private int orientation=1;
	private int landscape_mode = 1;			//横屏模式下输入
	private int popup_reminder = 1;			//弹窗提醒
	private int recmsg_background = 1;		//接受消息背景
	private int auto_version_ck = 1;		//自动检测新版本
	/**
	 * 开始的时 
	 */
	private int receivestart_hour = 8;
	/**
	 * 结束的时 
	 */
	private int receiveend_hour = 23;
	/**
	 * 开始的分
	 */
	private int receivestart_minute;
	/**
	 * 结束的分 
	 */
	private int receiveedn_minute;
	
	

	/**
	 * Hours and minutes are stored apart and never range-checked, so a caller building a time must
	 * combine the pair itself, e.g. hour 8 and minute 0 for the default start.
	 */
	public int getReceivestart_hour() {
		return receivestart_hour;
	}

	public void setReceivestart_hour(int receivestartHour) {
		receivestart_hour = receivestartHour;
	}

	public int getReceivestart_minute() {
		return receivestart_minute;
	}

	public void setReceivestart_minute(int receivestartMinute) {
		receivestart_minute = receivestartMinute;
	}

	public int getReceiveend_hour() {
		return receiveend_hour;
	}

	public void setReceiveend_hour(int receiveendHour) {
		receiveend_hour = receiveendHour;
	}

	/**
	 * The end-minute field and its accessors share the spelling receiveedn, so callers must use
	 * these exact names to read or change it.
	 */
	public int getReceiveedn_minute() {
		return receiveedn_minute;
	}

	public void setReceiveedn_minute(int receiveednMinute) {
		receiveedn_minute = receiveednMinute;
	}

	public int getSilent() {
		return silent;
	}

	public void setSilent(int silent) {
		this.silent = silent;
	}

	public int getTouchVibrate() {
		return touchVibrate;
	}

	public void setTouchVibrate(int touchVibrate) {
		this.touchVibrate = touchVibrate;
	}

	public int getLandscape_mode() {
		return landscape_mode;
	}
	public int getPopup_reminder() {
		return popup_reminder;
	}

	public void setPopup_reminder(int popupReminder) {
		popup_reminder = popupReminder;
	}

	public int getRecmsg_background() {
		return recmsg_background;
	}

	public void setRecmsg_background(int recmsgBackground) {
		recmsg_background = recmsgBackground;
	}

	public void setLandscape_mode(int landscapeMode) {
		landscape_mode = landscapeMode;
	}

	public int getNewmsg_notification() {
		return newmsg_notification;
	}

	public void setNewmsg_notification(int newmsgNotification) {
		newmsg_notification = newmsgNotification;
	}

	public int getApp_prompt_tone() {
		return app_prompt_tone;
	}

	/**
	 * The only setter for app_prompt_tone is setApp_prompt_tonea; it stores the value as given.
	 */
	public void setApp_prompt_tonea(int appPromptTone) {
		app_prompt_tone = appPromptTone;
	}

	public int getMsg_prompt_tone() {
		return msg_prompt_tone;
	}

	public void setMsg_prompt_tone(int msgPromptTone) {
		msg_prompt_tone = msgPromptTone;
	}

	public int getSystemmsg_prompt_tone() {
		return systemmsg_prompt_tone;
	}

	public void setSystemmsg_prompt_tone(int systemmsgPromptTone) {
		systemmsg_prompt_tone = systemmsgPromptTone;
	}

	public int getOpenvibra() {
		return openvibra;
	}

	public void setOpenvibra(int tOpenvibra) {
		openvibra = tOpenvibra;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int tOrientation) {
		this.orientation = tOrientation;
	}

	public int getAuto_version_ck() {
		return auto_version_ck;
	}

	/**
	 * Like every setter here, it overwrites the stored value directly; nothing in this class
	 * reacts to the change.
	 */
	public void setAuto_version_ck(int autoVersionCk) {
		auto_version_ck = autoVersionCk;
	}
}
