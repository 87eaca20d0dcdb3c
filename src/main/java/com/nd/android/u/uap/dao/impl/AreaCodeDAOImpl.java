/*
 * Reads and seeds the uu_areacode table of region codes through a SqliteTemplate. Each lookup is
 * built as a Query on that table, and AreaCodeMapper turns the rows into AreaCode objects. Lookups
 * go by exact code or by parent code, or return the whole table, and delete clears it. doInit
 * fills the table with a fixed set of top-level regions in one SQL statement, but only when the
 * table is empty, so calling it again adds nothing.
 */
package com.nd.android.u.uap.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.u.uap.bean.AreaCode;
import com.nd.android.u.uap.dao.AreaCodeDAO;
import com.nd.android.u.uap.db.Query;
import com.nd.android.u.uap.db.RowMapper;
import com.nd.android.u.uap.db.SqliteTemplate;
import com.nd.android.u.uap.db.UDatabase;

import java.util.List;

public class AreaCodeDAOImpl implements AreaCodeDAO {
	/**
	 * One template per DAO instance; every method below goes through it except the seeding insert
	 * in doInit.
	 */
	private SqliteTemplate sqliteTemplate = new SqliteTemplate();

	/**
	 * Puts the four columns code, name, parent and level into ContentValues, keyed by the same
	 * column names that AreaCodeMapper reads back.
	 */
	private ContentValues areacodeToValues(AreaCode areacode) {
		ContentValues v = new ContentValues();
		v.put("code", areacode.getCode());
		v.put("name", areacode.getName());
		v.put("parent", areacode.getParent());
		v.put("level", areacode.getLevel());
		return v;
	}

	@Override
	public AreaCode findByCode(String code) {
		Query query = new Query();
		// The code is bound to the ? placeholder rather than joined into the SQL text, and the
		// null column array selects every column so the mapper can read all four.
		query.from("uu_areacode", null).where(" code = ? ", code);
		return sqliteTemplate.queryForObject(query, new AreaCodeMapper());
	}

	@Override
	public List<AreaCode> getAreaCodeList() {
		Query query = new Query();
		// With no condition and no ordering, every row comes back in whatever order the database
		// yields.
		query.from("uu_areacode");
		return sqliteTemplate.queryForList(query, new AreaCodeMapper());
	}

	@Override
	public List<AreaCode> getAreaCodeListByParent(String parent) {
		Query query = new Query();
		query.from("uu_areacode", null).where("  parent = ? ",parent);
		return sqliteTemplate.queryForList(query, new AreaCodeMapper());
	}

	@Override
	public void delete() {
		Query query = new Query();
		query.from("uu_areacode");
		// The query carries no where condition, so every row in the table is deleted.
		sqliteTemplate.delete(query);
	}
	
	@Override
	public void doInit() {
		Query query = new Query();
		query.from("uu_areacode");
		// The whole table is loaded only to test whether it is empty; even one existing row makes
		// the method skip seeding entirely.
		List<AreaCode> list = sqliteTemplate.queryForList(query,
				new AreaCodeMapper());

		if (list.size() == 0) {
			StringBuffer strbuf = new StringBuffer();
			// One INSERT ... SELECT joined by UNION SELECT adds every region in a single
			// statement, and each row gets parent '100000' and level '1', so
			// getAreaCodeListByParent("100000") returns these rows.
			strbuf
					.append("INSERT INTO uu_areacode ")
					.append("select '110000' as 'code' ,'北京市' as 'name',")
					.append("'100000' as  'parent', '1' as 'level'")
					.append(
							"UNION SELECT '120000', '天津市', '100000', '1' ")
					.append(
							"UNION SELECT '150000', '内蒙古自治区', '100000', '1' ")
					.append(
							"UNION SELECT '130000', '河北省', '100000', '1' ")
					.append(
							"UNION SELECT '140000', '山西省', '100000', '1' ")
					.append(
							"UNION SELECT '150000', '内蒙古自治区', '100000', '1' ")
					.append(
							"UNION SELECT '210000', '辽宁省', '100000', '1' ")
					.append(
							"UNION SELECT '220000', '吉林省', '100000', '1' ")
					.append(
							"UNION SELECT '230000', '黑龙江省', '100000', '1' ")
					.append(
							"UNION SELECT '310000', '上海市', '100000', '1' ")
					.append(
							"UNION SELECT '320000', '江苏省', '100000', '1' ")
					.append(
							"UNION SELECT '330000', '浙江省', '100000', '1' ")
					.append(
							"UNION SELECT '340000', '安徽省', '100000', '1' ")
					.append(
							"UNION SELECT '350000', '福建省', '100000', '1' ")
					.append(
							"UNION SELECT '360000', '江西省', '100000', '1' ")
					.append(
							"UNION SELECT '370000', '山东省', '100000', '1' ")
					.append(
							"UNION SELECT '410000', '河南省', '100000', '1' ")
					.append(
							"UNION SELECT '420000', '湖北省', '100000', '1' ")
					.append(
							"UNION SELECT '430000', '湖南省', '100000', '1' ")
					.append(
							"UNION SELECT '440000', '广东省', '100000', '1' ")
					.append(
							"UNION SELECT '450000', '广西壮族自治区', '100000', '1' ")
					.append(
							"UNION SELECT '460000', '海南省', '100000', '1' ")
					.append(
							"UNION SELECT '500000', '重庆市', '100000', '1' ")
					.append(
							"UNION SELECT '510000', '四川省', '100000', '1' ")
					.append(
							"UNION SELECT '520000', '贵州省', '100000', '1' ")
					.append(
							"UNION SELECT '530000', '云南省', '100000', '1' ")
					.append(
							"UNION SELECT '540000', '西藏自治区', '100000', '1' ")
					.append(
							"UNION SELECT '610000', '陕西省', '100000', '1' ")
					.append(
							"UNION SELECT '620000', '甘肃省', '100000', '1' ")
					.append(
							"UNION SELECT '630000', '青海省', '100000', '1' ")
					.append(
							"UNION SELECT '640000', '宁夏回族自治区', '100000', '1' ")
					.append(
							"UNION SELECT '650000', '新疆维吾尔自治区', '100000', '1' ");

			// The raw statement runs directly on the handle from UDatabase.getDb(false) rather
			// than through sqliteTemplate.
			SQLiteDatabase db = UDatabase.getDb(false);
			db.execSQL(strbuf.toString());
		}
	}

	private static final class AreaCodeMapper implements RowMapper<AreaCode> {
		@Override
		public AreaCode mapRow(Cursor cursor, int rowNum) {
			AreaCode areacode = new AreaCode();
			// A null or empty cursor yields a blank AreaCode rather than null; otherwise each
			// field is read from the current row by column name.
			if (cursor != null && cursor.getCount() > 0) {
				areacode.setCode(cursor.getString(cursor.getColumnIndex("code")));
				areacode.setName(cursor.getString(cursor.getColumnIndex("name")));
				areacode.setParent(cursor.getString(cursor
						.getColumnIndex("parent")));
				areacode.setLevel(cursor
						.getInt(cursor.getColumnIndex("level")));
			}
			return areacode;
		}
	}

}
