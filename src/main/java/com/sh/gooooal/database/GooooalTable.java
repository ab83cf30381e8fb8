/*
 * Base for stored rows: _id is -1 until a row is known, and subclasses implement insert, lookup
 * and update.
 */
package com.sh.gooooal.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public abstract class GooooalTable implements BaseColumns {
	
	public long _id = -1L;
	
	public abstract long insert2db(SQLiteDatabase db);
	public abstract boolean existInDb(SQLiteDatabase db);
	public abstract long update2db(SQLiteDatabase db);
}
