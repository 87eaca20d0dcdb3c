/*
 * Defines the SQLite schema for an area-code lookup table and turns one of its rows into an
 * AreaCode bean. CREATE_TABLE must run before INIT_TABLE, which fills the table with a fixed set
 * of rows in one INSERT ... SELECT statement. Rows read back through a query on the names in
 * TABLE_COLUMNS are mapped by parseCursor.
 */
package com.nd.android.u.uap.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.uap.bean.AreaCode;

public class AreaCodeTable implements BaseColumns
{	
    public static final String TAG = "AreaCodeTable";
    
    public static final String TABLE_NAME = "uu_areacode";
    
    /**
     * Each constant is both the column name in CREATE_TABLE and the key parseCursor looks up, so
     * changing a value changes the schema and breaks lookups on databases created with the old
     * name.
     */
    public static final String FIELD_CODE = "code";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_PARENT = "parent";
    public static final String FIELD_LEVEL = "level";

    /**
     * _id from BaseColumns is left out because CREATE_TABLE declares no such column, and selecting
     * it would make the query fail.
     */
    public static final String[] TABLE_COLUMNS = new String[]
    {
        FIELD_CODE,
        FIELD_NAME,
        FIELD_PARENT,
        FIELD_LEVEL
    };
    
    /**
     * The key is the pair of code and name, so the same code may appear under different names.
     * SQLite does not enforce the varchar lengths; they only give the columns text affinity.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME + " ("
    									+ FIELD_CODE + " varchar(6) not null ,"
										+ FIELD_NAME + " varchar(100) not null ,"
										+ FIELD_PARENT + " varchar(6) not null, "
										+ FIELD_LEVEL + " integer NOT NULL , "
										+ "constraint pk_t3 primary key  (" + FIELD_CODE + " , " + FIELD_NAME + ")"
										+ ")";
    
    /**
     * Every row shares parent '100000' and level '1'. UNION, unlike UNION ALL, merges identical
     * rows of the combined select before the insert, so an entry listed more than once is written
     * once. Running this again on a filled table fails on the primary key.
     */
    public static final String INIT_TABLE = 
    							"INSERT INTO " + TABLE_NAME + " "
    							+ "select '110000' as 'code' ,'北京市' as 'name','100000' as  'parent', '1' as 'level'"
    							 + "UNION SELECT '120000', '天津市', '100000', '1' "
    							 + "UNION SELECT '150000', '内蒙古自治区', '100000', '1' "
    							 + "UNION SELECT '130000', '河北省', '100000', '1' "
    							 + "UNION SELECT '140000', '山西省', '100000', '1' "
    							 + "UNION SELECT '150000', '内蒙古自治区', '100000', '1' "
    							 + "UNION SELECT '210000', '辽宁省', '100000', '1' "
    							 + "UNION SELECT '220000', '吉林省', '100000', '1' "
    							 + "UNION SELECT '230000', '黑龙江省', '100000', '1' "
    							 + "UNION SELECT '310000', '上海市', '100000', '1' "
    							 + "UNION SELECT '320000', '江苏省', '100000', '1' "
    							 + "UNION SELECT '330000', '浙江省', '100000', '1' "
    							 + "UNION SELECT '340000', '安徽省', '100000', '1' "
    							 + "UNION SELECT '350000', '福建省', '100000', '1' "
    							 + "UNION SELECT '360000', '江西省', '100000', '1' "
    							 + "UNION SELECT '370000', '山东省', '100000', '1' "
    							 + "UNION SELECT '410000', '河南省', '100000', '1' "
    							 + "UNION SELECT '420000', '湖北省', '100000', '1' "
    							 + "UNION SELECT '430000', '湖南省', '100000', '1' "
    							 + "UNION SELECT '440000', '广东省', '100000', '1' "
    							 + "UNION SELECT '450000', '广西壮族自治区', '100000', '1' "
    							 + "UNION SELECT '460000', '海南省', '100000', '1' "
    							 + "UNION SELECT '500000', '重庆市', '100000', '1' "
    							 + "UNION SELECT '510000', '四川省', '100000', '1' "
    							 + "UNION SELECT '520000', '贵州省', '100000', '1' "
    							 + "UNION SELECT '530000', '云南省', '100000', '1' "
    							 + "UNION SELECT '540000', '西藏自治区', '100000', '1' "
    							 + "UNION SELECT '610000', '陕西省', '100000', '1' "
    							 + "UNION SELECT '620000', '甘肃省', '100000', '1' "
    							 + "UNION SELECT '630000', '青海省', '100000', '1' "
    							 + "UNION SELECT '640000', '宁夏回族自治区', '100000', '1' ";

    /**
     * Reads the row the cursor is already positioned on and does not move the cursor, so the
     * caller must have moved it onto a row first. Columns are found by name, so the query must
     * select all four. Returns null and logs a warning when the cursor is null or has no rows.
     */
    public static AreaCode parseCursor(Cursor cursor)
    {
    	AreaCode areacode = null;
         if (cursor != null && cursor.getCount() != 0)
         {
        	 areacode = new AreaCode();
        	 areacode.setCode(cursor.getString(cursor.getColumnIndex(FIELD_CODE)));
        	 areacode.setName(cursor.getString(cursor.getColumnIndex(FIELD_NAME)));
        	 areacode.setParent(cursor.getString(cursor.getColumnIndex(FIELD_PARENT)));
        	 // level has integer affinity, so the values inserted as '1' are stored as the number
        	 // 1 and getInt reads them directly.
        	 areacode.setLevel(cursor.getInt(cursor.getColumnIndex(FIELD_LEVEL)));
         }
         else
         {
             Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
         }
         return areacode;
    }
    
}
