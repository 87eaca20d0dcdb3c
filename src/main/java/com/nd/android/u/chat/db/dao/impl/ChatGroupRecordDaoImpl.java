/*
 * Stores and reads group chat records in the uu_chatgrouprecord SQLite table. Writes turn a
 * ChatGroupRecord into ContentValues through chatGroupRecordToValues, and reads turn each cursor
 * row back through ChatGroupRecordMapper, so both must name the same columns. Most calls go
 * through one SqliteTemplate built in the constructor, while the two existence checks and the
 * extraflag update open a database directly through UDatabase.getDb. Paging works as a pair:
 * getPageNum counts pages for a user, group and type, and findpageCompoundChatRecord fetches one
 * page from the newest row back.
 */
package com.nd.android.u.chat.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.nd.android.u.chat.bean.ChatGroupRecord;
import com.nd.android.u.chat.db.Query;
import com.nd.android.u.chat.db.RowMapper;
import com.nd.android.u.chat.db.SqliteTemplate;
import com.nd.android.u.chat.db.UDatabase;
import com.nd.android.u.chat.db.dao.ChatGroupRecordDao;
import com.nd.android.u.chat.utils.DateTimeHelper;

import java.util.Calendar;
import java.util.List;

public class ChatGroupRecordDaoImpl implements ChatGroupRecordDao {
	private static final String TAG = "ChatGroupRecordDaoImpl";
	private SqliteTemplate sqliteTemplate;
	
	public ChatGroupRecordDaoImpl() {
		sqliteTemplate = new SqliteTemplate();
	}
	
	@Override
	public long insertChatGroupRecord(ChatGroupRecord chatrecord) {
		// The row id is not among the values, so the database assigns _id; the template's insert
		// result is logged and then returned.
		Query query = new Query();
		query.into("uu_chatgrouprecord").values(chatGroupRecordToValues(chatrecord));
		long result = sqliteTemplate.insert(query);
		Log.d(TAG, "[insertChatGroupRecord]" + result);
		return result;
	}

	@Override
	public boolean updateChatRecord(ChatGroupRecord chatrecord) {
		// Every mapped column, createdat included, is written back over the row whose _id matches
		// the record's id.
		return this.updateChatRecord(chatrecord.getId(), chatGroupRecordToValues(chatrecord));
	}
	
	/**
     * update ChatGroupRecord
     * 
     * @param id
     * @param newValues
     * @return
     */
    public boolean updateChatRecord(int id, ContentValues newValues) {
    	Query query = new Query();
    	query.setTable("uu_chatgrouprecord")
    		.where("_id=?", id + "").values(newValues);
        // Counts as success only when the template's upload call reports more than zero rows.
        return sqliteTemplate.upload(query) > 0;
    }

	@Override
	public boolean isExists(ChatGroupRecord chatrecord) {
		// A zero id is treated as not stored and answered false without running a query.
		if (chatrecord.getId() == 0) {
			return false;
		}
		boolean result = false;
		Query query = new Query(UDatabase.getDb(false));
		query.from("uu_chatgrouprecord", null)
			.where("_id = ?", String.valueOf(chatrecord.getId()));
		Cursor cursor = query.select();
		if(cursor != null && cursor.getCount()>0){
        	result = true;
        } else {
        	result = false;
        }
		cursor.close();
		return result;
	}

	@Override
	public boolean isExists(long msg_id, long uid_from, String msg) {
		Query query = new Query(UDatabase.getDb(false));
		// All three conditions must match, so the same msgid from the same sender with different
		// text counts as absent.
		query.from("uu_chatgrouprecord", null).where("msgid = ?", msg_id)
			.where("uidfrom = ?", uid_from)
			.where("message = ?", msg);
		Cursor cursor = query.select();
		boolean result;
		if(cursor != null && cursor.getCount()>0){
        	result = true;
        } else {
        	result = false;
        }
		cursor.close();
		return result;
	}
	
	/**
	 * Builds the column values shared by insert and both updates; _id is left out, so updates
	 * never change it.
	 */
	private ContentValues chatGroupRecordToValues(ChatGroupRecord chatrecord){
		ContentValues v = new ContentValues();
		v.put("uidfrom", chatrecord.getUidFrom());
		v.put("grouptype", chatrecord.getGrouptype());
		v.put("gid", chatrecord.getGid());
		v.put("type", chatrecord.getType());
		v.put("message", chatrecord.getMessage());
		v.put("ifread", chatrecord.getIfRead());
		v.put("uid", chatrecord.getUid());
		v.put("msgseq", chatrecord.getMsgseq());
		v.put("extraflag", chatrecord.getExtraflag());
		v.put("msgid", chatrecord.getMsgid());
		// A missing timestamp is filled with the current time on the passed record itself, so the
		// caller's object keeps the same createdat that was stored.
		if(chatrecord.getCreatedAt() == null){
			chatrecord.setCreatedAt(Calendar.getInstance().getTime());
			}
		// Stored as text in UDatabase.DB_DATE_FORMATTER's format, which the mapper reads back with
		// DateTimeHelper.parseDateTimeFromSqlite.
		v.put("createdat", UDatabase.DB_DATE_FORMATTER.format(chatrecord.getCreatedAt()));
		return v;
	}
	
	private static final class ChatGroupRecordMapper implements
	RowMapper<ChatGroupRecord> {

		public ChatGroupRecordMapper() {
			super();
		}

		@Override
		public ChatGroupRecord mapRow(Cursor cursor, int rowNum) {
			ChatGroupRecord chatrecord = new ChatGroupRecord();
			// On a null or empty cursor the record comes back with default field values rather
			// than null.
			if (cursor != null && cursor.getCount()>0) {
				chatrecord.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				chatrecord.setGroupType(cursor.getInt(cursor.getColumnIndex("grouptype")));
				chatrecord.setGid(cursor.getString(cursor.getColumnIndex("gid")));
				chatrecord.setUidFrom(cursor.getLong(cursor.getColumnIndex("uidfrom")));
				chatrecord.setType(cursor.getInt(cursor.getColumnIndex("type")));
				chatrecord.setMessage(cursor.getString(cursor.getColumnIndex("message")));
				chatrecord.setIfRead(cursor.getInt(cursor.getColumnIndex("ifread")));
				chatrecord.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
				chatrecord.setMsgseq(cursor.getString(cursor.getColumnIndex("msgseq")));
				chatrecord.setExtraflag(cursor.getInt(cursor.getColumnIndex("extraflag")));
				chatrecord.setMsgid(cursor.getLong(cursor.getColumnIndex("msgid")));
				String timeStr = cursor.getString(cursor.getColumnIndex("createdat"));
				// A null or empty createdat leaves createdAt unset instead of being parsed.
				if (timeStr != null && !"".equals(timeStr)) {
					chatrecord.setCreatedAt(DateTimeHelper.parseDateTimeFromSqlite(timeStr));
				}
			}

			return chatrecord;
		}
	}
	
	@Override
	public boolean deleteChatRecordByGroupKey(String groupKey, long uid) {
		Query query = new Query();
		query.from("uu_chatgrouprecord").where("uid=?", uid)
			.where("gid=?", groupKey);
		// Removes only this user's copy of the group's history; rows of other uids for the same
		// gid stay.
		return sqliteTemplate.delete(query);
	}

	@Override
	public boolean deleteAllChatRecord(long uid) {
		Query query = new Query();
		query.from("uu_chatgrouprecord").where("uid=?", uid);
		return sqliteTemplate.delete(query);
	}

	
	@Override
	public boolean deleteChatRecordByGroupId(String generateId)
	{
		Query query = new Query();
		// The argument is matched against msgseq, so this removes the rows of one message
		// sequence, not a whole group.
		query.from("uu_chatgrouprecord").where("msgseq = ?", generateId);
		return sqliteTemplate.delete(query);
	
	}

	@Override
	public List<ChatGroupRecord> findChatGroupRecord() {
		Query query = new Query();
		// Reads every row of the table across all users and groups, newest createdat first.
		query.from("uu_chatgrouprecord",null).orderBy("createdat DESC");
		return sqliteTemplate.queryForList(query, new ChatGroupRecordMapper());
	}

	@Override
	public List<ChatGroupRecord> findChatGroupRecords(String groupKey, long uid) {
		Query query = new Query();
		query.from("uu_chatgrouprecord",null).where("uid=?", uid)
			.where("gid=?", groupKey)
			.orderBy("createdat DESC");
		return sqliteTemplate.queryForList(query, new ChatGroupRecordMapper());
	}
		
	@Override
	public List<ChatGroupRecord> findpageCompoundChatRecord(int pageID,
			int pageSize, String groupKey, long uid,int msgtype) {
		//获取记录的开始于数量的拼接
		String limitpar = new StringBuilder().append(pageID * pageSize).append(",").append(pageSize).toString();
		Query query = new Query();
		query.from("uu_chatgrouprecord",null)
			.where("uid=?", uid)
			.where("gid=?", groupKey)
			.where("type=?", msgtype)
			.orderBy("_id DESC")
			.limit(limitpar);
		return sqliteTemplate.queryForList(query, new ChatGroupRecordMapper());
	}
	
	@Override
	public int getPageNum(int pagesize, String groupKey, long uid,
			int msgtype) {
		Query query = new Query();
		query.from("uu_chatgrouprecord", new String[] { "_id" })
			.where("uid =?", uid)
			.where("gid = ?", groupKey)
			.where("type = ?", msgtype);
		// Only _id is selected because just the row count is used; a null cursor leaves the count
		// at zero pages.
		Cursor cursor = sqliteTemplate.queryForCursor(query);
		int messageCount = 0;
		if (cursor != null) {
			messageCount = cursor.getCount();
			cursor.close();
		}
		int pagecount = 0;
		if (messageCount > 0) {
			// Ceiling division: 25 matching rows at pagesize 10 give 2 + 1 = 3 pages, while 20
			// rows give exactly 2. pagesize must be positive once any row matches, since zero
			// throws ArithmeticException.
			pagecount = messageCount / pagesize + (messageCount % pagesize == 0 ? 0 : 1);
		}
		return pagecount;
	}

	@Override
	public ChatGroupRecord findLastMessage(long uid, String groupKey,
			int msgTypecount) {
		// Offset 0, count 1 with _id DESC picks the most recently inserted row for the group and
		// user; null is returned when there is none.
		String limitCount = "0,1";
		Query query = new Query();
		query.from("uu_chatgrouprecord", null)
			.where("gid=?", groupKey)
			.where("uid=?", uid)
			.orderBy("_id DESC")
			.limit(limitCount);
		List<ChatGroupRecord> list = sqliteTemplate.queryForList(query, new ChatGroupRecordMapper());
		return (list == null || list.size() == 0)?null:list.get(0);
	}
	

	@Override
	public boolean updateChatRecordByMsgSeq(ChatGroupRecord chatGroupRecord) {
		// Without a msgseq there is no key to match, so it returns false without touching the
		// table.
		if(chatGroupRecord.getMsgseq() == null || "".equals(chatGroupRecord.getMsgseq())) {
			return false;
		}
		return updateChatGroupRecordByMsgseq(chatGroupRecord.getMsgseq(), chatGroupRecordToValues(chatGroupRecord));
	}
	
	 public boolean updateChatGroupRecordByMsgseq(String msgseq, ContentValues newValues) {
	        Query query = new Query();
	        query.setTable("uu_chatgrouprecord")
	            .where("msgseq=?", msgseq).values(newValues);
	        return sqliteTemplate.upload(query) > 0;
	    }

	@Override
	public void updateChatGroupRecordBySeq(String msgseq) {
		// Sets extraflag to a fixed value on every row with this msgseq, through a writable
		// database taken directly instead of the template; no result is reported.
		String querySql = "update uu_chatgrouprecord set extraflag=32768 where msgseq=?";
		UDatabase.getDb(true).execSQL(querySql, new Object[] { msgseq });
	}

	@Override
	public List<ChatGroupRecord> findGroupMsg(long kadid, String gid,
			int pageIndex, int pageSize) {
		// pageIndex is used directly as the row offset, not multiplied by pageSize: pageIndex 30
		// with pageSize 10 gives LIMIT 30,10, and negative values are clamped to 0.
		if(pageIndex < 0) pageIndex = 0;
		String limitpar = new StringBuilder().append(pageIndex).append(",").append(pageSize).toString();
		Query query = new Query();
		// An exception while building the query is printed, and the query is still run as built so
		// far; only type 0 rows are selected.
		try{
			query.from("uu_chatgrouprecord", null)
				.where("uid = ?", kadid)
				.where("gid = ?", gid)
				.where("type = ?", 0)
				.orderBy("_id DESC")
				.limit(limitpar);
		} catch(Exception e){
			e.printStackTrace();
		}
		return sqliteTemplate.queryForList(query, new ChatGroupRecordMapper());
	}

	@Override
	public int findCountGroupMsg(long kadid, String gid) {
		Query query = new Query();
		try{
			query.from("uu_chatgrouprecord", null)
				.where("uid = ?", kadid)
				.where("gid = ?", gid)
				.where("type = ?", 0);
		} catch(Exception e){
			e.printStackTrace();
		}
		// The count comes from mapping every matching type 0 row and taking the list size, with 0
		// for a null list.
		List<ChatGroupRecord> list = sqliteTemplate.queryForList(query, new ChatGroupRecordMapper());
		return list != null ? list.size() : 0;
	}
}
