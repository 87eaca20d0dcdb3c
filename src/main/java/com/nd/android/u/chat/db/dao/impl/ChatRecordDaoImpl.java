/*
 * Reads and writes chat messages in the uu_chatrecord table for one user account (the uid column)
 * and their conversations with buddies, groups and apps. Most methods build a Query with chained
 * filters, order and an "offset,count" limit, then hand it to the shared SqliteTemplate, which
 * maps rows through ChatRecordMapper. Writes go through chatRecordToValues, which also fills in a
 * missing creation time on the record passed in. The "system message" type filter is written out
 * again in several methods, so it must be changed in all of them together.
 */
package com.nd.android.u.chat.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.db.Query;
import com.nd.android.u.chat.db.RowMapper;
import com.nd.android.u.chat.db.SqliteTemplate;
import com.nd.android.u.chat.db.UDatabase;
import com.nd.android.u.chat.db.dao.ChatRecordDao;
import com.nd.android.u.chat.utils.DateTimeHelper;

import java.util.Calendar;
import java.util.List;

public class ChatRecordDaoImpl implements ChatRecordDao {

    private static final String TAG = "ChatRecordDAOImpl";
    /**
     * Each DAO instance creates its own template in the constructor, and every method here goes
     * through it except updateChatRecordBySeq and isExists.
     */
    private SqliteTemplate sqliteTemplate;

    public ChatRecordDaoImpl() {
        this.sqliteTemplate = new SqliteTemplate();
    }

    @Override
    public boolean deleteAllChatRecord() {
        Query query = new Query();
        query.from("uu_chatrecord");
        return sqliteTemplate.delete(query);
    }

    @Override
    public long insertChatRecord(ChatRecord chatrecord) {
        Query query = new Query();
        query.into("uu_chatrecord").values(chatRecordToValues(chatrecord));
        long result = sqliteTemplate.insert(query);
        return result;
    }

    @Override
    public boolean updateChatRecord(ChatRecord chatrecord) {
        // Updates every mapped column, not only the changed ones, so fields left unset on the
        // record overwrite what is stored.
        return updateChatRecord(chatrecord.getId(), chatRecordToValues(chatrecord));
    }

    @Override
    public boolean updateChatRecordByMsgSeq(ChatRecord chatrecord) {
        // A null or empty sequence returns false before any database work, so no rows are matched
        // on a blank msgseq.
        if (chatrecord.getMsgseq() == null || "".equals(chatrecord.getMsgseq())) {
            return false;
        }
        return updateChatRecordByMsgseq(chatrecord.getMsgseq(), chatRecordToValues(chatrecord));
    }

    @Override
    public void updateChatRecordBySeq(String msgseq) {
        // Overwrites extraflag with 1 << 15 = 32768, so any other bits stored in that column are
        // cleared rather than combined with it.
        String querySql = "update uu_chatrecord set extraflag=" + (1 << 15) + " where msgseq=?";
        // Runs the SQL directly on UDatabase's handle, not through sqliteTemplate, and reports no
        // row count.
        UDatabase.getDb(true).execSQL(querySql, new Object[] { msgseq });
    }

    public boolean updateChatRecord(int id, ContentValues newValues) {
        Query query = new Query();
        query.setTable("uu_chatrecord").where("_id=?", id + "").values(newValues);
        // Success means the template's upload call reported at least one changed row. A missing
        // _id gives false.
        return sqliteTemplate.upload(query) > 0;
    }

    public boolean updateChatRecordByMsgseq(String msgseq, ContentValues newValues) {
        Query query = new Query();
        query.setTable("uu_chatrecord").where("msgseq=?", msgseq).values(newValues);
        return sqliteTemplate.upload(query) > 0;
    }

    public boolean deleteChatRecord(long uidfrom) {
        Query query = new Query();
        // Matches the id in either direction and for every owning uid, so all conversations that
        // include that user are removed.
        query.from("uu_chatrecord").where("(uidfrom = " + uidfrom + " or uidto=" + uidfrom + ")");
        return sqliteTemplate.delete(query);
    }

    @Override
    public boolean deleteChatRecordById(String msgid) {
        Query query = new Query();
        query.from("uu_chatrecord").where("msgseq = ?", msgid);
        return sqliteTemplate.delete(query);
    }

    public ChatRecord findChatRecord(int id) {
        Query query = new Query();
        // This filters on "_id", like the other lookups.
        query.from("uu_chatrecord", null).where("_id =?", id + "");
        // The mapped record comes from the template's queryForObject; with no matching row the
        // mapper itself would give an empty record, not null.
        return sqliteTemplate.queryForObject(query, new ChatRecordMapper());
    }

    @Override
    public List<ChatRecord> findChatRecord() {
        Query query = new Query();
        query.from("uu_chatrecord", null).orderBy("createdat DESC");
        return sqliteTemplate.queryForList(query, new ChatRecordMapper());
    }

    public List<ChatRecord> findpageChatRecord(int pageID, int pageSize, long uidfrom, long uidto, int msgtype) {
        // Pages start at 0. For example, pageID 2 with pageSize 20 gives "40,20", which skips 40
        // rows and returns the next 20.
        String limitpar = (pageID * pageSize) + "," + pageSize;
        Query query = new Query();
        // All three filters are exact, so only messages sent from uidfrom to uidto are returned,
        // not the replies going the other way.
        query.from("uu_chatrecord", null).where("uidfrom = ?", uidfrom).where("uidto = ?", uidto).where("type = ?", msgtype)
                .orderBy("_id DESC").limit(limitpar);
        return sqliteTemplate.queryForList(query, new ChatRecordMapper());
    }

    @Override
    public ChatRecord findLastMessage(long uid, long buddyUid, int msgType) {
        String limitpar = "0,1";
        Query query = new Query();
        // Either direction with the buddy is accepted, and type 20480 rows are included alongside
        // msgType. Newest by _id comes first, and the limit "0,1" keeps one row.
        query.from("uu_chatrecord", null).where("(uidfrom = " + buddyUid + " or uidto = " + buddyUid + ")").where("(type = " + msgType + " or type = 20480 ) ")
                .where("uid = " + uid).orderBy("_id DESC ").limit(limitpar);
        List<ChatRecord> list = sqliteTemplate.queryForList(query, new ChatRecordMapper());
        // No match, or a null list from the template, gives null to the caller.
        if (list == null || list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    @Override
    public int getPageNum(int pageSize, long buddyUid, long uid, int msgType) {
        int result = 0;
        Query query = new Query();
        // Only _id is selected, because rows are only counted here. The type uses a bound argument
        // while the ids are put into the SQL text.
        query.from("uu_chatrecord", new String[] { "_id" }).where("((uidfrom = " + buddyUid + " and uid = " + uid + ") or (uidto = " + buddyUid + " and uid = " + uid + "))")
                .where("uid = " + uid).where("type = ?", msgType);
        // 读取量
        Cursor cursor = sqliteTemplate.queryForCursor(query);
        int totals = 0;
        if (cursor != null) {
            // The cursor is closed right after counting. A null cursor leaves the total at 0 and
            // the result 0 pages.
            totals = cursor.getCount();
            cursor.close();
        }
        // 计算页数
        if (totals > 0) {
            // Rounds up: 45 rows with pageSize 20 gives 45 / 20 = 2, and the remainder 5 adds one
            // more, so 3 pages. pageSize must not be 0 when rows exist, or the integer division
            // throws ArithmeticException.
            result = totals / pageSize;
            if (totals % pageSize != 0) {
                result += 1;
            }
        }
        return result;

    }

    @Override
    public boolean isExists(long msgId, long uidFrom, String message) {
        // The Query is built on UDatabase.getDb(false) and runs its own select, instead of going
        // through the template.
        Query query = new Query(UDatabase.getDb(false));
        query.from("uu_chatrecord", null).where("msgid = ?", msgId).where("uidfrom = ?", uidFrom).where("message = ?", message);
        Cursor cursor = query.select();
        // All three of id, sender and exact message text must match for the row to count as
        // existing.
        final boolean isExists = (cursor != null && cursor.getCount() > 0) ? true : false;
        if (cursor != null) {
            cursor.close();
        }
        return isExists;
    }

    private ContentValues chatRecordToValues(ChatRecord chatrecord) {
        ContentValues values = new ContentValues();
        values.put("uidfrom", chatrecord.getUidFrom());
        values.put("uidto", chatrecord.getUidTo());
        values.put("type", chatrecord.getType());
        values.put("message", chatrecord.getMessage());
        values.put("ifread", chatrecord.getIfRead());
        values.put("uid", chatrecord.getUid());
        values.put("msgseq", chatrecord.getMsgseq());
        values.put("extraflag", chatrecord.getExtraflag());
        values.put("gid", chatrecord.getGid());
        values.put("grouptype", chatrecord.getGroupType());
        values.put("approvalResult", chatrecord.getApprovalResult());
        values.put("approvalStr", chatrecord.getApprovalStr());
        values.put("approvalType", chatrecord.getApprovalType());
        values.put("msgid", chatrecord.getMsgid());
        // Side effect: a record with no createdAt gets the current time written onto the caller's
        // object, so later reads of that record see the same stamp that was stored.
        if (chatrecord.getCreatedAt() == null) {
            chatrecord.setCreatedAt(Calendar.getInstance().getTime());
        }
        // Stored as text in UDatabase.DB_DATE_FORMATTER's format. The mapper reads it back with
        // DateTimeHelper.parseDateTimeFromSqlite, so the two formats must agree.
        values.put("createdat", UDatabase.DB_DATE_FORMATTER.format(chatrecord.getCreatedAt()));
        return values;
    }

    @Override
    public List<ChatRecord> findpageCompoundChatRecord(int pageId, int pageSize, long buddyUid, long uid, int msgType) {
        // Works like findpageChatRecord: pageId 0 with pageSize 15 gives "0,15".
        String limitpar = (pageId * pageSize) + "," + pageSize;
        Query query = new Query();

        // Unlike findpageChatRecord, this accepts both directions with the buddy and also type
        // 20480, limited to rows owned by uid.
        query.from("uu_chatrecord", null).where("uid=" + uid).where("(uidfrom = " + buddyUid + " or uidto = " + buddyUid + ")").where("(type = " + msgType + " or type=20480 ) ").orderBy("_id DESC")
                .limit(limitpar);
        return sqliteTemplate.queryForList(query, new ChatRecordMapper());
    }

    @Override
    public boolean deleteChatRecordByUid(long uid, long buddyUid) {
        Query query = new Query();
        // Deletes the whole conversation with one buddy inside one account, leaving other
        // accounts' copies alone.
        query.from("uu_chatrecord").where("uid=" + uid).where("(uidfrom = " + buddyUid + " or uidto = " + buddyUid + ")");

        return sqliteTemplate.delete(query);
    }

    @Override
    public boolean deleteChatRecordByUid(long uid) {
        Query query = new Query();
        query.from("uu_chatrecord").where("uid=" + uid);
        return sqliteTemplate.delete(query);
    }

    @Override
    public List<ChatRecord> findChatRecords(long buddyUid, long uid) {
        Query query = new Query();
        // Only type 0 rows are returned, with no limit, newest first by the createdat text.
        query.from("uu_chatrecord", null).where(" ( uidfrom = " + buddyUid + " or uidto = " + buddyUid + " ) ").where("uid = ?", uid).where("type = 0").orderBy("createdat DESC");

        return sqliteTemplate.queryForList(query, new ChatRecordMapper());
    }

    @Override
    public ChatRecord findLastSystemMessage(long uid) {
        String limitpar = "0,1";
        Query query = new Query();
        // Excludes messages uid sent itself (uidfrom <> uid). The grouped 100xx types count only
        // when gid is not 0, while types 4, 1, 3 and 65 count with any gid.
        query.from("uu_chatrecord", null).where(
                "uid = " + uid + " and uidfrom <> " + uid
                        + " and ( type = 4 or type = 1 or type = 3 or type = 65 or ((type = 10008 or type = 10009 or type = 10001 or type = 10003 or type = 10002 or type = 10007 or type = 10005 or type = 10004 or type = 10006) and gid <> 0 ))")
                .orderBy("_id DESC")
                .limit(limitpar);
        List<ChatRecord> list = sqliteTemplate.queryForList(query, new ChatRecordMapper());
        if (list == null || list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    @Override
    public List<ChatRecord> findSystemMessage(long uid) {
        // Returns at most the ten newest by _id. Unlike findLastSystemMessage, it has no uidfrom
        // <> uid filter, so messages sent by uid can appear.
        String limitpar = "0,10";
        Query query = new Query();
        query.from("uu_chatrecord", null).where("uid = " + uid
                + " and (type = 4 or type = 1 or type = 3 or type = 65 or ((type = 10008 or type = 10009 or type = 10001 or type = 10003 or type = 10002 or type = 10007 or type = 10005 or type = 10004 or type = 10006) and gid <> 0 ))")
                .orderBy("_id DESC ").limit(limitpar);
        List<ChatRecord> list = sqliteTemplate.queryForList(query, new ChatRecordMapper());
        return list;
    }

    @Override
    public void clearSystemMessage(long uid) {

        Query query = new Query();
        query.from("uu_chatrecord").where(
                "uid = " + uid
                        + " and (type = 4 or type = 1 or type = 3 or type = 65 or ((type = 10008 or type = 10009 or type = 10001 or type = 10003 or type = 10002 or type = 10007 or type = 10005 or type = 10004 or type = 10006) and gid <> 0 ))");
        // Deletes the same type set as findSystemMessage(long) and ignores the template's result.
        sqliteTemplate.delete(query);
    }

    /***
     * 分页查询群应用消息，根据时间戳倒序排列
     * 
     * @param uid
     *        uid
     * @param start
     *        起始位置
     * @param size
     *        长度
     * @return
     *         List<ChatRecord> 列表
     */
    @Override
    public List<ChatRecord> findToDoMsg(long uid, int start, int size) {
        // start is used as given here; findFriendMsg, by contrast, clamps a negative start.
        String limitpar = start + "," + size;
        Query query = new Query();
        try {
            // Matches type 100 rows whose message text starts with the fixed JSON prefix. The like
            // pattern is literal SQL, not a bound argument.
            query.from("uu_chatrecord", null).where("uid = ?", uid).where("type = ?", 100).where("message like '{\"appid\":98%'").orderBy("createdat DESC").limit(limitpar);

        } catch (Exception e) {

            e.printStackTrace();
        }
        return sqliteTemplate.queryForList(query, new ChatRecordMapper());
    }

    /***
     * 分页查询好友消息，按_id降序排列
     * 
     * @param uid
     *        uid
     * @param fid
     *        朋友id
     * @param start
     *        起始位置，小于0时按0处理
     * @param size
     *        长度
     * @return
     *         List<ChatRecord> 列表
     */
    @Override
    public List<ChatRecord> findFriendMsg(long uid, long fid, int start, int size) {
        int limitStart = 0;
        // For example, start -5 with size 10 gives "0,10". size is not checked.
        if (start < 0) {
            limitStart = 0;
        } else {
            limitStart = start;
        }
        String limitpar = limitStart + "," + size;
        Query query = new Query();
        try {
            // Friend messages are types 0 and 20480 in either direction with fid, the same set
            // that findCountFriendMsg counts.
            query.from("uu_chatrecord", null).where("uid = ?", uid).where("(uidfrom = " + fid + " or uidto = " + fid + ")").where("(type = 0 or type=20480 ) ").orderBy("_id DESC").limit(limitpar);

        } catch (Exception e) {

            e.printStackTrace();
        }
        return sqliteTemplate.queryForList(query, new ChatRecordMapper());
    }

    /**
     * 查询好友消息数量
     * 
     * @param uid
     *        用户id
     * @param buddyUid
     *        朋友id
     * @return int 指定条件下消息记录数
     */
    @Override
    public int findCountFriendMsg(long uid, long buddyUid) {

        Query query = new Query();
        try {
            query.from("uu_chatrecord", null).where("uid = ?", uid).where("(uidfrom = " + buddyUid + " or uidto = " + buddyUid + ")").where("(type = 0 or type=20480 ) ");

        } catch (Exception e) {

            e.printStackTrace();
        }
        // The count comes from loading and mapping every matching row, then taking the list size.
        // A null list counts as 0.
        List<ChatRecord> records = sqliteTemplate.queryForList(query, new ChatRecordMapper());
        return (records != null) ? records.size() : 0;
    }

    /***
     * 查找待处理消息数量
     * 
     * @param uid
     *        用户id
     * @return int 待处理消息数量
     */
    @Override
    public int findCountToDoMsg(long uid) {
        Query query = new Query();
        try {
            // Uses the same filter as findToDoMsg without a limit, so the count equals the total
            // across all of its pages.
            query.from("uu_chatrecord", null).where("uid = ?", uid).where("type = ?", 100).where("message like '{\"appid\":98%'");
        } catch (Exception e) {

            e.printStackTrace();
        }
        List<ChatRecord> records = sqliteTemplate.queryForList(query, new ChatRecordMapper());
        return (records != null) ? records.size() : 0;
    }

    /**
     * 查询应用最后一条消息
     * 
     * @param uid
     * @param msgType
     * @param appid
     * @return ChatRecord 消息记录
     */
    @Override
    public ChatRecord findLastMessageByAPP(long uid, int msgType, int appid) {
        ChatRecord record = null;
        String limitpar = "0,1";
        Query query = new Query();
        try {
            // appid goes into the like prefix, so only messages whose text starts with that JSON
            // app id match. The newest row by createdat is returned, or null if none.
            query.from("uu_chatrecord", null).where("uid = ?", uid).where("type = ?", msgType).where("message like '{\"appid\":" + appid + "%'").orderBy("createdat DESC").limit(limitpar);

        } catch (Exception e) {

            e.printStackTrace();
        }
        List<ChatRecord> list = sqliteTemplate.queryForList(query, new ChatRecordMapper());
        if (list != null && list.size() > 0) {
            record = list.get(0);
        }
        return record;
    }

    /**
     * 将指定应用的未读消息置为已读状态
     * uid
     * msgType 消息类型
     */
    @Override
    public void updateReadByApp(long uid, int msgType, int appid) {
        Query query = new Query();
        ContentValues newValues = new ContentValues();
        newValues.put("ifread", 1);
        // Only unread rows (ifread 0) are changed, and the number of updated rows is ignored.
        query.setTable("uu_chatrecord").where("uid = ?", uid).where("ifread = ?", 0).where("type = ?", msgType).where("message like '{\"appid\":" + appid + "%'").values(newValues);
        sqliteTemplate.upload(query);
    }

    /**
     * 修改系统消息为已读状态
     */
    @Override
    public void updateReadBySystemMsg(long uid) {
        Query query = new Query();
        ContentValues newValues = new ContentValues();
        newValues.put("ifread", 1);
        // Uses the same system message type set as elsewhere, including type 65.
        query.setTable("uu_chatrecord").where("uid = ?", uid).where("ifread = ?", 0)
                .where("(type = 4 or type = 1 or type = 3 or type = 65 or ((type = 10008 or type = 10009 or type = 10001 or type = 10003 or type = 10002 or type = 10007 or type = 10005 or type = 10004 or type = 10006) and gid <> 0 ))")
                .values(newValues);
        sqliteTemplate.upload(query);
    }

    /**
     * 分页查询系统消息，按_id降序排列
     * 
     * @param uid
     *        用户id
     * @param start
     *        起始位置
     * @param size
     *        长度
     * @return List<ChatRecord> 系统消息列表
     */
    @Override
    public List<ChatRecord> findSystemMessage(long uid, int start, int size) {

        String limitpar = start + "," + size;

        Query query = new Query();
        try {
            // Same filter as findLastSystemMessage, paged by start and size, so it pairs with
            // findCountSystemMessage for paging.
            query.from("uu_chatrecord", null)
                    .where("uid = " + uid + " and uidfrom <> "
                            + uid
                            + " and (type = 4 or type = 1 or type = 3 or type = 65 or ( (type = 10008 or type = 10009 or type = 10001 or type = 10003 or type = 10002 or type = 10007 or type = 10005 or type = 10004 or type = 10006) and gid <> 0 ))")
                    .orderBy("_id DESC").limit(limitpar);

        } catch (Exception e) {

            e.printStackTrace();
        }
        return sqliteTemplate.queryForList(query, new ChatRecordMapper());
    }

    /**
     * 获得条数系统消息的
     * 
     * @param uid
     *        用户id
     * @return int 条数系统消息的
     */

    @Override
    public int findCountSystemMessage(long uid) {
        Query query = new Query();
        try {
            // Uses the same filter as findSystemMessage(long, int, int) without a limit, so both
            // must change together.
            query.from(
                    "uu_chatrecord",
                    null)
                    .where("uid = " + uid + " and uidfrom <> " + uid
                            + " and (type = 4 or type = 1 or type = 3 or type = 65 or ( (type = 10008 or type = 10009 or type = 10001 or type = 10003 or type = 10002 or type = 10007 or type = 10005 or type = 10004 or type = 10006) and gid <> 0 ))");

        } catch (Exception e) {

            e.printStackTrace();
        }
        List<ChatRecord> records = sqliteTemplate.queryForList(query, new ChatRecordMapper());
        return (records != null) ? records.size() : 0;
    }

    /**
     * 删除群的消息记录
     * 
     * @param uid
     *        用户id
     * @param gid
     *        群id
     * @return boolean 结果
     */
    @Override
    public boolean deleteChartRecordGroupSystemMsg(long uid, long gid) {
        // gid 0 returns false without deleting, which keeps rows with no group from being removed
        // together.
        if (gid == 0) {
            return false;
        }
        Query query = new Query();
        // Removes every row of that group for the account, whatever its type.
        query.from("uu_chatrecord").where("uid = " + uid).where("gid=" + gid);

        return sqliteTemplate.delete(query);
    }

    /**
     * Reads each column by name, so the query must select all of these columns. Lookups using only
     * _id would not supply them.
     */
    private static final class ChatRecordMapper implements RowMapper<ChatRecord> {
        @Override
        public ChatRecord mapRow(Cursor rs, int rowNum) {
            ChatRecord chatrecord = new ChatRecord();
            // A null or empty cursor gives an empty ChatRecord rather than null, unlike
            // CollectImageMapper.
            if (rs != null && rs.getCount() > 0) {
                chatrecord.setId(rs.getInt(rs.getColumnIndex("_id")));
                chatrecord.setUidTo(rs.getLong(rs.getColumnIndex("uidto")));
                chatrecord.setUidFrom(rs.getLong(rs.getColumnIndex("uidfrom")));
                chatrecord.setType(rs.getInt(rs.getColumnIndex("type")));
                chatrecord.setMessage(rs.getString(rs.getColumnIndex("message")));
                chatrecord.setIfRead(rs.getInt(rs.getColumnIndex("ifread")));
                chatrecord.setUid(rs.getLong(rs.getColumnIndex("uid")));
                chatrecord.setMsgseq(rs.getString(rs.getColumnIndex("msgseq")));
                chatrecord.setExtraflag(rs.getInt(rs.getColumnIndex("extraflag")));
                chatrecord.setGid(rs.getString(rs.getColumnIndex("gid")));
                chatrecord.setGroupType(rs.getInt(rs.getColumnIndex("grouptype")));
                chatrecord.setApprovalResult(rs.getInt(rs.getColumnIndex("approvalResult")));
                chatrecord.setApprovalStr(rs.getString(rs.getColumnIndex("approvalStr")));
                chatrecord.setApprovalType(rs.getInt(rs.getColumnIndex("approvalType")));
                chatrecord.setMsgid(rs.getLong(rs.getColumnIndex("msgid")));
                String timeStr = rs.getString(rs.getColumnIndex("createdat"));
                // A null or empty createdat leaves the record's creation time unset instead of
                // failing to parse.
                if (timeStr != null && !"".equals(timeStr)) {
                    chatrecord.setCreatedAt(DateTimeHelper.parseDateTimeFromSqlite(timeStr));
                }
            }
            return chatrecord;
        }
    }

}
