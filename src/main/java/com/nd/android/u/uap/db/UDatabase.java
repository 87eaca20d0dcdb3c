/*
 * Owns the app's single local SQLite database and its schema. A private helper subclass of
 * SQLiteOpenHelper creates thirteen tables and their indexes when the file is first opened, and
 * drops and recreates all of them when the version number rises. One UDatabase instance is created
 * on demand from a Context, and its constructor also sets a static helper that the static getDb
 * reads, so getInstance has to run before getDb. clearData empties every table but keeps the
 * schema, while close shuts the helper and clears the instance so the next getInstance starts
 * fresh.
 */
package com.nd.android.u.uap.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class UDatabase {
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; raising it makes
	 * onUpgrade drop and rebuild every table.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "91uap";
	private static UDatabase instance = null;
	/**
	 * Static so getDb can reach it without an instance; it is replaced each time the constructor
	 * runs.
	 */
	private static DatabaseHelper mOpenHelper= null;
	/**
	 * Pattern gives a four-digit year, two-digit month and day, and a 24-hour time with seconds,
	 * matching the text stored in date columns.
	 */
	public static final DateFormat DB_DATE_FORMATTER = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	private Context mContext = null;

	private UDatabase(Context context) {
		mContext = context;
		mOpenHelper = new DatabaseHelper(context);
	}
	
	/**
	 * The context is used only on the first call, or the first call after close; later calls
	 * ignore their argument and return the existing instance.
	 */
	public synchronized static UDatabase getInstance(Context context) {
        if (instance == null) {
        	instance = new UDatabase(context);
        }
        return instance;
    }
	
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return mOpenHelper;
	}

    /**
     * Returns the writable database when writeable is true, otherwise the readable one; the helper
     * opens the file on first use, which is when onCreate or onUpgrade runs. mOpenHelper is null
     * until getInstance has run once.
     */
    public static SQLiteDatabase getDb(boolean writeable) {
		if(writeable)
			return mOpenHelper.getWritableDatabase();
		return mOpenHelper.getReadableDatabase();
	}

    /**
     * Does nothing if no instance exists. Clearing instance means the next getInstance builds a
     * new UDatabase and a new helper.
     */
    public void close() {
    	if (instance != null) {
    		mOpenHelper.close();
    		instance = null;
    	}
    }
    
    /**
     * Removes all rows from each of the thirteen tables onCreate makes, keeping tables and
     * indexes. Each DELETE runs on its own, so a failure partway leaves the earlier tables already
     * emptied. A new table needs a line here as well as in onCreate and dropAllTables.
     */
    public void clearData(){
    	SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		db.execSQL("DELETE FROM uu_userSystemConfig");
		db.execSQL("DELETE FROM uu_userInfo");
		db.execSQL("DELETE FROM uu_trafficstatic");
		db.execSQL("DELETE FROM uu_header");
		db.execSQL("DELETE FROM uu_group");
		db.execSQL("DELETE FROM uu_grouprelation");
		db.execSQL("DELETE FROM uu_friendgroup");
		db.execSQL("DELETE FROM uu_friendrelation");
		db.execSQL("DELETE FROM uu_commonsettinconfig");
		db.execSQL("DELETE FROM uu_collect");
		db.execSQL("DELETE FROM  uu_areacode");
		db.execSQL("DELETE FROM  uu_game_large_area");
		db.execSQL("DELETE FROM  uu_game_server");
	}
    
   

	/**
	 * Deletes the database file at the app's database path for DATABASE_NAME; returns false if the
	 * file was not removed.
	 */
	private boolean deleteDatabase(){
		File file = mContext.getDatabasePath(DATABASE_NAME);
		return file.delete();
	}

	/**
	 * Supplies the schema to SQLiteOpenHelper, which calls onCreate when the file has no tables
	 * yet and onUpgrade when the stored version is lower than DATABASE_VERSION.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * Chains through the three-argument constructor to the full one, passing a null cursor
		 * factory so the default cursor type is used.
		 */
		public DatabaseHelper(Context context) {
			this(context, DATABASE_NAME, DATABASE_VERSION);
		}

		public DatabaseHelper(Context context, String name, int version) {
			this(context, name, null, version);
		}

		/**
		 * Runs once per new database file, so schema edits here reach existing installs only
		 * through onUpgrade. Tables keyed by an autoincrement _id accept repeated rows, while
		 * those with composite primary keys, such as uu_group on (uid,gid), reject a second row
		 * with the same key on a plain insert.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			//用户本地配置表
			db.execSQL("create table uu_userSystemConfig (_id integer primary key autoincrement, uid integer not null, uap_uid integer , usp_sid integer , account text, password text, save_password integer, auto_login integer, ticket text, blowfish text, openvibra integer, receivegroupmsg integer, silent integer, online_prompt_tone integer, msg_prompt_tone integer, groupmsg_prompt_tone integer, Landscape_mode integer, touchVibrate integer, auto_version_ck integer, orientation integer, statusId int, last_time date )");
			//用户参数表
			db.execSQL("create table uu_userInfo (_id integer primary key autoincrement, uid integer not null ,gid integer not null ,fid integer not null, nickname text, imageurl text, comment text, username text, realname text, checkcode text, direction integer, sign text, type integer, time date ,isgetall integer ,friend_updatetime integer ,gameVer text, gameLargeArea text, gameserver text, gameVerId integer, gameLargeAreaId integer, gameServerId integer  )");			
			//网络流量统计
			db.execSQL("create table uu_trafficstatic (_id integer primary key autoincrement , networktype integer, count integer, recsentype integer, uid BIGINT, onlinetime BIGINT, createdAt date not null)");
			//用户头像表
			db.execSQL("create table uu_header (_id integer primary key autoincrement, uid long not null ,url text, checkcode text )");
			//群基本信息表
			db.execSQL("create table uu_group (_id integer , uid integer not null ,gid integer not null ,groupname text, membermaxnum integer, membernum integer, joinerm integer, viewperm integer, close integer, notice text ,introduction text, classid integer, areascode varchar(10), createtime datetime, creatorid integer, imageUrl text,  constraint pk_t3 primary key (uid,gid))");
			//群基本权限信息表
			db.execSQL("create table uu_grouprelation (_id integer, uid integer not null ,fid integer not null ,gid integer not null ,jointime integer ,username text ,grade integer , constraint pk_t3 primary key (uid,fid,gid))");
			//好友分组表
			db.execSQL("create table uu_friendgroup (_id integer, uid integer not null ,fgid integer not null ,grouptitle text ,total integer , constraint pk_t3 primary key (uid,fgid))");
			//好友信息基本表
			db.execSQL("create table uu_friendrelation (_id integer, uid integer not null ,fgid integer ,comment text ,fid integer,  constraint pk_t3 primary key (uid,fid,fgid))");
			//常用设置配置表
			db.execSQL("create table uu_commonsettinconfig (_id integer primary key autoincrement, receivestarthour integer, receivestartminute integer, receiveendhour integer, receiveednminute integer, newmsg_notification integer, openvibra integer, silent integer, Landscape_mode integer, touchVibrate integer, popup_reminder integer, recmsg_background integer, auto_version_ck integer, app_prompt_tone integer, msg_prompt_tone integer, systemmsg_prompt_tone integer, orientation integer)");
			//收图本地数据
			db.execSQL("create table uu_collect (_id integer , uid long not null ,filename text , constraint pk_t2 primary key (uid,filename))");
			//地区代码数据表
			db.execSQL("create table uu_areacode (code varchar(6) not null ,name varchar(100) not null ,parent varchar(6) not null, level integer NOT NULL , constraint pk_t3 primary key  (code , name))");
			//游戏大区
			db.execSQL("create table uu_game_large_area (id integer not null ,name text ,prent_id integer  , constraint pk_t2 primary key (id , name ) )");
			//游戏服务器
			db.execSQL("create table uu_game_server (id integer not null ,name text ,prent_id integer  ,version_id integer  ,open_date text  , constraint pk_t2 primary key (id , name ) )");
						
			// Indexes lead with uid or id, the columns queries filter on.
			db.execSQL("CREATE INDEX uu_userInfo_INDEX1 ON uu_userInfo(uid)");
			db.execSQL("CREATE INDEX uu_trafficstatic_INDEX1 ON uu_trafficstatic(uid)");
			db.execSQL("CREATE INDEX uu_header_INDEX1 ON uu_header(uid)");
			db.execSQL("CREATE INDEX uu_group_INDEX1 ON uu_group(uid,gid)");
			db.execSQL("CREATE INDEX uu_grouprelation_INDEX1 ON uu_grouprelation(uid,gid)");
			db.execSQL("CREATE INDEX uu_friendgroup_INDEX1 ON uu_friendgroup(uid,fgid)");
			db.execSQL("CREATE INDEX uu_friendrelation_INDEX1 ON uu_friendrelation(uid,fid,fgid)");
			db.execSQL("CREATE INDEX uu_collect_INDEX1 ON uu_collect(uid)");
			db.execSQL("CREATE INDEX uu_game_large_area_INDEX1 ON uu_game_large_area(id)");
			db.execSQL("CREATE INDEX uu_game_server_INDEX1 ON uu_game_server(id)");
						
		}
		
		@Override
		public synchronized void close() {
			super.close();
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}
		
		/**
		 * Every stored row is lost on upgrade, because all tables are dropped before onCreate
		 * rebuilds them empty.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Simplest case is just to drop the tables, if they exist, and
			// recreate them.
			dropAllTables(db);
			onCreate(db);
		}

		/**
		 * IF EXISTS lets this run even when some tables were never created, so onCreate afterwards
		 * starts from no tables.
		 */
		private void dropAllTables(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS uu_userSystemConfig");
			db.execSQL("DROP TABLE IF EXISTS uu_userInfo");
			db.execSQL("DROP TABLE IF EXISTS uu_trafficstatic");
			db.execSQL("DROP TABLE IF EXISTS uu_header");
			db.execSQL("DROP TABLE IF EXISTS uu_group");
			db.execSQL("DROP TABLE IF EXISTS uu_grouprelation");
			db.execSQL("DROP TABLE IF EXISTS uu_friendgroup");
			db.execSQL("DROP TABLE IF EXISTS uu_friendrelation");
			db.execSQL("DROP TABLE IF EXISTS uu_commonsettinconfig");
			db.execSQL("DROP TABLE IF EXISTS uu_collect");
			db.execSQL("DROP TABLE IF EXISTS uu_areacode");
			db.execSQL("DROP TABLE IF EXISTS uu_game_large_area");
			db.execSQL("DROP TABLE IF EXISTS uu_game_server");
		}
		
	}
	
}
