/*
 * Keeps an install count and four usage counters in the gooooal_stat table and reports them to a
 * stats service over HTTP. getCreateSql and getInsertSQL create the table and a first row with
 * install 1 and every other count 0. getGooooalStat reads the first row. remoteUpdateData reads
 * that row and sends every count as a GET query; on an OK reply it zeroes the counts and passes
 * the object to GooooalDB.save. Both readers use the shared GooooalDB instance and close it in
 * finally.
 */
package com.sh.gooooal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class GooooalStat extends GooooalTable {

	public static final String TABLE_NAME = "gooooal_stat";
	public static final String T_ID = "_ID";
	public static final String INSTALL_TIMES = "INSTALL_TIMES";
	public static final String LIVE_GOAL_USE = "LIVE_GOAL_USE";
	public static final String SCHEDULE_USE = "SCHEDULE_USE";
	public static final String DATA_USE = "DATA_USE";
	public static final String EXPAND_USE = "EXPAND_USE";

	public Long id;
	public Long install;
	public Long liveGoal;
	public Long schedule;
	public Long data;
	public Long expand;
	
	@Override
	public long insert2db(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		// id is not put, so an insert gets an auto-increment _ID.
		initContentValues(values);
		return db.insert(TABLE_NAME, null, values);
	}

	private void initContentValues(ContentValues values) {
		values.put(INSTALL_TIMES, install);
		values.put(LIVE_GOAL_USE, liveGoal);
		values.put(SCHEDULE_USE, schedule);
		values.put(DATA_USE, data);
		values.put(EXPAND_USE, expand);
	}

	@Override
	public boolean existInDb(SQLiteDatabase db) {
		// id is unboxed here, so it must be loaded (for example by initWithCursor) before this is
		// called; -1 means not stored.
		return this.id != -1;
	}

	@Override
	public long update2db(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		initContentValues(values);
		int rows = db.update(TABLE_NAME, values, T_ID + "=?",
				new String[] { id + "" });
		// One changed row returns id; any other row count returns -1.
		return rows == 1 ? this.id : -1;
	}
	
	public static String getCreateSql() {
		String sql = String.format(
				"create table %s (%s %s,%s %s,%s %s)",
				TABLE_NAME, T_ID,
				"INTEGER" + " DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT ",
				INSTALL_TIMES, "INTEGER", LIVE_GOAL_USE, "INTEGER", SCHEDULE_USE,
				"INTEGER", DATA_USE, "INTEGER", EXPAND_USE, "INTEGER" + ");");
		// The statement returned is this literal: an auto-increment _ID key and five INTEGER
		// counters.
		sql = "create table gooooal_stat(_ID INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT ,INSTALL_TIMES INTEGER ,LIVE_GOAL_USE INTEGER ,SCHEDULE_USE INTEGER ,DATA_USE INTEGER ,EXPAND_USE INTEGER);";
		return sql;
	}
	
	public static String getInsertSQL() {
		// Seeds a row with install 1 and each use count 0; the quoted values go into INTEGER
		// columns, and SQLite's integer affinity stores them as numbers.
		String sql = "insert into gooooal_stat (INSTALL_TIMES, LIVE_GOAL_USE, SCHEDULE_USE, DATA_USE, EXPAND_USE) values ('1','0','0','0','0')";
		return sql;
	}
	
	public static GooooalStat getGooooalStat(Context context){
		GooooalStat stat = new GooooalStat();
		Cursor cursor = null;
		GooooalDB db = GooooalDB.instance(context);
		// Synchronizes on the shared GooooalDB instance for the query and the close in finally.
		synchronized (db) {
		try {
			cursor = db.getReadableDatabase().query(TABLE_NAME, null, null,
					null, null, null, null);
			cursor.moveToFirst();
			initWithCursor(stat, cursor);
		} catch (Exception e) {
			// On any failure, such as an empty table where moveToFirst finds no row and getLong
			// throws, the stat is returned with its fields possibly null; finally still closes the
			// cursor and db.
			return stat;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		}
		return stat;
	}
	
	public static void remoteUpdateData(Context context){
		GooooalStat stat = new GooooalStat();
		Cursor cursor = null;
		GooooalDB db = GooooalDB.instance(context);
		try {
			cursor = db.getReadableDatabase().query(TABLE_NAME, null, null,
					null, null, null, null);
			cursor.moveToFirst();
			initWithCursor(stat, cursor);
			if (stat != null){
				// Each count is sent only when it is non-null and above 0, else as 0; e.g. install
				// 3 and a null liveGoal give "&install=3&liveGoal=0".
				StringBuffer urlGet = new StringBuffer(
						"http://stats.example/score/scoreStat.xml?type=update&id=1");
				if (stat.install != null && stat.install.intValue() > 0)
					urlGet.append("&install=").append(stat.install);
				else
					urlGet.append("&install=0");
				if (stat.liveGoal != null && stat.liveGoal.intValue() > 0)
					urlGet.append("&liveGoal=").append(stat.liveGoal);
				else
					urlGet.append("&liveGoal=0");
				if (stat.schedule != null && stat.schedule.intValue() > 0)
					urlGet.append("&schedule=").append(stat.schedule);
				else
					urlGet.append("&schedule=0");
				if (stat.data != null && stat.data.intValue() > 0)
					urlGet.append("&data=").append(stat.data);
				else
					urlGet.append("&data=0");
				if (stat.expand != null && stat.expand.intValue() > 0)
					urlGet.append("&expand=").append(stat.expand);
				else
					urlGet.append("&expand=0");
				HttpClient httpClient = new DefaultHttpClient();
				// Only the connection timeout is set, to 10000 ms; the status is read from the
				// response after the connection manager is shut down.
				HttpConnectionParams.setConnectionTimeout(
						httpClient.getParams(), 10000);
				HttpGet request = new HttpGet(urlGet.toString());
				HttpResponse response = httpClient.execute(request);
				httpClient.getConnectionManager().shutdown();
				// An error status fails like an exception, so the counts are kept.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
					return;
			}
			// 远程更新后将统计表中的值设置为0。
			stat.install = 0L;
			// The counters are reset only after execute returns an OK status. Any failure skips
			// the reset, so the counts are kept for the next attempt.
			stat.liveGoal = 0L;
			stat.schedule = 0L;
			stat.data = 0L;
			stat.expand = 0L;
			// GooooalDB.save receives the zeroed object, carrying the id read from the row.
			db.save(stat);
		} catch (Exception e) {
			// Network and database errors are swallowed; the method returns nothing either way, so
			// callers can't tell whether the report was sent.
			return;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}
	
	/**
	 * Reads the current row by column name; the cursor must be positioned on a row, otherwise
	 * getLong throws.
	 */
	private static void initWithCursor(GooooalStat stat, Cursor cursor){
		stat.id = cursor.getLong(cursor.getColumnIndex(T_ID));
		stat.install = cursor.getLong(cursor.getColumnIndex(T_ID));
		stat.install = cursor.getLong(cursor.getColumnIndex(INSTALL_TIMES));
		stat.liveGoal = cursor.getLong(cursor.getColumnIndex(LIVE_GOAL_USE));
		stat.schedule = cursor.getLong(cursor.getColumnIndex(SCHEDULE_USE));
		stat.data = cursor.getLong(cursor.getColumnIndex(DATA_USE));
		stat.expand = cursor.getLong(cursor.getColumnIndex(EXPAND_USE));
	}
}
