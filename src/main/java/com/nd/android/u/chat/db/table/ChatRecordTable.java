/*
 * Defines the uu_chatrecord table for one-to-one chat records: column-name constants, a column
 * array, the create statement, two index statements, and a parser that turns the cursor's current
 * row into a ChatRecord. Compared with the group table, it adds uidto and three approval columns
 * (result, type and text). parseCursor looks every column up by the same constant used in
 * CREATE_TABLE, so the two must stay in step.
 */
package com.nd.android.u.chat.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.db.UDatabase;

import java.text.ParseException;

/**
 * 聊天记录存储的表
 */
public class ChatRecordTable implements BaseColumns {
    public static final String TABLE_NAME = "uu_chatrecord";
    /**
     * Alias of BaseColumns._ID, the autoincrement primary key.
     */
    public final static String FIELD_ID = _ID;

    public final static String FIELD_CREATEDAT = "createdat";
    public final static String FIELD_TYPE = "type";
    public final static String FIELD_UID = "uid";
    public final static String FIELD_UIDTO = "uidto";
    public final static String FIELD_UIDFROM = "uidfrom";
    public final static String FIELD_GROUPTYPE = "grouptype";
    public final static String FIELD_MESSAGE = "message";//text
    public final static String FIELD_IFREAD = "ifread";
    public final static String FIELD_MSGSEQ = "msgseq";
    public final static String FIELD_EXTRAFLAG = "extraflag";
    //实体的审核字段
    public final static String FIELD_APPROVALRESULT = "approvalResult";
    /**
     * The approval column names are mixed case and must match the names written in CREATE_TABLE.
     */
    public final static String FIELD_APPROVALTYPE = "approvalType";
    public final static String FIELD_APPROVALSTR = "approvalStr";
    public final static String FIELD_GID = "gid";
    public final static String FIELD_MSGID = "msgid";

    /**
     * Positions follow the trailing comments; code reading by index depends on this order, which
     * is not the CREATE_TABLE order.
     */
    public static final String[] TABLD_COLUMNS = {
            FIELD_ID, // 0
            FIELD_CREATEDAT, // 1
            FIELD_UIDFROM, // 2
            FIELD_UIDTO, // 3
            FIELD_TYPE, // 4
            FIELD_UID, // 5
            FIELD_MESSAGE, // 6
            FIELD_IFREAD, // 7
            FIELD_MSGSEQ, // 8
            FIELD_EXTRAFLAG, // 9
            FIELD_GROUPTYPE, // 10
            FIELD_APPROVALRESULT, // 11
            FIELD_APPROVALTYPE, // 12
            FIELD_APPROVALSTR, // 13
            FIELD_GID, // 14
            FIELD_MSGID // 15
    };

    public static final String TAG = "ChatRecordTable";
    /**
     * The approval columns sit between gid and msgid. createdat is required and stored as
     * DB_DATE_FORMATTER text.
     */
    public static final String CREATE_TABLE = "create table uu_chatrecord ("
            + "_id integer primary key autoincrement, "
            + "createdat date not null, uidfrom BIGINT, uidto BIGINT, uid BIGINT, grouptype BIGINT, "
            + "type integer, message text, ifread integer, msgseq text, gid text, "
            + "approvalResult integer,approvalType integer,approvalStr text," // 实体的审核字段，拦截器类型，拦截信息
            + "msgid BIGINT, "
            + "extraflag integer )";
    /**
     * Index on uid alone, unlike the group table's three-column first index.
     */
    public static final String CREATE_INDEX = "CREATE INDEX " + TABLE_NAME + "_INDEX1" + " ON " + TABLE_NAME + "("
            + FIELD_UID + ")";
    /**
     * Leads with msgid, then uidfrom and message, like the group table's second index.
     */
    public static final String CREATE_INDEX_2 = "CREATE INDEX " + TABLE_NAME + "_INDEX2" + " ON " + TABLE_NAME + "("
            + FIELD_MSGID + "," + FIELD_UIDFROM + "," + FIELD_MESSAGE + ")";
    /**
     * parse the raw cursor data to the ChatRecord object
     */
    public static ChatRecord parseCursor(Cursor cursor) {
        // Returns null for a null or empty cursor; reads the current row only and does not move
        // the cursor.
        ChatRecord chatrecord = null;

        if (cursor != null && cursor.getCount() != 0) {
            chatrecord = new ChatRecord();
            try {
                // An unparseable createdat is logged as a warning and leaves createdAt unset;
                // every other field is still read.
                chatrecord.setCreatedAt(UDatabase.DB_DATE_FORMATTER.parse(cursor.getString(cursor.getColumnIndex(FIELD_CREATEDAT))));
            } catch (ParseException e) {
                Log.w(TAG, "聊天记录的时间获取失败");
            }
            chatrecord.setUid(cursor.getLong(cursor.getColumnIndex(FIELD_UID)));
            chatrecord.setUidTo(cursor.getLong(cursor.getColumnIndex(FIELD_UIDTO)));
            chatrecord.setUidFrom(cursor.getLong(cursor.getColumnIndex(FIELD_UIDFROM)));
            chatrecord.setType(cursor.getInt(cursor.getColumnIndex(FIELD_TYPE)));
            chatrecord.setMessage(cursor.getString(cursor.getColumnIndex(FIELD_MESSAGE)));
            chatrecord.setIfRead(cursor.getInt(cursor.getColumnIndex(FIELD_IFREAD)));
            chatrecord.setGid(cursor.getString(cursor.getColumnIndex(FIELD_GID)));
            chatrecord.setMsgseq(cursor.getString(cursor.getColumnIndex(FIELD_MSGSEQ))); // get "msgseq" from table
            chatrecord.setExtraflag(cursor.getInt(cursor.getColumnIndex(FIELD_EXTRAFLAG)));
            chatrecord.setGroupType(cursor.getInt(cursor.getColumnIndex(FIELD_GROUPTYPE)));
            // 获取审核字段
            chatrecord.setApprovalResult(cursor.getInt(cursor.getColumnIndex(FIELD_APPROVALRESULT)));
            // The approval text is read as a string, while the result and type are read as ints.
            chatrecord.setApprovalStr(cursor.getString(cursor.getColumnIndex(FIELD_APPROVALSTR)));
            chatrecord.setApprovalType(cursor.getInt(cursor.getColumnIndex(FIELD_APPROVALTYPE)));
            chatrecord.setMsgid(cursor.getLong(cursor.getColumnIndex(FIELD_MSGID))); // get "msgid" from table
        }

        return chatrecord;

    }

}
