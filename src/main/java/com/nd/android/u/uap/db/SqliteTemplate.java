package com.nd.android.u.uap.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs Query objects on the uap database: writes on the writable connection, reads on the
 * readable one. Same contract as the chat module's SqliteTemplate.
 */
public class SqliteTemplate {

	/** @return the new row id, or -1 on failure. */
	public long insert(Query qry) {
		qry.setDb(UDatabase.getDb(true));
		return qry.insert();
	}

	/** @return whether any row was deleted. */
	public boolean delete(Query qry) {
		qry.setDb(UDatabase.getDb(true));
		return qry.delete() > 0;
	}

	/** Updates the matching rows; returns how many changed. */
	public int upload(Query qry) {
		qry.setDb(UDatabase.getDb(true));
		return qry.update();
	}

	/**
	 * Maps the first row. The mapper is called even for an empty result, with the row count (0) as
	 * its row argument, so it can tell.
	 */
	public <T> T queryForObject(Query qry, RowMapper<T> rowMapper) {
		Cursor cs = queryForCursor(qry);
		T entity = null;
		if (null != cs) {
			cs.moveToFirst();
			// The row count goes in as the row argument, 0 for no rows. The mapper must check it
			// before reading columns.
			entity = rowMapper.mapRow(cs, cs.getCount());
			cs.close();
		}
		return entity;
	}

	/** Maps every row; the mapper gets 1 as its row argument. */
	public <T> List<T> queryForList(Query qry, RowMapper<T> rowMapper) {
		List<T> data = new ArrayList<T>();
		Cursor cs = queryForCursor(qry);
		// moveToNext starts before the first row, so it visits every row, and none for an empty
		// result.
		while (cs.moveToNext()) {
			data.add(rowMapper.mapRow(cs, 1));
		}
		cs.close();
		return data;
	}

	/** First column of the first row, 0 when there is none. */
	public int queryForInt(Query qry) {
		// The cast keeps only the low 32 bits of values beyond the int range.
		return (int) queryForLong(qry);
	}

	/** First column of the first row, 0 when there is none. */
	public long queryForLong(Query qry) {
		long value = 0;
		Cursor cs = queryForCursor(qry);
		if (cs.moveToFirst()) {
			value = cs.getLong(0);
		}
		cs.close();
		return value;
	}

	/** The caller closes the cursor. */
	public Cursor queryForCursor(Query qry, String sql) {
		// Reads use the readable connection. The cursor stays open for the caller.
		qry.setDb(UDatabase.getDb(false));
		return qry.select(sql);
	}

	private Cursor queryForCursor(Query qry) {
		qry.setDb(UDatabase.getDb(false));
		return qry.select();
	}
}
