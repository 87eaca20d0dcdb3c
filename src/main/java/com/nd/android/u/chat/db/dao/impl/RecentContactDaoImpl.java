/*
 * Keeps each user's recent-contact list in the uu_recentcontact table, using Query objects run
 * through SqliteTemplate. A contact row is identified by seven values: uid, fid, gid, deptid,
 * classid, classType and type. These match the table's composite primary key, and single delete,
 * existence check and update all filter on that whole set, while bulk delete and both searches
 * filter on uid alone. Insert first removes any row with the same seven values and then writes a
 * fresh one, so inserting an existing contact replaces it with a new time. Searches return rows
 * newest time first, each mapped to a Contact by the nested RecentContactMapper.
 */
package com.nd.android.u.chat.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.db.Query;
import com.nd.android.u.chat.db.RowMapper;
import com.nd.android.u.chat.db.SqliteTemplate;
import com.nd.android.u.chat.db.UDatabase;
import com.nd.android.u.chat.db.dao.RecentContactDao;
import com.nd.android.u.chat.db.table.RecentContactTable;
import com.nd.android.u.chat.utils.DateTimeHelper;

import java.util.Calendar;
import java.util.List;

public class RecentContactDaoImpl implements RecentContactDao {

    /**
     * Used by every method except isExists, which reads the cursor from query.select() itself.
     */
    private SqliteTemplate sqliteTemplate = new SqliteTemplate();

    @Override
    public boolean deleteRcentContact(Contact recentContact) {
        // Unpacks the seven key values and delegates; recentContact must not be null.
        return deleteRcentContact(recentContact.getUid(), recentContact.getFid(), recentContact.getGid(),
                recentContact.getDeptid(), recentContact.getClassid(), recentContact.getClassType(), recentContact.getType());
    }

    /**
     * Filters on all seven key fields, so only the row whose whole key matches is removed; a row
     * with the same fid but a different type, for example, is left alone.
     */
    public boolean deleteRcentContact(long uid, long fid, long gid, int deptid, int classid, int classType, int type) {
        Query query = new Query();
        query.from(RecentContactTable.TABLE_NAME, new String[] { RecentContactTable._ID });
        query.where(RecentContactTable.FIELD_FID + " = ?", fid);
        query.where(RecentContactTable.FIELD_GID + " = ?", gid);
        query.where(RecentContactTable.FIELD_UID + " = ?", uid);
        query.where(RecentContactTable.FIELD_DEPTID + " = ?", deptid);
        query.where(RecentContactTable.FIELD_CLASSID + " = ?", classid);
        query.where(RecentContactTable.FIELD_CLASSTYPE + " = ?", classType);
        query.where(RecentContactTable.FIELD_TYPE + " = ?", type);

        return sqliteTemplate.delete(query);
    }

    @Override
    public boolean deleteRcentContacts(long uid) {
        // One delete that removes every recent contact whose uid matches, whatever the other six
        // key values are.
        Query query = new Query();
        query.from(RecentContactTable.TABLE_NAME, new String[] { RecentContactTable._ID }).where(
                RecentContactTable.FIELD_UID + " = ?", uid);

        return sqliteTemplate.delete(query);
    }

    @Override
    public long insertRcentContact(Contact rc) {
        // The table's primary key allows only one row per seven-value key, so a matching row is
        // deleted first and the insert then acts as a replace carrying the new time.
        if (isExists(rc.getUid(), rc.getFid(), rc.getGid(), rc.getDeptid(), rc.getClassid(), rc.getClassType(), rc.getType())) {
            deleteRcentContact(rc.getUid(), rc.getFid(), rc.getGid(), rc.getDeptid(), rc.getClassid(), rc.getClassType(),
                    rc.getType());

        }

        Query query = new Query();
        // recentContactToValues sets rc's time to now when it is null, so the caller's Contact
        // object is changed too.
        query.into(RecentContactTable.TABLE_NAME).values(recentContactToValues(rc));
        return sqliteTemplate.insert(query);
    }

    @Override
    public boolean isExists(long uid, long fid, long gid, int deptid, int classid, int classType, int type) {

        // Only _ID is selected because only the row count matters here; the query is built on the
        // handle from UDatabase.getDb(false) rather than with the no-argument constructor.
        Query query = new Query(UDatabase.getDb(false));
        query.from(RecentContactTable.TABLE_NAME, new String[] { RecentContactTable._ID });
        query.where(RecentContactTable.FIELD_FID + " = ?", fid);
        query.where(RecentContactTable.FIELD_GID + " = ?", gid);
        query.where(RecentContactTable.FIELD_UID + " = ?", uid);
        query.where(RecentContactTable.FIELD_DEPTID + " = ?", deptid);
        query.where(RecentContactTable.FIELD_CLASSID + " = ?", classid);
        query.where(RecentContactTable.FIELD_CLASSTYPE + " = ?", classType);
        query.where(RecentContactTable.FIELD_TYPE + " = ?", type);

        Cursor cursor = query.select();

        boolean isHave = false;
        // A null cursor counts as the contact not existing.
        if (cursor != null && cursor.getCount() > 0) {
            isHave = true;
        }
        // The cursor is closed on both the found and not-found paths before returning.
        if (cursor != null) {
            cursor.close();
        }
        return isHave;

    }

    @Override
    public List<Contact> searchRcentContacts(long uid) {
        Query query = new Query();
        // A null column array selects every column; all of the uid's rows come back, newest time
        // first, with no limit.
        query.from(RecentContactTable.TABLE_NAME, null).where(RecentContactTable.FIELD_UID + " = ?", uid)
                .orderBy(RecentContactTable.FIELD_TIME + " DESC");

        List<Contact> list = sqliteTemplate.queryForList(query, new RecentContactMapper());
        return list;
    }

    @Override
    public void updateRcentContact(Contact rc) {
        // The helper's boolean result is dropped, so a caller cannot tell whether any row matched.
        updateRecentContact(rc, recentContactToValues(rc));
    }

    /**
     * 更新已最近联系人
     * @param rc 最近联系人
     * @param values 内容
     * @return 是否更新
     */
    private boolean updateRecentContact(Contact rc, ContentValues values) {
        // The WHERE uses the same seven key fields that recentContactToValues writes back, so a
        // matched row keeps its key and in effect only its time changes.
        Query sqlQuery = new Query();
        sqlQuery.setTable(RecentContactTable.TABLE_NAME);
        sqlQuery.where(RecentContactTable.FIELD_DEPTID + " = ?", rc.getDeptid());
        sqlQuery.where(RecentContactTable.FIELD_CLASSID + " = ?", rc.getClassid());
        sqlQuery.where(RecentContactTable.FIELD_CLASSTYPE + " = ?", rc.getClassType());
        sqlQuery.where(RecentContactTable.FIELD_FID + "=?", rc.getFid());
        sqlQuery.where(RecentContactTable.FIELD_GID + "=?", rc.getGid());

        sqlQuery.where(RecentContactTable.FIELD_UID + " = ?", rc.getUid()).where(RecentContactTable.FIELD_TYPE + " = ?",
                rc.getType()).values(values);
        // Returns true when upload reports at least one changed row; when nothing matches, false
        // is returned and no row is inserted.
        return sqliteTemplate.upload(sqlQuery) > 0;
    }

    /**
     * @param recentContact 最近联系人
     * @return 内容
     */
    private ContentValues recentContactToValues(Contact recentContact) {
        ContentValues values = new ContentValues();
        values.put(RecentContactTable.FIELD_UID, recentContact.getUid());
        values.put(RecentContactTable.FIELD_FID, recentContact.getFid());
        values.put(RecentContactTable.FIELD_GID, recentContact.getGid());
        values.put(RecentContactTable.FIELD_TYPE, recentContact.getType());
        values.put(RecentContactTable.FIELD_CLASSID, recentContact.getClassid());
        values.put(RecentContactTable.FIELD_CLASSTYPE, recentContact.getClassType());
        values.put(RecentContactTable.FIELD_DEPTID, recentContact.getDeptid());
        // A null time is replaced with the current time and stored back into the Contact, so the
        // saved row and the caller's object hold the same timestamp.
        if (null == recentContact.getTime()) {
            recentContact.setTime(Calendar.getInstance().getTime());//如果时间为空，则刷新最近对话的时间

        }
        // Time is stored as text formatted by DB_DATE_FORMATTER, and readers must parse it back
        // from that text.
        values.put(RecentContactTable.FIELD_TIME, UDatabase.DB_DATE_FORMATTER.format(recentContact.getTime()));

        return values;
    }

    @Override
    public List<Contact> searchRcentContacts(long uid, int limit) {
        Query query = new Query();
        // Same as the unlimited search, but capped at limit rows; a limit of 10 gives the ten
        // newest contacts.
        query.from(RecentContactTable.TABLE_NAME, null).where(RecentContactTable.FIELD_UID + " = ?", uid)
                .orderBy(RecentContactTable.FIELD_TIME + " DESC").limit(limit);

        List<Contact> list = sqliteTemplate.queryForList(query, new RecentContactMapper());
        return list;
    }

    /**
     * Maps the cursor's current row to a Contact and never returns null; a null or empty cursor
     * yields a Contact with only default field values. uid, fid and gid are read as long.
     */
    private static final class RecentContactMapper implements RowMapper<Contact> {
        @Override
        public Contact mapRow(Cursor cursor, int rowNum) {
            Contact recentContact = new Contact();
            if (null != cursor && cursor.getCount() > 0) {
                recentContact.setUid(cursor.getLong(cursor.getColumnIndex(RecentContactTable.FIELD_UID)));
                recentContact.setFid(cursor.getLong(cursor.getColumnIndex(RecentContactTable.FIELD_FID)));
                recentContact.setGid(cursor.getLong(cursor.getColumnIndex(RecentContactTable.FIELD_GID)));
                recentContact.setType(cursor.getInt(cursor.getColumnIndex(RecentContactTable.FIELD_TYPE)));
                recentContact.setDeptid(cursor.getInt(cursor.getColumnIndex(RecentContactTable.FIELD_DEPTID)));
                recentContact.setClassid(cursor.getInt(cursor.getColumnIndex(RecentContactTable.FIELD_CLASSID)));
                recentContact
                        .setClassType(cursor.getInt(cursor.getColumnIndex(RecentContactTable.FIELD_CLASSTYPE)));

                // Here the time text is parsed with DateTimeHelper.parseDateTimeFromSqlite,
                // whereas RecentContactTable.parseCursor parses it with DB_DATE_FORMATTER.
                recentContact.setTime(DateTimeHelper.parseDateTimeFromSqlite(cursor.getString(cursor
                        .getColumnIndex(RecentContactTable.FIELD_TIME))));
            }
            return recentContact;
        }
    }

}
