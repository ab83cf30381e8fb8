/*
 * Holds one league or cup record and maps it between three forms: a JSON object from the server, a
 * ContentValues row for SQLite, and a Cursor row read back into a new instance. fromJsonRoot turns
 * a server "league" array into instances, requstMainLeagues marks each one as main and passes the
 * batch to GooooalDB.save, and the static query helpers read rows back through
 * initCountryWithCursor. Each static query locks the shared GooooalDB instance, reads every
 * matching row, then closes both the cursor and the database. Ten numbered slots hold a level
 * code, its Chinese and Traditional names and a group count; the navigation methods step through
 * these slots by their number.
 */
package com.sh.gooooal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sh.gooooal.jsonParser.JsonRequest;
import com.sh.gooooal.unit.GooooalConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is one row of TABLE_NAME. The static helpers read and write the public fields
 * directly as well as through the getters, so a field and its getter always hold the same value.
 */
public class GooooalCountryLeague extends GooooalTable {
	public static final String COUNTRY_ID = "countryId";
	/**
	 * Stored in a text column, so getLocalContents compares it against the decimal strings of the
	 * int ids it receives.
	 */
	public String countryId;
	public static final String LEAGUE_ID = "leagueId";
	/**
	 * Boxed, so it stays null until parsed or read from a row; existInDb calls toString on it and
	 * so needs it to be set first.
	 */
	public Long leagueId;
	public static final String SEASON_ID = "seasonId";
	public String seasonId;
	public static final String CN_NAME = "leagueCnName";
	public String leagueCnName;
	public static final String TR_NAME = "leagueTrName";
	public String leagueTrName;
	public static final String EN_NAME = "leagueEnName";
	public String leagueEnName;
	public static final String GROUP1 = "group1";
	public static final String GROUP2 = "group2";
	public static final String GROUP3 = "group3";
	public static final String GROUP4 = "group4";
	public static final String GROUP5 = "group5";
	public static final String GROUP6 = "group6";
	public static final String GROUP7 = "group7";
	public static final String GROUP8 = "group8";
	public static final String GROUP9 = "group9";
	public static final String GROUP10 = "group10";
	/**
	 * Number of groups in level slot N, filled from the JSON key of the same name (optInt yields 0
	 * when the key is missing). level2GroupNum reads it to bound group navigation.
	 */
	public int group1 = 0;
	public int group2 = 0;
	public int group3 = 0;
	public int group4 = 0;
	public int group5 = 0;
	public int group6 = 0;
	public int group7 = 0;
	public int group8 = 0;
	public int group9 = 0;
	public int group10 = 0;
	
	
	/**
	 * Also used inside getCreateSql, so a rename here renames the created table too.
	 */
	public static final String TABLE_NAME = "table_global_country_league";
	
	public static final String LEAGUE_TYPE = "leagueType";
	/**
	 * getPrev compares this to TYPE_LEAGUE. Every other value, TYPE_CUP and null included, makes
	 * getPrev treat its argument as a level code.
	 */
	public String leagueType;
	
	public static final String TYPE_LEAGUE = "1";
	public static final String TYPE_CUP = "2";
	
	public static final String TOTAL_ROUND = "totalRound";
	/**
	 * Set with optString when parsed, so a missing key leaves "" rather than null.
	 */
	public String totalRound = "";
	
	/**
	 * Prefix of every LEVELn name. The navigation methods strip its five characters to get the
	 * slot number, so "level7" yields "7", and they append a number to rebuild a slot name.
	 */
	public static final String LEVEL = "level";
	
	public static final String LEVEL1 = "level1";
	/**
	 * Level codes are decimal strings that the navigation methods parse with Integer.parseInt. ""
	 * marks an empty slot: getMaxLevel skips it and initCountryWithCursor skips it when reading a
	 * row.
	 */
	public String level1 = "";
	public static final String LEVEL2 = "level2";
	public String level2 = "";
	public static final String LEVEL3 = "level3";
	public String level3 = "";
	public static final String LEVEL4 = "level4";
	public String level4 = "";
	public static final String LEVEL5 = "level5";
	public String level5 = "";
	public static final String LEVEL6 = "level6";
	public String level6 = "";
	public static final String LEVEL7 = "level7";
	public String level7 = "";
	public static final String LEVEL8 = "level8";
	public String level8 = "";
	public static final String LEVEL9 = "level9";
	public String level9 = "";
	public static final String LEVEL10 = "level10";
	public String level10 = "";
	
	public static final String ROUND = "round";
	
	/**
	 * 主要联赛以及杯赛标记
	 */
	public static final String IS_MAIN = "is_main";
	/**
	 * Flag kept as the string "1" or "0". getMainLeague selects rows where it equals "1", and
	 * requstMainLeagues sets it to "1" before saving. It is never read from JSON, so a parsed
	 * league keeps "0" until set.
	 */
	public String isMain = "0";
	
	public static final String IS_ATTENTION = "is_attention";
	/**
	 * Same "1"/"0" string convention as isMain. getAttentionLeagues matches "1", and fromJson
	 * never sets it.
	 */
	public String isAttention = "0";
	
	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public Long getLeagueId() {
		return leagueId;
	}

	public void setLeagueId(Long leagueId) {
		this.leagueId = leagueId;
	}

	public String getSeasonId() {
		return seasonId;
	}

	public void setSeasonId(String seasonId) {
		this.seasonId = seasonId;
	}

	public String getCnName() {
		return leagueCnName;
	}

	public void setCnName(String cnName) {
		this.leagueCnName = cnName;
	}

	public String getTrName() {
		return leagueTrName;
	}

	public void setTrName(String trName) {
		this.leagueTrName = trName;
	}

	public String getEnName() {
		return leagueEnName;
	}

	public void setEnName(String enName) {
		this.leagueEnName = enName;
	}
	
	public String getLeagueType() {
		return leagueType;
	}

	public void setLeagueType(String leagueType) {
		this.leagueType = leagueType;
	}
	
	public String getTotalRound() {
		return totalRound;
	}

	public void setTotalRound(String totalRound) {
		this.totalRound = totalRound;
	}

	public String getLevel1() {
		return level1;
	}

	public void setLevel1(String level1) {
		this.level1 = level1;
	}
	
	/**
	 * 联赛第一阶段中文名
	 */
	public static final String LEVEL1_CN_NAME = "level1CnName";
	/**
	 * Stays "" after a database read unless level1 is non-empty, because initCountryWithCursor
	 * only copies a slot's names along with its code.
	 */
	public String level1CnName = "";
	/**
	 * 联赛第一阶段繁体名
	 */
	public static final String LEVEL1_TR_NAME = "level1TrName";
	public String level1TrName = "";

	public String getLevel1CnName() {
		return level1CnName;
	}

	public void setLevel1CnName(String level1CnName) {
		this.level1CnName = level1CnName;
	}

	public String getLevel1TrName() {
		return level1TrName;
	}

	public void setLevel1TrName(String level1TrName) {
		this.level1TrName = level1TrName;
	}

	public String getLevel2() {
		return level2;
	}

	public void setLevel2(String level2) {
		this.level2 = level2;
	}
	
	/**
	 * 联赛第二阶段中文名
	 */
	public static final String LEVEL2_CN_NAME = "level2CnName";
	public String level2CnName = "";
	/**
	 * 联赛第二阶段繁体名
	 */
	public static final String LEVEL2_TR_NAME = "level2TrName";
	public String level2TrName = "";

	public String getLevel2CnName() {
		return level2CnName;
	}

	public void setLevel2CnName(String level2CnName) {
		this.level2CnName = level2CnName;
	}

	public String getLevel2TrName() {
		return level2TrName;
	}

	public void setLevel2TrName(String level2TrName) {
		this.level2TrName = level2TrName;
	}
	
	public String getLevel3() {
		return level3;
	}

	public void setLevel3(String level3) {
		this.level3 = level3;
	}
	
	/**
	 * 联赛第三阶段中文名
	 */
	public static final String LEVEL3_CN_NAME = "level3CnName";
	public String level3CnName = "";
	/**
	 * 联赛第三阶段繁体名
	 */
	public static final String LEVEL3_TR_NAME = "level3TrName";
	public String level3TrName = "";

	public String getLevel3CnName() {
		return level3CnName;
	}

	public void setLevel3CnName(String level3CnName) {
		this.level3CnName = level3CnName;
	}

	public String getLevel3TrName() {
		return level3TrName;
	}

	public void setLevel3TrName(String level3TrName) {
		this.level3TrName = level3TrName;
	}

	public String getLevel4() {
		return level4;
	}

	public void setLevel4(String level4) {
		this.level4 = level4;
	}
	
	/**
	 * 联赛第四阶段中文名
	 */
	public static final String LEVEL4_CN_NAME = "level4CnName";
	public String level4CnName = "";
	/**
	 * 联赛第四阶段繁体名
	 */
	public static final String LEVEL4_TR_NAME = "level4TrName";
	public String level4TrName = "";

	public String getLevel4CnName() {
		return level4CnName;
	}

	public void setLevel4CnName(String level4CnName) {
		this.level4CnName = level4CnName;
	}

	public String getLevel4TrName() {
		return level4TrName;
	}

	public void setLevel4TrName(String level4TrName) {
		this.level4TrName = level4TrName;
	}
	
	public String getLevel5() {
		return level5;
	}

	public void setLevel5(String level5) {
		this.level5 = level5;
	}
	
	/**
	 * 联赛第五阶段中文名
	 */
	public static final String LEVEL5_CN_NAME = "level5CnName";
	public String level5CnName = "";
	/**
	 * 联赛第五阶段繁体名
	 */
	public static final String LEVEL5_TR_NAME = "level5TrName";
	public String level5TrName = "";

	public String getLevel5CnName() {
		return level5CnName;
	}

	public void setLevel5CnName(String level5CnName) {
		this.level5CnName = level5CnName;
	}

	public String getLevel5TrName() {
		return level5TrName;
	}

	public void setLevel5TrName(String level5TrName) {
		this.level5TrName = level5TrName;
	}
	
	public String getLevel6() {
		return level6;
	}

	public void setLevel6(String level6) {
		this.level6 = level6;
	}
	
	/**
	 * 联赛第六阶段中文名
	 */
	public static final String LEVEL6_CN_NAME = "level6CnName";
	public String level6CnName = "";
	/**
	 * 联赛第六阶段繁体名
	 */
	public static final String LEVEL6_TR_NAME = "level6TrName";
	public String level6TrName = "";

	public String getLevel6CnName() {
		return level6CnName;
	}

	public void setLevel6CnName(String level6CnName) {
		this.level6CnName = level6CnName;
	}

	public String getLevel6TrName() {
		return level6TrName;
	}

	public void setLevel6TrName(String level6TrName) {
		this.level6TrName = level6TrName;
	}
	
	public String getLevel7() {
		return level7;
	}

	public void setLevel7(String level7) {
		this.level7 = level7;
	}
	
	/**
	 * 联赛第七阶段中文名
	 */
	public static final String LEVEL7_CN_NAME = "level7CnName";
	public String level7CnName = "";
	/**
	 * 联赛第七阶段繁体名
	 */
	public static final String LEVEL7_TR_NAME = "level7TrName";
	public String level7TrName = "";

	public String getLevel7CnName() {
		return level7CnName;
	}

	public void setLevel7CnName(String level7CnName) {
		this.level7CnName = level7CnName;
	}

	public String getLevel7TrName() {
		return level7TrName;
	}

	public void setLevel7TrName(String level7TrName) {
		this.level7TrName = level7TrName;
	}
	
	public String getLevel8() {
		return level8;
	}

	public void setLevel8(String level8) {
		this.level8 = level8;
	}
	
	/**
	 * 联赛第八阶段中文名
	 */
	public static final String LEVEL8_CN_NAME = "level8CnName";
	public String level8CnName = "";
	/**
	 * 联赛第八阶段繁体名
	 */
	public static final String LEVEL8_TR_NAME = "level8TrName";
	public String level8TrName = "";

	public String getLevel8CnName() {
		return level8CnName;
	}

	public void setLevel8CnName(String level8CnName) {
		this.level8CnName = level8CnName;
	}

	public String getLevel8TrName() {
		return level8TrName;
	}

	public void setLevel8TrName(String level8TrName) {
		this.level8TrName = level8TrName;
	}
	
	public String getLevel9() {
		return level9;
	}

	public void setLevel9(String level9) {
		this.level9 = level9;
	}
	
	/**
	 * 联赛第九阶段中文名
	 */
	public static final String LEVEL9_CN_NAME = "level9CnName";
	public String level9CnName = "";
	/**
	 * 联赛第九阶段繁体名
	 */
	public static final String LEVEL9_TR_NAME = "level9TrName";
	public String level9TrName = "";

	public String getLevel9CnName() {
		return level9CnName;
	}

	public void setLevel9CnName(String level9CnName) {
		this.level9CnName = level9CnName;
	}

	public String getLevel9TrName() {
		return level9TrName;
	}

	public void setLevel9TrName(String level9TrName) {
		this.level9TrName = level9TrName;
	}
	
	public String getLevel10() {
		return level10;
	}

	public void setLevel10(String level10) {
		this.level10 = level10;
	}
	
	/**
	 * 联赛第十阶段中文名
	 */
	public static final String LEVEL10_CN_NAME = "level10CnName";
	public String level10CnName = "";
	/**
	 * 联赛第十阶段繁体名
	 */
	public static final String LEVEL10_TR_NAME = "level10TrName";
	public String level10TrName = "";

	public String getLevel10CnName() {
		return level10CnName;
	}

	public void setLevel10CnName(String level10CnName) {
		this.level10CnName = level10CnName;
	}

	public String getLevel10TrName() {
		return level10TrName;
	}

	public void setLevel10TrName(String level10TrName) {
		this.level10TrName = level10TrName;
	}
	
	/**
	 * Chooses the name by the language check order: Traditional first, then English, otherwise
	 * Chinese. If isLangTR is true the English check is never reached.
	 */
	public String getName() {
		return GooooalConfig.isLangTR() ? getTrName() 
				: GooooalConfig.isLangEN() ? getEnName() 
				: getCnName();
	}
	
	public String getIsMain() {
		return isMain;
	}

	public void setIsMain(String isMain) {
		this.isMain = isMain;
	}

	public String getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}

	/**
	 * Writes every column except _id, so SQLite assigns a new auto-increment id. Android's insert
	 * returns that row id, or -1 on error. The new id is not stored back into _id here.
	 */
	@Override
	public long insert2db(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		initAllValues(values);
		return db.insert(TABLE_NAME, null, values);
	}

	/**
	 * A set _id (anything but -1) is taken as proof that the row exists, with no query. Otherwise
	 * it looks the row up by leagueId, caches the found _id so later update2db calls can target
	 * it, and fails a JUnit assertion if more than one row shares the leagueId.
	 */
	@Override
	public boolean existInDb(SQLiteDatabase db) {
		if (_id == -1) {
			Cursor cursor = db.query(TABLE_NAME, new String[] { "_id" }, LEAGUE_ID + "=? ", new String[] { leagueId.toString() }, null, null, null);
			int count = cursor.getCount();
			// The schema has no unique constraint on leagueId. This assertion is where a duplicate
			// surfaces, and it throws an AssertionFailedError rather than returning.
			Assert.assertTrue(String.format("count of leagueId(%d) is %d.", leagueId.intValue(), count), count == 1 || count == 0);
			if (count == 1) {
				cursor.moveToPosition(0);
				_id = cursor.getLong(0);
			}
			cursor.close();
			return count == 1;
		} else {
			return true;
		}
	}

	/**
	 * Targets the row by the cached _id, so existInDb (or a cursor read) must have set _id first.
	 * Returns _id when exactly one row changed and -1 otherwise; for example, if _id is 42 and
	 * that row exists, the result is 42.
	 */
	@Override
	public long update2db(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		initAllValues(values);
		int count = db.update(TABLE_NAME, values, "_id=?", new String[] { _id + "" });
		return count == 1 ? _id : -1;
	}

	/**
	 * Column names come from the same constants that initAllValues and initCountryWithCursor use,
	 * so a new column needs a constant, an entry here, a put in initAllValues and a read in
	 * initCountryWithCursor. Only leagueId and the group counts are INTEGER; level codes are text
	 * and get parsed on use.
	 */
	public static String getCreateSql() {
		return "create table " + TABLE_NAME + "(" +
				"_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT " + ","
				+ COUNTRY_ID + " text " + ","
				+ LEAGUE_ID + " INTEGER " + ","
				+ SEASON_ID + " text " + ","
				+ CN_NAME + " text " + ","
				+ TR_NAME + " text " + ","
				+ EN_NAME + " text " + ","
				+ LEAGUE_TYPE + " text " + ","
				+ TOTAL_ROUND + " text " + ","
				+ LEVEL1 + " text " + ","
				+ LEVEL1_CN_NAME + " text " + ","
				+ LEVEL1_TR_NAME + " text " + ","
				+ LEVEL2 + " text " + ","
				+ LEVEL2_CN_NAME + " text " + ","
				+ LEVEL2_TR_NAME + " text " + ","
				+ LEVEL3 + " text " + ","
				+ LEVEL3_CN_NAME + " text " + ","
				+ LEVEL3_TR_NAME + " text " + ","
				+ LEVEL4 + " text " + ","
				+ LEVEL4_CN_NAME + " text " + ","
				+ LEVEL4_TR_NAME + " text " + ","
				+ LEVEL5 + " text " + ","
				+ LEVEL5_CN_NAME + " text " + ","
				+ LEVEL5_TR_NAME + " text " + ","
				+ LEVEL6 + " text " + ","
				+ LEVEL6_CN_NAME + " text " + ","
				+ LEVEL6_TR_NAME + " text " + ","
				+ LEVEL7 + " text " + ","
				+ LEVEL7_CN_NAME + " text " + ","
				+ LEVEL7_TR_NAME + " text " + ","
				+ LEVEL8 + " text " + ","
				+ LEVEL8_CN_NAME + " text " + ","
				+ LEVEL8_TR_NAME + " text " + ","
				+ LEVEL9 + " text " + ","
				+ LEVEL9_CN_NAME + " text " + ","
				+ LEVEL9_TR_NAME + " text " + ","
				+ LEVEL10 + " text " + ","
				+ LEVEL10_CN_NAME + " text " + ","
				+ LEVEL10_TR_NAME + " text " + ","
				+ GROUP1 + " INTEGER " + ","
				+ GROUP2 + " INTEGER " + ","
				+ GROUP3 + " INTEGER " + ","
				+ GROUP4 + " INTEGER " + ","
				+ GROUP5 + " INTEGER " + ","
				+ GROUP6 + " INTEGER " + ","
				+ GROUP7 + " INTEGER " + ","
				+ GROUP8 + " INTEGER " + ","
				+ GROUP9 + " INTEGER " + ","
				+ GROUP10 + " INTEGER " + ","
				+ IS_MAIN + " text " + ","
				+ IS_ATTENTION + " text" + ");";
	}
	
	/**
	 * Parses the "league" array. Returns null if the key is missing or is not an array. If one
	 * entry fails to parse, the loop stops and the array ends before it. For example, 5 entries
	 * with the third bad give [a, b].
	 */
	public static GooooalCountryLeague[] fromJsonRoot(JSONObject json) {
		GooooalCountryLeague []leagues = null;
		try {
			JSONArray js = json.getJSONArray("league");
			// The array is sized to the full JSON length first and then trimmed by the copy below
			// if an entry fails to parse.
			leagues = new GooooalCountryLeague[js.length()];
			for(int i = 0; i<leagues.length; i++) {
				GooooalCountryLeague league = fromJson(js.getJSONObject(i));
				// A malformed entry ends the list there, so no slot is left null.
				if (league == null) {
					GooooalCountryLeague []parsed = new GooooalCountryLeague[i];
					System.arraycopy(leagues, 0, parsed, 0, i);
					leagues = parsed;
					break;
				}
				leagues[i] = league;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return leagues;
	}
	/**
	 * Returns null if any required key is missing or has the wrong type: leagueId, seasonId, the
	 * three names, leagueType or countryId. Level codes, level names, group counts and totalRound
	 * are optional and fall back to "" or 0.
	 */
	private static GooooalCountryLeague fromJson(JSONObject json) {
		GooooalCountryLeague league = new GooooalCountryLeague();
		try {
			// getLong throws JSONException when the value cannot be read as a number, which sends
			// control to the catch and makes this entry null.
			league.leagueId = json.getLong("leagueId");
			league.seasonId = json.getString("seasonId");
			league.leagueCnName = json.getString("leagueCnName");
			league.leagueTrName = json.getString("leagueTrName");
			league.leagueEnName = json.getString("leagueEnName");
			league.leagueType = json.getString("leagueType");
			// optString returns "" for a missing key, which matches the empty-slot convention the
			// level methods use.
			league.level1 = json.optString("level1");
			league.level2 = json.optString("level2");
			league.level3 = json.optString("level3");
			league.level4 = json.optString("level4");
			league.level5 = json.optString("level5");
			league.level6 = json.optString("level6");
			league.level7 = json.optString("level7");
			league.level8 = json.optString("level8");
			league.level9 = json.optString("level9");
			league.level10 = json.optString("level10");
			league.group1 = json.optInt("group1");
			league.group2 = json.optInt("group2");
			league.group3 = json.optInt("group3");
			league.group4 = json.optInt("group4");
			league.group5 = json.optInt("group5");
			league.group6 = json.optInt("group6");
			league.group7 = json.optInt("group7");
			league.group8 = json.optInt("group8");
			league.group9 = json.optInt("group9");
			league.group10 = json.optInt("group10");
			
			league.level1CnName = json.optString("level1CnName");
			league.level1TrName = json.optString("level1TrName");
			league.level2CnName = json.optString("level2CnName");
			league.level2TrName = json.optString("level2TrName");
			league.level3CnName = json.optString("level3CnName");
			league.level3TrName = json.optString("level3TrName");
			league.level4CnName = json.optString("level4CnName");
			league.level4TrName = json.optString("level4TrName");
			league.level5CnName = json.optString("level5CnName");
			league.level5TrName = json.optString("level5TrName");
			league.level6CnName = json.optString("level6CnName");
			league.level6TrName = json.optString("level6TrName");
			league.level7CnName = json.optString("level7CnName");
			league.level7TrName = json.optString("level7TrName");
			league.level8CnName = json.optString("level8CnName");
			league.level8TrName = json.optString("level8TrName");
			league.level9CnName = json.optString("level9CnName");
			league.level9TrName = json.optString("level9TrName");
			league.level10CnName = json.optString("level10CnName");
			league.level10TrName = json.optString("level10TrName");
			
			// countryId is required even though it is read last. A missing value throws after the
			// optional fields are filled, and the whole partly built object is still dropped.
			league.countryId = json.getString("countryId");
			league.totalRound = json.optString("totalRound");
		} catch (JSONException e) {
			e.printStackTrace();
			league = null;
		}
		return league;
	}
	
	/**
	 * Fills every column except _id from the current fields, with no null checks. A null field
	 * becomes an SQL NULL in the row.
	 */
	private void initAllValues(ContentValues values) {
		values.put(COUNTRY_ID, getCountryId());
		values.put(LEAGUE_ID, getLeagueId());
		values.put(SEASON_ID, getSeasonId());
		values.put(CN_NAME, getCnName());
		values.put(TR_NAME, getTrName());
		values.put(EN_NAME, getEnName());
		values.put(LEAGUE_TYPE, getLeagueType());
		values.put(TOTAL_ROUND, getTotalRound());
		values.put(LEVEL1, getLevel1());
		values.put(LEVEL1_CN_NAME, getLevel1CnName());
		values.put(LEVEL1_TR_NAME, getLevel1TrName());
		values.put(LEVEL2, getLevel2());
		values.put(LEVEL2_CN_NAME, getLevel2CnName());
		values.put(LEVEL2_TR_NAME, getLevel2TrName());
		values.put(LEVEL3, getLevel3());
		values.put(LEVEL3_CN_NAME, getLevel3CnName());
		values.put(LEVEL3_TR_NAME, getLevel3TrName());
		values.put(LEVEL4, getLevel4());
		values.put(LEVEL4_CN_NAME, getLevel4CnName());
		values.put(LEVEL4_TR_NAME, getLevel4TrName());
		values.put(LEVEL5, getLevel5());
		values.put(LEVEL5_CN_NAME, getLevel5CnName());
		values.put(LEVEL5_TR_NAME, getLevel5TrName());
		values.put(LEVEL6, getLevel6());
		values.put(LEVEL6_CN_NAME, getLevel6CnName());
		values.put(LEVEL6_TR_NAME, getLevel6TrName());
		values.put(LEVEL7, getLevel7());
		values.put(LEVEL7_CN_NAME, getLevel7CnName());
		values.put(LEVEL7_TR_NAME, getLevel7TrName());
		values.put(LEVEL8, getLevel8());
		values.put(LEVEL8_CN_NAME, getLevel8CnName());
		values.put(LEVEL8_TR_NAME, getLevel8TrName());
		values.put(LEVEL9, getLevel9());
		values.put(LEVEL9_CN_NAME, getLevel9CnName());
		values.put(LEVEL9_TR_NAME, getLevel9TrName());
		values.put(LEVEL10, getLevel10());
		values.put(LEVEL10_CN_NAME, getLevel10CnName());
		values.put(LEVEL10_TR_NAME, getLevel10TrName());
		// The group counts are put as ints to match their INTEGER columns. A count that was never
		// parsed is written as 0.
		values.put(GROUP1, group1);
		values.put(GROUP2, group2);
		values.put(GROUP3, group3);
		values.put(GROUP4, group4);
		values.put(GROUP5, group5);
		values.put(GROUP6, group6);
		values.put(GROUP7, group7);
		values.put(GROUP8, group8);
		values.put(GROUP9, group9);
		values.put(GROUP10, group10);
		
		values.put(IS_MAIN, getIsMain());
		values.put(IS_ATTENTION, getIsAttention());
	}
	
	/**
	 * Returns null when no row has this leagueId. The id is passed as a string selection argument,
	 * so for example "36" matches the INTEGER column value 36 through SQLite's type affinity.
	 */
	public static GooooalCountryLeague getLocalContent(Context context, String leagueID) {
		GooooalCountryLeague country = null;
		GooooalDB db = GooooalDB.instance(context);
		// Every static reader locks the shared GooooalDB instance, so the query, the cursor walk
		// and the close do not interleave with other readers locking the same object.
		synchronized (db) {
			Cursor c = db.getReadableDatabase().query(GooooalCountryLeague.TABLE_NAME, null, GooooalCountryLeague.LEAGUE_ID + "=?"
					, new String[]{ leagueID }, null, null, null);
			int count = c.getCount();
			// Fails a JUnit assertion, throwing before the cursor is closed, when two or more rows
			// share the leagueId.
			Assert.assertTrue(String.format("数据库中leagueID为%s的记录数为%d", leagueID, count), count == 0 || count == 1);
			c.moveToFirst();
			// Both branches close the cursor and the database. The only difference is whether a
			// row was copied into a new instance first.
			if (!c.isAfterLast()) {
				country = new GooooalCountryLeague();
				initCountryWithCursor(country, c);
				c.close();
				db.close();
			} else {
				c.close();
				db.close();
			}
		}
		return country;
	}
	
	/**
	 * Joins the leagueId of each followed league with commas and no trailing separator. For
	 * example, ids 5, 8 and 12 give "5,8,12"; no followed league gives "".
	 */
	public static String getAttentionLeagueIds(Context context) {
		List<GooooalCountryLeague> lgs = getAttentionLeagues(context);
		StringBuilder sb = new StringBuilder();
		Iterator<GooooalCountryLeague> it = lgs.iterator();
		while (it.hasNext()) {
			final GooooalCountryLeague league = it.next();
			sb.append(league.leagueId);
			if (it.hasNext())
				sb.append(',');
		}
		return sb.toString();
	}
	
	/**
	 * Returns every row whose is_attention column is "1", in the order SQLite returns them, since
	 * no orderBy is given. The list is empty, not null, when none match.
	 */
	public static List<GooooalCountryLeague> getAttentionLeagues(Context context) {
		List<GooooalCountryLeague> leagues = new ArrayList<GooooalCountryLeague>();
		GooooalDB db = GooooalDB.instance(context);
		synchronized (db) {
			Cursor c = db.getReadableDatabase().query(GooooalCountryLeague.TABLE_NAME, null, GooooalCountryLeague.IS_ATTENTION + "=?"
					, new String[]{ "1" }, null, null, null);
			c.moveToFirst();
			while(!c.isAfterLast()) {
				GooooalCountryLeague league = new GooooalCountryLeague();
				initCountryWithCursor(league, c);
				leagues.add(league);
				c.moveToNext();
			}
			c.close();
			db.close();
		}
		return leagues;
	}
	
	/**
	 * Same pattern as getAttentionLeagues but filters on is_main and orders by leagueId ascending,
	 * so for example ids 36, 8 and 17 come back as 8, 17, 36.
	 */
	public static List<GooooalCountryLeague> getMainLeague(Context context) {
		List<GooooalCountryLeague> leagues = new ArrayList<GooooalCountryLeague>();
		GooooalDB db = GooooalDB.instance(context);
		synchronized (db) {
			Cursor c = db.getReadableDatabase().query(GooooalCountryLeague.TABLE_NAME, null, GooooalCountryLeague.IS_MAIN + "=?"
					, new String[]{ "1" }, null, null, LEAGUE_ID);
			c.moveToFirst();
			while(!c.isAfterLast()) {
				GooooalCountryLeague league = new GooooalCountryLeague();
				initCountryWithCursor(league, c);
				leagues.add(league);
				c.moveToNext();
			}
			c.close();
			db.close();
		}
		return leagues;
	}
	/**
	 * 获取本地联赛(杯赛)内容
	 */
	public static List<GooooalCountryLeague> getLocalContents(Context context, int... countryIds) {
		// A new list is passed in, so the result holds only the rows from this call.
		List<GooooalCountryLeague> leagues = new ArrayList<GooooalCountryLeague>();
		getLocalContents(context, leagues, countryIds);
		return leagues;
	}
	
	/**
	 * Appends to the caller's list without clearing it. With no ids the selection and its
	 * arguments are both null, which returns every row of the table.
	 */
	public static void getLocalContents(Context context, List<GooooalCountryLeague> leagues, int... countryIds) {
	
		// Builds one "countryId=?" clause per id, joined by " OR ". For example, ids (3, 7) give
		// "countryId=? OR countryId=?" with the arguments {"3", "7"}.
		int arrayLength = countryIds.length;
		String []strIds = arrayLength == 0?null:new String[arrayLength];
		String selection = arrayLength != 0?"":null;
		for (int i = 0; i != arrayLength; i++) {
			strIds[i] = countryIds[i] + "";
			selection += COUNTRY_ID + "=?";
			if (i != arrayLength - 1)
				selection += " OR ";
		}
		GooooalDB db = GooooalDB.instance(context);
		synchronized (db) {
			// An id repeated in the arguments just repeats its clause; SQLite still returns each
			// matching row once.
			Cursor c = db.getReadableDatabase().query(TABLE_NAME, null, selection, strIds, null, null, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				GooooalCountryLeague country = new GooooalCountryLeague();
				initCountryWithCursor(country, c);
				leagues.add(country);
				c.moveToNext();
			}
			c.close();
			db.close();
		}
	}

	/**
	 * Reads the row at the cursor's current position by column name, so it does not depend on
	 * column order and works for any query that selects all columns.
	 */
	private static void initCountryWithCursor(GooooalCountryLeague league, Cursor cursor) {
		league._id = cursor.getLong(cursor.getColumnIndex("_id"));
		league.setCountryId(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.COUNTRY_ID)));
		league.setLeagueId(cursor.getLong(cursor.getColumnIndex(GooooalCountryLeague.LEAGUE_ID)));
		league.setSeasonId(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.SEASON_ID)));
		league.setCnName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.CN_NAME)));
		league.setTrName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.TR_NAME)));
		league.setEnName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.EN_NAME)));
		league.group1 = cursor.getInt(cursor.getColumnIndex(GooooalCountryLeague.GROUP1));
		league.group2 = cursor.getInt(cursor.getColumnIndex(GooooalCountryLeague.GROUP2));
		league.group3 = cursor.getInt(cursor.getColumnIndex(GooooalCountryLeague.GROUP3));
		league.group4 = cursor.getInt(cursor.getColumnIndex(GooooalCountryLeague.GROUP4));
		league.group5 = cursor.getInt(cursor.getColumnIndex(GooooalCountryLeague.GROUP5));
		league.group6 = cursor.getInt(cursor.getColumnIndex(GooooalCountryLeague.GROUP6));
		league.group7 = cursor.getInt(cursor.getColumnIndex(GooooalCountryLeague.GROUP7));
		league.group8 = cursor.getInt(cursor.getColumnIndex(GooooalCountryLeague.GROUP8));
		league.group9 = cursor.getInt(cursor.getColumnIndex(GooooalCountryLeague.GROUP9));
		league.group10 = cursor.getInt(cursor.getColumnIndex(GooooalCountryLeague.GROUP10));
		league.setLeagueType(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEAGUE_TYPE)));
		league.setTotalRound(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.TOTAL_ROUND)));
		// A slot's code and both names are copied only when its code column is non-empty.
		// Otherwise the instance keeps its "" defaults, which getMaxLevel and the navigation
		// methods treat as an empty slot.
		if (cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL1)) != null && !cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL1)).equals("")) {
			league.setLevel1(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL1)));
			league.setLevel1CnName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL1_CN_NAME)));
			league.setLevel1TrName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL1_TR_NAME)));
		}
		if (cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL2)) != null && !cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL2)).equals("")) {
			league.setLevel2(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL2)));
			league.setLevel2CnName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL2_CN_NAME)));
			league.setLevel2TrName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL2_TR_NAME)));
		}
		if (cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL3)) != null && !cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL3)).equals("")) {
			league.setLevel3(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL3)));
			league.setLevel3CnName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL3_CN_NAME)));
			league.setLevel3TrName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL3_TR_NAME)));
		}
		if (cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL4)) != null && !cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL4)).equals("")) {
			league.setLevel4(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL4)));
			league.setLevel4CnName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL4_CN_NAME)));
			league.setLevel4TrName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL4_TR_NAME)));
		}
		if (cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL5)) != null && !cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL5)).equals("")) {
			league.setLevel5(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL5)));
			league.setLevel5CnName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL5_CN_NAME)));
			league.setLevel5TrName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL5_TR_NAME)));
		}
		if (cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL6)) != null && !cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL6)).equals("")) {
			league.setLevel6(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL6)));
			league.setLevel6CnName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL6_CN_NAME)));
			league.setLevel6TrName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL6_TR_NAME)));
		}
		if (cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL7)) != null && !cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL7)).equals("")) {
			league.setLevel7(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL7)));
			league.setLevel7CnName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL7_CN_NAME)));
			league.setLevel7TrName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL7_TR_NAME)));
		}
		if (cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL8)) != null && !cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL8)).equals("")) {
			league.setLevel8(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL8)));
			league.setLevel8CnName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL8_CN_NAME)));
			league.setLevel8TrName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL8_TR_NAME)));
		}
		if (cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL9)) != null && !cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL9)).equals("")) {
			league.setLevel9(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL9)));
			league.setLevel9CnName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL9_CN_NAME)));
			league.setLevel9TrName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL9_TR_NAME)));
		}
		if (cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL10)) != null && !cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL10)).equals("")) {
			league.setLevel10(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL10)));
			league.setLevel10CnName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL10_CN_NAME)));
			league.setLevel10TrName(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.LEVEL10_TR_NAME)));
		}
		
		// Both flags are read last and come back as whatever string was stored, normally "1" or
		// "0".
		league.setIsMain(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.IS_MAIN)));
		league.setIsAttention(cursor.getString(cursor.getColumnIndex(GooooalCountryLeague.IS_ATTENTION)));
	}
	
	/**
	 * Does nothing if JsonRequest.mainLeagues returns null or the "league" array cannot be read.
	 * Otherwise every parsed league is flagged main before the whole array is passed to
	 * GooooalDB.save in one call.
	 */
	public static void requstMainLeagues(Context context) {
		JSONObject json = JsonRequest.mainLeagues();
		if (json != null) {
			GooooalCountryLeague lgs[] = GooooalCountryLeague.fromJsonRoot(json);
			if (lgs != null) {
				for(GooooalCountryLeague league : lgs) {
					league.setIsMain("1");
				}
				GooooalDB.instance(context).save(lgs);
			}
		}
	}
	
	/**
	 * Finds the slot holding levelCode, then returns the code in the next slot. For example,
	 * level2="202" and level3="203" make 202 return 203. Returns -1 when no slot holds the code,
	 * when the code is in slot 10, or when the next slot is empty.
	 */
	public int getNextLevelCode(int levelCode) {
		String level = levelCode2Level(levelCode);
		if (level != null) {
			// The slot name always comes from a LEVELn constant, so the text after the prefix is a
			// number from 1 to 10.
			String code = level.substring(LEVEL.length());
			int nCode = 10;
			try {
				nCode = Integer.parseInt(code);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Slot 10 is the last. The fallback of 10 set above means a failed parse also ends
			// here and returns -1.
			if (nCode != 10) {
				nCode++;
				String nextLevel = LEVEL + nCode;
				return level2LevelCode(nextLevel);
			}
		}
		return -1;
	}
	
	/**
	 * Mirrors getNextLevelCode in the other direction. For slot 1 the number drops to 0, and
	 * "level0" matches no constant, so level2LevelCode returns -1. A failed parse keeps 0 and also
	 * returns -1.
	 */
	public int getPrevLevelCode(int levelCode) {
		String level = levelCode2Level(levelCode);
		if (level != null) {
			String code = level.substring(LEVEL.length());
			int nCode = 0;
			try {
				nCode = Integer.parseInt(code);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (nCode != 0) {
				nCode--;
				String preLevel = LEVEL + nCode;
				return level2LevelCode(preLevel);
			}
		}
		return -1;
	}

	/**
	 * Maps a slot name to its code parsed as an int. A name that matches no slot, an empty code or
	 * a non-numeric code all give -1; for example, level4="" makes "level4" return -1.
	 */
	private int level2LevelCode(String level) {
		String levelCode = null;
		if (level.equals(LEVEL1)) {
			levelCode = level1;
		} else if (level.equals(LEVEL2)) {
			levelCode = level2;
		} else if (level.equals(LEVEL3)) {
			levelCode = level3;
		} else if (level.equals(LEVEL4)) {
			levelCode = level4;
		} else if (level.equals(LEVEL5)) {
			levelCode = level5;
		} else if (level.equals(LEVEL6)) {
			levelCode = level6;
		} else if (level.equals(LEVEL7)) {
			levelCode = level7;
		} else if (level.equals(LEVEL8)) {
			levelCode = level8;
		} else if (level.equals(LEVEL9)) {
			levelCode = level9;
		} else if (level.equals(LEVEL10)) {
			levelCode = level10;
		} 
		int code = -1;
		if (levelCode != null)
		try {
			code = Integer.parseInt(levelCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * Returns the first slot, from 1 to 10, whose code equals levelCode written in decimal, or
	 * null if none does. If two slots hold the same code, the lower slot wins. A stored code with
	 * leading zeros, such as "007", never matches 7.
	 */
	private String levelCode2Level(int levelCode) {
		
		String code = levelCode + "";
		String level = null;
		if (code.equals(level1)) {
			level = LEVEL1;
		} else if (code.equals(level2)) {
			level = LEVEL2;
		} else if (code.equals(level3)) {
			level = LEVEL3;
		} else if (code.equals(level4)) {
			level = LEVEL4;
		} else if (code.equals(level5)) {
			level = LEVEL5;
		} else if (code.equals(level6)) {
			level = LEVEL6;
		} else if (code.equals(level7)) {
			level = LEVEL7;
		} else if (code.equals(level8)) {
			level = LEVEL8;
		} else if (code.equals(level9)) {
			level = LEVEL9;
		} else if (code.equals(level10)) {
			level = LEVEL10;
		}
		return level;
	}
	
	/**
	 * Subtracts one for each empty or null slot, so the result counts the filled slots wherever
	 * they are. For example, level1..level3 filled gives 3, and only level1 and level3 filled
	 * gives 2.
	 */
	public int getMaxLevel() {
		int level=10;
		if (level10 == null || level10.equals("")) level--;
		if (level9 == null || level9.equals("")) level--;
		if (level8 == null || level8.equals("")) level--;
		if (level7 == null || level7.equals("")) level--;
		if (level6 == null || level6.equals("")) level--;
		if (level5 == null || level5.equals("")) level--;
		if (level4 == null || level4.equals("")) level--;
		if (level3 == null || level3.equals("")) level--;
		if (level2 == null || level2.equals("")) level--;
		if (level1 == null || level1.equals("")) level--;
		return level;
	}
	/**
	 * 返回这个levelCode前面的code,如果没有就返回-1
	 * @param current
	 * @return
	 */
	public int getPrev(Context context,int current) {
		// For a plain league, current is a round number that steps down until it reaches 1, so 5
		// gives 4 and 1 gives -1. Any other leagueType steps back through level codes with
		// getPrevLevelCode.
		if (TYPE_LEAGUE.equals(leagueType)) {
			if (current > 1) return current - 1;
			return -1;
		} else {
			return getPrevLevelCode(current);
		}
	}
	
	/**
	 * Groups are numbered from 1, so 3 gives 2 and 1 gives -1. Unlike getNextGroup, there is no
	 * upper-bound check here.
	 */
	public int getPrevGroup(int levelCode, int groupCode) {
		if (groupCode > 1) return groupCode - 1;
		return -1;
	}
	
	/**
	 * Bounded by the group count of the slot holding levelCode. For example, if group2 is 4 and
	 * level2 matches, group 3 gives 4 and group 4 gives -1. An unknown levelCode gives -1.
	 */
	public int getNextGroup(int levelCode, int groupCode) {
		String level = levelCode2Level(levelCode);
		if (level== null || level.equals("")) return -1;
		int groupNum = level2GroupNum(level);
		if (groupCode < groupNum)
			return groupCode + 1;
		return -1;
	}
	
	/**
	 * Returns the groupN count for the named slot, or 0 for a name that matches no slot. The name
	 * must not be null, since equals is called on it.
	 */
	private int level2GroupNum(String level) {
		int groupNum = 0;
		if (level.equals(LEVEL1)) {
			groupNum = group1;
		} else if (level.equals(LEVEL2)) {
			groupNum = group2;
		} else if (level.equals(LEVEL3)) {
			groupNum = group3;
		} else if (level.equals(LEVEL4)) {
			groupNum = group4;
		} else if (level.equals(LEVEL5)) {
			groupNum = group5;
		} else if (level.equals(LEVEL6)) {
			groupNum = group6;
		} else if (level.equals(LEVEL7)) {
			groupNum = group7;
		} else if (level.equals(LEVEL8)) {
			groupNum = group8;
		} else if (level.equals(LEVEL9)) {
			groupNum = group9;
		} else if (level.equals(LEVEL10)) {
			groupNum = group10;
		} 
		return groupNum;
	}
	
	/**
	 * Returns the group count of the slot holding levelCode, which is also the highest group
	 * number getNextGroup can reach. levelCode must match a slot, because the slot name is passed
	 * on to level2GroupNum.
	 */
	public int getLastGroup(int levelCode) {
		String level = levelCode2Level(levelCode);
		return level2GroupNum(level);
	}
	
	/**
	 * levelCode must match a slot here too, for the same reason as in getLastGroup.
	 */
	public int getFirstGroup(int levelCode) {
		String level = levelCode2Level(levelCode);
		int groupNum = level2GroupNum(level);
		// Returns 1 only when the slot has more than one group and its count is not 99; otherwise
		// 0. For example, a count of 4 gives 1, while 1, 0 or 99 give 0.
		return groupNum > 1 && groupNum != 99 ? 1 : 0;
	}
}
