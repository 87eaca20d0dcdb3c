/*
 * Records a relation between a uid and a fid, together with an fgid and a comment, in the
 * uu_friendrelation table. A relation is identified by its uid and fid pair. insertFriendRelation
 * checks isExists on that pair and then either inserts or calls updateFriendRelation, and the list
 * overload repeats this for each element. Reads return all of a user's relations, or only those
 * with one fgid, through FriendRelationMapper. Deletes work by pair, by fgid or by user.
 */
package com.nd.android.u.uap.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.nd.android.u.uap.bean.FriendRelation;
import com.nd.android.u.uap.dao.FriendRelationDAO;
import com.nd.android.u.uap.db.Query;
import com.nd.android.u.uap.db.RowMapper;
import com.nd.android.u.uap.db.SqliteTemplate;
import com.nd.android.u.uap.db.UDatabase;

import java.util.List;

public class FriendRelationDAOImpl implements FriendRelationDAO {

	private SqliteTemplate sqliteTemplate = new SqliteTemplate();
	@Override
	public boolean deleteFriendRelation(long uid, long fid) {
		Query query = new Query();
		query.from("uu_friendrelation",new String[]{"_id"})
			.where("uid" + " = ?", uid)
			.where("fid" + " = ?", fid);
		return sqliteTemplate.delete(query);
	}

	@Override
	public boolean deleteFriendRelationByGroup(long uid, int fgid) {
		Query query = new Query();
		// Removes the user's relations that have this fgid and leaves the user's relations with
		// other fgid values untouched.
		query.from("uu_friendrelation",new String[]{"_id"})
			.where("uid" + " = ?", uid)
			.where("fgid" +  " = ?", fgid);
		return sqliteTemplate.delete(query);
	}

	@Override
	public boolean deleteFriendRelation(long uid) {
        Query query = new Query();
        query.from("uu_friendrelation",new String[]{"_id"})
            .where("uid" + " = ?", uid);
        return sqliteTemplate.delete(query);
	}

	@Override
	public long insertFriendRelation(FriendRelation fr) {
        // Stays -1 when the pair already exists, because the update path returns nothing to
        // report.
        long result = -1;
        if( !this.isExists(fr.getUid(), fr.getFid())) {
            Query query = new Query();
            query.into("uu_friendrelation").values(this.friendrelationToValues(fr));
            result = sqliteTemplate.insert(query);
        }
        else {
            this.updateFriendRelation(fr);
        }
        return result;
	}

	@Override
	public long insertFriendRelation(List<FriendRelation> friendRelationList) {
		// A null list returns -1; any other list, including an empty one, returns 1 whatever each
		// insert returned, so a failed insert is not reported.
		if(friendRelationList!=null){
			for(FriendRelation fr:friendRelationList){
				this.insertFriendRelation(fr);
			}
		}else{
			return -1;
		}
		return 1;
	}
	
	@Override
	public boolean isExists(long uid, long fid) {
		boolean result = false;
		
		// Only _id is selected, since the match count alone decides the answer.
		Query query = new Query(UDatabase.getDb(false));
		query.from("uu_friendrelation",new String[]{"_id"});
		query.where("fid" + " = ?", fid)
			.where("uid" + " = ?",uid);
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
	public List<FriendRelation> searchFriendRelation(long uid) {
		Query query = new Query();
		// The mapper reads uid, fgid, fid and comment by name, so the selected columns must
		// include those four.
		query.from("uu_friendrelation", null)
			.where("uid" + " = ?", uid)
			.orderBy("fgid" + " ASC");
		List<FriendRelation> list = sqliteTemplate.queryForList(query, new FriendRelationMapper());
		return list;
	}

	@Override
	public List<FriendRelation> searchFriendRelation(long uid, int fgid) {
		Query query = new Query();
		query.from("uu_friendrelation", null)
			.where("uid" + " = ?", uid)
			.where("fgid" + " = ?", fgid)
			.orderBy("fgid" + " ASC");
		List<FriendRelation> list = sqliteTemplate.queryForList(query, new FriendRelationMapper());
		return list;
	}
	
	@Override
	public void updateFriendRelation(FriendRelation fr) {
		Query query = new Query();
		query.setTable("uu_friendrelation");
		// The row is found by uid and fid, so an update can change a relation's fgid or comment
		// but cannot change the pair itself.
		query.where("uid" + " = ?",fr.getUid())
			 .where("fid" + " = ?", fr.getFid())
			 .values(this.friendrelationToValues(fr));
		sqliteTemplate.upload(query);
	}

	private ContentValues friendrelationToValues(FriendRelation friendrelation){
		ContentValues v=new ContentValues();
		v.put("uid",friendrelation.getUid());
		v.put("fgid",friendrelation.getFgid());
		v.put("fid",friendrelation.getFid());
		v.put("comment",friendrelation.getComment());
		return v;
	}

    private static final class FriendRelationMapper implements RowMapper<FriendRelation> {

		@Override
		public FriendRelation mapRow(Cursor cursor, int rowNum) {
			FriendRelation result = new FriendRelation();
			// A null or empty cursor yields a bean with default fields rather than null.
			if(cursor != null && cursor.getCount() >0) {
				result.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				result.setFgid(cursor.getInt(cursor.getColumnIndex("fgid")));
				result.setFid(cursor.getInt(cursor.getColumnIndex("fid")));
				result.setComment(cursor.getString(cursor.getColumnIndex("comment")));
			}
			return result;
		}
    }

}
