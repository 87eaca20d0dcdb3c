/*
 * Defines a table of named entries, each with an id and a parent id, and maps one row into a
 * GameLargeArea bean.
 */
package com.nd.android.u.uap.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.uap.bean.GameLargeArea;

public class GameLargeAreaTable implements BaseColumns
{	
    /**
     * TAG and TABLE_NAME hold the same string.
     */
    public static final String TAG = "uu_game_large_area";
    
    public static final String TABLE_NAME = "uu_game_large_area";
    
    public static final String FIELD_ID = "id";
    public static final String FIELD_NAME = "name";
    /**
     * The column string is prent_id, spelled as it stands, so queries must use this constant
     * rather than a hand-typed name.
     */
    public static final String FIELD_PARENT_ID = "prent_id";
    
    public static final String[] TABLE_COLUMNS = new String[]
    {
        FIELD_ID,
        FIELD_NAME,
        FIELD_PARENT_ID,
    };
    
    /**
     * Keyed on (id, name), so the same id may be stored under more than one name. The parent id
     * may be null.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ("
    									+ FIELD_ID + " integer not null ,"
										+ FIELD_NAME + " text ,"
										+ FIELD_PARENT_ID + " integer  , "
										+ "constraint pk_t2 primary key (" + FIELD_ID + " , " + FIELD_NAME + " ) "
										+ ")";
    
    public static final String CREATE_INDEX = "CREATE INDEX " + TABLE_NAME + "_INDEX1 ON " + TABLE_NAME + "(" + FIELD_ID + ")";

    /**
     * Reads the current row without moving the cursor, and returns null with a logged warning when
     * the cursor is null or empty.
     */
    public static GameLargeArea parseCursor(Cursor cursor)
    {
    	GameLargeArea collect = null;
         if (cursor != null && cursor.getCount() != 0)
         {
        	 collect = new GameLargeArea();
        	 collect.setId(cursor.getInt(cursor.getColumnIndex(FIELD_ID)));
        	 collect.setName(cursor.getString(cursor.getColumnIndex(FIELD_NAME)));
        	 collect.setParent_id(cursor.getInt(cursor.getColumnIndex(FIELD_PARENT_ID)));
         }
         else
         {
             Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
         }
         return collect;
    }
    
}
