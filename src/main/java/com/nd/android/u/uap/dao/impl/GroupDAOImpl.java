/*
 * Keeps group records in the uu_group table, each identified by the pair of uid and gid, and reads
 * them back as Group objects. Every method builds a Query naming the table, its conditions and any
 * column values, and the shared SqliteTemplate runs it. gruopToValues supplies the columns for
 * both insert and update, and GroupMapper rebuilds a Group from a result row. insertGroup asks
 * isExists first, so saving a group whose uid and gid pair is already stored overwrites that row
 * instead of adding a second one.
 */
package com.nd.android.u.uap.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.dao.GroupDAO;
import com.nd.android.u.uap.db.Query;
import com.nd.android.u.uap.db.RowMapper;
import com.nd.android.u.uap.db.SqliteTemplate;
import com.nd.android.u.uap.db.UDatabase;

import java.util.List;

public class GroupDAOImpl implements GroupDAO {
	private SqliteTemplate sqliteTemplate = new SqliteTemplate();
	
	/**
	 * Both conditions are chained onto one Query, so only the row matching this uid and this gid
	 * is removed.
	 */
	@Override
	public boolean deleteGroup(long uid, long gid) {
		Query db = new Query();
		db.from("uu_group", new String[] { "_id" });
		db.where("uid = ?", uid).where("gid = ?", gid);
		return sqliteTemplate.delete(db);
	}

	/**
	 * Removes every group stored under uid, whatever its gid.
	 */
	@Override
	public boolean deleteGroups(long uid) {
		Query db = new Query();
		db.from("uu_group", new String[] { "_id" }).where("uid = ?", uid);
		return sqliteTemplate.delete(db);
	}

	@Override
	public long insertGroup(Group group) {
		// an existing row is updated instead and -1 is returned
		long rst = -1;
		if (!isExists(group.getUid(),  group.getGid())) {
			Query db = new Query();
			db.into("uu_group").values(gruopToValues(group));
			rst = sqliteTemplate.insert(db);
		}else {
			updateGroup(group);
		}
		return rst;
	}

	/**
	 * Only _id is selected because just the row count matters; one or more matching rows gives
	 * true.
	 */
	@Override
	public boolean isExists(long uid, long gid) {
		Query db = new Query(UDatabase.getDb(false));
		db.from("uu_group", new String[] { "_id" });
		db.where("gid = ?", gid).where("uid = ?", uid);
		Cursor cur = db.select();
		boolean rst = false;
		if (cur != null && cur.getCount() > 0) {
			rst = true;
		}
		cur.close();
		return rst;
	}

	/**
	 * Selecting all columns (null list) lets GroupMapper read every field; the newest _id comes
	 * first.
	 */
	@Override
	public List<Group> searchGroups(long uid) {
		Query db = new Query();
		db.from("uu_group", null).where("uid = ?", uid)
				.orderBy("_id DESC");
		List<Group> rst = sqliteTemplate.queryForList(db, new GroupMapper());
		return rst;
	}

	@Override
	public void updateGroup(Group group) {
		updateGroup(group, gruopToValues(group));
	}
	
	/**
	 * Rows are matched on the same uid and gid that isExists checks, so the update hits the row
	 * the check found; one or more changed rows gives true, zero gives false.
	 */
	private boolean updateGroup(Group group, ContentValues values) {
		Query db = new Query();
		db.setTable("uu_group");
		db.where("uid = ?", group.getUid()).where("gid = ?", group.getGid()).values(values);
		int rst = sqliteTemplate.upload(db);
		return rst > 0;
	}


	/**
	 * Each key here must equal the column name GroupMapper reads back, e.g. joinerm is written and
	 * read under that same name.
	 */
	private ContentValues gruopToValues(Group group) {
		ContentValues values = new ContentValues();
		values.put("uid", group.getUid());
		values.put("gid", group.getGid());
		values.put("groupname", group.getGroupName());
		values.put("membermaxnum", group.getMemberMaxNum());
		values.put("membernum", group.getMemberNum());
		values.put("joinerm", group.getJoinperm());
		values.put("viewperm", group.getViewperm());
		values.put("close", group.getClose());
		values.put("notice", group.getNotice());
		values.put("introduction", group.getIntroduction());
		values.put("classid", group.getClassid());
		values.put("areascode", group.getAreascode());
		values.put("createtime",group.getCreatetime());
		values.put("creatorid", group.getCreatorid());
		values.put("imageUrl", group.getImageUrl());

		return values;
	}
	/**
	 * Matches on gid alone, across every uid, and the template maps the result through
	 * GroupMapper.
	 */
	@Override

	public Group findTempGroup(long gid) {

		Query db = new Query();
		db.from("uu_group", null).where("gid = ?", gid);
		Group rst = sqliteTemplate.queryForObject(db, new GroupMapper());
		return rst;
	}
	
	/**
	 * A null or empty cursor yields an empty Group rather than null.
	 */
	private static final class GroupMapper implements RowMapper<Group> {

		@Override
		public Group mapRow(Cursor cursor, int index) {
			Group rst = new Group();
			if (cursor != null && cursor.getCount() > 0) 
			{			
				rst.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				rst.setGid(cursor.getInt(cursor.getColumnIndex("gid")));
				rst.setGroupname(cursor.getString(cursor.getColumnIndex("groupname")));
				rst.setMemberMaxNum(cursor.getInt(cursor.getColumnIndex("membermaxnum")));
				rst.setMemberNum(cursor.getInt(cursor.getColumnIndex("membernum")));
				rst.setJoinperm(cursor.getInt(cursor.getColumnIndex("joinerm")));
				rst.setViewperm(cursor.getInt(cursor.getColumnIndex("viewperm")));
				rst.setClose(cursor.getInt(cursor.getColumnIndex("close")));
				rst.setNotice(cursor.getString(cursor.getColumnIndex("notice")));
				rst.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
				rst.setClassid(cursor.getInt(cursor.getColumnIndex("classid")));
				rst.setAreascode(cursor.getString(cursor.getColumnIndex("areascode")));
				rst.setCreatetime(cursor.getString(cursor.getColumnIndex("createtime")));
				rst.setCreatorid(cursor.getInt(cursor.getColumnIndex("creatorid")));
				rst.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
			}

			return rst;
		}

	}

}
