/*
 * Holds the SQLite schema for the uu_header table and turns one cursor row back into a
 * HeaderImage. Each row stores a uid, an image url and a check code, with an index on uid for
 * lookups by user.
 */
package com.nd.android.u.uap.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.nd.android.u.uap.bean.HeaderImage;

public class HeaderImageTable implements BaseColumns{
	public final static String TAG = "HeadImageTable";
	public static final String TABLE_NAME = "uu_header";
	public static final String FIELD_UID = "uid";
	public static final String FIELD_URL = "url";
	public static final String FIELD_CHECKCODE = "checkcode";
	
	public static final String CREATE_TABLE = "create table uu_header (_id integer primary key autoincrement, "
			+ FIELD_UID + " long not null ,"
			+ FIELD_URL + " text, "
			+ FIELD_CHECKCODE + " text )";
	
	/**
	 * parseCursor looks each column up by name, so any query it reads from must include uid, url
	 * and checkcode in its projection, in any order.
	 */
	public static final String[] TABLE_COLUMNS = {_ID, FIELD_UID, FIELD_URL, FIELD_CHECKCODE};
	
	public final static String CREATE_INDEX = "CREATE INDEX uu_header_INDEX1 ON uu_header(uid)";

	
    public static HeaderImage parseCursor(Cursor cursor)
    {
    	HeaderImage headImage = null;
        // Returns null for a null or empty cursor. Otherwise it reads the row the cursor is
        // already on and never moves it, so the caller must position the cursor on a row first.
        if ((cursor != null) && (cursor.getCount() != 0)) {
            headImage = new HeaderImage();            
            int index = cursor.getColumnIndex(FIELD_UID);
    		headImage.setUid(cursor.getInt(index));
    		
    		index = cursor.getColumnIndex(FIELD_URL);
    		headImage.setUrl(cursor.getString(index));
    		
    		index = cursor.getColumnIndex(FIELD_CHECKCODE);
    		headImage.setCheckcode(cursor.getString(index));   		
		}
        return headImage;        
    }
}
