/*
 * Stores the number of matches for each date in one SQLite row keyed by the date string. fromJson
 * builds an object from a JSON count; the GooooalTable overrides insert, find and update the row
 * for dateTime; getLocalContent reads a stored row back for a date.
 */
package com.sh.gooooal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每天的比赛数量
 */
public class GooooalMatchCount extends GooooalTable {
	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "table_football_match_count";
	/**比赛日期*/
	public static final String COUNT_DATE = "count_date";
	/**当天比赛数量*/
	public static final String COUNT_NUM = "count";
	

	public String dateTime;
	public int matchCount;

	public Long getId() {
		return _id;
	}
	public void setId(Long id) {
		this._id = id;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public int getMatchCount() {
		return matchCount;
	}
	public void setMatchCount(int matchCount) {
		this.matchCount = matchCount;
	}
	
	public static GooooalMatchCount fromJson(JSONObject obj){
		// Reads only the count key, so dateTime stays null here; a missing or non-integer count
		// gives null.
		GooooalMatchCount mc = null;
		try {
			mc = new GooooalMatchCount();
			mc.matchCount = obj.getInt(COUNT_NUM);
		} catch (JSONException e) {
			e.printStackTrace();
			mc = null;
		}
		return mc;
	}

	@Override
	public long insert2db(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(COUNT_DATE, dateTime);
		values.put(COUNT_NUM, matchCount);
		return db.insert(TABLE_NAME, null, values);
	}

	@Override
	public boolean existInDb(SQLiteDatabase db) {
		// The lookup runs only while _id is unknown, and a found row's first column, _id by
		// getCreateSql, is kept. The assertion throws if one date has two or more rows.
		if(_id == -1L){
			Cursor cursor = db.query(TABLE_NAME, null, COUNT_DATE+"=?", new String[]{dateTime}, null, null, null);
			int count = cursor.getCount();
			Assert.assertTrue(String.format("count of dateTime(%s) is %d.", dateTime, count), count==1 || count==0);
			if(count == 1){
				cursor.moveToPosition(0);
				this._id = cursor.getLong(0);
			}
			cursor.close();
			return count == 1;
		}else {
			return true;
		}
	}

	@Override
	public long update2db(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put(COUNT_DATE, dateTime);
		values.put(COUNT_NUM, matchCount);
		// Updates by the stored _id, so existInDb must run first; SQLite ignores case in column
		// names, so _ID matches _id. Returns _id if one row changed, else -1.
		int result = db.update(TABLE_NAME, values, "_ID=?", new String[]{_id+""});
		return result ==1 ? _id : -1L;
	}
	
	public static String getCreateSql(){
		return "create table "+TABLE_NAME+"(_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT ,"+COUNT_DATE+
				" text, "+COUNT_NUM+" INTEGER);";
	}
	
	public static GooooalMatchCount getLocalContent(Context context, String dateTime){
    	GooooalMatchCount matchCount = null;
    	GooooalDB db = GooooalDB.instance(context);
    	// An empty result makes isAfterLast true and gives null, as does any exception, which is
    	// only printed; the cursor and database are closed either way.
    	synchronized (db) {
    		Cursor cursor = null;
    		try {
    			cursor = db.getReadableDatabase().query(
    					TABLE_NAME, null, 
    					COUNT_DATE+"=?", new String[]{dateTime}, null, null, null);
    			cursor.moveToFirst();
    			if(!cursor.isAfterLast()){
    				matchCount = new GooooalMatchCount();
    				initWithCursor(matchCount, cursor);
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally {
    			if(cursor != null) cursor.close();
    			db.close();
    		}
    	}
    	return matchCount;
    }
    
    /**
     * Columns are read by name, so their order in the table does not matter.
     */
    private static void initWithCursor(GooooalMatchCount history, Cursor cursor){
    	history.matchCount = cursor.getInt(cursor.getColumnIndex(COUNT_NUM));
    	history.dateTime = cursor.getString(cursor.getColumnIndex(COUNT_DATE));
    }
}
