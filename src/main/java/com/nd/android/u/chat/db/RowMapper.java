/*
 * Callback that turns the cursor's current row into one object.
 */
package com.nd.android.u.chat.db;

import android.database.Cursor;

/**
 * 将Cursor中的一行的所有数据映射到一个数据对象
 */
public interface RowMapper<T> {
    public T mapRow(Cursor cs, int row);
}
