/*
 * Keeps users' friend groups in the uu_friendgroup table, where a row is identified by the pair
 * uid and fgid (the bean's gid). insertGroup calls isExists on that pair and then either inserts a
 * new row or updates the existing one through updateGroup. FriendGroupToValues and
 * FriendGroupMapper translate between the bean and the uid, fgid and grouptitle columns. Deletes
 * range from one group, to all groups of one user, to the whole table.
 */
package com.nd.android.u.uap.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.nd.android.u.uap.bean.FriendGroup;
import com.nd.android.u.uap.dao.FriendGroupDAO;
import com.nd.android.u.uap.db.Query;
import com.nd.android.u.uap.db.RowMapper;
import com.nd.android.u.uap.db.SqliteTemplate;
import com.nd.android.u.uap.db.UDatabase;
import com.nd.android.u.uap.db.table.FriendGroupTable;

import java.util.List;

public class FriendGroupDAOImpl implements FriendGroupDAO {

    private static final String TAG="UserInfoDAOImpl";

    private SqliteTemplate sqliteTemplate = new SqliteTemplate();

	@Override
	public boolean deleteGroup(FriendGroup friendgroup) {
		return this.deleteGroup(friendgroup.getUid(),friendgroup.getGid());
	}

    @Override
    public boolean deleteGroup() {        
        Query query = new Query();
        query.from("uu_friendgroup");
        return sqliteTemplate.delete(query);
    }
	@Override
	public boolean deleteGroup(long uid, long gid) {
		Log.d(TAG, "[删除用户的一个好友组]"+uid+","+gid);
        Query query = new Query();
        // The bean's gid is matched against the fgid column, and both ids are passed as strings;
        // for example, gid 3 becomes "3".
        query.from("uu_friendgroup")
            .where("fgid"
                    + "=?", "" + gid)
            .where("uid"
                    + "=?", "" + uid);
        return sqliteTemplate.delete(query);
	}

	@Override
	public List<FriendGroup> findGroup(long uid) {
        Query query = new Query();
        // Returns the user's groups sorted by fgid ascending; for example, ids 5, 1 and 3 come
        // back as 1, 3, 5.
        query.from("uu_friendgroup", FriendGroupTable.TABLE_COLUMNS)
                        .where("uid" + " = ?", ""+uid)
                        .orderBy("fgid" + " ASC");
        return sqliteTemplate.queryForList(query,
                new FriendGroupMapper());
	}

	@Override
	public long insertGroup(FriendGroup friendgroup) {
        // Stays -1 when the group already exists and the update branch runs; the update's own
        // result is dropped.
        long result = -1;
        if(!this.isExists(friendgroup)) {
            Query query = new Query();
            query.into("uu_friendgroup").values(
                    FriendGroupToValues(friendgroup));
            result = sqliteTemplate.insert(query);
        }
        else {
            this.updateGroup(friendgroup);
        }
        return result;
	}

	@Override
	public boolean updateGroup(FriendGroup friendgroup) {
        Query query = new Query();
        // Matches on the same uid and fgid pair as isExists and rewrites all three columns,
        // including those two keys with their current values.
        query.setTable("uu_friendgroup")
                    .where("uid=?", friendgroup.getUid())
                    .where("fgid=?", friendgroup.getGid())
                    .values(FriendGroupToValues(friendgroup));
        return (sqliteTemplate.upload(query) > 0) ? true : false;
	}

	private ContentValues FriendGroupToValues(FriendGroup friendGroup) {
		ContentValues v = new ContentValues();
        v.put("uid", friendGroup.getUid());
        v.put("fgid", friendGroup.getGid());
        v.put("grouptitle", friendGroup.getGroupTitle());
		return v;
	}

	@Override
	public boolean isExists(FriendGroup friendGroup) {
		boolean result = false;
		// A null group returns false without running a query.
		if(friendGroup!=null){
			Query query = new Query(UDatabase.getDb(false));
            query.from("uu_friendgroup", FriendGroupTable.TABLE_COLUMNS)
            .where("uid"
                    + " = ?", friendGroup.getUid())
            .where("fgid"
                    + " = ?", friendGroup.getGid());
            Cursor cursor = query.select();
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            } else {
                result = false;
            }
            cursor.close();
		}
        return result;
	}

	private static final class FriendGroupMapper implements RowMapper<FriendGroup> {

		@Override
		public FriendGroup mapRow(Cursor cursor, int rowNum) {
			FriendGroup result = new FriendGroup();
			// A null or empty cursor yields a bean with default fields rather than null.
			if(cursor != null && cursor.getCount() > 0) {
				result.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				result.setGid(cursor.getInt(cursor.getColumnIndex("fgid")));
				result.setGroupTitle(cursor.getString(cursor.getColumnIndex("grouptitle")));
			}
			return result;
		}
    }

	@Override
	public boolean deleteGroup(long uid) {
		Query query = new Query();
        // Removes every group of this user, whatever its fgid.
        query.from("uu_friendgroup")
            .where("uid=?", "" + uid);
        return sqliteTemplate.delete(query);
	}
}
