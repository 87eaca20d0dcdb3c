/*
 * Holds the SQLite schema for the uu_userInfo table, which caches user profiles keyed by uid, and
 * maps one cursor row back into a UserInfo. Each row carries uid, gid and fid ids, name and image
 * fields, a friendship type, sync markers (isgetall, friend_updatetime) and game account fields
 * given as both text and numeric ids. CREATE_TABLE and CREATE_INDEX build the table and its uid
 * index. parseCursor reads the row the cursor is already on and returns null for a null or empty
 * cursor.
 */
package com.nd.android.u.uap.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.uap.bean.UserInfo;
import com.nd.android.u.uap.db.UDatabase;

import java.text.ParseException;

public class UserInfoTable implements BaseColumns{
	public static final String TAG = "UserInfoTable";
	public static final String TABLE_NAME = "uu_userInfo";
	/**
	 * Hides the BaseColumns constant with the same "_id" text, so either name refers to the same
	 * column.
	 */
	public static final String _ID = "_id";
	public static final String FIELD_UID = "uid";
	public static final String FIELD_GID = "gid";
	public static final String FIELD_FID = "fid";
	public static final String FIELD_NICKNAME = "nickname";
	public static final String FIELD_IMAGEURL = "imageurl";
	public static final String FIELD_COMMENT = "comment";
	public static final String FIELD_USERNAME = "username";
	public static final String FIELD_REALNAME = "realname";
	public static final String FIELD_CHECKCODE = "checkcode";
	public static final String FIELD_DIRECTION = "direction";
	public static final String FIELD_SIGN = "sign";
	public static final String FIELD_TYPE = "type"; //0--不是朋友；1--互相是朋友；2--对方不是你的朋友；3--你不是对方的朋友
	public static final String FIELD_TIME = "time";//状态更改时间
	public static final String FIELD_ISGETALL = "isgetall";//用户所有信息是否获取了(非好友信息是第一次不获取，第二次才全部获取)
	public static final String FIELD_FRIEND_UPDATETIME = "friend_updatetime";//用户是否需要更新，用户本地保存的信息时间，与服务器信息的时间做比较
	
	public static final String FIELD_GAME_VER = "gameVer";//游戏账号版本
	public static final String FIELD_GAME_LARGEAREA = "gameLargeArea";//游戏大区
	public static final String FIELD_GAME_SERVER = "gameserver";//游戏服
	public static final String FIELD_GAME_VER_ID = "gameVerId";//游戏账号版本
	public static final String FIELD_GAME_LARGEAREA_ID = "gameLargeAreaId";//游戏大区
	public static final String FIELD_GAME_SERVER_ID = "gameServerId";//游戏服
	
	/**
	 * uid, gid and fid are the only columns declared not null. The time column is read back as
	 * formatted text by parseCursor.
	 */
	public final static String CREATE_TABLE = "create table " + TABLE_NAME+" ("
        + _ID + " integer primary key autoincrement, "
        + FIELD_UID +" integer not null ,"
        + FIELD_GID + " integer not null ,"
        + FIELD_FID + " integer not null, "
        + FIELD_NICKNAME + " text, "
        + FIELD_IMAGEURL + " text, "
        + FIELD_COMMENT + " text, "
        + FIELD_USERNAME + " text, "
        + FIELD_REALNAME + " text, "
        + FIELD_CHECKCODE + " text, "    
        + FIELD_DIRECTION + " integer, "
        + FIELD_SIGN + " text, "
        + FIELD_TYPE + " integer, "    
        + FIELD_TIME + " date ,"
        +FIELD_ISGETALL + " integer ,"
        +FIELD_FRIEND_UPDATETIME + " integer ,"
        
        +FIELD_GAME_VER + " text, "
		+FIELD_GAME_LARGEAREA + " text, "
		+FIELD_GAME_SERVER + " text, "
		+FIELD_GAME_VER_ID + " integer, "
		+FIELD_GAME_LARGEAREA_ID + " integer, "
		+FIELD_GAME_SERVER_ID + " integer "
        + " )";
	
	/**
	 * This order differs from CREATE_TABLE, for example sign comes after time here. That is
	 * harmless because parseCursor looks up every column by name, but any projection used with it
	 * must contain all of these names.
	 */
	public static final String[] TABLE_COLUMNS = {_ID, FIELD_UID, FIELD_GID, FIELD_FID, FIELD_NICKNAME, FIELD_IMAGEURL, FIELD_COMMENT,
		FIELD_USERNAME, FIELD_REALNAME, FIELD_CHECKCODE, FIELD_DIRECTION, FIELD_TYPE, FIELD_TIME, FIELD_SIGN, FIELD_ISGETALL, FIELD_FRIEND_UPDATETIME
		, FIELD_GAME_VER, FIELD_GAME_LARGEAREA, FIELD_GAME_SERVER, FIELD_GAME_VER_ID, FIELD_GAME_LARGEAREA_ID, FIELD_GAME_SERVER_ID};
	
	public final static String CREATE_INDEX = "CREATE INDEX uu_userInfo_INDEX1 ON uu_userInfo(uid)";
	
	/**
	 * 解析cursor
	 */
	public static UserInfo parseCursor(Cursor cursor)  {
		   UserInfo user = null;
	       // The current row is read in place and the cursor is never moved, so the caller must
	       // position it on a row before calling.
	       if ((cursor != null) && (cursor.getCount() != 0)) {
	    	   user = new UserInfo();
	 	       int index = cursor.getColumnIndex(FIELD_UID);
	 	       // uid is read with getLong. SQLite integers are 64-bit, so the full stored value is
	 	       // kept even though the column is declared integer.
	 	       long uid = cursor.getLong(index);
	 	       user.setUid(uid);
	 	       index = cursor.getColumnIndex(FIELD_GID);
	 	       user.setGid(cursor.getInt(index));
	 	       index = cursor.getColumnIndex(FIELD_FID);
	 	       user.setFid(cursor.getInt(index));
	 	       index = cursor.getColumnIndex(FIELD_NICKNAME);
	 	       user.setNickname(cursor.getString(index));
	 	       index = cursor.getColumnIndex(FIELD_IMAGEURL);
	 	       user.setImageUrl(cursor.getString(index));
	 	       index = cursor.getColumnIndex(FIELD_USERNAME);
	 	       user.setUsername(cursor.getString(index));
	 	       index = cursor.getColumnIndex(FIELD_REALNAME);
	 	       user.setRealname(cursor.getString(index));
	 	       index = cursor.getColumnIndex(FIELD_COMMENT);
	 	       // The comment column fills the remark property of UserInfo.
	 	       user.setRemark(cursor.getString(index));
	 	       index = cursor.getColumnIndex(FIELD_SIGN);
	 	       user.setSign(cursor.getString(index));
	 	       index = cursor.getColumnIndex(FIELD_TYPE);
	 	       user.setType(cursor.getInt(index));
	 	       index = cursor.getColumnIndex(FIELD_CHECKCODE);
	 	       user.setCheckcode(cursor.getString(index));
	 	       index = cursor.getColumnIndex(FIELD_DIRECTION);
	 	       user.setDirection(cursor.getInt(index));
	 	       index = cursor.getColumnIndex(FIELD_ISGETALL);
	 	       // Both sync markers are read as plain ints. Their meaning comes from the field
	 	       // comments above.
	 	       user.setIsgetall(cursor.getInt(index));
	 	       index = cursor.getColumnIndex(FIELD_FRIEND_UPDATETIME);
	 	       user.setFriend_updatetime(cursor.getInt(index));
	 	       
	 	       // Each game setting is read twice: the text columns go to the name setters and the
	 	       // numeric columns go to the Id setters.
	 	       index = cursor.getColumnIndex(FIELD_GAME_VER);
	 	       user.setGameVer(cursor.getString(index));
	 	       index = cursor.getColumnIndex(FIELD_GAME_LARGEAREA);
	 	       user.setGameLargeArea(cursor.getString(index));
	 	       index = cursor.getColumnIndex(FIELD_GAME_SERVER);
	 	       user.setGameServer(cursor.getString(index));
	 	       index = cursor.getColumnIndex(FIELD_GAME_VER_ID);
	 	       user.setGameVerId(cursor.getInt(index));
	 	       index = cursor.getColumnIndex(FIELD_GAME_LARGEAREA_ID);
	 	       user.setGameLargeAreaId(cursor.getInt(index));
	 	       index = cursor.getColumnIndex(FIELD_GAME_SERVER_ID);
	 	       user.setGameServerId(cursor.getInt(index));
	 	       
	 	       // Time is parsed last. A value that fails to parse leaves time unset on an object
	 	       // whose other fields are already filled, and the failure is logged only at verbose
	 	       // level.
	 	       index = cursor.getColumnIndex(FIELD_TIME);
	 	       try {
	 	    	   user.setTime(UDatabase.DB_DATE_FORMATTER.parse(cursor.getString(index)));
	 	       } catch (ParseException e) {
	 	    	   Log.v(TAG, "用户信息获取失败");
	 	       }
		   } else {			
		       // A warning is logged and null is returned, so callers must check for null.
		       Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
		   }
		   return user;
	}
}
