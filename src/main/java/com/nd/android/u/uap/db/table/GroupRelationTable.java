/*
 * Defines a table tying a uid and fid to a gid, with a join time, a name and a grade, and maps one
 * row into a GroupRelation bean.
 */
package com.nd.android.u.uap.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.uap.bean.GroupRelation;

public class GroupRelationTable implements BaseColumns
{	
    public static final String TAG = "GroupRelationTable";
    
    public static final String TABLE_NAME = "uu_grouprelation";
    public static final String FIELD_UID = "uid";
    public static final String FIELD_FID = "fid";
    public static final String FIELD_GID = "gid";
    public static final String FIELD_JOINTIME = "jointime";
    /**
     * FIELD_NICKNAME names the column username, and parseCursor passes its value to setUserName.
     */
    public static final String FIELD_NICKNAME = "username";
    public static final String FIELD_GRADE = "grade";

    public static final String[] TABLE_COLUMNS = new String[]
    {
        _ID,
        FIELD_UID,
        FIELD_FID,
        FIELD_GID,
        FIELD_JOINTIME,
        FIELD_NICKNAME,
        FIELD_GRADE,
    };
    
    /**
     * Keyed on (uid, fid, gid), so each fid appears once per gid under a given uid. jointime is
     * declared integer but read back with getString, which returns the stored number as text; for
     * example, 1000 comes back as "1000".
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ("
    									+ _ID + " integer, "
    									+ FIELD_UID + " integer not null ,"
										+ FIELD_FID + " integer not null ,"
										+ FIELD_GID + " integer not null ,"
										+ FIELD_JOINTIME + " integer ,"
										+ FIELD_NICKNAME + " text ,"
										+ FIELD_GRADE + " integer , "
										+ "constraint pk_t3 primary key (" + FIELD_UID + "," + FIELD_FID + "," + FIELD_GID + ")"
										+ ")";
    
    /**
     * Indexes (uid, gid) without fid, for lookups of every fid in one gid under a uid.
     */
    public static final String CREATE_INDEX = "CREATE INDEX " + TABLE_NAME + "_INDEX1 ON " + TABLE_NAME + "(" + FIELD_UID + "," + FIELD_GID + ")";

    /**
     * Reads the current row without moving the cursor, and returns null with a logged warning for
     * a null or empty cursor. All three key columns are read as long, and grade as int.
     */
    public static GroupRelation parseCursor(Cursor cursor)
    {
    	GroupRelation oapGroupRelation = null;
         if (cursor != null && cursor.getCount() != 0)
         {
        	 oapGroupRelation = new GroupRelation();
        	 oapGroupRelation.setUid(cursor.getLong(cursor.getColumnIndex(FIELD_UID)));
        	 oapGroupRelation.setFid(cursor.getLong(cursor.getColumnIndex(FIELD_FID)));
        	 oapGroupRelation.setGid(cursor.getLong(cursor.getColumnIndex(FIELD_GID)));
        	 oapGroupRelation.setJointime(cursor.getString(cursor.getColumnIndex(FIELD_JOINTIME)));
        	 oapGroupRelation.setUserName(cursor.getString(cursor.getColumnIndex(FIELD_NICKNAME)));
        	 oapGroupRelation.setGrade(cursor.getInt(cursor.getColumnIndex(FIELD_GRADE)));
         }
         else
         {
             Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
         }
         return oapGroupRelation;
    }
}
