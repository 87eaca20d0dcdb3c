/*
 * Caches game areas in the uu_game_large_area table, each row holding an id, a name and a parent
 * id stored under the column prent_id. Rows are added one at a time by insertGameLargeArea, read
 * back by id or listed by parent, and delete clears the whole table.
 */
package com.nd.android.u.uap.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.u.uap.bean.GameLargeArea;
import com.nd.android.u.uap.dao.GameLargeAreaDAO;
import com.nd.android.u.uap.db.Query;
import com.nd.android.u.uap.db.RowMapper;
import com.nd.android.u.uap.db.SqliteTemplate;

import java.util.List;

public class GameLargeAreaDAOImpl implements GameLargeAreaDAO {

    private SqliteTemplate sqliteTemplate = new SqliteTemplate();
	@Override
	public boolean delete() {
        Query query = new Query();
        // With no where condition, every row is removed.
        query.from("uu_game_large_area",null);
        return sqliteTemplate.delete(query);
	}

	@Override
	public GameLargeArea findByKey(int id) {
		Query query = new Query();
        query.from("uu_game_large_area", null)
		.where("id"+" = ?", id);
        return sqliteTemplate.queryForObject(query, new GameLargeAreaMapper());
	}

	@Override
	public List<GameLargeArea> getGameLargeAreaListByParentId(int parentId) {
        Query query = new Query();
        // Matches against prent_id, the same column name used when writing, and orders the
        // children by id ascending.
        query.from("uu_game_large_area", null)
                .where("prent_id"+" = ?", parentId)
                .orderBy("id" + " ASC");
        List<GameLargeArea> list = sqliteTemplate.queryForList(query, new GameLargeAreaMapper());
		return list;
	}

	@Override
	public long insertGameLargeArea(GameLargeArea gameLargeArea) {
        // Inserts without checking for an existing row with the same id, unlike the settings and
        // friend DAOs, and returns the template's result as it is.
        Query query = new Query();
        query.into("uu_game_large_area").values(this.GameLargeAreaToValues(gameLargeArea));
        return sqliteTemplate.insert(query);
	}

	
	private ContentValues GameLargeAreaToValues(GameLargeArea gameLargeArea){
		ContentValues v=new ContentValues();
		v.put("id",gameLargeArea.getId());
		v.put("name",gameLargeArea.getName());
		v.put("prent_id",gameLargeArea.getParent_id());
		return v;
	}
    private static final class GameLargeAreaMapper implements RowMapper<GameLargeArea> {

		@Override
		public GameLargeArea mapRow(Cursor cursor, int rowNum) {
			// Unlike the friend mappers, this one returns null for a null or empty cursor instead
			// of a default bean.
			GameLargeArea result = null;
			if(cursor != null && cursor.getCount() != 0) {
				result = new GameLargeArea();
				result.setId(cursor.getInt(cursor.getColumnIndex("id")));
				result.setName(cursor.getString(cursor.getColumnIndex("name")));
				result.setParent_id(cursor.getInt(cursor.getColumnIndex("prent_id")));
			}
			return result;
		}
    }
}
