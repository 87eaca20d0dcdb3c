/*
 * Holds one account's login session and client settings: credentials, server session ids,
 * notification and vibration switches, orientation and the last login time. setUserSystemConfig
 * copies session values from an Account after login and then calls save, which first checks that
 * uid, account and lastTime are filled. getUsername and setUsername read and write the account
 * field.
 */
package com.nd.android.u.uap.bean;

import com.nd.android.u.uap.db.UDatabase;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class UserSystemConfig implements Serializable{

	private static final String TAG = "UserSystemConfig";
	
	private static final long serialVersionUID = 1L;
	private String id;
	private String account;	
	private String password;
	private int save_password;
	private String ticket;
	private String uap_uid;
	private String uap_sid;
	private long uid;
	private int auto_login;
	private int openvibra;
	/**
	 * Starts at 1, like the three prompt tones, auto_version_ck and orientation; every other int
	 * field starts at 0.
	 */
	private int receivegroupmsg = 1;
	private int silent;
	private int statusId;
	private String blowfish;
	private Date lastTime;

	private int online_prompt_tone =  1;
	private int msg_prompt_tone = 1;
	private int groupmsg_prompt_tone = 1;

	private int Landscape_mode;
	
	private int auto_version_ck = 1;
	private int orientation = 1;
	private int touchVibrate;

	public UserSystemConfig() {

	}

	/**
	 * Copies blowfish and ticket only when isPluginLogin is false, so a plugin login keeps the
	 * values already held. lastTime is set to the current time before save, which meets that part
	 * of its check. account is not set here, so setUsername must have run earlier for save to pass
	 * its check. uap_uid is turned into text by string concatenation.
	 */
	public void setUserSystemConfig( Account passport, boolean isPluginLogin )
	{
		if ( !isPluginLogin )
		{
			setBlowfish( passport.getBlowfish() );
			setTicket ( passport.getTicket() );
		}
		setUap_sid( passport.getUap_sid() );
        setUap_uid( passport.getUap_uid()+"" );
        setUid( passport.getUid() );
		setLastTime( Calendar.getInstance().getTime() );
		save();
		
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public int getTouchVibrate() {
		return touchVibrate;
	}

	public void setTouchVibrate(int touchVibrate) {
		this.touchVibrate = touchVibrate;
	}

	public int getAuto_version_ck() {
		return auto_version_ck;
	}

	public void setAuto_version_ck(int auto_version_ck) {
		this.auto_version_ck = auto_version_ck;
	}

	/**
	 * Never returns null: a missing time is filled with the current time on first read and kept,
	 * so a read can also change state.
	 */
	public Date getLastTime() {
		if ( lastTime == null ){		
			lastTime = Calendar.getInstance().getTime();
		}
		return lastTime;
	}

	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getUap_uid() {
		return uap_uid;
	}

	public void setUap_uid(String uap_uid) {
		this.uap_uid = uap_uid;
	}
	
	public String getUap_sid() {
		return uap_sid;
	}

	public void setUap_sid(String uap_sid) {
		this.uap_sid = uap_sid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return account;
	}

	public void setUsername(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getSave_password() {
		return save_password;
	}

	public void setSave_password(int savePassword) {
		save_password = savePassword;
	}

	public int getAuto_login() {
		return auto_login;
	}

	public void setAuto_login(int autoLogin) {
		auto_login = autoLogin;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
	
    public String getBlowfish() {
        return blowfish;
    }

    public void setBlowfish( String blowfish ) {
        this.blowfish = blowfish;
    }

	public int getOpenvibra() {
		return openvibra;
	}

	public void setOpenvibra(int openvibra) {
		this.openvibra = openvibra;
	}

	public int getReceivegroupmsg() {
		return receivegroupmsg;
	}

	public void setReceivegroupmsg(int receivegroupmsg) {
		this.receivegroupmsg = receivegroupmsg;
	}

	public int getSilent() {
		return silent;
	}

	public void setSilent(int silent) {
		this.silent = silent;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	/**
	 * Lists fields in a fixed order and formats the time with UDatabase.DB_DATE_FORMATTER. Because
	 * it calls getLastTime, printing a config that has no time sets lastTime to now.
	 */
	public String toString() {

		StringBuffer strbuf = new StringBuffer();
		
		strbuf.append("_id=[" + this.getId() + "],");
		strbuf.append("openvibra=[" + this.getOpenvibra() + "],");
		strbuf.append("password=[" + this.getPassword() + "],");
		strbuf.append("receivegroupmsg=[" + this.getReceivegroupmsg() + "],");
		strbuf.append("save_password=[" + this.getSave_password() + "],");
		strbuf.append("silent=[" + this.getSilent() + "],");
		strbuf.append("statusId=[" + this.getStatusId() + "],");
		strbuf.append("ticket=[" + this.getTicket() + "],");
		strbuf.append("uid=[" + this.getUid() + "],");
		strbuf.append("uap_uid=[" + this.getUap_uid() + "],");
		strbuf.append("usp_sid=[" + this.getUap_sid() + "],");
		strbuf.append("auto_login=[" + this.getAuto_login() + "]");
		strbuf.append("account=[" + this.getUsername() + "],");
		if (this.getLastTime() != null) {
			strbuf.append("last_time=["
					+ UDatabase.DB_DATE_FORMATTER
							.format(this.getLastTime()) + "]");
		} else {
			strbuf.append("last_time=[null],");
		}
		strbuf.append("blowfish=[" + this.getBlowfish() + "]");

		return strbuf.toString();
	}

	public int getOnline_prompt_tone() {
		return online_prompt_tone;
	}

	public void setOnline_prompt_tone(int onlinePromptTone) {
		online_prompt_tone = onlinePromptTone;
	}

	public int getMsg_prompt_tone() {
		return msg_prompt_tone;
	}

	public void setMsg_prompt_tone(int msgPromptTone) {
		msg_prompt_tone = msgPromptTone;
	}

	public int getGroupmsg_prompt_tone() {
		return groupmsg_prompt_tone;
	}

	public void setGroupmsg_prompt_tone(int groupmsgPromptTone) {
		groupmsg_prompt_tone = groupmsgPromptTone;
	}

	public int getLandscape_mode() {
		return Landscape_mode;
	}

	public void setLandscape_mode(int landscapeMode) {
		Landscape_mode = landscapeMode;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Returns at once when uid is 0, account is null, empty or "0", or lastTime is null.
	 */
	public void save() {
		if ( uid ==0 || account == null || account.equals("") || account.equals("0") || lastTime == null ){
			//如果关键信息 不全部 直接返回 
			return;
		}
	}

}
