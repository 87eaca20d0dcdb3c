/*
 * Keeps one lazily created instance around a static SQLiteOpenHelper for the chat database file.
 * getInstance(Context) has to be called before the static getDb, which SqliteTemplate uses for
 * every query, because only the constructor sets the helper. On first open the helper creates four
 * tables with their indexes. An upgrade drops all four tables and creates them again, so stored
 * rows are lost. close() shuts the helper and clears the instance, so the next getInstance builds
 * a new helper.
 */
package com.nd.android.u.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class UDatabase {

    // This class cannot be instantiated
    private UDatabase(Context context) {
        // The context is kept only so deleteDatabase can locate the database file.
        mContext = context;
        // Assigns the static helper, so each new instance replaces the helper that getDb returns
        // databases from.
        mOpenHelper = new DatabaseHelper(context);
    }

    /**
     * Shared formatter for date text with millisecond precision.
     */
    static final public DateFormat DB_DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    // ===========================================================
    // Constants
    // ===========================================================

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "91uchat.cfg";

    // ===========================================================
    // Fields
    // ===========================================================
    private Context mContext = null;

    /**
     * Static so the static getDb can reach it without an instance. It is null until the first
     * getInstance call.
     */
    private static DatabaseHelper mOpenHelper = null;

    private static UDatabase instance = null;

    // ===========================================================
    // Constructors
    // ===========================================================

    public static synchronized UDatabase getInstance(Context context) {
        // Synchronized so that concurrent first calls create just one instance. Once an instance
        // exists, the context argument is ignored.
        if (instance == null) {
            instance = new UDatabase(context);
        }
        return instance;
    }

    public SQLiteOpenHelper getSQLiteOpenHelper() {
        return mOpenHelper;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        public DatabaseHelper(Context context) {
            this(context, DATABASE_NAME, DATABASE_VERSION);
        }

        public DatabaseHelper(Context context, String name, int version) {
            this(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The seven-column composite key lets the same uid and fid appear in several rows when
            // type, group, department or class differ. _id is neither the key nor
            // auto-incremented.
            String sql = "create table uu_recentcontact (_id integer" + " , uid integer "+" ,fid integer  ,gid integer "+" ,type integer , deptid integer , classid integer , classType integer , time date , constraint pk_t3"
                    + " primary key (uid,fid,deptid,classid,classType,gid,type)" + ")";
            db.execSQL(sql);
            // Holds one-to-one messages with both sender and receiver, plus approval fields and an
            // auto-incremented _id.
            sql = "create table uu_chatrecord (_id integer primary key autoincrement"
                    + ", createdat date not null" + ", uidfrom BIGINT" + ", uidto BIGINT" +", uid BIGINT"
                    + ", grouptype BIGINT" + ", type integer" + ", message text" + ", ifread integer"
                    + ", msgseq text" + ", gid text" + ", approvalResult integer" + ",approvalType integer" + ",approvalStr text,msgid BIGINT" + ", extraflag integer" + " )";
            db.execSQL(sql);
            // Group messages keep only the sender and identify the group by a text gid.
            sql = "create table uu_chatgrouprecord (_id integer primary key autoincrement"
                + ", createdat date not null" + ", uidfrom BIGINT" + ", grouptype BIGINT" +", uid BIGINT"
                + ", type integer" + ", message text" + ", gid text" + ", ifread integer"
                + ", msgseq text" +  ", msgid BIGINT" + ", extraflag integer" + " )";
            db.execSQL(sql);
            // The key (uid, filename) stops the same file from being stored twice for one uid.
            sql = "create table uu_collect (_id integer" + " , uid long not null"
                    + " ,filename text , constraint pk_t2 primary key (uid,filename)" + ")";
            db.execSQL(sql);

            // 创建索引
            db.execSQL("CREATE INDEX uu_recentcontact_INDEX1 ON uu_recentcontact(uid,time)");
            db.execSQL("CREATE INDEX uu_chatrecord_INDEX1 ON uu_chatrecord(uid)");
            db.execSQL("CREATE INDEX uu_chatrecord_INDEX2 ON uu_chatrecord(msgid,uidfrom,message)");
            db.execSQL("CREATE INDEX uu_chatgrouprecord_INDEX1 ON uu_chatgrouprecord(uid,gid,uidfrom)");
            db.execSQL("CREATE INDEX uu_chatgrouprecord_INDEX2 ON uu_chatgrouprecord(msgid,uidfrom,message)");
        }

        @Override
        public synchronized void close() {
            super.close();
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any raise of DATABASE_VERSION wipes all chat history and contacts, because the
            // tables are dropped before being recreated.
            dropAllTables(db);
            onCreate(db);
        }

        /**
         * IF EXISTS lets the drop succeed even when a table was never created.
         */
        private void dropAllTables(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS uu_recentcontact");
            db.execSQL("DROP TABLE IF EXISTS uu_chatrecord");
            db.execSQL("DROP TABLE IF EXISTS uu_chatgrouprecord");
            db.execSQL("DROP TABLE IF EXISTS uu_collect");
        }
    }

    public void close() {
        // Clearing the instance makes the next getInstance construct a fresh helper.
        if (instance != null) {
            mOpenHelper.close();
            instance = null;
        }
    }

    public static SQLiteDatabase getDb(boolean writable) {
        // On Android the readable call normally returns the same connection as the writable one,
        // and opens read-only only when a writable open fails.
        return writable ? mOpenHelper.getWritableDatabase() : mOpenHelper.getReadableDatabase();
    }

    public void clearData() {
        // Removes every row but keeps the tables and indexes, unlike onUpgrade, which drops and
        // recreates them.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.execSQL("DELETE FROM uu_recentcontact");
        db.execSQL("DELETE FROM uu_chatrecord");
        db.execSQL("DELETE FROM uu_chatgrouprecord");
        db.execSQL("DELETE FROM uu_collect");
    }
    
    
    /**
     * @description  删除数据库
     * @return
     */
    private boolean deleteDatabase() {
    	// Resolves the path through the context and returns false when the file cannot be deleted,
    	// for example when it does not exist.
    	File file =  mContext.getDatabasePath(DATABASE_NAME);
    	return file.delete();
    }
}
