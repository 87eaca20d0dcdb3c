/*
 * Stores and reads per-account user settings in the uu_userSystemConfig SQLite table. Writes go
 * through userSystemConfigToValues, which turns a UserSystemConfig into column values. Reads come
 * back through UserSystemConfigMapper, which rebuilds the bean from a cursor row. Both convert
 * last_time with UDatabase.DB_DATE_FORMATTER, so a saved time parses back. Rows are keyed by the
 * account column, filled from getUsername, and the single insert checks isExists first so an
 * existing account is updated instead of added twice. Most methods run through a shared
 * SqliteTemplate, while the batch insert and the existence check use the database from
 * UDatabase.getDb directly.
 */
package com.nd.android.u.uap.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nd.android.u.uap.bean.UserSystemConfig;
import com.nd.android.u.uap.dao.UserSystemConfigDAO;
import com.nd.android.u.uap.db.Query;
import com.nd.android.u.uap.db.RowMapper;
import com.nd.android.u.uap.db.SqliteTemplate;
import com.nd.android.u.uap.db.UDatabase;
import com.nd.android.u.uap.helper.utils.TextHelper;

import java.text.ParseException;
import java.util.List;

public class UserSystemConfigDAOImpl implements UserSystemConfigDAO {

	private static final String TAG = "UserSystemConfigDAOImpl";
	private SqliteTemplate sqliteTemplate = new SqliteTemplate();

	@Override
	public long insertUserSystemConfig(UserSystemConfig userSystemConfig) {
		long id = -1;
		if (!isExists(userSystemConfig.getUsername())) {
			Query query = new Query();
			query.into("uu_userSystemConfig").values(userSystemConfigToValues(userSystemConfig));
			id = sqliteTemplate.insert(query);
		}
		else {
			//存在则更新数据
			updateUserSystemConfig(userSystemConfig);
		}
		return id;
	}

	@Override
	public int insertUserSystemConfiges(List<UserSystemConfig> userSystemConfiges) {
		int count = 0;

		SQLiteDatabase db = UDatabase.getDb(true);

		try {
			db.beginTransaction();

			for (int i = userSystemConfiges.size() - 1; i >= 0; i--) {
				long id;
				UserSystemConfig userSystemConfig = userSystemConfiges.get(i);
				id = db.insert("uu_userSystemConfig", null, userSystemConfigToValues(userSystemConfig));
				if (-1L != id) {
					count++;
				}
			}

			// Marks the work to be committed; if an exception escapes the loop this is skipped,
			// and endTransaction then rolls every insert back.
			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
		}
		return count;
	}

	@Override
	public boolean deleteUserSystemConfigbyAccount(String account) {
		Query query = new Query();
		query.from("uu_userSystemConfig").where("account=?", account);
		return sqliteTemplate.delete(query);
	}

	@Override
	public boolean deleteUserSystemConfig(long uid) {
		Query query = new Query();
		query.from("uu_userSystemConfig").where("uid=?", uid);
		return sqliteTemplate.delete(query);
	}

	@Override
	public boolean deleteUserSystemConfig() {
		Query query = new Query();
		query.from("uu_userSystemConfig");
		return sqliteTemplate.delete(query);
	}

	@Override
	public UserSystemConfig findUserSystemConfig(String account) {
		Query query = new Query();
		query.from("uu_userSystemConfig", null).where(" account =?", account);
		return sqliteTemplate.queryForObject(query, new UserSystemConfigMapper());
	}

    /**
     * Reads all rows sorted by last_time ascending and returns the final one, which is the row
     * whose last_time sorts highest; returns null when the list is null or empty.
     */
    @Override
    public UserSystemConfig findLastUserSystemConfig() {

        Query query = new Query();
		query.from("uu_userSystemConfig", null).orderBy("last_time ASC");
        List<UserSystemConfig> list = sqliteTemplate.queryForList(query, new UserSystemConfigMapper());

        if( list != null && list.size() != 0 )
        {
            return list.get(list.size() - 1);
        }
        return null;
    }

	@Override
	public List<UserSystemConfig> findUserSystemConfig() {
		Query query = new Query();
		query.from("uu_userSystemConfig", null).orderBy("last_time ASC");
		return sqliteTemplate.queryForList(query, new UserSystemConfigMapper());
	}

	/**
	 * Updates only the rows whose account matches, using the given column values; returns true
	 * when the template reports more than zero changed rows.
	 */
	public boolean updateUserSystemConfig(String account, ContentValues newValues) {
		Query query = new Query();
		query.setTable("uu_userSystemConfig").where("account=?", account).values(newValues);
		return sqliteTemplate.upload(query) > 0;
	}

	@Override
	public boolean updateUserSystemConfig(UserSystemConfig userSystemConfig) {
		return updateUserSystemConfig(userSystemConfig.getUsername(), userSystemConfigToValues(userSystemConfig));
	}

	/**
	 * A null account returns false without querying. Only the _id column is selected because just
	 * the row count matters.
	 */
	public boolean isExists(String account) {
		boolean result = false;
		if (account != null) {
			Query query = new Query(UDatabase.getDb(false));
			query.from("uu_userSystemConfig", new String[] { "_id" }).where("account = ?", account);
			Cursor cursor = query.select();
			result = cursor != null && cursor.getCount() > 0;
			cursor.close();
		}
		return result;
	}

	/**
	 * Builds the column map used by both insert paths and the bean-based update. The account
	 * column comes from getUsername, which is the key every account lookup and update matches on.
	 */
	private ContentValues userSystemConfigToValues(UserSystemConfig userSystemConfig) {
		ContentValues v = new ContentValues();
		v.put("blowfish", userSystemConfig.getBlowfish());
		v.put("openvibra", userSystemConfig.getOpenvibra());
		v.put("password", userSystemConfig.getPassword());
		v.put("receivegroupmsg", userSystemConfig.getReceivegroupmsg());
		v.put("save_password", userSystemConfig.getSave_password());
		v.put("silent", userSystemConfig.getSilent());
		v.put("statusId", userSystemConfig.getStatusId());
		v.put("ticket", userSystemConfig.getTicket());
		v.put("uid", userSystemConfig.getUid());
		v.put("uap_uid", userSystemConfig.getUap_uid());
		v.put("usp_sid", userSystemConfig.getUap_sid());
		v.put("account", userSystemConfig.getUsername());
		v.put("auto_login", userSystemConfig.getAuto_login());
		v.put("auto_login", userSystemConfig.getAuto_login());
		v.put("groupmsg_prompt_tone", userSystemConfig.getGroupmsg_prompt_tone());
		v.put("online_prompt_tone", userSystemConfig.getOnline_prompt_tone());
		v.put("msg_prompt_tone", userSystemConfig.getMsg_prompt_tone());
		v.put("Landscape_mode", userSystemConfig.getLandscape_mode());
		v.put("touchVibrate", userSystemConfig.getTouchVibrate());
		v.put("auto_version_ck", userSystemConfig.getAuto_version_ck());
		v.put("orientation", userSystemConfig.getOrientation());
		// Uses the same formatter the mapper parses with, so the stored text reads back into a
		// date.
		v.put("last_time", UDatabase.DB_DATE_FORMATTER.format(userSystemConfig.getLastTime()));
		return v;
	}

	private static final class UserSystemConfigMapper implements RowMapper<UserSystemConfig> {

		@Override
		public UserSystemConfig mapRow(Cursor cursor, int rowNum) {
			UserSystemConfig userSystemConfig = new UserSystemConfig();
			if (cursor != null && cursor.getCount() > 0) {
				userSystemConfig.setTicket(cursor.getString(cursor.getColumnIndex("ticket")));
				userSystemConfig.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				userSystemConfig.setUap_uid(cursor.getString(cursor.getColumnIndex("uap_uid")));
				userSystemConfig.setUap_sid(cursor.getString(cursor.getColumnIndex("usp_sid")));
				userSystemConfig.setUsername(cursor.getString(cursor.getColumnIndex("account")));
				userSystemConfig.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				userSystemConfig.setAuto_login(cursor.getInt(cursor.getColumnIndex("auto_login")));
				userSystemConfig.setBlowfish(cursor.getString(cursor.getColumnIndex("blowfish")));
				userSystemConfig.setId(cursor.getString(cursor.getColumnIndex("_id")));
				userSystemConfig.setOpenvibra(cursor.getInt(cursor.getColumnIndex("openvibra")));
				userSystemConfig.setReceivegroupmsg(cursor.getInt(cursor.getColumnIndex("receivegroupmsg")));
				userSystemConfig.setSave_password(cursor.getInt(cursor.getColumnIndex("save_password")));
				userSystemConfig.setSilent(cursor.getInt(cursor.getColumnIndex("silent")));
				userSystemConfig.setStatusId(cursor.getInt(cursor.getColumnIndex("statusId")));

				userSystemConfig.setMsg_prompt_tone(cursor.getInt(cursor.getColumnIndex("msg_prompt_tone")));
				userSystemConfig.setGroupmsg_prompt_tone(cursor.getInt(cursor.getColumnIndex("groupmsg_prompt_tone")));
				userSystemConfig.setOnline_prompt_tone(cursor.getInt(cursor.getColumnIndex("online_prompt_tone")));
				userSystemConfig.setLandscape_mode(cursor.getInt(cursor.getColumnIndex("Landscape_mode")));
				userSystemConfig.setTouchVibrate(cursor.getInt(cursor.getColumnIndex("touchVibrate")));
				userSystemConfig.setAuto_version_ck(cursor.getInt(cursor.getColumnIndex("auto_version_ck")));
				userSystemConfig.setOrientation(cursor.getInt(cursor.getColumnIndex("orientation")));

				String timeStr = cursor.getString(cursor.getColumnIndex("last_time"));
				// An empty last_time leaves lastTime unset; text the formatter cannot parse is
				// logged and also leaves it unset, so one bad value does not fail the whole read.
				if (!TextHelper.isEmpty(timeStr)) {
					try {
						userSystemConfig.setLastTime(UDatabase.DB_DATE_FORMATTER.parse(timeStr));
					} catch (ParseException e) {
						e.printStackTrace();
						Log.e(TAG, "时间获取失败");
					}
				}
			}
			return userSystemConfig;
		}

	}

	@Override
	public UserSystemConfig findUserSystemConfig(long uid) {
		Query query = new Query();
		query.from("uu_userSystemConfig", null).where(" uid =?", uid);
		return sqliteTemplate.queryForObject(query, new UserSystemConfigMapper());
	}

	@Override
	public List<UserSystemConfig> findUidsByaccount(String account) {
		Query query = new Query();
		// All columns are selected so the mapper can read every field it expects.
		query.from("uu_userSystemConfig", null).where(" account =?", account);
		return sqliteTemplate.queryForList(query, new UserSystemConfigMapper());
	}
}
