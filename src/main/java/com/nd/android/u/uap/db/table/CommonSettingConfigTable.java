/*
 * Defines a table of integer-valued settings and converts one of its rows into a
 * CommonSettingConfig bean. parseCursor copies each column by name into its setter, so the order
 * of TABLE_COLUMNS, CREATE_TABLE and the setter calls need not match. Adding a setting means
 * adding a constant, a column in CREATE_TABLE, an entry in TABLE_COLUMNS and a setter call
 * together. Leaving out any one of these breaks either table creation or the lookup by name.
 */
package com.nd.android.u.uap.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.uap.bean.CommonSettingConfig;

public class CommonSettingConfigTable implements BaseColumns
{	
    public static final String TAG = "CommonSettingConfigTable";
    
    public static final String TABLE_NAME = "uu_commonsettinconfig";
    
    /**
     * The receive start and end times are stored as four separate hour and minute integers rather
     * than one time value. The column strings, including receiveednminute, are spelled as they
     * stand. They must be kept as they are because existing databases already use these names.
     */
    public static final String FIELD_RECEIVESTART_HOUR = "receivestarthour";
    public static final String FIELD_RECEIVESTART_MINUTE = "receivestartminute";
    public static final String FIELD_RECEIVEEND_HOUR = "receiveendhour";
    public static final String FIELD_RECEIVEEDN_MINUTE = "receiveednminute";
    public static final String FIELD_NEWMSG_NOTIFICATION = "newmsg_notification";
    public static final String FIELD_OPENVIBRA = "openvibra";
    public static final String FIELD_SILENT = "silent";
    public static final String FIELD_LANDSCAPE_MODE = "Landscape_mode";
    public static final String FIELD_TOUCHVIBRATE= "touchVibrate";
    public static final String FIELD_POPUP_REMINDER = "popup_reminder";
    public static final String FIELD_RECMSG_BACKGROUND = "recmsg_background";
    public static final String FIELD_AUTO_VERSION_CK= "auto_version_ck";
    public static final String FIELD_APP_PROMPT_TONE = "app_prompt_tone";
    public static final String FIELD_MSG_PROMPT_TONE = "msg_prompt_tone";
    public static final String FIELD_SYSTEMMSG_PROMPT_TONE = "systemmsg_prompt_tone";
    public static final String FIELD_ORIENTATION= "orientation";
    
    /**
     * Lists all seventeen columns, including _id. A query using this projection gives parseCursor
     * every column it looks up.
     */
    public static final String[] TABLE_COLUMNS = new String[]
    {
        _ID,
        FIELD_RECEIVESTART_HOUR,
        FIELD_RECEIVESTART_MINUTE,
        FIELD_RECEIVEEND_HOUR,
        FIELD_RECEIVEEDN_MINUTE,
        FIELD_NEWMSG_NOTIFICATION,
        FIELD_OPENVIBRA,
        FIELD_SILENT,
        FIELD_LANDSCAPE_MODE,
        FIELD_TOUCHVIBRATE,
        FIELD_POPUP_REMINDER,
        FIELD_RECMSG_BACKGROUND,
        FIELD_AUTO_VERSION_CK,
        FIELD_APP_PROMPT_TONE,
        FIELD_MSG_PROMPT_TONE,
        FIELD_SYSTEMMSG_PROMPT_TONE,
        FIELD_ORIENTATION
    };
    
    /**
     * _id is an autoincrement primary key, so SQLite assigns it on insert. None of the setting
     * columns carry a constraint, so any of them may be left null.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ("
    									+ _ID + " integer primary key autoincrement, "
    									+ FIELD_RECEIVESTART_HOUR + " integer, "
    									+ FIELD_RECEIVESTART_MINUTE + " integer, "
										+ FIELD_RECEIVEEND_HOUR + " integer, "
										+ FIELD_RECEIVEEDN_MINUTE + " integer, "
										+ FIELD_NEWMSG_NOTIFICATION + " integer, "
										+ FIELD_OPENVIBRA + " integer, "
										+ FIELD_SILENT + " integer, "
										+FIELD_LANDSCAPE_MODE +" integer, "
										+FIELD_TOUCHVIBRATE + " integer, "
										+FIELD_POPUP_REMINDER +" integer, "
										+FIELD_RECMSG_BACKGROUND +" integer, "
										+FIELD_AUTO_VERSION_CK +" integer, "
										+FIELD_APP_PROMPT_TONE +" integer, "
										+FIELD_MSG_PROMPT_TONE +" integer, "
										+FIELD_SYSTEMMSG_PROMPT_TONE +" integer, "
										+FIELD_ORIENTATION + " integer)";

    /**
     * Reads the row the cursor currently points at and leaves the cursor where it is. It returns
     * null and logs a warning when the cursor is null or has no rows. Each setting is read with
     * getInt, matching the integer type every setting column has in CREATE_TABLE.
     */
    public static CommonSettingConfig parseCursor(Cursor cursor)
    {
        CommonSettingConfig usernSysConfig = null;
         if (cursor != null && cursor.getCount() != 0)
         {
        	 usernSysConfig = new CommonSettingConfig();
        	 usernSysConfig.setNewmsg_notification(cursor.getInt(cursor.getColumnIndex(FIELD_NEWMSG_NOTIFICATION)));
        	 usernSysConfig.setSilent(cursor.getInt(cursor.getColumnIndex(FIELD_SILENT)));
        	 usernSysConfig.setLandscape_mode(cursor.getInt(cursor.getColumnIndex(FIELD_LANDSCAPE_MODE)));
        	 usernSysConfig.setTouchVibrate(cursor.getInt(cursor.getColumnIndex(FIELD_TOUCHVIBRATE)));
        	 usernSysConfig.setAuto_version_ck(cursor.getInt(cursor.getColumnIndex(FIELD_AUTO_VERSION_CK)));
        	 usernSysConfig.setPopup_reminder(cursor.getInt(cursor.getColumnIndex(FIELD_POPUP_REMINDER)));
        	 usernSysConfig.setRecmsg_background(cursor.getInt(cursor.getColumnIndex(FIELD_RECMSG_BACKGROUND)));
        	 usernSysConfig.setReceivestart_hour(cursor.getInt(cursor.getColumnIndex(FIELD_RECEIVESTART_HOUR)));
        	 usernSysConfig.setReceivestart_minute(cursor.getInt(cursor.getColumnIndex(FIELD_RECEIVESTART_MINUTE)));
        	 usernSysConfig.setReceiveend_hour(cursor.getInt(cursor.getColumnIndex(FIELD_RECEIVEEND_HOUR)));
        	 usernSysConfig.setReceiveedn_minute(cursor.getInt(cursor.getColumnIndex(FIELD_RECEIVEEDN_MINUTE)));
        	 usernSysConfig.setApp_prompt_tonea(cursor.getInt(cursor.getColumnIndex(FIELD_APP_PROMPT_TONE)));
        	 usernSysConfig.setMsg_prompt_tone(cursor.getInt(cursor.getColumnIndex(FIELD_MSG_PROMPT_TONE)));
        	 usernSysConfig.setSystemmsg_prompt_tone(cursor.getInt(cursor.getColumnIndex(FIELD_SYSTEMMSG_PROMPT_TONE)));
        	 usernSysConfig.setOrientation(cursor.getInt(cursor.getColumnIndex(FIELD_ORIENTATION)));
        	 usernSysConfig.setOpenvibra(cursor.getInt(cursor.getColumnIndex(FIELD_OPENVIBRA)));
         }
         else
         {
             Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
         }
         return usernSysConfig;
    }
}
