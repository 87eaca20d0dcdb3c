/*
 * Holds the schema for a table of (uid, filename) pairs and maps one of its rows into a
 * CollectImage bean through parseCursor.
 */
package com.nd.android.u.uap.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.uap.bean.CollectImage;

public class CollectImageTable implements BaseColumns
{	
    public static final String TAG = "UserInfo";
    
    public static final String TABLE_NAME = "uu_collect";
    
    public static final String FIELD_UID = "uid";
    public static final String FIELD_FILENAME = "filename";
    
    public static final String[] TABLE_COLUMNS = new String[]
    {
        _ID,
        FIELD_UID, 
        FIELD_FILENAME
    };
    
    /**
     * _id here is a plain integer column, not the key. The key is (uid, filename), so each file
     * name appears once per uid. Under SQLite's affinity rules the type name long gives uid
     * numeric affinity.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ("
    									+ _ID + " integer , "
    									+ FIELD_UID + " long not null ,"
										+ FIELD_FILENAME + " text , "
										+ "constraint pk_t2 primary key ("
										+ FIELD_UID + "," + FIELD_FILENAME + ")"
										+ ")";
    
    /**
     * Indexes uid on its own, for lookups that filter on uid without a file name.
     */
    public static final String CREATE_INDEX = "CREATE INDEX " + TABLE_NAME + "_INDEX1 ON " + TABLE_NAME + "(" + FIELD_UID + ")";

    /**
     * Reads the current row without moving the cursor, and returns null with a logged warning when
     * the cursor is null or empty. The query must select _id as well as both key columns, since
     * each is looked up by name.
     */
    public static CollectImage parseCursor(Cursor cursor)
    {
        CollectImage collect = null;
         if (cursor != null && cursor.getCount() != 0)
         {
        	 collect = new CollectImage();
        	 collect.setUid(cursor.getInt(cursor.getColumnIndex(FIELD_UID)));
        	 collect.setFileName(cursor.getString(cursor.getColumnIndex(FIELD_FILENAME)));
        	 collect.set_id(cursor.getInt(cursor.getColumnIndex(_ID)));
         }
         else
         {
             Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
         }
         return collect;
    }
}
