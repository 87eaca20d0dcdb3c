/*
 * Defines a table of group records stored per uid and maps one row into a Group bean. Counts,
 * permission flags, texts, class, area code, creation time, creator and image URL are each copied
 * by column name in parseCursor. A new column therefore needs a constant, a CREATE_TABLE entry, a
 * TABLE_COLUMNS entry and a setter call together.
 */
package com.nd.android.u.uap.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.uap.bean.Group;

public class GroupTable implements BaseColumns
{	
    public static final String TAG = "GroupTable";
    
    public static final String TABLE_NAME = "uu_group";
    
    public static final String FIELD_UID = "uid";
    public static final String FIELD_GID = "gid";
    public static final String FIELD_GROUPNAME = "groupname";
    public static final String FIELD_MMAXNUM = "membermaxnum";
    public static final String FIELD_MNUM = "membernum";
    /**
     * The column string is joinerm, spelled as it stands, so queries should use the constant.
     */
    public static final String FIELD_JOINPERM = "joinerm";
    public static final String FIELD_VIEWPERM = "viewperm";
    public static final String FIELD_CLOSE = "close";
    public static final String FIELD_NOTICE = "notice";
    public static final String FIELD_INTRODUCTION = "introduction";
    public static final String FIELD_CLASSID = "classid";
    /**
     * SQLite does not enforce the length in varchar(10); it only gives the column text affinity.
     */
    public static final String FIELD_AREASCODE = "areascode";
    /**
     * createtime is declared datetime, which SQLite gives numeric affinity. parseCursor reads it
     * back with getString, so a stored number or date string arrives as text.
     */
    public static final String FIELD_CREATETIME = "createtime";
    public static final String FIELD_CREATORID = "creatorid";
    public static final String FIELD_IMAGEURL = "imageUrl";    
    
    public static final String[] TABLE_COLUMNS = new String[]
    {
        _ID,
        FIELD_UID,
        FIELD_GID,
        FIELD_GROUPNAME,
        FIELD_MMAXNUM,
        FIELD_MNUM,
        FIELD_JOINPERM,
        FIELD_VIEWPERM,
        FIELD_CLOSE,
        FIELD_NOTICE,
        FIELD_INTRODUCTION,        
        FIELD_CLASSID,
        FIELD_AREASCODE,
        FIELD_CREATETIME,
        FIELD_CREATORID,
        FIELD_IMAGEURL
    };
    
    /**
     * Keyed on (uid, gid), giving one row per gid under each uid, with _id an ordinary integer
     * column outside the key. Only uid and gid are declared not null, so every other column may be
     * empty.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ("
    									+ _ID + " integer , "
    									+ FIELD_UID + " integer not null ,"
										+ FIELD_GID + " integer not null ,"
										+ FIELD_GROUPNAME + " text, "
										+ FIELD_MMAXNUM + " integer, "
										+ FIELD_MNUM + " integer, "
										+ FIELD_JOINPERM + " integer, "
										+ FIELD_VIEWPERM + " integer, "
										+ FIELD_CLOSE + " integer, "
										+ FIELD_NOTICE + " text ,"
										+ FIELD_INTRODUCTION + " text, "
										+ FIELD_CLASSID + " integer, "
										+ FIELD_AREASCODE + " varchar(10), "
										+ FIELD_CREATETIME + " datetime, "
										+ FIELD_CREATORID + " integer, "
										+ FIELD_IMAGEURL + " text, "
										+ " constraint pk_t3 primary key (" + FIELD_UID + "," + FIELD_GID + ")"
										+ ")";
    
    /**
     * Indexes the same columns as the primary key, in its order.
     */
    public static final String CREATE_INDEX = "CREATE INDEX " + TABLE_NAME + "_INDEX1 ON " + TABLE_NAME + "(" + FIELD_UID + "," + FIELD_GID + ")";

    /**
     * Reads the current row without moving the cursor, and returns null with a logged warning when
     * the cursor is null or has no rows. uid, gid and creatorid are read as long, the counts and
     * flags as int, and the text and time columns as strings.
     */
    public static Group parseCursor(Cursor cursor)
    {
    	Group oapGroupInfo = null;
         if (cursor != null && cursor.getCount() != 0)
         {
        	 oapGroupInfo = new Group();
        	 oapGroupInfo.setUid(cursor.getLong(cursor.getColumnIndex(FIELD_UID)));
        	 oapGroupInfo.setGid(cursor.getLong(cursor.getColumnIndex(FIELD_GID)));
        	 oapGroupInfo.setGroupname(cursor.getString(cursor.getColumnIndex(FIELD_GROUPNAME)));
        	 oapGroupInfo.setMemberMaxNum(cursor.getInt(cursor.getColumnIndex(FIELD_MMAXNUM)));
        	 oapGroupInfo.setMemberNum(cursor.getInt(cursor.getColumnIndex(FIELD_MNUM)));
        	 oapGroupInfo.setJoinperm(cursor.getInt(cursor.getColumnIndex(FIELD_JOINPERM)));
        	 oapGroupInfo.setViewperm(cursor.getInt(cursor.getColumnIndex(FIELD_VIEWPERM)));
        	 oapGroupInfo.setClose(cursor.getInt(cursor.getColumnIndex(FIELD_CLOSE)));
        	 oapGroupInfo.setNotice(cursor.getString(cursor.getColumnIndex(FIELD_NOTICE)));
        	 oapGroupInfo.setIntroduction(cursor.getString(cursor.getColumnIndex(FIELD_INTRODUCTION)));
        	 oapGroupInfo.setClassid(cursor.getInt(cursor.getColumnIndex(FIELD_CLASSID)));
        	 oapGroupInfo.setAreascode(cursor.getString(cursor.getColumnIndex(FIELD_AREASCODE)));
        	 oapGroupInfo.setCreatetime(cursor.getString(cursor.getColumnIndex(FIELD_CREATETIME)));
        	 oapGroupInfo.setCreatorid(cursor.getLong(cursor.getColumnIndex(FIELD_CREATORID)));
        	 oapGroupInfo.setImageUrl(cursor.getString(cursor.getColumnIndex(FIELD_IMAGEURL)));
         }
         else
         {
             Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
         }
         return oapGroupInfo;
    }
}
