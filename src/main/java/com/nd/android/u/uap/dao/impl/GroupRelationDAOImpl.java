/*
 * Keeps group membership records in the uu_grouprelation table, each identified by uid, gid and
 * fid, and reads them back as GroupRelation objects. Each method builds a Query and runs it
 * through the shared SqliteTemplate. gruopRelationToValues supplies the columns for both insert
 * and update, and the nested GroupMapper rebuilds objects from rows. insertGroupRelation checks
 * isExists on the full uid, gid and fid triple before choosing between inserting and updating.
 */
package com.nd.android.u.uap.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.u.uap.bean.GroupRelation;
import com.nd.android.u.uap.dao.GroupRelationDAO;
import com.nd.android.u.uap.db.Query;
import com.nd.android.u.uap.db.RowMapper;
import com.nd.android.u.uap.db.SqliteTemplate;
import com.nd.android.u.uap.db.UDatabase;

import java.util.List;

public class GroupRelationDAOImpl implements GroupRelationDAO {
	private SqliteTemplate sqliteTemplate = new SqliteTemplate();

	/**
	 * Removes every relation of group gid under uid, whatever its fid.
	 */
	@Override
	public boolean deleteGroupRelation(long uid, long gid) 
	{
		Query db = new Query();
		db.from("uu_grouprelation", new String[] { "_id" });
		db.where("uid = ?", uid).where("gid = ?", gid);
		return sqliteTemplate.delete(db);
	}

	/**
	 * Removes all relation rows stored under uid.
	 */
	@Override
	public boolean deleteGroupRelations(long uid) 
	{
		Query db = new Query();
		db.from("uu_grouprelation", new String[] { "_id" });
		db.where("uid = ?", uid);
		return sqliteTemplate.delete(db);
	}
	/**
	 * Only the one relation matching all three ids is removed.
	 */
	@Override
	public boolean deleteGroupRelation(long uid, long fid, long gid) {
		Query db = new Query();
		db.from("uu_grouprelation", new String[] { "_id" });
		db.where("uid = ?", uid).where("gid = ?", gid).where("fid = ?", fid);
		return sqliteTemplate.delete(db);
	}
	@Override
	public long insertGroupRelation(GroupRelation group) {
		// an existing row is updated instead and -1 is returned
		long rst = -1;
		if (!isExists(group.getUid(), group.getGid(), group.getFid())) {
			Query db = new Query();
			db.into("uu_grouprelation").values(gruopRelationToValues(group));
			rst = sqliteTemplate.insert(db);
		} else {
			updateGroupRelation(group);
		}
		return rst;
	}

	/**
	 * One or more rows matching all three ids gives true; only _id is selected because just the
	 * count matters.
	 */
	@Override
	public boolean isExists(long uid, long gid, long fid) {
		Query db = new Query(UDatabase.getDb(false));
		db.from("uu_grouprelation", new String[] { "_id" });
		db.where("gid = ?", gid).where("fid = ?", fid).where("uid = ?", uid);
		Cursor cur = db.select();
		boolean rst = false;
		if (cur != null && cur.getCount() > 0) {
			rst = true;
		}
		cur.close();
		return rst;
	}

	/**
	 * Lists the members of group gid under uid, newest _id first, with all columns selected so the
	 * mapper can read each one.
	 */
	@Override
	public List<GroupRelation> searchGroupRelations(long uid, long gid) {
		Query db = new Query();
		db.from("uu_grouprelation", null).where("uid = ?", uid).where("gid = ?", gid)
				.orderBy("_id DESC");
		List<GroupRelation> rst = sqliteTemplate.queryForList(db,
				new GroupMapper());
		return rst;
	}

	/**
	 * Matches on the same three ids that isExists checks, and returns true when at least one row
	 * changed.
	 */
	@Override
	public boolean updateGroupRelation(GroupRelation group) {
		Query db = new Query();
		db.setTable("uu_grouprelation");
		db.where("uid = ?", group.getUid()).where("gid = ?", group.getGid()).where("fid = ?", group.getFid())
				.values(gruopRelationToValues(group));
		int rst = sqliteTemplate.upload(db);
		return rst > 0;
	}

	private ContentValues gruopRelationToValues(GroupRelation group) {
		ContentValues values = new ContentValues();
		values.put("uid", group.getUid());
		values.put("gid", group.getGid());
		values.put("fid", group.getFid());
		values.put("jointime", group.getJointime());
		values.put("username", group.getUserName());
		values.put("grade", group.getGrade());
		return values;
	}

	/**
	 * Rebuilds a GroupRelation from the current row, reading the three ids as longs; a null or
	 * empty cursor yields an empty object rather than null.
	 */
	private static final class GroupMapper implements RowMapper<GroupRelation> {

		@Override
		public GroupRelation mapRow(Cursor cursor, int index) {
			GroupRelation rst = new GroupRelation();
			if (cursor != null && cursor.getCount() > 0) {
				rst.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
				rst.setFid(cursor.getLong(cursor.getColumnIndex("fid")));
				rst.setGid(cursor.getLong(cursor.getColumnIndex("gid")));
				rst.setJointime(cursor.getString(cursor
						.getColumnIndex("jointime")));
				rst.setUserName(cursor.getString(cursor.getColumnIndex("username")));
				rst.setGrade(cursor.getInt(cursor.getColumnIndex("grade")));
			}

			return rst;
		}

	}

}
