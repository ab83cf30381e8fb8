/*
 * Models one company's odds entry for a match, with company names in Cn, Tr and En variants plus
 * the last* and vsname values, and maps it between JSON, ContentValues and a cursor. getList loads
 * the match with GooooalMatch.getMatch and picks the dynamic or plain odds request by the match's
 * date time. It parses the "odds" array through fromJsonRoot and fromJson and sets matchId on each
 * result. insert2db and update2db both build their values with initContentValuse, and getCreateSql
 * defines the table those values go into.
 */
package com.sh.gooooal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sh.gooooal.jsonParser.JsonRequest;
import com.sh.gooooal.unit.GooooalConfig;
import com.sh.gooooal.unit.GooooalUnit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooooalMatchOdds extends GooooalTable {

	public static final String TYPE = "type";

	public static final String COMPANY_ID = "companyId";

	public static final String LAST_TIME = "lasttime";

	public static final String LAST_HOST = "lasthost";

	public static final String LAST_VS = "lastvs";

	public static final String LAST_VISIT = "lastvisit";

	public static final String LAST_VS_TYPE = "lastvstype";

	public static final String VS_NAME = "vsname";

	public static final String VS_NAME_EN = "vsnameen";

	public static final String TABLE_NAME = "table_match_odds";

	public static final String MATCH_ID = "matchId";

	public static final String COMPNAY_CN_NAME = "companyNameCn";

	public static final String COMPNAY_TR_NAME = "companyNameTr";

	public static final String COMPNAY_EN_NAME = "companyNameEn";

	/**
	 * Absent from the JSON; getList fills it after parsing.
	 */
	public String matchId;

	public String type;

	public String companyId;

	public String companyNameCn;

	public String companyNameTr;

	public String companyNameEn;

	public String lasttime;

	public String lasthost;

	public String lastvs;

	public String lastvisit;

	public String lastvstype;

	public String vsname;

	public String vsnameen;

	
	@Override
	public long insert2db(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		initContentValuse(values);
		return db.insert(TABLE_NAME, null, values);
	}

	/**
	 * Clears the values first, so keys left by an earlier use are dropped; _id is never put, so an
	 * insert gets an auto-increment key.
	 */
	private void initContentValuse(ContentValues values) {
		values.clear();
		values.put(MATCH_ID, matchId);
		values.put(TYPE, type);
		values.put(COMPANY_ID, companyId);
		values.put(COMPNAY_CN_NAME, companyNameCn);
		values.put(COMPNAY_TR_NAME, companyNameTr);
		values.put(COMPNAY_EN_NAME, companyNameEn);
		values.put(LAST_TIME, lasttime);
		values.put(LAST_HOST, lasthost);
		values.put(LAST_VS, lastvs);
		values.put(LAST_VISIT, lastvisit);
		values.put(LAST_VS_TYPE, lastvstype);
		values.put(VS_NAME, vsname);
		values.put(VS_NAME_EN, vsnameen);
	}

	@Override
	public boolean existInDb(SQLiteDatabase db) {
		// Stored means _id differs from -1; the database is not consulted.
		return this._id != -1;
	}

	@Override
	public long update2db(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		initContentValuse(values);
		// Returns _id only when exactly one row changed, e.g. 12 for _id 12; any other row count
		// returns -1.
		int rows = db.update(TABLE_NAME, values, "_id=?",
				new String[] { this._id + "" });
		return rows == 1 ? this._id : -1;
	}

	/**
	 * The fallback order differs from the match log's person name: Cn when isLangCN, En when
	 * isLangEN, and Tr for every other language.
	 */
	public String getCompanyName() {
		if (GooooalConfig.isLangCN())
			return this.companyNameCn;
		if (GooooalConfig.isLangEN())
			return this.companyNameEn;
		return this.companyNameTr;
	}

	public static List<GooooalMatchOdds> fromJsonRoot(JSONObject jsonRoot) {
		List<GooooalMatchOdds> matchOddses = new ArrayList<GooooalMatchOdds>();

		try {
			// A missing "odds" key or a bad element ends parsing, and the entries already added
			// are returned.
			JSONArray matachOddsJsonArray = jsonRoot.getJSONArray("odds");

			for (int i = 0; i < matachOddsJsonArray.length(); ++i) {
				JSONObject jsonObject = matachOddsJsonArray.getJSONObject(i);

				GooooalMatchOdds matachOdds = GooooalMatchOdds
						.fromJson(jsonObject);

				matchOddses.add(matachOdds);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return matchOddses;
	}

	/**
	 * A missing key throws at its getString, which leaves that field and all later ones null, but
	 * the object is still returned.
	 */
	public static GooooalMatchOdds fromJson(JSONObject jsonObject) {
		GooooalMatchOdds matchOdds = new GooooalMatchOdds();

		try {
			matchOdds.companyId = jsonObject.getString("companyId");
			matchOdds.type = jsonObject.getString("type");
			matchOdds.companyNameCn = jsonObject.getString("companyNameCn");
			matchOdds.companyNameEn = jsonObject.getString("companyNameEn");
			matchOdds.companyNameTr = jsonObject.getString("companyNameTr");
			matchOdds.lasttime = jsonObject.getString("lasttime");
			matchOdds.lasthost = jsonObject.getString("lasthost");
			matchOdds.lastvs = jsonObject.getString("lastvs");
			matchOdds.lastvisit = jsonObject.getString("lastvisit");
			matchOdds.lastvstype = jsonObject.getString("lastvstype");
			matchOdds.vsname = jsonObject.getString("vsname");
			matchOdds.vsnameen = jsonObject.getString("vsnameen");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return matchOdds;
	}

	
	public static String getCreateSql() {
		// Fourteen "%s %s" pairs: _id with its auto-increment key type, then thirteen TEXT
		// columns, the same set that initContentValuse writes.
		String sql = String.format(
				"create table %s(%s %s,%s %s,%s %s,%s %s,%s %s,%s %s,%s %s,%s %s,%s %s,%s %s,%s %s,%s %s,%s %s,%s %s)",
				TABLE_NAME, "_id", "INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT", MATCH_ID, "TEXT", TYPE,
				"TEXT", COMPANY_ID, "TEXT", COMPNAY_CN_NAME, "TEXT",
				COMPNAY_TR_NAME, "TEXT", COMPNAY_EN_NAME, "TEXT",
				LAST_TIME, "TEXT", LAST_HOST, "TEXT", LAST_VS,
				"TEXT", LAST_VISIT, "TEXT", LAST_VS_TYPE, "TEXT",
				VS_NAME, "TEXT", VS_NAME_EN, "TEXT");
		return sql;
	}

	public static List<GooooalMatchOdds> getList(Context context, String matchId) {
		List<GooooalMatchOdds> oddes = new ArrayList<GooooalMatchOdds>();

		if (oddes.isEmpty()) {
			// The match must exist, since its date time decides the request. after10Date returning
			// true selects the dynamic odds request, otherwise the plain one is used.
			GooooalMatch match = GooooalMatch.getMatch(context, matchId);
			JSONObject jsonObject = null;
			if (GooooalUnit.after10Date(match.getDateTime())) {
				jsonObject = JsonRequest.dynamicOddsByMatchId(matchId);
			} else {
				jsonObject = JsonRequest.oddsByMatchId(matchId);
			}

			// No reply yields an empty list.
			if (jsonObject != null) {
				oddes = GooooalMatchOdds.fromJsonRoot(jsonObject);

				for (GooooalMatchOdds odds : oddes) {
					odds.matchId = matchId;
				}
			}
		}

		return oddes;
	}

	@SuppressWarnings("deprecation")
	private static void initWithCursor(GooooalMatchOdds odd, Cursor c) {
		odd._id = c.getLong(c.getColumnIndex("_id"));
		odd.matchId = c.getString(c.getColumnIndex(MATCH_ID));
		odd.type = c.getString(c.getColumnIndex(TYPE));
		odd.companyId = c.getString(c.getColumnIndex(COMPANY_ID));
		odd.companyNameCn = c.getString(c.getColumnIndex(COMPNAY_CN_NAME));
		odd.companyNameEn = c.getString(c.getColumnIndex(COMPNAY_EN_NAME));
		odd.companyNameTr = c.getString(c.getColumnIndex(COMPNAY_TR_NAME));
		odd.lasttime = c.getString(c.getColumnIndex(LAST_TIME));
		odd.lasthost = c.getString(c.getColumnIndex(LAST_HOST));
		odd.lastvisit = c.getString(c.getColumnIndex(LAST_VISIT));
		odd.lastvs = c.getString(c.getColumnIndex(LAST_VS));
		odd.lastvstype = c.getString(c.getColumnIndex(LAST_VS_TYPE));
		odd.vsname = c.getString(c.getColumnIndex(VS_NAME));
		odd.vsnameen = c.getString(c.getColumnIndex(VS_NAME_EN));
	}
}
