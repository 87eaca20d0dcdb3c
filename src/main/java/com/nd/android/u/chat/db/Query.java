package com.nd.android.u.chat.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * The chat DAOs' query: the same builder as the uap one, run on the chat database.
 */
public class Query extends com.nd.android.u.uap.db.Query {

	public Query() {
	}

	public Query(SQLiteDatabase db) {
		super(db);
	}
}
