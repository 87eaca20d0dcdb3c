/*
 * Defines a table linking a uid to a fid under an fgid, with an optional comment, and maps one row
 * into a FriendRelation bean.
 */
package com.nd.android.u.uap.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.uap.bean.FriendRelation;

public class FriendRelationTable implements BaseColumns
{	
    public static final String TAG = "FriendRelationTable";
    
    public static final String TABLE_NAME = "uu_friendrelation";
    
    public static final String FIELD_UID = "uid";
    public static final String FIELD_FGID = "fgid";
    public static final String FIELD_FID = "fid";
    public static final String FIELD_COMMENT = "comment";
    
    public static final String[] TABLE_COLUMNS = new String[]
     {
        _ID,
        FIELD_UID,
        FIELD_FGID,
        FIELD_FID,
        FIELD_COMMENT
     };
    
    /**
     * The key spans uid, fid and fgid, so the same uid and fid pair may appear once per fgid.
     * Columns are declared in a different order from TABLE_COLUMNS. Nothing depends on that order
     * because parseCursor looks columns up by name.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ("
    									+ _ID + " integer, "
    									+ FIELD_UID + " integer not null ,"
										+ FIELD_FGID + " integer ,"
										+ FIELD_COMMENT + " text ,"
										+ FIELD_FID + " integer, "
										+ " constraint pk_t3 primary key (" + FIELD_UID + "," + FIELD_FID + "," + FIELD_FGID + ")"
										+ ")";
    
    /**
     * Indexes the key columns in the key's own order.
     */
    public static final String CREATE_INDEX = "CREATE INDEX " + TABLE_NAME + "_INDEX1 ON " + TABLE_NAME + "(" + FIELD_UID + "," + FIELD_FID + "," + FIELD_FGID + ")";

    /**
     * Reads the current row without moving the cursor. uid and fid are read as long and fgid as
     * int. Returns null and logs a warning when the cursor is null or has no rows.
     */
    public static FriendRelation parseCursor(Cursor cursor)
    {
    	FriendRelation oapFriendRelation = null;
         if (cursor != null && cursor.getCount() != 0)
         {
        	 oapFriendRelation = new FriendRelation();
        	 oapFriendRelation.setUid(cursor.getLong(cursor.getColumnIndex(FIELD_UID)));
        	 oapFriendRelation.setFgid(cursor.getInt(cursor.getColumnIndex(FIELD_FGID)));
        	 oapFriendRelation.setFid(cursor.getLong(cursor.getColumnIndex(FIELD_FID)));
        	 oapFriendRelation.setComment(cursor.getString(cursor.getColumnIndex(FIELD_COMMENT)));
         }
         else
         {
             Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
         }
         return oapFriendRelation;
    }
}
