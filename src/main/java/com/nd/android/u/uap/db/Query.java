package com.nd.android.u.uap.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one SQL statement (table, columns, where, order, limit, values) and runs it. Each where
 * call is AND-ed to the others; its values are bound as parameters.
 */
public class Query {
	private SQLiteDatabase db;
	private String table;
	private String[] columns;
	/**
	 * Holds the AND-ed clauses; args keeps their values in the same order as the '?' marks.
	 */
	private StringBuilder selection = new StringBuilder();
	private List<String> args = new ArrayList<String>();
	private String orderBy;
	private String limit;
	private ContentValues values;

	public Query() {
	}

	public Query(SQLiteDatabase db) {
		this.db = db;
	}

	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}

	public Query from(String table) {
		return from(table, null);
	}

	/** columns null selects all columns. */
	public Query from(String table, String[] columns) {
		this.table = table;
		this.columns = columns;
		return this;
	}

	public Query into(String table) {
		return setTable(table);
	}

	public Query setTable(String table) {
		this.table = table;
		return this;
	}

	public Query where(String where, Object... whereArgs) {
		if (selection.length() > 0) {
			selection.append(" AND ");
		}
		// The parentheses keep an OR inside one clause, such as "a=? OR b=?", apart from the AND.
		selection.append('(').append(where).append(')');
		for (Object arg : whereArgs) {
			// Values are bound as text, for example 5 becomes "5", and a null becomes "null".
			args.add(String.valueOf(arg));
		}
		return this;
	}

	public Query values(ContentValues values) {
		this.values = values;
		return this;
	}

	public Query orderBy(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	public Query limit(int limit) {
		return limit(String.valueOf(limit));
	}

	/** "count" or "offset,count". */
	public Query limit(String limit) {
		this.limit = limit;
		return this;
	}

	public ContentValues getContentValues() {
		return values;
	}

	private String selection() {
		// With no clauses this is null, which makes select, update and delete cover every row.
		return selection.length() == 0 ? null : selection.toString();
	}

	private String[] args() {
		return args.toArray(new String[args.size()]);
	}

	public Cursor select() {
		return db.query(table, columns, selection(), args(), null, null, orderBy, limit);
	}

	/** Runs the given SQL with this query's where values bound to its '?' marks. */
	public Cursor select(String sql) {
		// Only the where values are used; the table, columns, order and limit are ignored.
		return db.rawQuery(sql, args());
	}

	public long insert() {
		// Returns the new row id, or -1 on error.
		return db.insert(table, null, values);
	}

	public int delete() {
		return db.delete(table, selection(), args());
	}

	public int update() {
		return db.update(table, values, selection(), args());
	}
}
