/*
 * Keeps a per-user list of collected image file names in the uu_collect table. Inserts first check
 * isExists and return -1 for a uid and filename pair already stored, so each pair is stored once
 * by this path. Reads return a user's images newest first by _id, and deletes match by _id, by
 * user, or by user and filename, all through the shared SqliteTemplate.
 */
package com.nd.android.u.chat.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.u.chat.bean.CollectImage;
import com.nd.android.u.chat.db.Query;
import com.nd.android.u.chat.db.RowMapper;
import com.nd.android.u.chat.db.SqliteTemplate;
import com.nd.android.u.chat.db.UDatabase;
import com.nd.android.u.chat.db.dao.CollectImageDao;

import java.util.List;

public class CollectImageDaoImpl implements CollectImageDao {

    private SqliteTemplate sqliteTemplate;

    public CollectImageDaoImpl() {
        this.sqliteTemplate = new SqliteTemplate();
    }

    @Override
    public boolean deleteCollectImage(int id) {
        Query query = new Query();
        query.from("uu_collect", new String[] { "_id" });
        query.where("_id = ?", id);
        return sqliteTemplate.delete(query);
    }

    @Override
    public long insertCollectImage(CollectImage collImg) {
        // The existence check and the insert are two separate queries, with no transaction around
        // them.
        boolean isInsert = !isExists(collImg.getUid(), collImg.getFileName());

        long result = -1;
        if (isInsert) {
            Query query = new Query();
            query.into("uu_collect").values(collectImageToValues(collImg));
            result = sqliteTemplate.insert(query);
        } else {
            // -1 is returned for a duplicate, without touching the table.
            result = -1;
        }
        return result;
    }

    @Override
    public boolean isExists(long uid, String fileName) {
        // The Query is built on UDatabase.getDb(false) and runs its own select, and the cursor is
        // closed before the result is returned.
        Query query = new Query(UDatabase.getDb(false));
        query.from("uu_collect", new String[] { "_id" });
        query.where("uid = ?", uid).where("filename = ?", fileName);
        Cursor cursor = query.select();
        boolean isExists = (cursor != null && cursor.getCount() > 0) ? true : false;
        if (cursor != null) {
            cursor.close();
        }
        return isExists;
    }

    @Override
    public List<CollectImage> searchCollectImages(long uid) {
        Query query = new Query();
        query.from("uu_collect", null).where("uid = ?", uid).orderBy("_id DESC");
        List<CollectImage> listImg = sqliteTemplate.queryForList(query, new CollectImageMapper());
        return listImg;
    }

    private static final class CollectImageMapper implements RowMapper<CollectImage> {
        @Override
        public CollectImage mapRow(Cursor rs, int row) {
            CollectImage collect;
            // A null or empty cursor maps to null, unlike ChatRecordMapper, which returns an empty
            // object.
            if (rs == null || rs.getCount() == 0) {
                collect = null;
            } else {
                collect = new CollectImage();
                collect.setUid(rs.getLong(rs.getColumnIndex("uid")));
                collect.setFileName(rs.getString(rs.getColumnIndex("filename")));
                collect.set_id(rs.getInt(rs.getColumnIndex("_id")));
            }
            return collect;
        }
    }

    private ContentValues collectImageToValues(CollectImage collectImage) {
        ContentValues values = new ContentValues();
        values.put("uid", collectImage.getUid());
        values.put("filename", collectImage.getFileName());
        return values;
    }

    @Override
    public boolean deleteCollectImage(long uid) {
        Query query = new Query();
        query.from("uu_collect", new String[] { "_id" });
        // Removes every collected image of this user.
        query.where("uid = ?", uid);
        return sqliteTemplate.delete(query);
    }

    @Override
    public boolean deleteCollectImage(long uid, String fileName) {
        Query query = new Query();
        query.from("uu_collect", new String[] { "_id" });
        query.where("uid = ?", uid);
        query.where("filename = ?", fileName);
        return sqliteTemplate.delete(query);
    }

}
