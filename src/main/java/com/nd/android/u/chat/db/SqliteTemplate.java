/*
 * Runs Query objects against the chat database and turns the results into plain values, lists or
 * cursors. Each method first binds the Query to a database from UDatabase.getDb: writable for
 * insert, delete and upload, and readable for every select. UDatabase.getInstance must therefore
 * have run first, because getDb reads the helper that it creates. Row mapping is delegated to a
 * RowMapper. Methods that return a Cursor leave closing it to the caller, while all others close
 * the cursor themselves.
 */
package com.nd.android.u.chat.db;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作模板类
 */
public class SqliteTemplate {
    private static final String TAG = "SqliteTemplate";
    /**
     * An instance field set to false, so the logging branches below stay off unless it is changed.
     */
    private boolean DEBUG = false;
    
    
    /**
     * 插入一条数据
     * 
     * @param qry
     *            插入的查询对象
     * @return 插入的数据行的id
     */
    public long insert(Query qry) {
    	qry.setDb(UDatabase.getDb(true));
        long id = qry.insert();
        // An id of -1 is logged as a failed insert, and any other value as a success.
        if (DEBUG) {
            String msg = (id != -1 ? "[Success] " : "[Fail] ") + "Insert "
                    + qry.getContentValues().toString();
            Log.v(TAG, msg);
        }
        return id;
    }

    /**
     * 删除数据
     * 
     * @param qry 删除的查询对象
     * @return 是否删除了数据
     */
    public boolean delete(Query qry) {
    	qry.setDb(UDatabase.getDb(true));
        int result = qry.delete();
        if (DEBUG) {
            String msg = (result > 0 ? "[Success] " : "[Fail] ") + "Delete "
                    + qry.toString();
            Log.v(TAG, msg);
        }
        // Returns true only when at least one row was removed.
        return result > 0;
    }

    /**
     * 获取一个数据对象
     * 
     * @param qry
     *            查询对象
     * @param rowMapper
     *            映射器
     * @return 数据对象
     */
    public <T> T queryForObject(Query qry, RowMapper<T> rowMapper) {
    	qry.setDb(UDatabase.getDb(false));
        Cursor cs = qry.select();
        T entity = null;
        if (null != cs) {
            // The mapper is called even if the cursor is empty, and it receives the row count
            // rather than a row index as its row argument, for example 0 for an empty result.
            cs.moveToFirst();
            entity = rowMapper.mapRow(cs, cs.getCount());
            cs.close();
            cs = null;
        }
        return entity;
    }

    
    /**应用于求和嵌套**/
    public long[] queryForSumLong(Query qry) {
    	// Column 0 of successive rows fills the two slots in order, so slots without a row stay 0.
    	// Rows 5 and 7 give {5,7}, and a single row 5 gives {5,0}.
    	final long[] defaultResult = {0, 0};
        Cursor cs = queryForCursor(qry);
        int i = 0;
        while (cs.moveToNext()) {
        	defaultResult[i++] = cs.getLong(0);
        }
        cs.close();
        return defaultResult;
    }
    
    
    /**
     * 查询出一个整形数
     * 
     * @param qry
     *            查询对象
     * @return 整形数
     */
    public int queryForInt(Query qry) {
        int newCount = 0;
        qry.setDb(UDatabase.getDb(false));
        Cursor cs = qry.select();
        // A null or empty result leaves the default 0. queryForLong below follows the same rule.
        if (null != cs && cs.moveToFirst()) {
            newCount = cs.getInt(0);
        }
        cs.close();
        cs = null;
        return newCount;
    }

    /**
     * 查询出一个长整形数
     * 
     * @param qry
     *            查询对象
     * @return 长整形数
     */
    public long queryForLong(Query qry) {
        long longValue = 0;
        qry.setDb(UDatabase.getDb(false));
        Cursor cs = qry.select();
        if (null != cs && cs.moveToFirst()) {
            longValue = cs.getLong(0);
        }
        cs.close();
        cs = null;
        return longValue;
    }

    /**
     * 查询出第一行的两个长整形数
     * 
     * @param qry
     *            查询对象
     * @return 长整形数组
     */
    public long[] queryForLongArray(Query qry) {
        // Both values come from the first row, column 0 then column 1. With no row the result is
        // {0,0}.
        long[] longValue = new long[2];
        qry.setDb(UDatabase.getDb(false));
        Cursor cs = qry.select();
        if (null != cs && cs.moveToFirst()) {
            longValue[0] = cs.getLong(0);
            longValue[1] = cs.getLong(1);
        }
        cs.close();
        cs = null;
        return longValue;
    }

    /**
     * 查询出一个字符串
     * 
     * @param qry
     *            查询对象
     * @return 字符串
     */
    public String queryForOneString(Query qry) {
        // Stays null when the query returns no row.
        String longValue = null;
        qry.setDb(UDatabase.getDb(false));
        Cursor cs = qry.select();
        if (null != cs && cs.moveToFirst()) {
            longValue = cs.getString(0);
        }
        cs.close();
        cs = null;
        return longValue;
    }

    /**
     * 查询出第一行的两个字符串
     * 
     * @param qry
     *            查询对象
     * @return 字符串数组
     */
    public String[] queryForArrString(Query qry) {
        // Both strings come from the first row's columns 0 and 1. With no row the result is
        // {null,null}.
        String[] longValue = new String[2];
        qry.setDb(UDatabase.getDb(false));
        Cursor cs = qry.select();
        if (null != cs && cs.moveToFirst()) {
            longValue[0] = cs.getString(0);
            longValue[1] = cs.getString(1);
        }
        cs.close();
        cs = null;
        return longValue;
    }

    /**
     * 从数据库中查询数据,将结果以拼接好的字符串方式返回
     * 
     * @param qry
     *            查询对象
     * @return 查询的字符串
     */
    public String queryForString(Query qry) {
        StringBuffer bf = new StringBuffer();
        Cursor cs = queryForCursor(qry);
        // Column 0 is read as a long and values are joined by commas. The isLast check keeps a
        // comma off the end, so rows 3, 8 and 12 give "3,8,12" and no rows give "".
        while (cs.moveToNext()) {
            bf.append(cs.getLong(0));
            if (!cs.isLast()) {
                bf.append(",");
            }
        }
        cs.close();
        return bf.toString();
    }

    /**
     * 从数据库中查询数据,将结果以列表方式返回
     * 
     * @param qry
     *            查询对象
     * @param rowMapper
     *            映射器
     * @return 对象列表
     */
    public <T> List<T> queryForList(Query qry, RowMapper<T> rowMapper) {
        List<T> data = new ArrayList<T>();
        Cursor cs = queryForCursor(qry);
        while (cs.moveToNext()) {
            // Every row is passed the constant 1 as its row argument, whatever its position in the
            // cursor.
            data.add(rowMapper.mapRow(cs, 1));
        }
        cs.close();
        return data;
    }

    /**
     * 从数据库中查询数据, 以Cursor方式返回
     * 
     * @param qry
     *            查询对象
     * @return Cursor对象
     */
    public Cursor queryForCursor(Query qry) {
    	// The caller owns the returned cursor and must close it.
    	qry.setDb(UDatabase.getDb(false));
        Cursor cursor = qry.select();
        return cursor;
    }
    

    /**
     * 从数据库中查询数据, 以Cursor方式返回
     * 
     * @param qry
     *            查询对象
     * @param insql
     *            查询sql
     * @return Cursor对象
     */
    public Cursor queryForCursor(Query qry, String insql) {
    	qry.setDb(UDatabase.getDb(false));
        // Passes insql to the Query's select overload instead of its default select.
        Cursor cursor = qry.select(insql);
        return cursor;
    }
   
    
    /**
     * 更新数据
     * 
     * @param qry
     *            更新的查询对象
     * @return 更新的行数
     */
    public int upload(Query qry) {
    	// Returns the number of rows changed as reported by Query.update.
    	qry.setDb(UDatabase.getDb(true));
        return qry.update();
    }
}
