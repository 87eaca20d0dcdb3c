/*
 * Keeps the table uu_userInfo, in which each row links an owner uid to another user's fid under an
 * integer type. The type codes used here are 1 for strangers, 2 for friends, 3 for blacklisted
 * users, 4 for recent contacts and 5 for current-user lookups. Writes build their columns in
 * userInfoToValues; reads map rows through UserInfoMapper or walk raw cursors. Inserts first call
 * isExists and fall back from update to insert, so the typed insert helpers only set type, uid or
 * gid before delegating. Search methods build SQL text with an escaped LIKE pattern and paging,
 * and each has a matching count query.
 */
package com.nd.android.u.uap.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.nd.android.u.uap.bean.SearchContract;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.dao.UserInfoDAO;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.Query;
import com.nd.android.u.uap.db.RowMapper;
import com.nd.android.u.uap.db.SqliteTemplate;
import com.nd.android.u.uap.db.UDatabase;
import com.nd.android.u.uap.db.table.UserInfoTable;
import com.nd.android.u.uap.helper.DateTimeHelper;
import com.nd.android.u.uap.helper.utils.CommUtil;
import com.nd.android.u.uap.helper.utils.TextHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Each method builds its own Query or raw cursor; the only state shared between calls is the one
 * SqliteTemplate.
 */
public class UserInfoDAOImpl implements UserInfoDAO {

	private static final String TAG = "UserInfoDAOImpl";
	/**
	 * Runs the insert, delete, update and query calls built from Query objects; raw SQL searches
	 * bypass it and use UDatabase directly.
	 */
	private SqliteTemplate sqliteTemplate = new SqliteTemplate();

	@Override
	public long insertUserInfo(User userinfo) {
		// Stays -1 when an existing row was updated, so callers get a row id only when a new row
		// was written.
		long id = -1;
		
		// Existence is checked by fid and uid only, so a row found with another type leads to the
		// update branch, which inserts when no row of the same type was updated.
		if (!isExists(userinfo)) {	
			Query query = new Query();
			query.into("uu_userInfo").values(userInfoToValues(userinfo));
			id = this.sqliteTemplate.insert(query);
		} else {
			// 更新
			if (!this.updateUserInfo(userinfo)) {
				Query query = new Query();
				query.into("uu_userInfo").values(userInfoToValues(userinfo));
				id = this.sqliteTemplate.insert(query);
			}
		}
		
		return id;
	}

	@Override
	public long insertStranger(User userinfo) {
		// The owner uid comes from the current user so that isExists and the update fall-back
		// match on it; the stored uid column is still set by userInfoToValues.
		userinfo.setType(1);
		userinfo.setUid(GlobalVariable.getInstance().getCurrentUser().getUid());
		// Strangers are stored under group id Integer.MAX_VALUE - 1, and blacklisted users use
		// Integer.MAX_VALUE.
		userinfo.setGid(2147483646);
		return this.insertUserInfo(userinfo);
	}

	@Override
	public long insertBlacker(User userinfo) {
		// Unlike the stranger and recent helpers, the uid is left as the caller set it, so
		// isExists and the update match on the bean's own uid.
		userinfo.setType(3);
		userinfo.setGid(2147483647);
		return this.insertUserInfo(userinfo);
	}

	@Override
	public long insertRecentContact(User userinfo) {
		userinfo.setType(4);
		// The uid here comes from the system configuration rather than the current user, as it
		// does in insertStranger.
		userinfo.setUid(GlobalVariable.getInstance().getSysconfiguration().getUid());
		return this.insertUserInfo(userinfo);
	}

	@Override
	public boolean deleteUserInfo(long uid, long fid, int type) {
		Query query = new Query();
		// All three keys must match, so this removes at most the rows of one type for the pair.
		query.from("uu_userInfo").where("fid = ?", String.valueOf(fid)).where("uid = ?", String.valueOf(uid)).where("type = ?", String.valueOf(type));
		return this.sqliteTemplate.delete(query);
	}
	
	@Override
	public boolean deleteUserInfoByType(long uid, int type) {
		Query query = new Query();
		// Has the same effect as deleteUserInfosByType; the typed helpers below call that method,
		// not this one.
		query.from("uu_userInfo").where("uid = ?", String.valueOf(uid)).where("type = ?", String.valueOf(type));
		return this.sqliteTemplate.delete(query);
	}


	@Override
	public boolean deleteUserInfo(long uid, long fid) {
		Query query = new Query();
		// Without a type filter, every row for the pair is removed, whatever its type.
		query.from("uu_userInfo").where("uid=?", String.valueOf(uid)).where("fid=?", String.valueOf(fid));
		return this.sqliteTemplate.delete(query);
	}

	@Override
	public boolean deleteStranger(long uid, long fid) {
		return this.deleteUserInfo(uid, fid, 1);
	}

	@Override
	public boolean deleteStrangers(long uid) {
		return this.deleteUserInfosByType(uid, 1);
	}

	@Override
	public boolean deleteUserInfosByType(long uid, int type) {
		Query query = new Query();
		// The uid and type are passed as numbers instead of strings; deleteStrangers,
		// deleteRecentContacts and deleteFriends all come here.
		query.from("uu_userInfo").where("uid=?",uid).where("type=?",type);
		return this.sqliteTemplate.delete(query);
	}

	@Override
	public boolean deleteRecentContacts(long uid) {
		return this.deleteUserInfosByType(uid, 4);
	}
	@Override
	public boolean deleteFriends(long uid) {
		return this.deleteUserInfosByType(uid, 2);
	}

	@Override
	public boolean deleteRecentContact(long uid, long fid) {
		return this.deleteUserInfo(uid, fid, 4);
	}

	/*
	 * @see com.nd.android.u.uap.dao.UserInfoDAO#deleteUserInfo(com.nd.android.u.uap.bean.User)
	 */
	@Override
	public boolean deleteUserInfo(User userInfoBean) {
		// Deletes only the row whose type matches the bean, not other rows for the same uid and
		// fid.
		return this.deleteUserInfo(userInfoBean.getUid(), userInfoBean.getFid(), userInfoBean.getType());
	}

	/*
	 * @see com.nd.android.u.uap.dao.UserInfoDAO#deleteUserInfo(java.util.List)
	 */
	@Override
	public boolean deleteUserInfo(List<User> userInfos) {
		
		// Starts true, so a null or empty list, or a list of users not stored, reports success.
		boolean b = true;
		if(userInfos == null || userInfos.size() == 0) {
			return b;
		}
		// every stored entry of the list is deleted
		for(User userInfoBean:userInfos) {
			if(isExists(userInfoBean)){
				// The delete call is placed before && b so it still runs after an earlier failure;
				// written as b && delete, a single failure would skip every later delete.
				b = this.deleteUserInfo(userInfoBean) && b;
			}
		}
		return b;
	}

	@Override
	public boolean deleteUserInfo() {
		Query query = new Query();
		// No where clause: this removes every row of the table, for all owners and types.
		query.from("uu_userInfo");
		return this.sqliteTemplate.delete(query);
	}
	
	
	@Override
	public User findUserInfo(long uid, long fid, int type) {			
		
		Query query = new Query();
		query.from("uu_userInfo", UserInfoTable.TABLE_COLUMNS).where("uid = ?", String.valueOf(uid)).where("fid = ?", String.valueOf(fid)).where("type = ?", String.valueOf(type));
		// queryForObject maps the match through UserInfoMapper, which returns a blank User when
		// the cursor holds no row.
		return this.sqliteTemplate.queryForObject(query, new UserInfoMapper());
		
	}

	
	@Override
	public User findUserInfo(long uid, long fid) {			
		
		Query query = new Query();
		// Matches any type, so it can return a friend, stranger or recent-contact row for the
		// pair.
		query.from("uu_userInfo", UserInfoTable.TABLE_COLUMNS).where("uid = ?", String.valueOf(uid)).where("fid = ?", String.valueOf(fid));
		return this.sqliteTemplate.queryForObject(query, new UserInfoMapper());
		
	}
	
	@Override
	public User findCurrerUser(String uname) {
		Query query = new Query();
		// Looks up the row stored with type 5 by its username.
		query.from("uu_userInfo", UserInfoTable.TABLE_COLUMNS).where("username = ?", String.valueOf(uname)).where("type = ?","5");
		return sqliteTemplate.queryForObject(query, new UserInfoMapper());
	}

	@Override
	public User findCurrerUser(long uid) {
		Query query = new Query();
		query.from("uu_userInfo", UserInfoTable.TABLE_COLUMNS).where("uid = ?", String.valueOf(uid)).where("type = ?","5");
		// Same type-5 lookup as above, keyed by uid instead of username.
		return sqliteTemplate.queryForObject(query, new UserInfoMapper());
	}

	@Override
	public List<User> findRecentContacteList(long uid) {
		return this.findUserInfoList(uid ,4);
	}
	
	@Override
	public List<User> findUserInfoList(long uid, int type) {
		Query query = new Query();
		// Rows come back ordered by the time column, newest first.
		query.from("uu_userInfo", UserInfoTable.TABLE_COLUMNS).where("uid = ?", String.valueOf(uid)).where("type = ?", String.valueOf(type)).orderBy("time DESC");
		return this.sqliteTemplate.queryForList(query, new UserInfoMapper());
	}

	@Override
	public List<User> findStrangers(long uid) {
		return this.findUserInfoList(uid, 1);
	}

	@Override
	public List<User> findBlackers(long uid) {
		return this.findUserInfoList(uid, 3);
	}

	@Override
	public List<User> findRecentContacts(long uid) {
		return this.findUserInfoList(uid, 4);
	}
	
	/**
	 * Builds new User objects from stored type-1 rows instead of returning the rows themselves,
	 * and returns an empty list rather than null when there are none.
	 */
	public List<User> findStrangeresConvertFriend(long uid){
		List<User> strangerList = this.findUserInfoList(uid, 1);
		List<User> friendList = new ArrayList<User>();
		if(strangerList == null || strangerList.size() == 0) {
			return friendList;
		}
		for (Iterator iterator = strangerList.iterator(); iterator
				.hasNext();) {
			User strangerBean = (User) iterator.next();
			User frienduser = new User();
			frienduser.setFid(strangerBean.getFid());
			frienduser.setNickname(strangerBean.getNickname());
			frienduser.setRealname(strangerBean.getRealname());
			// The stranger's comment becomes the new object's remark; uid, gid, sign and time are
			// not copied.
			frienduser.setRemark(strangerBean.getComment());
			frienduser.setUsername(strangerBean.getUsername());
			frienduser.setImageUrl(strangerBean.getImageUrl());
			// The copies keep type 1, the same code their source rows were read with.
			frienduser.setType(1);			
			friendList.add(frienduser);
		}
		return friendList;
	}
	
	@Override
	public boolean updateUserInfo(long uid,long fid,int type,ContentValues cv) {
		Query query = new Query();
		// uid, fid and type together select the row; cv replaces the listed columns.
		query.setTable("uu_userInfo").where("uid=?",uid).where("fid=?",fid).where("type=?",type).values(cv);
		
		int count = this.sqliteTemplate.upload(query);
		
		// The count from upload is the number of rows changed, so false means no row had this uid,
		// fid and type.
		return count > 0;
	}

	/*
	 * @see com.nd.android.u.uap.dao.UserInfoDAO#updateUserInfo(com.nd.android.u.uap.bean.User)
	 */
	@Override
	public boolean updateUserInfo(User userInfoBean) {
		// The where clause uses the bean's uid, but userInfoToValues writes the uid column from
		// GlobalVariable, so the stored uid can differ from the uid that was matched.
		return this.updateUserInfo(userInfoBean.getUid(), userInfoBean.getFid(), userInfoBean.getType(), userInfoToValues(userInfoBean));
	}

	/*
	 * @see com.nd.android.u.uap.dao.UserInfoDAO#isExists(com.nd.android.u.uap.bean.User)
	 */
	@Override
	public boolean isExists(User userInfo) {
		boolean b = false;
		
		if (null != userInfo) {
			// Opens the database through UDatabase.getDb(false) for this one check instead of
			// going through sqliteTemplate.
			Query query = new Query(UDatabase.getDb(false));
			// Matches on fid and uid only, so a row of any type counts as existing.
			query.from("uu_userInfo", UserInfoTable.TABLE_COLUMNS).
					where("fid = ?", userInfo.getFid()).
					where("uid = ?", userInfo.getUid().longValue());
			
			Cursor c = query.select();
			// Any matching row gives true; the row's content is not read.
			if (null != c && c.getCount() > 0) {
				b = true;
			} else {
				b = false;
			}
			
			c.close();

		}
		
		return b;
	}
	
	/**
	 * 将用户信息转换为ContentValues
	 * @param userinfo
	 * @return
	 */
	private ContentValues userInfoToValues(User userinfo) {
		ContentValues v = new ContentValues();
		// The uid column always comes from GlobalVariable, not from the bean, so every insert and
		// update through this method stores the global uid.
		v.put("uid", GlobalVariable.getInstance().getUid());
		v.put("gid", userinfo.getGid());
		v.put("fid", userinfo.getFid());
		v.put("type", userinfo.getType());
		v.put("sign", userinfo.getSign());
		// The bean's remark goes to the comment column, which UserInfoMapper reads back into
		// remark.
		v.put("comment", userinfo.getRemark());
		v.put("nickname", userinfo.getNickname());
		v.put("imageurl", userinfo.getImageUrl());
		v.put("username", userinfo.getUsername());
		v.put("realname", userinfo.getRealname());
		
		v.put("isgetall", userinfo.getIsgetall());
		v.put("friend_updatetime", userinfo.getIsgetall());
		v.put("gameVer", userinfo.getGameVer());
		v.put("gameLargeArea", userinfo.getGameLargeArea());
		v.put("gameserver", userinfo.getGameServer());

		// A missing time is set on the caller's bean before formatting, so the bean keeps the
		// current time after the write.
		if (userinfo.getTime() == null) {
			userinfo.setTime(Calendar.getInstance().getTime());
		}
		
		// Time is stored as text made by UDatabase.DB_DATE_FORMATTER; UserInfoMapper parses it
		// back with DateTimeHelper.parseDateTimeFromSqlite.
		v.put("time", UDatabase.DB_DATE_FORMATTER.format(userinfo.getTime()));
		return v;
	}

	/**
	 * 对结果集进行映射
	 */
	private static final class UserInfoMapper implements RowMapper<User> {
        /**
         * 对结果集进行映射
         */
        @Override
        public User mapRow(Cursor cursor,int rowNum) {
        	// A null or empty cursor gives this blank User rather than null.
        	User userInfo = new User();
        	
        	// Reads the cursor's current row by column name, so a column missing from
        	// UserInfoTable.TABLE_COLUMNS would give index -1.
        	if(cursor != null && cursor.getCount()>0)
        	{
        		userInfo.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
        		userInfo.setGid(cursor.getInt(cursor.getColumnIndex("gid")));
        		userInfo.setFid(cursor.getLong(cursor.getColumnIndex("fid")));
        		userInfo.setTime(DateTimeHelper.parseDateTimeFromSqlite(cursor.getString(cursor.getColumnIndex("time"))));
        		userInfo.setRemark(cursor.getString((cursor.getColumnIndex("comment"))));
        		userInfo.setUsername(cursor.getString(cursor.getColumnIndex("username")));
        		userInfo.setRealname(cursor.getString(cursor.getColumnIndex("realname")));
        		userInfo.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
        		userInfo.setSign(cursor.getString(cursor.getColumnIndex("sign")));
        		userInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
        		userInfo.setImageUrl(cursor.getString(cursor.getColumnIndex("imageurl")));
        		userInfo.setIsgetall(cursor.getInt(cursor.getColumnIndex("isgetall")));
        		userInfo.setFriend_updatetime(cursor.getInt(cursor.getColumnIndex("friend_updatetime")));
        		
        		userInfo.setGameVer(cursor.getString(cursor.getColumnIndex("gameVer")));
        		userInfo.setGameLargeArea(cursor.getString(cursor.getColumnIndex("gameLargeArea")));
        		userInfo.setGameServer(cursor.getString(cursor.getColumnIndex("gameserver")));
        	}
        	
            return userInfo;        	
        }
    }

	@Override
	public boolean deleteFriend(long uid, long fid) {
		// Friend rows are type 2; the three-argument form below lets the caller pick another type.
		return this.deleteUserInfo(uid, fid, 2);
	}
	
	@Override
	public boolean deleteFriend(long uid, long fid,int friendType) {
		return this.deleteUserInfo(uid, fid, friendType);
	}

	@Override
	public List<User> findFriends(long uid) {
		return this.findUserInfoList(uid, 2);
	}

	@Override
	public List<User> findFriendByGid(long uid, int gid){
		Query query = new Query();
		// Limits the friend rows to one group id, with no ordering.
		query.from("uu_userInfo", UserInfoTable.TABLE_COLUMNS).where("uid = ?", String.valueOf(uid)).where("gid = ?", String.valueOf(gid)).where("type = ?",2);
		return this.sqliteTemplate.queryForList(query, new UserInfoMapper());
	}
	

	@Override
	public long insertFriend(User friend) {
		// Sets type 2 on the bean and keeps its uid, so isExists and the update fall-back match on
		// the uid the caller set.
		friend.setType(2);
		return this.insertUserInfo(friend);
	}
	
	@Override
	public ArrayList<Long> searchMemberByKey(long uid, String key) {
        Query query = new Query();
		ArrayList<Long> memberlist=new ArrayList<Long>();
        StringBuffer strbuf = new StringBuffer();
        // An empty key adds no filter, so only the group by clause is sent.
        if (!"".equals(key)) {
	        // Slashes are escaped first; if they came after the other replacements, the slashes
	        // those steps add would be doubled. Example: 50%_a/b becomes 50%_a//b, then 50/%_a//b,
	        // then 50/%/_a//b.
	        if (key.contains("/")){//把/替换成//
	            key=key.replaceAll("/", "//");
	        }
	        if (key.contains("%")){//把%替换成/%
	        	key=key.replaceAll("%","/%");
	        }
	        if (key.contains("_")){//把_替换成/_
	        	key=key.replaceAll("_", "/_");
	        }
	        // Doubling single quotes keeps them inside the quoted SQL literal that the pattern is
	        // pasted into.
	        if (key.contains("'")){//把'替换成''
	        	key=key.replace("'", "''");
	        }
	        // With escape '/', an escaped % or _ matches itself, while the outer % wildcards match
	        // any text around the key.
	        strbuf.append(" and ( a.username like'%"+key+"%' escape '/'");
	        strbuf.append(" or  a.comment like'%"+key+"%' escape '/'");
	        strbuf.append(" or  a.nickname like'%"+key+"%' escape '/'");
	        
	        strbuf.append(" )");
        }
        // Grouping by fid collapses duplicate rows, so each fid appears once in the result.
        strbuf.append(" group by a.fid ");
        
        // The filter text is given to queryForCursor with a new Query, and its columns are named
        // through the alias a.
        Cursor cursor = this.sqliteTemplate.queryForCursor(query, strbuf.toString());
        if (cursor != null && cursor.getCount() > 0) {
        	cursor.moveToFirst();
    		while (!cursor.isAfterLast()) {
				// Collects only the fid of each group, in cursor order.
				memberlist.add(cursor.getLong(cursor.getColumnIndex("fid")));
    			cursor.moveToNext();
    		}
        }
        cursor.close();
		return memberlist;
	}
	
	@Override
	public List<SearchContract> searchContracByKey(long uid, int pageNo, int pageSize, String key) {
		List<SearchContract> searchContracts = new ArrayList<SearchContract>();
		
		// pageNo starts at zero and SQLite reads LIMIT a,b as offset a, count b. Example: pageNo 2
		// and pageSize 20 give "40,20", which skips 40 rows and returns the next 20.
		String limitpar = pageNo * pageSize + "," + pageSize;
		
		StringBuffer strbuf = new StringBuffer();
		strbuf.append("select uu_userInfo.fid as fid,uu_userInfo.comment as note,uu_userInfo.username as username,uu_userInfo.nickname as nickname,uu_userInfo.sign as signature,uu_friendrelation.fgid as fgid from uu_userInfo");
        // The left join keeps friends with no uu_friendrelation row; fgid is then null.
        strbuf.append(" left join uu_friendrelation on (uu_userInfo.uid = uu_friendrelation.uid and uu_userInfo.fid = uu_friendrelation.fid)");
        // uid is a long, so pasting it in gives a plain number.
        strbuf.append(" where uu_userInfo.uid="+uid);
        strbuf.append(" and uu_userInfo.type=2");
        // Same escaping order and LIKE pattern as searchMemberByKey, here over username, nickname
        // and comment.
        if (!"".equals(key)) {
        	if (key.contains("/")){//把/替换成//
        		key=key.replaceAll("/", "//");
        	}
        	if (key.contains("%")){//把%替换成/%
        		key=key.replaceAll("%","/%");
        	}
        	if (key.contains("_")){//把_替换成/_
        		key=key.replaceAll("_", "/_");
        	}
        	if (key.contains("'")){//把'替换成''
        		key=key.replace("'", "''");
        	}
        	strbuf.append(" and ( uu_userInfo.username like'%"+key+"%' escape '/'");
        	strbuf.append(" or uu_userInfo.nickname like'%"+key+"%' escape '/'");
        	strbuf.append(" or uu_userInfo.comment like'%"+key+"%' escape '/'");
        	
        	strbuf.append(" )");
        }
        // The join can yield several rows per friend; grouping by fid gives one row each, so page
        // sizes count distinct friends.
        strbuf.append(" group by uu_userInfo.fid ");
        strbuf.append(" limit "+limitpar);
        
        Cursor cursor = UDatabase.getDb(false).rawQuery(strbuf.toString(), null);
        if (cursor != null && cursor.getCount() > 0) {
        	cursor.moveToFirst();
    		while (!cursor.isAfterLast()) {
    			SearchContract searchContract = new SearchContract();
    			searchContract.setFid(cursor.getLong(cursor.getColumnIndex("fid")));
    			searchContract.setUsername(cursor.getString(cursor.getColumnIndex("username")));
    			searchContract.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
    			searchContract.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
    			String fgid = cursor.getString(cursor.getColumnIndex("fgid"));
    			if(fgid != null)
    			{
    				// A stored group id of "0" is reported as 1; null leaves fgid unset on the
    				// result.
    				if("0".equals(fgid))
    					fgid = "1";
    				
    				searchContract.setFgid(CommUtil.parseInt(fgid));
    			}
    			searchContract.setNote(cursor.getString(cursor.getColumnIndex("note")));
    			searchContracts.add(searchContract);
    			cursor.moveToNext();
    		}
        }
        cursor.close();
		return searchContracts;
	}
	
	@Override
	public int getSearchContracByKeySize(long uid) {
		int rows = 0;
		Query query = new Query();
		StringBuffer strbuf = new StringBuffer();
		// The outer count(*) counts the groups from the inner query, which is the number of
		// distinct friend fids for the uid.
		strbuf.append("select count(*) from( select uu_userInfo.fid from uu_userInfo");
        // No join is needed here because only fids are counted, and the group by makes the count
        // distinct either way.
        strbuf.append(" where uu_userInfo.uid='"+uid+"' and uu_userInfo.type=2 group by uu_userInfo.fid )");
        String sql=strbuf.toString();
        Log.d("getSearchContracByKeySize:",sql);
        Cursor cursor = UDatabase.getDb(false).rawQuery(sql, null);
        if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()) {
        	// The count is the only column, read at index 0; zero is returned when the cursor is
        	// null or empty.
        	rows = cursor.getInt(0);
        	cursor.close();
        }
		return rows;
	}
	
	/* (non-Javadoc)
	 * @see com.nd.android.u.uap.dao.UserInfoDAO#getSearchContracByKeySize(long, java.lang.String)
	 */
	@Override
	public int getSearchContracByKeySize(long uid, String key) {
		int rows = 0;
		Query query = new Query();
		StringBuffer strbuf = new StringBuffer();
		// Uses the same join, filter and grouping as searchContracByKey, so the total matches the
		// rows that method can page through.
		strbuf.append("select count(*) from( select uu_userInfo.fid from uu_userInfo left join uu_friendrelation on (uu_userInfo.uid = uu_friendrelation.uid and uu_userInfo.fid = uu_friendrelation.fid) ");
        strbuf.append(" where uu_userInfo.uid='"+uid+"' and uu_userInfo.type=2");
        // The escaped pattern and its closing parenthesis must be added before the group by so the
        // subquery stays valid; both branches end with the same group by.
        if (!"".equals(key)) {
        	if (key.contains("/")){//把/替换成//
        		key=key.replaceAll("/", "//");
        	}
        	if (key.contains("%")){//把%替换成/%
        		key=key.replaceAll("%","/%");
        	}
        	if (key.contains("_")){//把_替换成/_
        		key=key.replaceAll("_", "/_");
        	}
        	if (key.contains("'")){//把'替换成''
        		key=key.replace("'", "''");
        	}
        	strbuf.append(" and ( uu_userInfo.username like'%"+key+"%' escape '/'");
        	strbuf.append(" or  uu_userInfo.nickname like'%"+key+"%' escape '/'");
        	strbuf.append(" or  uu_userInfo.comment like'%"+key+"%' escape '/')");
        	
        	strbuf.append(" group by uu_userInfo.fid )");
        }
        else
        {
        	strbuf.append(" group by uu_userInfo.fid )");
        }
        Cursor cursor = UDatabase.getDb(false).rawQuery(strbuf.toString(), null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
        	rows = cursor.getInt(0);
        	cursor.close();
        }
		return rows;
	}
	
	
	@Override
	public List<SearchContract> searchContract(long uid, int pageNo, int pageSize, String key) {
		List<SearchContract> searchContracts = new ArrayList<SearchContract>();
		
		// Same zero-based paging as searchContracByKey: pageNo 1 with pageSize 10 gives "10,10".
		String limitpar = pageNo * pageSize + "," + pageSize;
		
		StringBuffer strbuf = new StringBuffer();
		
		strbuf.append("select  uu_userInfo.fid as fid,uu_userInfo.comment as note,uu_userInfo.username as username,uu_userInfo.nickname as nickname,uu_userInfo.sign as signature from uu_userInfo");
        strbuf.append(" left join uu_friendrelation on (uu_userInfo.uid = uu_friendrelation.uid and uu_userInfo.fid = uu_friendrelation.fid)");
        // Unlike searchContracByKey, no fgid column is selected and uid is written as a quoted
        // literal.
        strbuf.append(" where uu_userInfo.uid='"+uid+"'");
        strbuf.append(" and uu_userInfo.type=2");

        if (!"".equals(key)) {
        	if (key.contains("/")){//把/替换成//
        		key=key.replaceAll("/", "//");
        	}
        	if (key.contains("%")){//把%替换成/%
        		key=key.replaceAll("%","/%");
        	}
        	if (key.contains("_")){//把_替换成/_
        		key=key.replaceAll("_", "/_");
        	}
        	if (key.contains("'")){//把'替换成''
        		key=key.replace("'", "''");
        	}
        	strbuf.append(" and ( uu_userInfo.username like'%"+key+"%' escape '/'");
        	strbuf.append(" or  uu_userInfo.nickname like'%"+key+"%' escape '/'");
        	strbuf.append(" or  uu_userInfo.comment like'%"+key+"%' escape '/'");
        	
        	strbuf.append(" )");
        }
        // One row per friend fid, as in searchContracByKey.
        strbuf.append(" group by uu_userInfo.fid ");
        strbuf.append(" limit "+limitpar);
        Log.i("searchContract:",String.format("[stbuf]=%s" ,strbuf.toString()));
        Cursor cursor = UDatabase.getDb(false).rawQuery(strbuf.toString(), null);
        if (cursor != null && cursor.getCount() > 0) {
        	cursor.moveToFirst();
    		while (!cursor.isAfterLast()) {
    			SearchContract searchContract = new SearchContract();
    			searchContract.setFid(cursor.getLong(cursor.getColumnIndex("fid")));
    			searchContract.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
    			
    			// The note (the stored comment) takes the place of the username when it is not
    			// empty. Example: a note "Bob at work" shows instead of the username; a null or
    			// empty note falls back to username.
    			if(!TextHelper.isEmpty(cursor.getString(cursor.getColumnIndex("note"))))
    			{
    				searchContract.setUsername(cursor.getString(cursor.getColumnIndex("note")));
    			}
    			else
    			{
    				searchContract.setUsername(cursor.getString(cursor.getColumnIndex("username")));
    			}
    			
    			searchContract.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
    			searchContracts.add(searchContract);
    			cursor.moveToNext();
    		}
        }
        cursor.close();
		return searchContracts;
	}
	
	@Override
	public int getsearchContractSize(long uid) {
		int rows = 0;
		Query query = new Query();
		StringBuffer strbuf = new StringBuffer();
		// Counts distinct type-2 fids for the uid, the total for searchContract with an empty key.
		strbuf.append("select count(*) from( select uu_userInfo.fid from uu_userInfo left join uu_friendrelation on (uu_userInfo.uid = uu_friendrelation.uid and uu_userInfo.fid = uu_friendrelation.fid) where uu_userInfo.uid='"+uid+"'  ");
        strbuf.append(" and uu_userInfo.type=2");        
        strbuf.append(" group by uu_userInfo.fid )");
        
        Cursor cursor = UDatabase.getDb(false).rawQuery(strbuf.toString(), null);
        if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()) {
        	rows = cursor.getInt(0);
        	cursor.close();
        }
		return rows;
	}
	
	@Override
	public int getsearchContractSize(long uid,String key) {
		int rows = 0;
		Query query = new Query();
		StringBuffer strbuf = new StringBuffer();
		// With a key, this applies the same three LIKE tests as searchContract, so the count
		// matches its unpaged result; the order of the OR terms does not change the set.
		strbuf.append("select count(*) from( select uu_userInfo.fid from uu_userInfo left join uu_friendrelation on (uu_userInfo.uid = uu_friendrelation.uid and uu_userInfo.fid = uu_friendrelation.fid) where uu_userInfo.uid='"+uid+"' ");
        strbuf.append(" and uu_userInfo.type=2");
        if (!"".equals(key)) {
	        if (key.contains("/")){//把/替换成//
	        	key=key.replaceAll("/", "//");
	        }
	    	if (key.contains("%")){//把%替换成/%
	            key=key.replaceAll("%","/%");
            }
            if (key.contains("_")){//把_替换成/_
	            key=key.replaceAll("_", "/_");
            }
            if (key.contains("'")){//把'替换成''
	            key=key.replace("'", "''");
            }
	        strbuf.append(" and ( uu_userInfo.username like'%"+key+"%' escape '/'");
	        strbuf.append(" or  uu_userInfo.comment like'%"+key+"%' escape '/'");
	        strbuf.append(" or  uu_userInfo.nickname like'%"+key+"%' escape '/'");
	        strbuf.append(" )");
	        // Both branches close the subquery with the same group by; only the filter before it
	        // differs.
	        strbuf.append(" group by uu_userInfo.fid )");
        }
        else
        {
        	strbuf.append(" group by uu_userInfo.fid )");
        }
        Cursor cursor = UDatabase.getDb(false).rawQuery(strbuf.toString(), null);
        if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()) {
        	rows = cursor.getInt(0);
			 cursor.close();
         }
		return rows;
	}
}
