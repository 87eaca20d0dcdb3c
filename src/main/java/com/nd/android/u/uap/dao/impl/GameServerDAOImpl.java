/*
 * Caches game servers in the uu_game_server table, each row holding an id, a name, a parent id
 * under the column prent_id, a version_id and an open date kept as text. Servers are inserted one
 * at a time with no existence check, listed by parent and version together, and delete removes
 * every row.
 */
package com.nd.android.u.uap.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.u.uap.bean.GameServer;
import com.nd.android.u.uap.dao.GameServerDAO;
import com.nd.android.u.uap.db.Query;
import com.nd.android.u.uap.db.RowMapper;
import com.nd.android.u.uap.db.SqliteTemplate;

import java.util.List;

public class GameServerDAOImpl implements GameServerDAO {

    private SqliteTemplate sqliteTemplate = new SqliteTemplate();
	@Override
	public boolean delete() {
    	Query query = new Query();
        // No where condition is set, so the whole table is cleared.
        query.from("uu_game_server",null);
        return sqliteTemplate.delete(query);
	}

	@Override
	public List<GameServer> getGameServerListByParentId(int parent_id,int version_id) {
        Query query = new Query();
        // Both conditions must hold: for parent 2 and version 7, only rows with prent_id 2 and
        // version_id 7 are returned, ordered by id ascending.
        query.from("uu_game_server", null)
        		.where("prent_id"+" = ?",parent_id)
        		.where("version_id"+" = ? ", version_id)
        		.orderBy("id" + " ASC");
        List<GameServer> list = (List<GameServer>)sqliteTemplate.queryForList(query, new GameServerMapper());
		return list;
	}

	@Override
	public long insertGameServer(GameServer gameServer) {
        Query query = new Query();
        query.into("uu_game_server").values(this.GameServerToValues(gameServer));
        return sqliteTemplate.insert(query);
	}

	/**
	 * Keys here are the same names GameServerMapper reads, prent_id included, so rows read back
	 * map onto the same bean fields.
	 */
	private ContentValues GameServerToValues(GameServer gameServer){
		ContentValues v=new ContentValues();
		v.put("id",gameServer.getId());
		v.put("name",gameServer.getName());
		v.put("prent_id",gameServer.getParent_id());
		v.put("version_id",gameServer.getVersion_id());
		v.put("open_date",gameServer.getOpenDate());
		return v;
	}
    private static final class GameServerMapper implements RowMapper<GameServer>{

		@Override
		public GameServer mapRow(Cursor cursor, int rowNum) {
			GameServer result=null;
			// A null or empty cursor gives null rather than an empty bean.
			if(cursor != null && cursor.getCount() != 0) {
				result=new GameServer();
				result.setId(cursor.getInt(cursor.getColumnIndex("id")));
				result.setName(cursor.getString(cursor.getColumnIndex("name")));
				result.setParent_id(cursor.getInt(cursor.getColumnIndex("prent_id")));
				result.setVersion_id(cursor.getInt(cursor.getColumnIndex("version_id")));
				result.setOpenDate(cursor.getString(cursor.getColumnIndex("open_date")));
			}
			return result;
		}
    }
}
