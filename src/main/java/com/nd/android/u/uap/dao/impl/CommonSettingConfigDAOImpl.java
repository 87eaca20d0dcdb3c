/*
 * Stores one set of app-wide setting flags in the uu_commonsettinconfig table and reads it back.
 * Writes go through commonSettingConfigToValues, which turns the bean into a column map. Reads go
 * through CommonSettingConfigMapper, which fills a bean from the same column names, so a key added
 * to one must be added to the other. isExists decides between insert and update:
 * insertCommonSettingConfig and findinitCommonSettingConfig both check it first and insert only
 * when the table has no row, so rows added through these paths leave the table with a single row.
 */
package com.nd.android.u.uap.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.u.uap.bean.CommonSettingConfig;
import com.nd.android.u.uap.dao.CommonSettingConfigDAO;
import com.nd.android.u.uap.db.Query;
import com.nd.android.u.uap.db.RowMapper;
import com.nd.android.u.uap.db.SqliteTemplate;
import com.nd.android.u.uap.db.UDatabase;
import com.nd.android.u.uap.db.table.CommonSettingConfigTable;

public class CommonSettingConfigDAOImpl implements CommonSettingConfigDAO {

    private static final String TAG = "CommonSetttingConfigDAOImpl";
    
    /**
     * Shared by every method here; each call builds its own Query and hands it to this template to
     * run.
     */
    private SqliteTemplate sqliteTemplate = new SqliteTemplate();	

	@Override
	public long insertCommonSettingConfig(CommonSettingConfig userSystemConfig) {
        // Stays -1 when a row already exists, because the update branch below does not change it,
        // so callers cannot tell from the return value whether that update took effect.
        long result = -1;
        
        if(!this.isExists()) {
            Query query = new Query();
            query.into("uu_commonsettinconfig").values(commonSettingConfigToValues(userSystemConfig));
            result = sqliteTemplate.insert(query);
        }
        else {
            this.updateCommonSettingConfig(userSystemConfig);
        }

        return result;
	}
	   /**
     * 判断是否存在系统设置标记
     */
    public boolean isExists() {
        boolean result = false;
        // Only the _id column is read, since the row count alone answers the question; any row at
        // all counts, whatever its values.
        Query query = new Query(UDatabase.getDb(false));
        query.from("uu_commonsettinconfig",new String[]{"_id"});
        Cursor cursor = query.select();
        if(cursor != null && cursor.getCount() > 0) {
            result = true;
        }
        else {
            result = false;
        }
        cursor.close();
        return result;
    }

    @Override
    public CommonSettingConfig findCommonSettingConfig() {
        CommonSettingConfig result = null;
        
        Query query = new Query();
        // limit(1) keeps only the first row; with no where condition that is whichever row the
        // table returns first.
        query.from("uu_commonsettinconfig",CommonSettingConfigTable.TABLE_COLUMNS).limit(1);
        result = (CommonSettingConfig) sqliteTemplate.queryForObject(query, new CommonSettingConfigMapper());

        return result;
	}

	@Override
	public CommonSettingConfig findinitCommonSettingConfig() {
	    CommonSettingConfig result = null;
	    // When no row exists, a bean built by the default constructor is written as the first row,
	    // and that same in-memory object is returned without re-reading the stored row.
	    if(!this.isExists()) {
	        CommonSettingConfig userSystemConfig = new CommonSettingConfig();
	        Query query = new Query();
	        query.into("uu_commonsettinconfig").values(commonSettingConfigToValues(userSystemConfig));
	        sqliteTemplate.insert(query);
	        result = userSystemConfig;
	    } else {
	        // Otherwise the stored row is read in the same way as findCommonSettingConfig.
	        Query query = new Query();
	        query.from("uu_commonsettinconfig",CommonSettingConfigTable.TABLE_COLUMNS).limit(1);
            result = (CommonSettingConfig) sqliteTemplate.queryForObject(query, new CommonSettingConfigMapper());
	    }

		return result;
	}

	@Override
	public boolean updateCommonSettingConfig(
			CommonSettingConfig userSystemConfig) {
		// Converts the bean and delegates, so both overloads write the full set of columns built
		// by commonSettingConfigToValues.
		return this.updateCommonSettingConfig(this.commonSettingConfigToValues(userSystemConfig));
	}

	public boolean updateCommonSettingConfig(ContentValues newValues) {
        Query query = new Query();
        // No where condition is added, so the update is not narrowed to any particular row; it
        // relies on the table holding only the single settings row.
        query.setTable("uu_commonsettinconfig").values(newValues);
		// Reports true when the template returns a count above zero, for example 1 for one changed
		// row, and false for 0.
		return (sqliteTemplate.upload(query)>0)?true:false;
	}

    /**
     * Keys must match the column names read back by CommonSettingConfigMapper, spelling included
     * (for example receiveednminute), or a value written here will not be read back.
     */
    private ContentValues commonSettingConfigToValues(
            CommonSettingConfig userSystemConfig) {
        ContentValues v = new ContentValues();
        v.put("Landscape_mode", userSystemConfig.getLandscape_mode());
        v.put("touchVibrate", userSystemConfig.getTouchVibrate());
        v.put("auto_version_ck", userSystemConfig.getAuto_version_ck());
        v.put("silent", userSystemConfig.getSilent());
        v.put("popup_reminder", userSystemConfig.getPopup_reminder());
        v.put("recmsg_background", userSystemConfig.getRecmsg_background());
        v.put("newmsg_notification", userSystemConfig.getNewmsg_notification());
        v.put("receivestarthour"
                , userSystemConfig.getReceivestart_hour());
        v.put("receivestartminute"
                , userSystemConfig.getReceivestart_minute());
        v.put("receiveendhour"
                , userSystemConfig.getReceiveend_hour());
        v.put("receiveednminute", userSystemConfig.getReceiveedn_minute());
        v.put("app_prompt_tone"
                , userSystemConfig.getApp_prompt_tone());
        v.put("msg_prompt_tone"
                , userSystemConfig.getMsg_prompt_tone());
        v.put("systemmsg_prompt_tone"
                , userSystemConfig.getSystemmsg_prompt_tone());
        v.put("orientation",userSystemConfig.getOrientation());
        v.put("openvibra",userSystemConfig.getOpenvibra());
        return v;
    }
    /**
     * Builds a bean from the cursor's current row; on a null or empty cursor it still returns a
     * bean, left with its default-constructor values, rather than null.
     */
    private static final class CommonSettingConfigMapper implements RowMapper<CommonSettingConfig> {

		@Override
		public CommonSettingConfig mapRow(Cursor cursor, int rowNum) {
			CommonSettingConfig result = new CommonSettingConfig();
			if(cursor != null && cursor.getCount() > 0) {
				// Each column is looked up by name, so the selected column list must include every
				// name read below.
				result.setLandscape_mode(cursor.getInt(cursor.getColumnIndex("Landscape_mode")));
				result.setTouchVibrate(cursor.getInt(cursor.getColumnIndex("touchVibrate")));
				result.setAuto_version_ck(cursor.getInt(cursor.getColumnIndex("auto_version_ck")));
				result.setSilent(cursor.getInt(cursor.getColumnIndex("silent")));
				result.setPopup_reminder(cursor.getInt(cursor.getColumnIndex("popup_reminder")));
				result.setRecmsg_background(cursor.getInt(cursor.getColumnIndex("recmsg_background")));
				result.setNewmsg_notification(cursor.getInt(cursor.getColumnIndex("newmsg_notification")));
				result.setReceivestart_hour(cursor.getInt(cursor.getColumnIndex("receivestarthour")));
				result.setReceivestart_minute(cursor.getInt(cursor.getColumnIndex("receivestartminute")));
				result.setReceiveend_hour(cursor.getInt(cursor.getColumnIndex("receiveendhour")));
				result.setReceiveedn_minute(cursor.getInt(cursor.getColumnIndex("receiveednminute")));
				result.setOpenvibra(cursor.getInt(cursor.getColumnIndex("openvibra")));
				result.setOrientation(cursor.getInt(cursor.getColumnIndex("orientation")));
				result.setSystemmsg_prompt_tone(cursor.getInt(cursor.getColumnIndex("systemmsg_prompt_tone")));
				result.setMsg_prompt_tone(cursor.getInt(cursor.getColumnIndex("msg_prompt_tone")));
				result.setApp_prompt_tonea(cursor.getInt(cursor.getColumnIndex("app_prompt_tone")));
			}
			return result;
		}
    }

}
