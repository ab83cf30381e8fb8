/*
 * Opens the SQLite database football_db through one shared helper, creates its tables and runs
 * batched writes for GooooalTable objects. insert and save each open a write transaction and ask
 * every object existInDb. They then call insert2db or update2db on it, commit and close the
 * database. The table classes synchronize on this same instance, so their blocks and these
 * synchronized methods exclude each other. Upgrades drop and recreate the tables, and cleanOldData
 * purges match rows up to a cutoff day.
 */
package com.sh.gooooal.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import junit.framework.Assert;

public class GooooalDB extends SQLiteOpenHelper {
	private final static int DATABASE_VERSION = 3;
	private final static String DATABASE_NAME = "football_db";
	private final static String tag = "football_db";

	private static GooooalDB _this = null;

	/**
	 * The first call builds the helper with the given context; later calls return that helper and
	 * ignore their context.
	 */
	public static GooooalDB instance(Context context) {
		if (_this == null) {
			_this = new GooooalDB(context);
		}
		return _this;
	}

	private GooooalDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public GooooalDB(Context context) {
		this(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) { // 表在第一次被使用时若不存在则自动建表
		db.execSQL(GooooalAD.getCtreateSQL());
		db.execSQL(GooooalCountry.getCreateSql());
		db.execSQL(GooooalCountryLeague.getCreateSql());
		db.execSQL(GooooalStatTeam.getCreateSql());
		db.execSQL(GooooalMatch.getCreateSql());
		db.execSQL(GooooalMatchCount.getCreateSql());
		db.execSQL(GooooalImg.getCreateSql());
		db.execSQL(GooooalMatchLog.getCreateSql());
		db.execSQL(GooooalMatchOdds.getCreateSql());
		db.execSQL(GooooalStat.getCreateSql());
		// Must follow GooooalStat's create statement, since it inserts into that table.
		db.execSQL(GooooalStat.getInsertSQL());
	}

	/**
	 * 插入数据
	 * 
	 * @param tables
	 *            继承GooooalTable并实现了具体操作的表数据
	 * @return 成功插入的行数
	 */
	public synchronized int insert(Object... tables) {
		// Every element must be a GooooalTable; any other type throws ClassCastException. Because
		// setTransactionSuccessful is then never reached, all of the call's writes roll back.
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		int count = 0;
		try {
			GooooalTable table = null;
			long id = -1;
			for (int i = 0; i < tables.length; i++) {
				table = (GooooalTable) tables[i];
				if (table.existInDb(db)) {
					continue;
				}
				id = table.insert2db(db);
				// A failed insert stops the loop, yet earlier rows are still committed. With A
				// existing, B new, C failing and D new, the count is 1 and D is never tried.
				if (id == -1) {
					break;
				}
				++count;
			}
			db.setTransactionSuccessful();
		}
		finally {
			db.endTransaction();
			db.close();
		}
		// The log names the first element's class, or "未知表" for an empty call.
		String tablename = "未知表";
		if (tables.length != 0) {
			tablename = tables[0].getClass().getName();
		}
		Log.d(tag,
				String.format(
						"insert in db(%s) %d datas", tablename, count));
		return count;
	}

	/**
	 * 插入或更新数据
	 * 
	 * @param tables
	 *            继承GooooalTable并实现了具体操作的表数据
	 * @return 成功插入或更新的行数
	 */
	public synchronized int save(Object... tables) {
		// Unlike insert, a failed write is skipped and the loop goes on, so the count covers only
		// the rows that were inserted or updated.
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		int count = 0;
		long id = -1;
		try {
			GooooalTable table = null;
			for (int i = 0; i < tables.length; i++) {
				table = (GooooalTable) tables[i];
				if (!table.existInDb(db))
					id = table.insert2db(db);
				else
					id = table.update2db(db);
				if (id == -1)
					continue;
				++count;
			}
			db.setTransactionSuccessful();
		}
		finally {
			db.endTransaction();
			db.close();
		}
		String tablename = "未知表";
		if (tables.length != 0) {
			tablename = tables[0].getClass().getName();
		}
		Log.d(tag,
				String.format(
						"save in db(%s) %d datas", tablename, count));
		return count;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(" drop table " + GooooalCountry.TABLE_NAME);
		db.execSQL(" drop table " + GooooalCountryLeague.TABLE_NAME);
		db.execSQL(" drop table " + GooooalStatTeam.TABLE_NAME);
		db.execSQL(" drop table " + GooooalMatch.TABLE_NAME);
		db.execSQL(" drop table " + GooooalMatchCount.TABLE_NAME);
		db.execSQL(" drop table " + GooooalImg.TABLE_NAME);
		db.execSQL(" drop table " + GooooalMatchLog.TABLE_NAME);
		db.execSQL(" drop table " + GooooalMatchOdds.TABLE_NAME);
		db.execSQL(" drop table " + GooooalStat.TABLE_NAME);
		onCreate(db);
	}

	/**
	 * 查询表中数据量
	 */
	public synchronized int count(String table) {
		// The table name is formatted straight into the SQL. COUNT(*) always yields one row, which
		// the assertion checks.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(String.format("SELECT COUNT(*) FROM %s", table),
				null);
		Assert.assertEquals(1, c.getCount());
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		return count;
	}

	/**
	 * 清除比赛缓存
	 */
	public synchronized void cleanOldData() {
		Calendar calendar = Calendar.getInstance();
		final String fomar = "yyyy-MM-dd";
		SimpleDateFormat formater = new SimpleDateFormat(fomar);
		String today = formater.format(calendar.getTime());

		// The purge day is now minus 7 hours minus one day: 05:00 on the 10th gives the 8th, 10:00
		// on the 10th gives the 9th. Rows dated that day or earlier are deleted.
		calendar.add(Calendar.HOUR, -7);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		String date = formater.format(calendar.getTime());
		// 进行本地数据清除
		this.getWritableDatabase()
				.delete(GooooalMatchCount.TABLE_NAME,
						GooooalMatchCount.COUNT_DATE + "<=?", new String[] { date });
		// This query text serves only as the tag of the log line below.
		String sqlQuest = String.format(
				"SELECT %s FROM %s WHERE %s>%s AND %s NOT IN(%s)",
				GooooalMatch.DATE_TIME, GooooalMatch.TABLE_NAME,
				GooooalMatch.DATE_TIME, today, GooooalMatch.STATUS_ID,
				"6,13,14");
		String where = String.format("%s<%s ", GooooalMatch.DATE_TIME, date);
		// Dates are compared as strings; yyyy-MM-dd values sort in the same order as the days they
		// name.
		int count = this
				.getWritableDatabase()
				.delete(GooooalMatch.TABLE_NAME, GooooalMatch.DATE_TIME + "<=?",
						new String[] { date });
		// 记录清除日志
		Log.d(sqlQuest,
				String.format(
						"delete from %s %d datas.",
						GooooalMatch.TABLE_NAME, count));
	}
}
