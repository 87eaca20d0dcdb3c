/*
 * Defines the uu_chatgrouprecord table for group chat records: column-name constants, a column
 * array, the create statement, two index statements, and a parser that turns the cursor's current
 * row into a ChatGroupRecord. The constants are the same strings used in CREATE_TABLE, and
 * parseCursor looks each one up by name, so a column renamed in only one place stops being read.
 */
package com.nd.android.u.chat.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.chat.bean.ChatGroupRecord;
import com.nd.android.u.chat.db.UDatabase;

import java.text.ParseException;

public class ChatGroupRecordTable implements BaseColumns {
    public static final String TABLE_NAME = "uu_chatgrouprecord";
    /**
     * Alias of BaseColumns._ID, which CREATE_TABLE declares as the autoincrement primary key.
     */
    public final static String FIELD_ID = _ID;

    public final static String FIELD_CREATEDAT = "createdat";
    public final static String FIELD_TYPE = "type";
    public final static String FIELD_UID = "uid";
    public final static String FIELD_UIDFROM = "uidfrom";
    public final static String FIELD_GROUPTYPE = "grouptype";
    public final static String FIELD_MESSAGE = "message";
    public final static String FIELD_GID = "gid";
    public final static String FIELD_IFREAD = "ifread";
    public final static String FIELD_MSGSEQ = "msgseq";
    public final static String FIELD_EXTRAFLAG = "extraflag";
    public final static String FIELD_MSGID = "msgid";

    /**
     * Positions follow the trailing comments and differ from the column order in CREATE_TABLE;
     * code that reads by index depends on this array, while parseCursor reads by name.
     */
    public static final String[] TABLD_COLUMNS = {
            FIELD_ID, // 0
            FIELD_CREATEDAT, // 1
            FIELD_UIDFROM, // 2
            FIELD_GROUPTYPE, // 3
            FIELD_TYPE, // 4
            FIELD_UID, // 5
            FIELD_MESSAGE, // 6
            FIELD_GID, // 7
            FIELD_IFREAD, // 8
            FIELD_MSGSEQ, // 9
            FIELD_EXTRAFLAG, // 10
            FIELD_MSGID // 11
    };

    public static final String TAG = "ChatGroupRecordTable";
    /**
     * createdat is not null and holds DB_DATE_FORMATTER text; gid and msgseq are text columns,
     * while msgid, uid and uidfrom are BIGINT.
     */
    public static final String CREATE_TABLE = "create table uu_chatgrouprecord ("
            + "_id integer primary key autoincrement, "
            + "createdat date not null, uidfrom BIGINT, grouptype BIGINT, uid BIGINT, "
            + "type integer, message text, gid text, ifread integer, msgseq text, "
            + "msgid BIGINT, "
            + "extraflag integer )";
    /**
     * Composite index on (uid, gid, uidfrom), which SQLite can use for filters on uid, on uid and
     * gid, or on all three.
     */
    public static final String CREATE_INDEX = "CREATE INDEX " + TABLE_NAME + "_INDEX1" + " ON " + TABLE_NAME + "("
            + FIELD_UID + "," + FIELD_GID + "," + FIELD_UIDFROM + ")";
    /**
     * Second index leads with msgid, then uidfrom and message.
     */
    public static final String CREATE_INDEX_2 = "CREATE INDEX " + TABLE_NAME + "_INDEX2" + " ON " + TABLE_NAME + "("
            + FIELD_MSGID + "," + FIELD_UIDFROM + "," + FIELD_MESSAGE + ")";
    /**
     * parse the raw cursor data to the ChatGroupRecord object
     */
    public static ChatGroupRecord parseCursor(Cursor cursor) {
        // Returns null for a null or empty cursor; otherwise reads the current row without moving
        // the cursor, so the caller must position it first.
        ChatGroupRecord chatrecord = null;

        if (cursor != null && cursor.getCount() != 0) {
            chatrecord = new ChatGroupRecord();
            try {
                // If createdat fails to parse, a warning is logged and createdAt stays unset while
                // the rest of the fields are still filled.
                chatrecord.setCreatedAt(UDatabase.DB_DATE_FORMATTER.parse(cursor.getString(cursor.getColumnIndex(FIELD_CREATEDAT))));
            } catch (ParseException e) {
                Log.w(TAG, "聊天记录的时间获取失败");
            }
            chatrecord.setUid(cursor.getLong(cursor.getColumnIndex(FIELD_UID)));
            chatrecord.setGroupType(cursor.getInt(cursor.getColumnIndex(FIELD_GROUPTYPE)));
            chatrecord.setGid(cursor.getString(cursor.getColumnIndex(FIELD_GID)));
            chatrecord.setUidFrom(cursor.getLong(cursor.getColumnIndex(FIELD_UIDFROM)));
            chatrecord.setType(cursor.getInt(cursor.getColumnIndex(FIELD_TYPE)));
            chatrecord.setMessage(cursor.getString(cursor.getColumnIndex(FIELD_MESSAGE)));
            chatrecord.setIfRead(cursor.getInt(cursor.getColumnIndex(FIELD_IFREAD)));
            chatrecord.setMsgseq(cursor.getString(cursor.getColumnIndex(FIELD_MSGSEQ)));
            chatrecord.setExtraflag(cursor.getInt(cursor.getColumnIndex(FIELD_EXTRAFLAG)));
            chatrecord.setMsgid(cursor.getLong(cursor.getColumnIndex(FIELD_MSGID))); // read "msgid" from table
        }

        return chatrecord;

    }

}
