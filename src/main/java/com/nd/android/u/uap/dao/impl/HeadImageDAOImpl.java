/*
 * Stores avatar records in the uu_header table, one url and checkcode per uid, and reads them back
 * as HeaderImage objects. insertHeadImage adds a row only when isExists finds none for that uid.
 * The class has no update, so replacing a stored record means deleting it before inserting.
 * Queries run through the shared SqliteTemplate, and HeaderImageMapper rebuilds the objects.
 */
package com.nd.android.u.uap.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.u.uap.bean.HeaderImage;
import com.nd.android.u.uap.dao.HeadImageDAO;
import com.nd.android.u.uap.db.Query;
import com.nd.android.u.uap.db.RowMapper;
import com.nd.android.u.uap.db.SqliteTemplate;
import com.nd.android.u.uap.db.UDatabase;

public class HeadImageDAOImpl implements HeadImageDAO {
	private SqliteTemplate sqliteTemplate = new SqliteTemplate();

	@Override
	public boolean deleteHeadImage(long uid) {
		Query db = new Query();
		db.from("uu_header", new String[] { "_id" });
		db.where("uid = ?", uid);
		return sqliteTemplate.delete(db);
	}

	@Override
	public long insertHeadImage(HeaderImage headImage) {
		// an existing row is left unchanged and -1 is returned
		long rst = -1;
		if (!isExists(headImage.getUid())) {
			Query db = new Query();
			db.into("uu_header").values(headerImageToValues(headImage));
			rst = sqliteTemplate.insert(db);
		}
		return rst;
	}

	/**
	 * True when any uu_header row carries this uid; only _id is selected.
	 */
	@Override
	public boolean isExists(long uid) {
		Query db = new Query(UDatabase.getDb(false));
		db.from("uu_header", new String[] { "_id" });
		db.where("uid = ?", uid);
		Cursor cur = db.select();
		boolean rst = false;
		if (cur != null && cur.getCount() > 0) {
			rst = true;
		}
		cur.close();
		return rst;
	}

	private ContentValues headerImageToValues(HeaderImage headImage) {
		ContentValues values = new ContentValues();
		values.put("uid", headImage.getUid());
		values.put("url", headImage.getUrl());
		values.put("checkcode", headImage.getCheckcode());

		return values;
	}

	/**
	 * Reads the row for uid through HeaderImageMapper, which returns null for a null or empty
	 * cursor.
	 */
	@Override
	public HeaderImage findHeaderImage(long uid) {
		Query db = new Query();
		db.from("uu_header", null).where("uid = ?", uid);
		HeaderImage rst = sqliteTemplate.queryForObject(db, new HeaderImageMapper());
		return rst;
	}


	/**
	 * Unlike the group mappers, this yields null instead of an empty object when the cursor is
	 * null or has no rows.
	 */
	private static final class HeaderImageMapper implements RowMapper<HeaderImage> {

		@Override
		public HeaderImage mapRow(Cursor cursor, int index) {
			HeaderImage rst = null;
			if (cursor != null && cursor.getCount() != 0) 
			{
				rst = new HeaderImage();
				rst.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				rst.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				rst.setCheckcode(cursor.getString(cursor.getColumnIndex("checkcode")));
			}
			
			return rst;
		}

	}

}
