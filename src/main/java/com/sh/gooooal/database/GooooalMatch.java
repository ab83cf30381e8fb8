/*
 * Models one football match and moves it between server JSON, an SQLite table and the UI.
 * fromJsonRoot and fromJson build instances from a response, matchTime2dateTime derives the day
 * key, and existInDb, insert2db and update2db persist them through initValues, which maps fields
 * to the columns declared in getCreateSql. The static readers build a selection string, lock the
 * shared GooooalDB instance, turn each row into an instance with fromCursor and close the helper
 * before returning. The follow flag is_attention is written apart from the other columns, so a
 * refresh from the server keeps it. The name getters choose the Turkish, English or Chinese text
 * from GooooalConfig.
 */
package com.sh.gooooal.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sh.gooooal.jsonParser.JsonRequest;
import com.sh.gooooal.unit.GooooalConfig;
import com.sh.gooooal.unit.GooooalUnit;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooooalMatch extends GooooalTable {
	
	/**
	 * Holds the same text as TAG; the log calls in this class use TAG.
	 */
	private static final String tag = "table_football_match";

	/**
	 * Coarse match phase returned by getMatchStatus; "finsh" and "notStarted" come from fixed sets
	 * of status ids, and "run" covers every other id.
	 */
	public static enum Status {
		run, finsh, notStarted
	};

	public static final int STT_WANCHENG = 0;
	public static final int STT_LIVE = 1;
	public static final int STT_WEI = 2;
	/**
	 * Status id that getLatest filters on; the same value is one of the three ids isOver treats as
	 * finished.
	 */
	private static final String STT_DONE = "6";

	private static final String TAG = "table_football_match";

	public static final String TABLE_NAME = "table_football_match";

	public static final String DATE_TIME = "date_time";

	public static final String MATCH_ID = "matchId";

	public static final String COUNTRY_ID = "countryId";

	public static final String LEAGUE_ID = "leagueId";

	public static final String SEASON_ID = "seasonId";

	public static final String MATCH_TIME = "matchTime";

	public static final String HALF_TIME = "halfTime";

	public static final String STATUS_ID = "statusId";

	public static final String STATUS_TR_NAME = "statusTrName";

	public static final String STATUS_CN_NAME = "statusCnName";

	public static final String STATUS_EN_NAME = "statusEnName";

	public static final String HOST_GOAL = "hostGoal";

	public static final String VISIT_GOAL = "visitGoal";

	public static final String HOST_HALF_GOAL = "hostHalfGoal";

	public static final String VISIT_HALF_GOAL = "visitHalfGoal";

	public static final String HOST_90_GOAL = "host90Goal";

	public static final String VISIT_90_GOAL = "visit90Goal";

	public static final String HOST_120_GOAL = "host120Goal";

	public static final String VISIT_120_GOAL = "visit120Goal";

	public static final String HOST_PK_GOAL = "hostPkGoal";

	public static final String VISIT_PK_GOAL = "visitPkGoal";

	public static final String HOST_RED_CARD = "hostRedCard";

	public static final String VISIT_RED_CARD = "visitRedCard";

	public static final String LEVEL_ID = "levelId";

	public static final String LEVEL_TR_NAME = "levelTrName";

	public static final String LEVEL_CN_NAME = "levelCnName";

	public static final String LEVEL_EN_NAME = "levelEnName";

	public static final String GROUP_ID = "groupId";

	public static final String GROUP_NAME = "groupName";

	public static final String ROUND_NUM = "roundNum";

	public static final String LEAGUE_TR_NAME = "legueTrName";

	public static final String LEAGUE_CN_NAME = "legueCnName";

	public static final String LEAGUE_EN_NAME = "legueEnName";

	public static final String HOST_ID = "hostId";

	public static final String HOST_TR_NAME = "hostTrName";

	public static final String HOST_CN_NAME = "hostCnName";

	public static final String HOST_EN_NAME = "hostEnName";

	public static final String HOST_LOGO = "hostLogo";

	public static final String VISIT_ID = "visitId";

	public static final String VISIT_TR_NAME = "visitTrName";

	public static final String VISIT_CN_NAME = "visitCnName";

	public static final String VISIT_EN_NAME = "visitEnName";

	public static final String VISIT_LOGO = "visitLogo";

	public static final String LEAGUE_TYPE = "leagueType";

	/**
	 * Text column holding "1" for a followed match and "0" otherwise; the readers sort it
	 * descending so "1" rows come first.
	 */
	public static final String IS_ATTENTION = "is_attention";

	public static final String ODDS_VS_NAME = "oddsVsName";

	public static final String MATCH_LWD = "matchLWD";

	public static final String HOST_LOGO_DATA = "host_logo_data";

	@Override
	public String toString() {
		return "GooooalMatch [matchId=" + matchId + ", matchTime=" + matchTime
				+ ", statusId=" + statusId + ", hostCnName=" + hostCnName + "]";
	}

	/**
	 * Day part of matchTime, filled by matchTime2dateTime rather than by fromJson; every
	 * date-based reader filters on this column, so a match saved before it is set is missed by
	 * those queries.
	 */
	public String dateTime;
	public String matchId;
	public String countryId;
	/**
	 * Boxed ids that stay null until set; fromJson requires both keys, so a parsed match always
	 * has them.
	 */
	public Long leagueId;
	public Long seasonId;
	public String matchTime;
	public String halfTime;
	public String statusId;
	public String statusTrName;
	public String statusCnName;
	public String statusEnName;

	public String hostGoal;
	public String visitGoal;
	public String hostHalfGoal;
	public String visitHalfGoal;
	public String host90Goal;
	public String visit90Goal;
	public String host120Goal;
	public String visit120Goal;
	public String hostPkGoal;
	public String visitPkGoal;
	public String hostRedCard;
	public String visitRedCard;

	public String legueTrName;
	public String legueCnName;
	public String legueEnName;

	/**
	 * Stays -1 until set; getLocalContents uses -1 for the round argument to mean "filter by level
	 * instead", and an unset value is stored as -1.
	 */
	public int levelId = -1;
	public String levelTrName;
	public String levelCnName;
	public String levelEnName;

	public String groupId;
	public String groupName;
	/**
	 * Defaults to -1 and is written to the roundNum column as is; a stored -1 is only matched by a
	 * query that asks for roundNum -1.
	 */
	public int roundNum = -1;
	public String hostId;
	public String hostTrName;
	public String hostCnName;
	public String hostEnName;
	public String hostLogo;

	public String visitId;
	public String visitTrName;
	public String visitCnName;
	public String visitEnName;
	public String visitLogo;
	public String leagueType;
	/**
	 * Defaults to "0" for a fresh match; existInDb replaces it with the stored value so an update
	 * does not reset a match the user already follows.
	 */
	private String isAttention = "0";
	/**
	 * oddsVsName and matchLWD have no table column, so they are filled only from JSON and come
	 * back null on a match read through fromCursor.
	 */
	public String oddsVsName;
	public String matchLWD;
	// 主场队伍胜负平名

	public Long getId() {
		// The row id lives in the parent class; existInDb treats -1 as "not yet matched to a row"
		// and fills it from the table.
		return super._id;
	}

	public void setId(Long id) {
		super._id = id;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getMatchId() {
		return matchId;
	}

	public void setMatchId(String matchId) {
		this.matchId = matchId;
	}

	public Long getLeagueId() {
		return leagueId;
	}

	public void setLeagueId(Long leagueId) {
		this.leagueId = leagueId;
	}

	public Long getSeasonId() {
		return seasonId;
	}

	public void setSeasonId(Long seasonId) {
		this.seasonId = seasonId;
	}

	public String getMatchTime() {
		return matchTime;
	}

	public void setMatchTime(String matchTime) {
		this.matchTime = matchTime;
	}

	public String getHalfTime() {
		return halfTime;
	}

	public void setHalfTime(String halfTime) {
		this.halfTime = halfTime;
	}

	public String getStatusId() {
		return statusId;
	}

	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}

	public String getStatusTrName() {
		return statusTrName;
	}

	public void setStatusTrName(String statusTrName) {
		this.statusTrName = statusTrName;
	}

	public String getStatusCnName() {
		return statusCnName;
	}

	public void setStatusCnName(String statusCnName) {
		this.statusCnName = statusCnName;
	}

	public String getStatusEnName() {
		return statusEnName;
	}

	public void setStatusEnName(String statusEnName) {
		this.statusEnName = statusEnName;
	}

	/**
	 * Picks the text for the configured language, checking Turkish first, then English, and
	 * falling back to the Chinese name for any other setting; the league, host, visitor and level
	 * name getters below follow the same order.
	 */
	public String getStatusName() {
		if (GooooalConfig.isLangTR()) {
			return getStatusTrName();
		} else if (GooooalConfig.isLangEN()) {
			return getStatusEnName();
		} else {
			return getStatusCnName();
		}
	}

	public String getHostGoal() {
		return hostGoal;
	}

	public void setHostGoal(String hostGoal) {
		this.hostGoal = hostGoal;
	}

	public String getVisitGoal() {
		return visitGoal;
	}

	public void setVisitGoal(String visitGoal) {
		this.visitGoal = visitGoal;
	}

	public String getHostHalfGoal() {
		return hostHalfGoal;
	}

	public void setHostHalfGoal(String hostHalfGoal) {
		this.hostHalfGoal = hostHalfGoal;
	}

	public String getVisitHalfGoal() {
		return visitHalfGoal;
	}

	public void setVisitHalfGoal(String visitHalfGoal) {
		this.visitHalfGoal = visitHalfGoal;
	}

	public String getHost90Goal() {
		return host90Goal;
	}

	public void setHost90Goal(String host90Goal) {
		this.host90Goal = host90Goal;
	}

	public String getVisit90Goal() {
		return visit90Goal;
	}

	public void setVisit90Goal(String visit90Goal) {
		this.visit90Goal = visit90Goal;
	}

	public String getHost120Goal() {
		return host120Goal;
	}

	public void setHost120Goal(String host120Goal) {
		this.host120Goal = host120Goal;
	}

	public String getVisit120Goal() {
		return visit120Goal;
	}

	public void setVisit120Goal(String visit120Goal) {
		this.visit120Goal = visit120Goal;
	}

	public String getHostPkGoal() {
		return hostPkGoal;
	}

	public void setHostPkGoal(String hostPkGoal) {
		this.hostPkGoal = hostPkGoal;
	}

	public String getVisitPkGoal() {
		return visitPkGoal;
	}

	public void setVisitPkGoal(String visitPkGoal) {
		this.visitPkGoal = visitPkGoal;
	}

	public String getHostRedCard() {
		return hostRedCard;
	}

	public void setHostRedCard(String hostRedCard) {
		this.hostRedCard = hostRedCard;
	}

	public String getVisitRedCard() {
		return visitRedCard;
	}

	public void setVisitRedCard(String visitRedCard) {
		this.visitRedCard = visitRedCard;
	}

	public String getLegueTrName() {
		return legueTrName;
	}

	public void setLegueTrName(String legueTrName) {
		this.legueTrName = legueTrName;
	}

	public String getLegueCnName() {
		return legueCnName;
	}

	public void setLegueCnName(String legueCnName) {
		this.legueCnName = legueCnName;
	}

	public String getLegueEnName() {
		return legueEnName;
	}

	public void setLegueEnName(String legueEnName) {
		this.legueEnName = legueEnName;
	}

	public String getLegueName() {
		if (GooooalConfig.isLangTR()) {
			return getLegueTrName();
		} else if (GooooalConfig.isLangEN()) {
			return getLegueEnName();
		} else {
			return getLegueCnName();
		}
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getHostTrName() {
		return hostTrName;
	}

	public void setHostTrName(String hostTrName) {
		this.hostTrName = hostTrName;
	}

	public String getHostCnName() {
		return hostCnName;
	}

	public void setHostCnName(String hostCnName) {
		this.hostCnName = hostCnName;
	}

	public String getHostEnName() {
		return hostEnName;
	}

	public void setHostEnName(String hostEnName) {
		this.hostEnName = hostEnName;
	}

	public String getHostName() {
		if (GooooalConfig.isLangTR()) {
			return getHostTrName();
		} else if (GooooalConfig.isLangEN()) {
			return getHostEnName();
		} else {
			return getHostCnName();
		}
	}

	public String getVisitId() {
		return visitId;
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

	public String getVisitTrName() {
		return visitTrName;
	}

	public void setVisitTrName(String visitTrName) {
		this.visitTrName = visitTrName;
	}

	public String getVisitCnName() {
		return visitCnName;
	}

	public void setVisitCnName(String visitCnName) {
		this.visitCnName = visitCnName;
	}

	public String getVisitEnName() {
		return visitEnName;
	}

	public void setVisitEnName(String visitEnName) {
		this.visitEnName = visitEnName;
	}

	public String getVisitName() {
		if (GooooalConfig.isLangTR()) {
			return getVisitTrName();
		} else if (GooooalConfig.isLangEN()) {
			return getVisitEnName();
		} else {
			return getVisitCnName();
		}
	}

	public String getLeagueType() {
		return leagueType;
	}

	public void setLeagueType(String leagueType) {
		this.leagueType = leagueType;
	}

	public String getLevelTrName() {
		return levelTrName;
	}

	public void setLevelTrName(String levelTrName) {
		this.levelTrName = levelTrName;
	}

	public String getLevelCnName() {
		return levelCnName;
	}

	public void setLevelCnName(String levelCnName) {
		this.levelCnName = levelCnName;
	}

	public String getLevelEnName() {
		return levelEnName;
	}

	public void setLevelEnName(String levelEnName) {
		this.levelEnName = levelEnName;
	}

	public String getLevelName() {
		if (GooooalConfig.isLangTR()) {
			return getLevelTrName();
		} else if (GooooalConfig.isLangEN()) {
			return getLevelEnName();
		} else {
			return getLevelCnName();
		}
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getHostLogo() {
		return hostLogo;
	}

	public void setHostLogo(String hostLogo) {
		this.hostLogo = hostLogo;
	}

	public String getVisitLogo() {
		return visitLogo;
	}

	public void setVisitLogo(String visitLogo) {
		this.visitLogo = visitLogo;
	}

	public String getIsAttention() {
		return isAttention;
	}

	/**
	 * Changes the flag in memory and immediately updates every row whose matchId equals this
	 * match's, so the change survives without a later update2db. It uses the GooooalDB instance
	 * obtained without a context and does not close it.
	 */
	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
		GooooalDB dbHelper = GooooalDB.instance(null);
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(IS_ATTENTION, isAttention);
			db.update(TABLE_NAME, values, MATCH_ID + "=?",
					new String[] { matchId });
		}
	}

	public String getOddsVsName() {
		return oddsVsName;
	}

	public void setOddsVsName(String oddsVsName) {
		this.oddsVsName = oddsVsName;
	}

	public String getMatchWDL() {
		return matchLWD;
	}

	public void setMatchWDL(String matchWDL) {
		this.matchLWD = matchWDL;
	}

	/**
	 * Reads the stored matches of one league season, filtered by round when round_id is not -1 and
	 * otherwise by level. Returns an empty list, never null, when nothing matches or the query
	 * fails.
	 */
	public static List<GooooalMatch> getLocalContents(Context context,
			String leagueID, String season, int round_id, int level_id) {

		List<GooooalMatch> contents = new ArrayList<GooooalMatch>();
		GooooalDB dbHelper = GooooalDB.instance(context);
		synchronized (dbHelper) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				String selection = "leagueId=? and seasonId=? and ";
				// With round_id 3 the clause is "leagueId=? and seasonId=? and roundNum=? " with
				// arguments leagueID, season and "3"; with round_id -1 and level_id 2 it ends in
				// "levelId=? " and the last argument is "2".
				selection += (round_id != -1 ? "roundNum" : "levelId") + "=? ";
				cursor = db.query(TABLE_NAME, null, selection, new String[] {
						leagueID.toString(), season.toString(),
						round_id != -1 ? round_id + "" : level_id + "" },
						null, null, null);
				// On an empty result moveToFirst leaves the cursor after the last row, so the loop
				// body never runs and the list stays empty.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					GooooalMatch match = GooooalMatch.fromCursor(cursor);
					contents.add(match);
					cursor.moveToNext();
				}
			} catch (Exception e) {
				Log.e("FootballMatchTable ", "getListRound : " + e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				// The helper is closed while the lock is still held, so another reader cannot
				// reach the database between the query and the close.
				dbHelper.close();
			}
			return contents;
		}
	}

	@Override
	public long insert2db(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		initValues(values);

		// initValues leaves out is_attention, so both insert2db and update2db add it here;
		// dropping this line would store no flag on insert and leave the old one in place on
		// update.
		values.put(IS_ATTENTION, isAttention);

		return db.insert(TABLE_NAME, null, values);
	}

	@Override
	public boolean existInDb(SQLiteDatabase db) {
		boolean exit = true;
		if (_id == -1) {
			Cursor c = db.query(TABLE_NAME, new String[] { "_id", IS_ATTENTION },
					MATCH_ID + "=? ", new String[] { matchId },
					null, null, null);

			int num = c.getCount();
			// At most one row per matchId is expected; two or more make the JUnit assertion throw
			// instead of picking one.
			Assert.assertTrue(String
					.format("count of id(%s) is %d.", matchId, num),
					num == 1 || num == 0);

			if (num >= 1) {
				c.moveToPosition(0);
				_id = c.getLong(0);
				// Taking the stored flag here means the follow flag written back by update2db is
				// the user's choice, not the "0" default of a freshly parsed match.
				isAttention = c.getString(1);
			}
			c.close();

			if (num < 1) {
				exit = false;
			}
		}
		return exit;
	}

	@Override
	public long update2db(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		initValues(values);

		values.put(IS_ATTENTION, isAttention);

		int num = db.update(TABLE_NAME, values, "_id=?", new String[] { _id
				+ "" });
		if (num == 1) {
			return _id;
		}
		return -1;
	}

	/**
	 * Builds the CREATE TABLE statement; the column names are the constants above and must match
	 * the keys put in initValues and read in fromCursor.
	 */
	public static String getCreateSql() {
		StringBuilder builder = new StringBuilder();
		builder.append("create table ").append(TABLE_NAME).append("(");
		// _id is the autoincrement primary key that update2db matches on and existInDb fills in.
		builder.append("_id").append(
				" INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT ");

		builder.append(",").append(DATE_TIME).append(" text ");
		builder.append(",").append(MATCH_ID).append(" text ");
		builder.append(",").append(COUNTRY_ID).append(" text ");
		builder.append(",").append(LEAGUE_ID).append(" INTEGER ");
		builder.append(",").append(SEASON_ID).append(" INTEGER ");
		builder.append(",").append(MATCH_TIME).append(" text ");
		builder.append(",").append(HALF_TIME).append(" text ");
		builder.append(",").append(STATUS_ID).append(" text ");
		builder.append(",").append(STATUS_TR_NAME).append(" text ");
		builder.append(",").append(STATUS_CN_NAME).append(" text ");
		builder.append(",").append(STATUS_EN_NAME).append(" text ");
		builder.append(",").append(HOST_GOAL).append(" text ");
		builder.append(",").append(VISIT_GOAL).append(" text ");
		builder.append(",").append(HOST_HALF_GOAL).append(" text ");
		builder.append(",").append(VISIT_HALF_GOAL).append(" text ");
		builder.append(",").append(HOST_90_GOAL).append(" text ");
		builder.append(",").append(VISIT_90_GOAL).append(" text ");
		builder.append(",").append(HOST_120_GOAL).append(" text ");
		builder.append(",").append(VISIT_120_GOAL).append(" text ");
		builder.append(",").append(HOST_PK_GOAL).append(" text ");
		builder.append(",").append(VISIT_PK_GOAL).append(" text ");
		builder.append(",").append(HOST_RED_CARD).append(" text ");
		builder.append(",").append(VISIT_RED_CARD).append(" text ");
		builder.append(",").append(LEVEL_ID).append(" INTEGER ");
		builder.append(",").append(LEVEL_TR_NAME).append(" text ");
		builder.append(",").append(LEVEL_CN_NAME).append(" text ");
		builder.append(",").append(LEVEL_EN_NAME).append(" text ");
		builder.append(",").append(GROUP_ID).append(" text ");
		builder.append(",").append(GROUP_NAME).append(" text ");
		builder.append(",").append(ROUND_NUM).append(" INTEGER ");
		builder.append(",").append(LEAGUE_TR_NAME).append(" text ");
		builder.append(",").append(LEAGUE_CN_NAME).append(" text ");
		builder.append(",").append(LEAGUE_EN_NAME).append(" text ");
		builder.append(",").append(HOST_ID).append(" text ");
		builder.append(",").append(HOST_TR_NAME).append(" text ");
		builder.append(",").append(HOST_CN_NAME).append(" text ");
		builder.append(",").append(HOST_EN_NAME).append(" text ");
		builder.append(",").append(HOST_LOGO).append(" text ");
		builder.append(",").append(VISIT_ID).append(" text ");
		builder.append(",").append(VISIT_TR_NAME).append(" text ");
		builder.append(",").append(VISIT_CN_NAME).append(" text ");
		builder.append(",").append(VISIT_EN_NAME).append(" text ");
		builder.append(",").append(VISIT_LOGO).append(" text ");
		builder.append(",").append(LEAGUE_TYPE).append(" text ");
		builder.append(",").append(IS_ATTENTION).append(" text");

		builder.append(");");
		return builder.toString();
	}

	/**
	 * Copies every persisted field except the follow flag into values, keyed by column name;
	 * countryId, levelId and roundNum are read from the fields directly because they have no
	 * getters here.
	 */
	private void initValues(ContentValues values) {
		values.put(DATE_TIME, getDateTime());
		values.put(MATCH_ID, getMatchId());
		values.put(COUNTRY_ID, countryId);
		values.put(LEAGUE_ID, getLeagueId());
		values.put(SEASON_ID, getSeasonId());
		values.put(MATCH_TIME, getMatchTime());
		values.put(HALF_TIME, getHalfTime());
		values.put(STATUS_ID, getStatusId());
		values.put(STATUS_TR_NAME, getStatusTrName());
		values.put(STATUS_CN_NAME, getStatusCnName());
		values.put(STATUS_EN_NAME, getStatusEnName());
		values.put(HOST_GOAL, getHostGoal());
		values.put(VISIT_GOAL, getVisitGoal());
		values.put(HOST_HALF_GOAL, getHostHalfGoal());
		values.put(VISIT_HALF_GOAL, getVisitHalfGoal());
		values.put(HOST_90_GOAL, getHost90Goal());
		values.put(VISIT_90_GOAL, getVisit90Goal());
		values.put(HOST_120_GOAL, getHost120Goal());
		values.put(VISIT_120_GOAL, getVisit120Goal());
		values.put(HOST_PK_GOAL, getHostPkGoal());
		values.put(VISIT_PK_GOAL, getVisitPkGoal());
		values.put(HOST_RED_CARD, getHostRedCard());
		values.put(VISIT_RED_CARD, getVisitRedCard());
		values.put(LEVEL_ID, levelId);
		values.put(LEVEL_TR_NAME, getLevelTrName());
		values.put(LEVEL_CN_NAME, getLevelCnName());
		values.put(LEVEL_EN_NAME, getLevelEnName());
		values.put(GROUP_ID, getGroupId());
		values.put(GROUP_NAME, getGroupName());
		values.put(ROUND_NUM, roundNum);
		values.put(LEAGUE_TR_NAME, getLegueTrName());
		values.put(LEAGUE_CN_NAME, getLegueCnName());
		values.put(LEAGUE_EN_NAME, getLegueEnName());
		values.put(HOST_ID, getHostId());
		values.put(HOST_TR_NAME, getHostTrName());
		values.put(HOST_CN_NAME, getHostCnName());
		values.put(HOST_EN_NAME, getHostEnName());
		values.put(HOST_LOGO, getHostLogo());
		values.put(VISIT_ID, getVisitId());
		values.put(VISIT_TR_NAME, getVisitTrName());
		values.put(VISIT_CN_NAME, getVisitCnName());
		values.put(VISIT_EN_NAME, getVisitEnName());
		values.put(VISIT_LOGO, getVisitLogo());
		values.put(LEAGUE_TYPE, getLeagueType());
	}

	/**
	 * Parses the "match" array of a response. Returns null when the key is missing or not an
	 * array. If one element is not a JSON object, the exception leaves ms at full length with that
	 * slot and every later slot null.
	 */
	public static GooooalMatch[] fromJsonRoot(JSONObject rootJson) {
		GooooalMatch[] ms = null;
		try {
			JSONArray matchsArray = rootJson.getJSONArray("match");
			ms = new GooooalMatch[matchsArray.length()];
			for (int i = 0; i < ms.length; i++) {
				GooooalMatch m = fromJson(matchsArray.getJSONObject(i));
				// A match that fails to parse stops the loop and the array ends before it, so no
				// slot is null. With 5 matches and the third malformed, ms holds the first two.
				if (m == null) {
					GooooalMatch[] parsed = new GooooalMatch[i];
					System.arraycopy(ms, 0, parsed, 0, i);
					ms = parsed;
					break;
				}
				ms[i] = m;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ms;
	}

	/**
	 * Builds one match from its JSON object, or returns null as soon as any key read with
	 * getString, getLong or getInt is missing or of the wrong type. Keys read with optString
	 * (countryId, leagueType, oddsVsName, matchLWD) become an empty string when absent. dateTime
	 * is not set here.
	 */
	private static GooooalMatch fromJson(JSONObject json) {
		GooooalMatch match = new GooooalMatch();
		try {
			match.matchId = json.getString("matchId");
			match.countryId = json.optString("countryId");
			match.leagueId = json.getLong("leagueId");
			match.seasonId = json.getLong("seasonId");
			match.matchTime = json.getString("matchTime");
			match.halfTime = json.getString("halfTime");
			match.statusId = json.getString("statusId");
			match.statusCnName = json.getString("statusCnName");
			match.statusEnName = json.getString("statusEnName");
			match.statusTrName = json.getString("statusTrName");
			match.levelId = json.getInt("levelId");
			match.levelCnName = json.getString("levelCnName");
			match.levelEnName = json.getString("levelEnName");
			match.levelTrName = json.getString("levelTrName");
			match.groupId = json.getString("groupId");
			match.groupName = json.getString("groupName");

			match.roundNum = json.getInt("roundNum");
			match.hostGoal = json.getString("hostGoal");
			match.visitGoal = json.getString("visitGoal");
			match.hostHalfGoal = json.getString("hostHalfGoal");
			match.visitHalfGoal = json.getString("visitHalfGoal");
			match.host90Goal = json.getString("host90Goal");

			// The 120-minute and penalty goals are copied only when present, non-null and
			// non-empty, so a match without extra time or penalties keeps these fields null.
			if (!json.isNull("host120Goal")
					&& (!json.optString("host120Goal").equals(""))) {
				match.host120Goal = json.getString("host120Goal");
			}

			match.visit90Goal = json.getString("visit90Goal");

			if (!json.isNull("visit120Goal")
					&& (!json.optString("visit120Goal").equals(""))) {
				match.visit120Goal = json.getString("visit120Goal");
			}
			if (!json.isNull("hostPkGoal")
					&& (!json.optString("hostPkGoal").equals(""))) {
				match.hostPkGoal = json.getString("hostPkGoal");
			}
			if (!json.isNull("visitPkGoal")
					&& (!json.optString("visitPkGoal").equals(""))) {
				match.visitPkGoal = json.getString("visitPkGoal");
			}

			match.hostRedCard = json.getString("hostRedCard");
			match.visitRedCard = json.getString("visitRedCard");
			match.legueCnName = json.getString("legueCnName");
			match.legueEnName = json.getString("legueEnName");
			match.legueTrName = json.getString("legueTrName");
			match.hostId = json.getString("hostId");
			match.hostTrName = json.getString("hostTrName");
			match.hostCnName = json.getString("hostCnName");
			match.hostEnName = json.getString("hostEnName");
			match.hostLogo = json.getString("hostLogo");
			match.leagueType = json.optString("leagueType");
			match.visitId = json.getString("visitId");
			match.visitTrName = json.getString("visitTrName");
			match.visitEnName = json.getString("visitEnName");
			match.visitCnName = json.getString("visitCnName");
			match.visitLogo = json.getString("visitLogo");

			match.oddsVsName = json.optString("oddsVsName");
			match.matchLWD = json.optString("matchLWD");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return match;
	}

	/**
	 * Builds a match from the current cursor row and expects every column of the table in the
	 * projection; a query with a narrower projection makes getColumnIndex return -1 and the read
	 * fail.
	 */
	private static GooooalMatch fromCursor(Cursor cursor) {
		GooooalMatch match = new GooooalMatch();

		match.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		match.setDateTime(cursor.getString(cursor.getColumnIndex(DATE_TIME)));
		match.setMatchId(cursor.getString(cursor.getColumnIndex(MATCH_ID)));
		match.countryId = cursor.getString(cursor.getColumnIndex(COUNTRY_ID));
		match.setLeagueId(cursor.getLong((cursor.getColumnIndex(LEAGUE_ID))));
		match.setSeasonId(cursor.getLong(cursor.getColumnIndex(SEASON_ID)));
		match.setMatchTime(cursor.getString(cursor.getColumnIndex(MATCH_TIME)));
		match.setHalfTime(cursor.getString(cursor.getColumnIndex(HALF_TIME)));
		match.setStatusId(cursor.getString(cursor.getColumnIndex(STATUS_ID)));
		match.setStatusTrName(cursor.getString(cursor
				.getColumnIndex(STATUS_TR_NAME)));
		match.setStatusCnName(cursor.getString(cursor
				.getColumnIndex(STATUS_CN_NAME)));
		match.setStatusEnName(cursor.getString(cursor
				.getColumnIndex(STATUS_EN_NAME)));
		match.setHostGoal(cursor.getString(cursor.getColumnIndex(HOST_GOAL)));
		match.setVisitGoal(cursor.getString(cursor.getColumnIndex(VISIT_GOAL)));
		match.setHostHalfGoal(cursor.getString(cursor
				.getColumnIndex(HOST_HALF_GOAL)));
		match.setVisitHalfGoal(cursor.getString(cursor
				.getColumnIndex(VISIT_HALF_GOAL)));
		match.setHost90Goal(cursor.getString(cursor
				.getColumnIndex(HOST_90_GOAL)));
		match.setVisit90Goal(cursor.getString(cursor
				.getColumnIndex(VISIT_90_GOAL)));
		match.setHost120Goal(cursor.getString(cursor
				.getColumnIndex(HOST_120_GOAL)));
		match.setVisit120Goal(cursor.getString(cursor
				.getColumnIndex(VISIT_120_GOAL)));
		match.setHostPkGoal(cursor.getString(cursor
				.getColumnIndex(HOST_PK_GOAL)));
		match.setVisitPkGoal(cursor.getString(cursor
				.getColumnIndex(VISIT_PK_GOAL)));
		match.setHostRedCard(cursor.getString(cursor
				.getColumnIndex(HOST_RED_CARD)));
		match.setVisitRedCard(cursor.getString(cursor
				.getColumnIndex(VISIT_RED_CARD)));
		match.levelId = cursor.getInt(cursor.getColumnIndex(LEVEL_ID));
		match.setLevelTrName(cursor.getString(cursor
				.getColumnIndex(LEVEL_TR_NAME)));
		match.setLevelCnName(cursor.getString(cursor
				.getColumnIndex(LEVEL_CN_NAME)));
		match.setLevelEnName(cursor.getString(cursor
				.getColumnIndex(LEVEL_EN_NAME)));
		match.setGroupId(cursor.getString(cursor.getColumnIndex(GROUP_ID)));
		match.setGroupName(cursor.getString(cursor.getColumnIndex(GROUP_NAME)));
		match.roundNum = cursor.getInt(cursor.getColumnIndex(ROUND_NUM));
		match.setLegueTrName(cursor.getString(cursor
				.getColumnIndex(LEAGUE_TR_NAME)));
		match.setLegueCnName(cursor.getString(cursor
				.getColumnIndex(LEAGUE_CN_NAME)));
		match.setLegueEnName(cursor.getString(cursor
				.getColumnIndex(LEAGUE_EN_NAME)));
		match.setHostId(cursor.getString(cursor.getColumnIndex(HOST_ID)));
		match.setHostTrName(cursor.getString(cursor
				.getColumnIndex(HOST_TR_NAME)));
		match.setHostCnName(cursor.getString(cursor
				.getColumnIndex(HOST_CN_NAME)));
		match.setHostEnName(cursor.getString(cursor
				.getColumnIndex(HOST_EN_NAME)));
		match.setHostLogo(cursor.getString(cursor.getColumnIndex(HOST_LOGO)));
		match.setVisitId(cursor.getString(cursor.getColumnIndex(VISIT_ID)));
		match.setVisitTrName(cursor.getString(cursor
				.getColumnIndex(VISIT_TR_NAME)));
		match.setVisitCnName(cursor.getString(cursor
				.getColumnIndex(VISIT_CN_NAME)));
		match.setVisitEnName(cursor.getString(cursor
				.getColumnIndex(VISIT_EN_NAME)));
		match.setVisitLogo(cursor.getString(cursor.getColumnIndex(VISIT_LOGO)));
		match.setLeagueType(cursor.getString(cursor
				.getColumnIndex(LEAGUE_TYPE)));
		// Going through setIsAttention also runs an update of that matchId's row with the value
		// just read, on each row a reader visits, while the reader already holds the GooooalDB
		// lock. When GooooalDB.instance(null) returns the same object, Java's reentrant monitor
		// lets the same thread lock it again.
		match.setIsAttention(cursor.getString(cursor
				.getColumnIndex(IS_ATTENTION)));

		return match;
	}

	/**
	 * Counts the matches stored for date, limited to the given status ids when any are passed.
	 * Returns 0 when nothing matches or the query fails.
	 */
	public static int getMatchSize(Context context, String date, int... stts) {

		int length = 0;
		GooooalDB dbHelper = GooooalDB.instance(context);
		synchronized (dbHelper) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				StringBuilder sb = new StringBuilder();
				// Joins the ids with commas, so stts {1, 2} gives "1,2" and the clause becomes
				// "date_time=? AND statusId IN(1,2)".
				for (int i = 0; i < stts.length; i++) {
					sb.append(stts[i]);
					if (i != stts.length - 1) {
						sb.append(',');
					}
				}
				String selection = "";
				if (stts.length == 0) {
					selection = GooooalMatch.DATE_TIME + "=?";
				} else {
					selection = GooooalMatch.DATE_TIME + "=? AND "
							+ GooooalMatch.STATUS_ID + " IN(" + sb.toString()
							+ ")";
				}
				cursor = db.query(TABLE_NAME, new String[] { " count(*) " },
						selection, new String[] { date }, null, null, null);
				// A count(*) query returns a single row, so this check only skips the read when
				// the query yields no row at all.
				if (cursor.getCount() == 1) {
					cursor.moveToFirst();
					length = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				dbHelper.close();
			}
		}
		return length;

	}

	/**
	 * Like the date reader below, but when the shared preferences hold a saved league filter for
	 * this date, only matches in those leagues are returned.
	 */
	public static List<GooooalMatch> getLocalContents_filtered(Context context,
			String date, int start, int length, int... stts) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"football_preference", Context.MODE_PRIVATE);

		// The filter is stored per date under "filtered_matchIds" followed by the date; an empty
		// string means no filter.
		String matchID = sharedPreferences.getString("filtered_matchIds"
				+ date, "");// 获取过滤后的分类id
		List<GooooalMatch> contents = new ArrayList<GooooalMatch>();
		GooooalDB dbHelper = GooooalDB.instance(context);
		synchronized (dbHelper) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();

				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < stts.length; i++) {
					sb.append(stts[i]);
					if (i != stts.length - 1) {
						sb.append(',');
					}
				}
				String selection = "";
				if (stts.length == 0) {
					selection = GooooalMatch.DATE_TIME + "=?";
				} else {
					selection = GooooalMatch.DATE_TIME + "=? AND "
							+ GooooalMatch.STATUS_ID + " IN(" + sb.toString()
							+ ")";
				}
				// The saved value is spliced into the IN list as is, so it must be a
				// comma-separated list of league ids such as "5,7".
				if (!"".equals(matchID))
					selection += " AND " + GooooalMatch.LEAGUE_ID + " IN("
							+ matchID + ")";

				Log.d(TAG, selection);
				// Followed matches first, then ascending league id, so each league's matches stay
				// together within each group.
				String oderBy = GooooalMatch.IS_ATTENTION + " DESC," + LEAGUE_ID
						+ " ASC";
				// With start 20 and length 10 the limit is "20,10", which SQLite reads as skip 20
				// rows and return at most 10; length -1 returns all rows.
				cursor = db.query(TABLE_NAME, null, selection,
						new String[] { date }, null, null, oderBy,
						length == -1 ? null : (start + "," + length));

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					GooooalMatch match = GooooalMatch.fromCursor(cursor);
					contents.add(match);
					cursor.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				dbHelper.close();
			}
			return contents;
		}
	}

	/**
	 * Reads today's matches of league 9, optionally limited to the given status ids, sorted
	 * followed first then by league.
	 */
	public static List<GooooalMatch> getLocalEcup_filtered(Context context,
			int... stts) {
		List<GooooalMatch> contents = new ArrayList<GooooalMatch>();
		GooooalDB dbHelper = GooooalDB.instance(context);
		synchronized (dbHelper) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();

				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < stts.length; i++) {
					sb.append(stts[i]);
					if (i != stts.length - 1) {
						sb.append(',');
					}
				}
				String selection = "";
				if (stts.length == 0) {
					// With no status ids the clause starts with " 1=1" so the " AND ..." parts
					// appended next still form valid SQL.
					selection = " 1=1";
				} else {
					selection =  GooooalMatch.STATUS_ID + " IN(" + sb.toString()
							+ ")";
				}
				// The day comes from GooooalUnit.getCurrentDate and is quoted into the clause
				// rather than bound, so no selection arguments are passed to the query.
				selection += " AND " + GooooalMatch.DATE_TIME + "='"
						+ GooooalUnit.getCurrentDate() + "' AND ";
				selection += GooooalMatch.LEAGUE_ID + " IN(9)";

				Log.d(TAG, selection);
				String oderBy = GooooalMatch.IS_ATTENTION + " DESC," + LEAGUE_ID
						+ " ASC";
				cursor = db.query(TABLE_NAME, null, selection, null, null,
						null, oderBy, null);

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					GooooalMatch match = GooooalMatch.fromCursor(cursor);
					contents.add(match);
					cursor.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				dbHelper.close();
			}
			return contents;
		}
	}

	/**
	 * Reads the matches stored for date, optionally limited to the given status ids, followed ones
	 * first and then by league. start and length page the result as in getLocalContents_filtered.
	 */
	public static List<GooooalMatch> getLocalContents(Context context,
			String date, int start, int length, int... stts) {
		List<GooooalMatch> contents = new ArrayList<GooooalMatch>();
		GooooalDB dbHelper = GooooalDB.instance(context);
		synchronized (dbHelper) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();

				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < stts.length; i++) {
					sb.append(stts[i]);
					if (i != stts.length - 1) {
						sb.append(',');
					}
				}
				String selection = "";
				if (stts.length == 0) {
					selection = GooooalMatch.DATE_TIME + "=?";
				} else {
					selection = GooooalMatch.DATE_TIME + "=? AND "
							+ GooooalMatch.STATUS_ID + " IN(" + sb.toString()
							+ ")";
				}
				Log.d(TAG, selection);
				String oderBy = GooooalMatch.IS_ATTENTION + " DESC," + LEAGUE_ID
						+ " ASC";
				cursor = db.query(TABLE_NAME, null, selection,
						new String[] { date }, null, null, oderBy,
						length == -1 ? null : (start + "," + length));

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					GooooalMatch match = GooooalMatch.fromCursor(cursor);
					contents.add(match);
					cursor.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				dbHelper.close();
			}
			return contents;
		}
	}

	/**
	 * 获取指定日期内的比赛的联赛
	 */
	public static List<GooooalMatch> getMatchLeagueList(Context context,
			String date) {
		List<GooooalMatch> contents = new ArrayList<GooooalMatch>();
		GooooalDB dbHelper = GooooalDB.instance(context);
		synchronized (dbHelper) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				String selection = GooooalMatch.DATE_TIME + "=? ";

				String oderBy = GooooalMatch.LEAGUE_ID + " ASC";

				// Grouping on the league id and its three names yields one row per league for the
				// day; the match fields of each row come from one of that league's matches,
				// whichever SQLite picks.
				String groupBy = GooooalMatch.LEAGUE_ID + ","
						+ GooooalMatch.LEAGUE_TR_NAME + ","
						+ GooooalMatch.LEAGUE_CN_NAME + ","
						+ GooooalMatch.LEAGUE_EN_NAME;
				cursor = db.query(TABLE_NAME, null, selection,
						new String[] { date }, groupBy, null, oderBy);

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					GooooalMatch match = GooooalMatch.fromCursor(cursor);
					contents.add(match);
					cursor.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				dbHelper.close();
			}
			return contents;
		}
	}

	/**
	 * Matches on the given date that are followed themselves or belong to a
	 * followed league.
	 */
	public static List<GooooalMatch> getAttentionedMatches_filtered(
			Context context, String date, int... stts) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"football_preference", Context.MODE_PRIVATE);

		String matchID = sharedPreferences.getString("filtered_matchIds"
				+ date, "");// 获取过滤后的分类id
		List<GooooalMatch> contents = new ArrayList<GooooalMatch>();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < stts.length; i++) {
			sb.append(stts[i]);
			if (i != stts.length - 1) {
				sb.append(',');
			}
		}
		String oderBy = GooooalMatch.IS_ATTENTION + " DESC," + LEAGUE_ID
				+ " ASC";
		String sel = "SELECT "
				+ GooooalCountryLeague.LEAGUE_ID
				+ " FROM "
				+ GooooalCountryLeague.TABLE_NAME
				+ " WHERE "
				+ GooooalCountryLeague.IS_ATTENTION
				+ "="
				+ "1";
		String selection = "";
		// With stts {3} and a saved filter "5,7" this part is "statusId IN(3) AND leagueId IN(5,7)
		// AND "; with no status ids the whole part is empty and the saved league filter is not
		// applied.
		selection += stts.length == 0 ? "" : (GooooalMatch.STATUS_ID + " IN("
				+ sb.toString() + ") AND " + (!"".equals(matchID) ? (GooooalMatch.LEAGUE_ID
				+ " IN(" + matchID + ")" + " AND ")
				: ""));

		// The parentheses keep the OR inside, so the date and status filters apply to followed
		// matches and to matches of followed leagues alike.
		selection += GooooalMatch.DATE_TIME + "=? AND (";
		// The inner SELECT lists the league ids flagged as followed in the country-league table; a
		// match qualifies when it is followed itself or its league is in that list.
		selection += GooooalMatch.IS_ATTENTION + "=? OR "
				+ GooooalMatch.LEAGUE_ID + " IN (" + sel + "))";
		Log.d(TAG, selection);
		GooooalDB dbHelper = GooooalDB.instance(context);
		synchronized (dbHelper) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				// The two arguments bind, in order, the date and "1" for the match's own follow
				// flag.
				cursor = db.query(TABLE_NAME, null, selection, new String[] {
						date, "1" }, null,
						null, oderBy);
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					GooooalMatch match = GooooalMatch.fromCursor(cursor);
					// Marks each returned match as followed in memory only, so a match shown only
					// because its league is followed is not written as followed itself.
					match.isAttention = "1";
					contents.add(match);
					cursor.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				dbHelper.close();
			}
			return contents;
		}
	}

	/**
	 * Same query as getAttentionedMatches_filtered without the saved league filter; each match
	 * keeps the follow flag stored in its row, so one listed only through a followed league still
	 * reads "0".
	 */
	public static List<GooooalMatch> getAttentionedMatches(Context context,
			String date, int... stts) {
		List<GooooalMatch> contents = new ArrayList<GooooalMatch>();
		Cursor cursor = null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < stts.length; i++) {
			sb.append(stts[i]);
			if (i != stts.length - 1) {
				sb.append(',');
			}
		}
		String oderBy = GooooalMatch.IS_ATTENTION + " DESC," + LEAGUE_ID
				+ " ASC";
		String sel = "SELECT "
				+ GooooalCountryLeague.LEAGUE_ID
				+ " FROM "
				+ GooooalCountryLeague.TABLE_NAME
				+ " WHERE "
				+ GooooalCountryLeague.IS_ATTENTION
				+ "="
				+ "1";
		String selection = "";
		selection += stts.length == 0 ? "" : (GooooalMatch.STATUS_ID + " IN("
				+ sb.toString() + ") AND ");

		selection += GooooalMatch.DATE_TIME + "=? AND(";
		selection += GooooalMatch.IS_ATTENTION + "=? OR "
				+ GooooalMatch.LEAGUE_ID + " IN (" + sel + "))";

		GooooalDB dbHelper = GooooalDB.instance(context);
		synchronized (dbHelper) {
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				cursor = db.query(TABLE_NAME, null, selection, new String[] {
						date, "1" }, null,
						null, oderBy);

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					GooooalMatch match = GooooalMatch.fromCursor(cursor);
					contents.add(match);
					cursor.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				dbHelper.close();
			}
			return contents;
		}
	}

	/**
	 * Returns the stored match of league lid whose status is STT_DONE and whose date_time sorts
	 * highest, or null when there is none or the query fails. date_time is text, so "latest"
	 * follows string order.
	 */
	public static GooooalMatch getLatest(Context context, String lid) {
		GooooalMatch match = null;
		GooooalDB dbHelper = GooooalDB.instance(context);
		synchronized (dbHelper) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				cursor = db.query(GooooalMatch.TABLE_NAME, null,
						GooooalMatch.STATUS_ID + "=? AND "
								+ GooooalMatch.LEAGUE_ID + "=?", new String[] {
								STT_DONE, lid }, null, null, GooooalMatch.DATE_TIME + " DESC" );
				if (cursor.moveToFirst()) {
					match = GooooalMatch.fromCursor(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				dbHelper.close();
			}
			return match;
		}
	}

	/**
	 * Returns null when the request returns nothing. Otherwise the array ends before the first
	 * malformed match, as described in fromJsonRoot.
	 */
	public static GooooalMatch[] updateLiveMatchBySecond(int second) {
		JSONObject jsonData = JsonRequest.liveMatchBySecond(second);
		return jsonData == null ? null : fromJsonRoot(jsonData);
	}

	/**
	 * Keeps the part of matchTime before its single space as dateTime, so "A B" gives "A"; a value
	 * with no space or with more than one leaves dateTime unchanged. matchTime must not be null.
	 */
	public void matchTime2dateTime() {
		String[] str = matchTime.split(" ");
		if(str.length==2)
		this.dateTime = str[0];
	}

	/**
	 * Returns the stored match with matchId mid, or null when there is no such row, more than one,
	 * or the query fails.
	 */
	public static GooooalMatch getMatch(Context context, String mid) {
		GooooalMatch match = null;
		GooooalDB dbHelper = GooooalDB.instance(context);
		synchronized (dbHelper) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				cursor = db.query(GooooalMatch.TABLE_NAME, null,
						GooooalMatch.MATCH_ID + "=?", new String[] { mid },
						null, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					// The row is read in the finally block, after any exception from the query has
					// been caught; a null cursor skips the read.
					if (cursor.getCount() == 1) {
						cursor.moveToFirst();
						match = GooooalMatch.fromCursor(cursor);
					}
					cursor.close();
				}
				dbHelper.close();
			}
			return match;
		}
	}

	/**
	 * Finds this match's country through the country-league table, matching on leagueId, and
	 * returns null unless exactly one country row comes back.
	 */
	public GooooalCountry getLeagueCountry(Context context) {
		GooooalCountry country = null;
		GooooalDB dbHelper = GooooalDB.instance(context);
		synchronized (dbHelper) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				// leagueId is written into the subquery text; when it is null the clause compares
				// with null, which matches no row, so the method returns null.
				String sel = GooooalCountry.COUNTRY_ID + "=(SELECT " + GooooalCountryLeague.COUNTRY_ID
						+ " FROM " + GooooalCountryLeague.TABLE_NAME
						+ " WHERE " + GooooalCountryLeague.LEAGUE_ID + "="
						+ leagueId + ")";
				cursor = db.query(GooooalCountry.TABLE_NAME, null, sel, null,
						null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					if (cursor.getCount() == 1) {
						cursor.moveToFirst();
						country = new GooooalCountry();
						GooooalCountry.initCountryWithCursor(country, cursor);
					}
					cursor.close();
				}
				dbHelper.close();
			}
			return country;
		}
	}

	/**
	 * Deletes every row of the match table, not only this match's; unlike the readers it takes no
	 * lock and does not close the helper.
	 */
	public void delete(Context context) {
		GooooalDB dbHelper = GooooalDB.instance(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}

	/**
	 * True when statusId is in the fixed set of live ids; comparing with the constant as receiver
	 * makes a null statusId return false instead of throwing.
	 */
	public boolean isLive() {
		String[] arr = new String[] { "3", "4", "5", "7", "8", "9", "10", "11",
				"12", "17" };
		for (String s : arr) {
			if (s.equals(statusId))
				return true;
		}
		return false;
	}

	/**
	 * The waiting, live and finished sets share no id, so at most one of isWaiting, isLive and
	 * isOver is true; an id in none of them, or a null one, makes all three false.
	 */
	public boolean isWaiting() {
		String[] arr = new String[] { "1", "2", "15", "16" };
		for (String s : arr) {
			if (s.equals(statusId))
				return true;
		}
		return false;
	}

	public boolean isOver() {
		String[] arr = new String[] { "6", "13", "14" };
		for (String s : arr) {
			if (s.equals(statusId))
				return true;
		}
		return false;
	}

	/**
	 * Checks waiting first, then finished, and returns run otherwise, so statusId "6" gives finsh,
	 * "1" gives notStarted, and an unlisted id such as "0" gives run.
	 */
	public Status getMatchStatus() {
		return isWaiting() ? GooooalMatch.Status.notStarted : (isOver() ? GooooalMatch.Status.finsh
				: GooooalMatch.Status.run);
	}

}
