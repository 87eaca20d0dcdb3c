/*
 * Holds the SQLite schema for the uu_trafficstatic table and maps one cursor row back into a
 * TrafficStatic. Each row stores a uid, a network type, a count, a recsentype value, an online
 * time and a required creation date, with an index on uid. parseCursor reads the row the cursor is
 * already on and never moves it.
 */
package com.nd.android.u.uap.db.table;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.nd.android.u.uap.bean.TrafficStatic;
import com.nd.android.u.uap.db.UDatabase;

import java.text.ParseException;

public class TrafficStaticTable implements BaseColumns{
	public static final String TAG = "TrafficStaticTable";
	
	public final static String TABLE_NAME= "uu_trafficstatic"; 
	public final static String FIELD_ID = "_id";
	public final static String FIELD_NETWORKTYPE = "networktype"; 
	public final static String FIELD_COUNT = "count"; 
	public final static String FIELD_RECSENTYPE = "recsentype";
	public final static String FIELD_CREATEDAT = "createdAt";
	public final static String FIELD_UID = "uid";
	public final static String FIELD_ONLINETIME = "onlinetime";//在线时长
	/**
	 * This projection lists all seven columns. parseCursor finds each column by name, so their
	 * order here does not affect parsing.
	 */
	public final static String TABLD_COLUMNS[] = {FIELD_ID, FIELD_NETWORKTYPE, FIELD_COUNT, FIELD_RECSENTYPE, FIELD_CREATEDAT,
		FIELD_UID, FIELD_ONLINETIME};
	/**
	 * parseCursor reads createdAt back as a string through UDatabase.DB_DATE_FORMATTER, so rows
	 * must store it in that formatter's text form.
	 */
	public final static String CREATE_TABLE ="create table "+ TABLE_NAME + " ("+ FIELD_ID +" integer primary key autoincrement , "
	+ FIELD_NETWORKTYPE + " integer, "+ FIELD_COUNT +" integer, "+FIELD_RECSENTYPE+" integer, "+ FIELD_UID +" BIGINT, "+ FIELD_ONLINETIME+" BIGINT, "
	+ FIELD_CREATEDAT + " date not null"+")";
	
	public final static String CREATE_INDEX = "CREATE INDEX uu_trafficstatic_INDEX1 ON uu_trafficstatic(uid)";
		
	/**
	 * 解析cursor，获取数据
	 */
	public static TrafficStatic parseCursor(Cursor cursor)
	{
		TrafficStatic trafficStatic = null;
		// A null or empty cursor yields null and a warning log instead of a half-filled object.
		if ((cursor != null) && (cursor.getCount() != 0)) {
			trafficStatic = new TrafficStatic();
			int index = cursor.getColumnIndex(FIELD_CREATEDAT);
			// A createdAt value that fails to parse leaves the date unset and is logged only at
			// verbose level. The remaining columns are still read after the catch.
			try {
				trafficStatic.setCreatedAt(UDatabase.DB_DATE_FORMATTER.parse(cursor.getString(index)));
			} catch (ParseException e) {
				Log.v(TAG, "聊天记录的时间获取失败");
			}
			index = cursor.getColumnIndex(FIELD_UID);
			trafficStatic.setUid(cursor.getLong(index));
			index = cursor.getColumnIndex(FIELD_ONLINETIME);
			trafficStatic.setOnlinetime(cursor.getLong(index));
			index = cursor.getColumnIndex(FIELD_NETWORKTYPE);
			trafficStatic.setNetworktype(cursor.getInt(index));
			index = cursor.getColumnIndex(FIELD_COUNT);
			trafficStatic.setCount(cursor.getInt(index));
			index = cursor.getColumnIndex(FIELD_RECSENTYPE);
			trafficStatic.setRecsentype(cursor.getInt(index));
		} else {			
			Log.w(TAG, "Cann't parse Cursor, bacause cursor is null or empty.");
		}
		return trafficStatic;
	}
}
