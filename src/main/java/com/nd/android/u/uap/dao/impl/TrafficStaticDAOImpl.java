/*
 * Records network traffic counters in the uu_trafficstatic table and reads back counts, online
 * time and dates. insertTrafficStatic treats networktype and recsentype as the key: when isExists
 * finds a row with that pair it overwrites it, otherwise it inserts a new row, stamping createdAt
 * with the current time if unset. TrafficStaticToValues turns an object into columns for both
 * paths. It leaves out onlinetime when zero and createdAt when null, so an update keeps the stored
 * values. Most queries go through the shared SqliteTemplate, while the online-time update and the
 * date lookup run SQL directly on the database from UDatabase.
 */
package com.nd.android.u.uap.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.nd.android.u.uap.bean.TrafficStatic;
import com.nd.android.u.uap.dao.TrafficStaticDAO;
import com.nd.android.u.uap.db.Query;
import com.nd.android.u.uap.db.RowMapper;
import com.nd.android.u.uap.db.SqliteTemplate;
import com.nd.android.u.uap.db.UDatabase;
import com.nd.android.u.uap.helper.DateTimeHelper;

import java.util.Calendar;
import java.util.List;

public class TrafficStaticDAOImpl
  implements TrafficStaticDAO
{
  private static final String TAG = "TrafficStaticDAO";
  private SqliteTemplate sqliteTemplate = new SqliteTemplate();

  public long insertTrafficStatic(TrafficStatic trafficstatic) {
    // an existing row is updated instead and -1 is returned
    long lResult = -1L;
    if (!isExists(trafficstatic)) {
      Log.v("TrafficStaticDAO", "插入数据库");
      Query query = new Query();
      // Setting the date before the values are built gives the new row a createdAt for the
      // createdAt DESC orderings below and for findTrafficStaticDate().
      if (trafficstatic.getCreatedAt() == null) trafficstatic.setCreatedAt(Calendar.getInstance().getTime());
      query.into("uu_trafficstatic").values(TrafficStaticToValues(trafficstatic));
      lResult = sqliteTemplate.insert(query);
    } else {
      updateTrafficStatic(trafficstatic);
    }
    return lResult;
  }

  /**
   * The statement has no WHERE clause, so every row gets this onlinetime; the number is
   * concatenated straight into the SQL.
   */
  public void updateTrafficStatic(long totalonlinetime) {
    String querySql = "update uu_trafficstatic set onlinetime=" + totalonlinetime;
    UDatabase.getDb(false).execSQL(querySql);
  }

  public boolean updateTrafficStatic(TrafficStatic trafficstatic) {
    return updateTrafficStatic(trafficstatic, TrafficStaticToValues(trafficstatic));
  }

  /**
   * Rows are matched on networktype and recsentype only, passed as strings, so uid is not part of
   * the match; true when at least one row changed.
   */
  public boolean updateTrafficStatic(TrafficStatic trafficstatic, ContentValues values) {
    Query query = new Query();
    query.setTable("uu_trafficstatic").where("networktype = ?", trafficstatic.getNetworktype() + "").where("recsentype = ?", trafficstatic.getRecsentype() + "").values(values);
    int lResult = sqliteTemplate.upload(query);
    return lResult > 0;
  }

  public boolean deleteTrafficStatic(long iUid)
  {
    Query query = new Query();
    query.from("uu_trafficstatic").where("uid=?", iUid);
    return sqliteTemplate.delete(query);
  }

  /**
   * Unlike the uid variant, no condition is added to this delete.
   */
  public boolean deleteTrafficStatic() {
    Query query = new Query();
    query.from("uu_trafficstatic");
    return sqliteTemplate.delete(query);
  }

  /**
   * Reads onlinetime from one row of the given network type whose onlinetime is above zero, so
   * rows with no recorded time are skipped.
   */
  public long findTotalonlinetime(int networkytpe) {
    Query query = new Query();
    query.from("uu_trafficstatic", new String[] { "onlinetime" }).where("networktype=?", networkytpe).where("onlinetime>?", 0).limit(1);
    return sqliteTemplate.queryForLong(query);
  }

  /**
   * Returns the onlinetime column, as an int, of iUid's newest row by createdAt.
   */
  public int findTrafficStaticDate(long iUid)
  {
    Query query = new Query();
    query.from("uu_trafficstatic", new String[] { "onlinetime" }).where("uid=?", iUid).orderBy("createdAt DESC").limit(1);
    return sqliteTemplate.queryForInt(query);
  }

  /**
   * Yields the createdAt text of the first row with a non-empty date, or null when there is none.
   */
  public String findTrafficStaticDate() {
    String strDate = null;
    String querySql = "select createdAt  from   uu_trafficstatic  where  length(createdAt)>0   limit 1";
    Log.d("TrafficStaticDAO", querySql);
    Cursor cursor = UDatabase.getDb(false).rawQuery(querySql, null);
    if ((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToFirst())) {
      strDate = cursor.getString(0);
    }
    cursor.close();
    return strDate;
  }

  /**
   * Returns count from the newest row matching networktype, recsentype and uid.
   */
  public int findTrafficStatic(int networktype, int recsentype, long iUid) {
    Query query = new Query();
    query.from("uu_trafficstatic", new String[] { "count" }).where("networktype=?", networktype + "").where("recsentype=?", recsentype + "").where("uid=?", iUid).orderBy("createdAt DESC").limit(1);
    return sqliteTemplate.queryForInt(query);
  }

  /**
   * Same lookup without the uid filter, so the newest row of the pair across all users is read.
   */
  public int findTrafficStatic(int networktype, int recsentype)
  {
    Query query = new Query();
    query.from("uu_trafficstatic", new String[] { "count" }).where("networktype=?", networktype + "").where("recsentype=?", recsentype + "").orderBy("createdAt DESC").limit(1);
    return sqliteTemplate.queryForInt(query);
  }

  public List<TrafficStatic> findTrafficStatic() {
    Query query = new Query();
    query.from("uu_trafficstatic", null).orderBy("createdAt DESC");
    List list = sqliteTemplate.queryForList(query, new TrafficStaticMapper());
    return list;
  }

  /**
   * Selects every column though only the row count is used; true when some row shares networktype
   * and recsentype.
   */
  public boolean isExists(TrafficStatic trafficstatic) {
    Query query = new Query(UDatabase.getDb(false));
    query.from("uu_trafficstatic", null).where("networktype = ?", trafficstatic.getNetworktype()).where("recsentype = ?", trafficstatic.getRecsentype());
    Cursor cur = query.select();
    boolean rst = false;
    if ((cur != null) && (cur.getCount() > 0)) {
      rst = true;
    }
    cur.close();
    return rst;
  }

  /**
   * Omitting a zero onlinetime means an update with 0 over a row holding 3600 keeps 3600.
   * createdAt is written with UDatabase.DB_DATE_FORMATTER, and the mapper parses it back with
   * DateTimeHelper.
   */
  private ContentValues TrafficStaticToValues(TrafficStatic trafficstatic) {
    ContentValues values = new ContentValues();
    values.put("networktype", Integer.valueOf(trafficstatic.getNetworktype()));
    values.put("count", Integer.valueOf(trafficstatic.getCount()));
    values.put("recsentype", Integer.valueOf(trafficstatic.getRecsentype()));
    values.put("uid", Long.valueOf(trafficstatic.getUid()));
    if (trafficstatic.getOnlinetime() != 0L) {
      values.put("onlinetime", Long.valueOf(trafficstatic.getOnlinetime()));
    }
    if (trafficstatic.getCreatedAt() != null) {
      values.put("createdAt", UDatabase.DB_DATE_FORMATTER.format(trafficstatic.getCreatedAt()));
    }
    return values;
  }

  /**
   * Rebuilds a TrafficStatic from the current row. An empty or null createdAt leaves the date
   * unset instead of being parsed. Unlike the other mappers, this one does not check the cursor
   * for null or for rows.
   */
  private static final class TrafficStaticMapper
    implements RowMapper<TrafficStatic>
  {
    public TrafficStatic mapRow(Cursor cursor, int index)
    {
      TrafficStatic rst = new TrafficStatic();
      rst.setNetworktype(cursor.getInt(cursor.getColumnIndex("networktype")));
      rst.setCount(cursor.getInt(cursor.getColumnIndex("count")));
      rst.setRecsentype(cursor.getInt(cursor.getColumnIndex("recsentype")));
      rst.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
      rst.setOnlinetime(cursor.getLong(cursor.getColumnIndex("onlinetime")));
      String createdAt = cursor.getString(cursor.getColumnIndex("createdAt"));
      if ((createdAt != null) && (!"".equals(createdAt)))
        rst.setCreatedAt(DateTimeHelper.parseDateTimeFromSqlite(createdAt));
      return rst;
    }
  }
}
