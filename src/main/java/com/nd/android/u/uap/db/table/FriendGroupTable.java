/*
 * Defines a table of groups kept per uid and maps one row into a FriendGroup bean.
 */
package com.nd.android.u.uap.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.uap.bean.FriendGroup;

public class FriendGroupTable implements BaseColumns
{	
    public static final String TAG = "FriendGroupTable";
    
    public static final String TABLE_NAME = "uu_friendgroup";
    public static final String FIELD_UID = "uid";
    public static final String FIELD_FGID = "fgid";
    /**
     * The constant FIELD_NAME maps to the column string grouptitle, whose value parseCursor passes
     * to setGroupTitle.
     */
    public static final String FIELD_NAME = "grouptitle";
    public static final String FIELD_TOTAL = "total";

    public static final String[] TABLE_COLUMNS = new String[]
    {
        _ID,
        FIELD_UID,
        FIELD_FGID,
        FIELD_NAME,
        FIELD_TOTAL
    };
    
    /**
     * The key (uid, fgid) allows one row per fgid under each uid. _id is an ordinary integer
     * column outside the key.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ("
    									+ _ID + " integer, "
    									+ FIELD_UID + " integer not null ,"
										+ FIELD_FGID + " integer not null ,"
										+ FIELD_NAME + " text ,"
										+ FIELD_TOTAL + " integer , "
										+ "constraint pk_t3 primary key (" + FIELD_UID + "," + FIELD_FGID + ")"
										+ ")";
    
    /**
     * Covers the same two columns as the primary key, in the same order.
     */
    public static final String CREATE_INDEX = "CREATE INDEX " + TABLE_NAME + "_INDEX1 ON " + TABLE_NAME + "(" + FIELD_UID + "," + FIELD_FGID + ")";

    /**
     * Reads the current row without moving the cursor, and returns null after a logged warning for
     * a null or empty cursor. The fgid column is stored into the bean through setGid.
     */
    public static FriendGroup parseCursor(Cursor cursor)
    {
    	FriendGroup group = null;
         if (cursor != null && cursor.getCount() != 0)
         {
        	 group = new FriendGroup();
        	 group.setUid(cursor.getInt(cursor.getColumnIndex(FIELD_UID)));
        	 group.setGid(cursor.getInt(cursor.getColumnIndex(FIELD_FGID)));
        	 group.setGroupTitle(cursor.getString(cursor.getColumnIndex(FIELD_NAME)));
        	 group.setTotal(cursor.getInt(cursor.getColumnIndex(FIELD_TOTAL)));
         }
         else
         {
             Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
         }
         return group;
    }
}
