/*
 * Defines uu_collect, a per-user list of collected image file names, and parses one cursor row
 * into a CollectImage. The (uid, filename) primary key lets a user hold each file name only once.
 */
package com.nd.android.u.chat.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.chat.bean.CollectImage;

/**
 * @brief The IMAGE Collect tables of sqlite
 */
public class CollectImageTable implements BaseColumns {

    public static final String TABLE_NAME = "uu_collect";

    public final static String FIELD_UID = "uid";
    public final static String FIELD_FILENAME = "filename";

    public static final String[] TABLE_COLUMNS = {
            _ID, FIELD_UID, FIELD_FILENAME
    };

    public static final String TAG = "UserInfo";

    /**
     * _id is a plain integer column, not autoincrement, so it holds only what the insert supplies;
     * uniqueness comes from (uid, filename).
     */
    public static final String CREATE_TABLE = "create table uu_collect ("
            + "_id integer , uid long not null ,"
            + "filename text , constraint pk_t2 primary key (uid,filename))";

    public static final String CREATE_INDEX = "CREATE INDEX " + TABLE_NAME + "_INDEX1" + " ON " + TABLE_NAME + "("
            + FIELD_UID + ")";

    /**
     * @param cursor Cursor
     * @return CollectImage
     */
    public static CollectImage parseCursor(Cursor cursor) {
        CollectImage collectImage = null;

        // A null or empty cursor is logged and yields null.
        if (cursor == null || cursor.getCount() == 0) {
            Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
        } else {
            collectImage = new CollectImage();
            // Reads the current row by column name; uid is read with getInt.
            collectImage.setUid(cursor.getInt(cursor.getColumnIndex(FIELD_UID)));
            collectImage.setFileName(cursor.getString(cursor.getColumnIndex(FIELD_FILENAME)));
            collectImage.set_id(cursor.getInt(cursor.getColumnIndex(_ID)));
        }
        return collectImage;
    }

}
