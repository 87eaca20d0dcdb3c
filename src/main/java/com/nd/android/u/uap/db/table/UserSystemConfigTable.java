/*
 * Holds the SQLite schema for the uu_userSystemConfig table, which stores per-uid login data and
 * client settings, and maps one cursor row back into a UserSystemConfig. Login data covers the
 * account name, password, ticket, blowfish value and auto-login and save-password flags. The
 * settings are integer flags for vibration, group messages, silence, prompt tones, screen
 * orientation and version checks, plus a status id and a last-time date. parseCursor reads the row
 * the cursor is already on and returns null, with a warning, when the cursor is null or empty.
 */
package com.nd.android.u.uap.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.uap.bean.UserSystemConfig;
import com.nd.android.u.uap.db.UDatabase;

import java.text.ParseException;

public class UserSystemConfigTable implements BaseColumns {
	public static final String TAG = "UserSystemConfigTable";
	public static final String TABLE_NAME = "uu_userSystemConfig";
	public static final String FIELD_UID = "uid";
	public static final String FIELD_UAP_UID = "uap_uid";
	public static final String FIELD_USP_SID = "usp_sid";
	public static final String FIELD_USERNAME = "account";
	public static final String FIELD_TICKET = "ticket";
	public static final String FIELD_PASSWORD = "password";
	public static final String FIELE_AUTOLOGIN = "auto_login";	
	public static final String FIELD_BLOWFISH = "blowfish";
	public static final String FIELD_SAVEPASSWORD = "save_password";
	public static final String FIELD_OPENVIBRA = "openvibra";
	public static final String FIELD_RECEIVEGROUPMSG = "receivegroupmsg";
	public static final String FIELD_SILENT = "silent";
	public static final String FIELD_ONLINE_PROMPT_TONE = "online_prompt_tone";
	public static final String FIELD_MSG_PROMPT_TONE = "msg_prompt_tone";
	public static final String FIELD_GROUPMSG_PROMPT_TONE = "groupmsg_prompt_tone";	
	public static final String FIELD_STATUSID = "statusId";
	public static final String FIELD_LANDSCAPE_MODE = "Landscape_mode";
	public static final String FIELD_LASTTIME = "last_time";
	public static final String FIELD_TOUCHVIBRATE = "touchVibrate";
	public static final String FIELD_AUTO_VERSION_CK = "auto_version_ck";
	public static final String FIELD_ORIENTATION = "orientation";
	
	/**
	 * uid is the only column declared not null. The flag columns are plain integers with no
	 * defaults, and last_time is the only date column.
	 */
	public final static String CREATE_TABLE = "create table " + TABLE_NAME + " ("
        + _ID + " integer primary key autoincrement, "
        + FIELD_UID +" integer not null, "
        +FIELD_UAP_UID+" integer , "
        + FIELD_USP_SID +" integer , "
        + FIELD_USERNAME +" text, "
        + FIELD_PASSWORD +" text, "
        +FIELD_SAVEPASSWORD+" integer, "
        +FIELE_AUTOLOGIN+" integer, "        
        + FIELD_TICKET +" text, "
        + FIELD_BLOWFISH + " text, "
        + FIELD_OPENVIBRA + " integer, "
        + FIELD_RECEIVEGROUPMSG + " integer, "
        + FIELD_SILENT + " integer, " 
        + FIELD_ONLINE_PROMPT_TONE + " integer, "
        + FIELD_MSG_PROMPT_TONE + " integer, "
        + FIELD_GROUPMSG_PROMPT_TONE + " integer, "
        + FIELD_LANDSCAPE_MODE + " integer, "
        + FIELD_TOUCHVIBRATE + " integer, "
        + FIELD_AUTO_VERSION_CK + " integer, "
        + FIELD_ORIENTATION + " integer, "
        + FIELD_STATUSID + " int, "        
        +FIELD_LASTTIME+" date )";
	
	/**
	 * Column order differs from CREATE_TABLE, for example statusId and last_time come before
	 * touchVibrate. parseCursor resolves every column by name, so only the set of names matters,
	 * not their order.
	 */
	public static final String[] TABLE_COLUMNS = {_ID, FIELD_UID, FIELD_UAP_UID, FIELD_USP_SID, FIELD_USERNAME, FIELD_PASSWORD,
		FIELD_SAVEPASSWORD, FIELE_AUTOLOGIN, FIELD_TICKET, FIELD_BLOWFISH, FIELD_OPENVIBRA, FIELD_RECEIVEGROUPMSG, FIELD_SILENT,
		FIELD_ONLINE_PROMPT_TONE, FIELD_MSG_PROMPT_TONE, FIELD_GROUPMSG_PROMPT_TONE, FIELD_LANDSCAPE_MODE, FIELD_STATUSID, FIELD_LASTTIME,
		FIELD_TOUCHVIBRATE,FIELD_AUTO_VERSION_CK,FIELD_ORIENTATION};
	

	public static  UserSystemConfig parseCursor(Cursor cursor){
		UserSystemConfig userSystemConfig = null;
		// The cursor is read in place and never moved, so the caller must have positioned it on a
		// row.
		if ((cursor != null) && (cursor.getCount() != 0)) { 
			userSystemConfig = new UserSystemConfig();
			// The _id column is read as a string, not a number, and passed to setId.
			userSystemConfig.setId(cursor.getString(cursor.getColumnIndex(_ID)));			
			userSystemConfig.setUid(cursor.getInt(cursor.getColumnIndex(FIELD_UID)));
			// uap_uid and usp_sid are declared integer but read with getString, so the setters
			// receive the stored value in text form.
			userSystemConfig.setUap_uid(cursor.getString(cursor.getColumnIndex(FIELD_UAP_UID)));
			// The usp_sid column feeds setUap_sid.
			userSystemConfig.setUap_sid(cursor.getString(cursor.getColumnIndex(FIELD_USP_SID)));
			// The account column feeds the username property.
			userSystemConfig.setUsername(cursor.getString(cursor.getColumnIndex(FIELD_USERNAME)));
			userSystemConfig.setTicket(cursor.getString(cursor.getColumnIndex(FIELD_TICKET)));
			userSystemConfig.setPassword(cursor.getString(cursor.getColumnIndex(FIELD_PASSWORD)));			
			userSystemConfig.setAuto_login(cursor.getInt(cursor.getColumnIndex(FIELE_AUTOLOGIN)));
			userSystemConfig.setBlowfish(cursor.getString(cursor.getColumnIndex(FIELD_BLOWFISH)));
			userSystemConfig.setOpenvibra(cursor.getInt(cursor.getColumnIndex(FIELD_OPENVIBRA)));
			userSystemConfig.setReceivegroupmsg(cursor.getInt(cursor.getColumnIndex(FIELD_RECEIVEGROUPMSG)));
			userSystemConfig.setSave_password(cursor.getInt(cursor.getColumnIndex(FIELD_SAVEPASSWORD)));
			userSystemConfig.setSilent(cursor.getInt(cursor.getColumnIndex(FIELD_SILENT)));
			userSystemConfig.setStatusId(cursor.getInt(cursor.getColumnIndex(FIELD_STATUSID)));
			userSystemConfig.setMsg_prompt_tone(cursor.getInt(cursor.getColumnIndex(FIELD_MSG_PROMPT_TONE)));
			userSystemConfig.setGroupmsg_prompt_tone(cursor.getInt(cursor.getColumnIndex(FIELD_GROUPMSG_PROMPT_TONE)));
			userSystemConfig.setOnline_prompt_tone(cursor.getInt(cursor.getColumnIndex(FIELD_ONLINE_PROMPT_TONE)));
			userSystemConfig.setLandscape_mode(cursor.getInt(cursor.getColumnIndex(FIELD_LANDSCAPE_MODE)));
			userSystemConfig.setTouchVibrate(cursor.getInt(cursor.getColumnIndex(FIELD_TOUCHVIBRATE)));
			userSystemConfig.setAuto_version_ck(cursor.getInt(cursor.getColumnIndex(FIELD_AUTO_VERSION_CK)));
			userSystemConfig.setOrientation(cursor.getInt(cursor.getColumnIndex(FIELD_ORIENTATION)));
			
			// A NULL last_time is skipped before parsing and leaves lastTime unset. A value that
			// fails to parse is logged at verbose level, and the other fields have already been
			// filled by then.
			try {
				String lastTime = cursor.getString(cursor.getColumnIndex(FIELD_LASTTIME));
				if (lastTime != null) {
					userSystemConfig.setLastTime(UDatabase.DB_DATE_FORMATTER.parse(lastTime));
				}
			} catch (ParseException e) {
				Log.v(TAG, "用户登录信息获取失败");
			}
			
			
		}else {			
			// Callers get null back in this case and must check for it before use.
			Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
		}
		
		return userSystemConfig;		
	}

}
