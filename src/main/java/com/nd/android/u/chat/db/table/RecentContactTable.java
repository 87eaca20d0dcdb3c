/*
 * Declares the uu_recentcontact schema and a parser from a cursor row to a Contact. The
 * seven-column primary key is the identity that RecentContactDaoImpl repeats in its delete, exists
 * and update filters. The (uid, time) index matches its per-user search ordered by time.
 */
package com.nd.android.u.chat.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.db.UDatabase;

import java.text.ParseException;

/**
 * 最近联系人的保存信息
 */
public class RecentContactTable implements BaseColumns {

    public final static String TABLE_NAME = "uu_recentcontact";

    public final static String FIELD_UID = "uid";

    public final static String FIELD_FID = "fid";
    public final static String FIELD_GID = "gid";
    public final static String FIELD_TYPE = "type";
    public final static String FIELD_DEPTID = "deptid";
    public final static String FIELD_CLASSID = "classid";
    public final static String FIELD_CLASSTYPE = "classType";

    public final static String FIELD_TIME = "time";

    public static final String[] TABLE_COLUMNS = {
            _ID, FIELD_UID, FIELD_FID, FIELD_GID, FIELD_DEPTID, FIELD_CLASSID, FIELD_CLASSTYPE, FIELD_TYPE, FIELD_TIME
    };

    /**
     * _id is not autoincrement; time is written as DB_DATE_FORMATTER text, and the key columns
     * reject a second row with the same seven values.
     */
    public static final String CREATE_TABLE = "create table uu_recentcontact ("
            + "_id integer , uid integer  ,fid integer  ,gid integer  ,type integer , deptid integer , " +
            "classid integer , classType integer , time date , constraint pk_t3 primary key (uid,fid,deptid,classid,classType,gid,type))";

    public static final String CREATE_INDEX = "CREATE INDEX " + TABLE_NAME + "_INDEX1" + " ON " + TABLE_NAME + "("
            + FIELD_UID + "," + FIELD_TIME + ")";
    public static final String TAG = "UserInfo";

    /**
     * parse the raw cursor data to the Contact object
     */
    public static Contact parseCursor(Cursor cursor) {
        Contact recentContact = null;

        // A null or empty cursor is logged and yields null, unlike RecentContactMapper, which
        // returns an empty Contact.
        if (cursor == null || cursor.getCount() == 0) {
            Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
        } else {
            recentContact = new Contact();
            // ids are read with getInt here, where RecentContactMapper reads uid, fid and gid with
            // getLong.
            recentContact.setUid(cursor.getInt(cursor.getColumnIndex(FIELD_UID)));
            recentContact.setFid(cursor.getInt(cursor.getColumnIndex(FIELD_FID)));
            recentContact.setGid(cursor.getInt(cursor.getColumnIndex(FIELD_GID)));
            recentContact.setType(cursor.getInt(cursor.getColumnIndex(FIELD_TYPE)));
            recentContact.setDeptid(cursor.getInt(cursor.getColumnIndex(FIELD_DEPTID)));
            recentContact.setClassid(cursor.getInt(cursor.getColumnIndex(FIELD_CLASSID)));
            recentContact.setClassType(cursor.getInt(cursor.getColumnIndex(FIELD_CLASSTYPE)));

            // A parse failure prints the stack trace, leaves time unset, and still returns the
            // contact.
            try {
                recentContact.setTime(UDatabase.DB_DATE_FORMATTER.parse(cursor.getString(cursor
                        .getColumnIndex(FIELD_TIME))));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return recentContact;
    }

}
