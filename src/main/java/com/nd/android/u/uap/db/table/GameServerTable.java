/*
 * Defines a table with the same id, name and prent_id layout as GameLargeAreaTable plus version_id
 * and open_date columns, and maps one row into a GameServer bean.
 */
package com.nd.android.u.uap.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.uap.bean.GameServer;

public class GameServerTable implements BaseColumns
{	
    public static final String TAG = "uu_game_server";
    
    public static final String TABLE_NAME = "uu_game_server";
    
    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_PARENT_ID = "prent_id";
    /**
     * open_date is kept as text and handed to the bean as a string, with no parsing here.
     */
    public static final String FIELD_OPEN_DATE = "open_date";
    public static final String FIELD_VERSION_ID = "version_id";
    
    public static final String[] TABLE_COLUMNS = new String[]
    {
        FIELD_ID,
        FIELD_NAME,
        FIELD_PARENT_ID,
        FIELD_VERSION_ID,
        FIELD_OPEN_DATE,
    };
    
    /**
     * Keyed on (id, name), like GameLargeAreaTable. _id from BaseColumns is not a column of this
     * table, which is why TABLE_COLUMNS leaves it out.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ("
    									+ FIELD_ID + " integer not null ,"
										+ FIELD_NAME + " text ,"
										+ FIELD_PARENT_ID + " integer  ,"
										+ FIELD_VERSION_ID + " integer  ,"
										+ FIELD_OPEN_DATE + " text  , "
										+ "constraint pk_t2 primary key (" + FIELD_ID + " , " + FIELD_NAME + " ) "
										+ ")";
    
    public static final String CREATE_INDEX = "CREATE INDEX " + TABLE_NAME + "_INDEX1 ON " + TABLE_NAME + "(" + FIELD_ID + ")";

    /**
     * Reads the current row without moving the cursor, and returns null with a logged warning when
     * the cursor is null or has no rows. The query must select all five columns, since each is
     * looked up by name.
     */
    public static GameServer parseCursor(Cursor cursor)
    {
    	GameServer collect = null;
         if (cursor != null && cursor.getCount() != 0)
         {
        	 collect = new GameServer();
        	 collect.setId(cursor.getInt(cursor.getColumnIndex(FIELD_ID)));
        	 collect.setName(cursor.getString(cursor.getColumnIndex(FIELD_NAME)));
        	 collect.setParent_id(cursor.getInt(cursor.getColumnIndex(FIELD_PARENT_ID)));
        	 collect.setOpenDate(cursor.getString(cursor.getColumnIndex(FIELD_OPEN_DATE)));
        	 collect.setVersion_id(cursor.getInt(cursor.getColumnIndex(FIELD_VERSION_ID)));
         }
         else
         {
             Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
         }
         return collect;
    }
}
