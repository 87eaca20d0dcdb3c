/*
 * Stores collected images in the uu_collect table as pairs of uid and filename, using a
 * SqliteTemplate for inserts, deletes and lists. insertCollectImage calls isExists first and
 * writes nothing when that pair is already stored. Rows can be deleted by _id, by uid, or by uid
 * and filename, and are listed per user through CollectImageMapper.
 */
package com.nd.android.u.uap.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.u.uap.bean.CollectImage;
import com.nd.android.u.uap.dao.CollectImageDAO;
import com.nd.android.u.uap.db.Query;
import com.nd.android.u.uap.db.RowMapper;
import com.nd.android.u.uap.db.SqliteTemplate;
import com.nd.android.u.uap.db.UDatabase;

import java.util.List;

public class CollectImageDaoImpl  implements CollectImageDAO{

	private SqliteTemplate sqliteTemplate = new SqliteTemplate();
	
	/**根据ID删除存储在数据库中的（头像的本地路径）
	 * 
	 */
	@Override
	public boolean deleteCollectImage(int _id){
		Query query = new Query();
		query.from("uu_collect", new String[]{"_id"});
		query.where("_id = ?", _id);
		return sqliteTemplate.delete(query);
	}
	
	
	/**
	 * 添加图片
	 */
	@Override
	public long insertCollectImage(CollectImage headerImage) {
		if(!isExists(headerImage.getUid(),headerImage.getFileName())){
			Query query = new Query();
			query.into("uu_collect").values(collectImageToValues(headerImage));
			return sqliteTemplate.insert(query);
		}
		// -1 tells the caller that this uid and filename pair was already stored and no row was
		// written.
		return -1;
	}

	@Override
	public boolean isExists(long uid, String filename) {
		SQLiteDatabase db = UDatabase.getDb(false);
		Query query = new Query(db);
		query.from("uu_collect", new String[]{"_id"});
		query.where("uid = ?", uid).where("filename = ?", filename);
		// Opens its own cursor on the handle from UDatabase.getDb(false) and selects only _id,
		// because only the row count matters; the cursor is closed before the result is returned.
		Cursor cursor = query.select();
		boolean result = cursor != null && cursor.getCount() > 0 ? true : false;
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * 转化cv
	 * @param collectImage
	 */
	private ContentValues collectImageToValues(CollectImage collectImage) {
		// Only uid and filename are written; _id is not set here.
		ContentValues v = new ContentValues();
		v.put("uid", collectImage.getUid());			
		v.put("filename", collectImage.getFileName());
		return v;
	}
	
	private static final class CollectImageMapper implements
		RowMapper<CollectImage> {

		@Override
		public CollectImage mapRow(Cursor cursor, int rowNum) {
			CollectImage collect = null;
			// Returns null rather than an object when the cursor is null or empty.
			if (cursor != null && cursor.getCount() != 0) {
				collect = new CollectImage();
				collect.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				collect.setFileName(cursor.getString(cursor.getColumnIndex("filename")));
				collect.set_id(cursor.getInt(cursor.getColumnIndex("_id")));			
			}
			return collect;

		}
	}


	@Override
	public boolean deleteCollectImage(long uid) {
		Query query = new Query();
		query.from("uu_collect", new String[]{"_id"});
		query.where("uid = ?", uid);
		return sqliteTemplate.delete(query);
	}


	@Override
	public List<CollectImage> searchCollectImages(long uid) {
		Query query = new Query();
		// Rows come back highest _id first.
		query.from("uu_collect", null).where("uid = ?", uid).orderBy("_id DESC");
		List<CollectImage> list = sqliteTemplate.queryForList(query, new CollectImageMapper());
		return list;
	}


	@Override
	public boolean deleteCollectImage(long uid, String filename) {
		Query query = new Query();
		query.from("uu_collect", new String[]{"_id"});
		query.where("uid = ?", uid);
		// Only rows matching both this uid and this filename are removed, so the user's other
		// collected images stay.
		query.where("filename = ?", filename);
		return sqliteTemplate.delete(query);
	}
}
