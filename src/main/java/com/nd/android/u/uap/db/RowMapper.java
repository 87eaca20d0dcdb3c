/*
 * Turns the cursor's current row, numbered rowNum, into one T.
 */
package com.nd.android.u.uap.db;

import android.database.Cursor;

public interface RowMapper<T> {

    T mapRow(Cursor rs, int rowNum);
}
