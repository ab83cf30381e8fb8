/*
 * Maps one team's standings between JSON, the SQLite table named by TABLE_NAME, and plain Java
 * fields. Incoming data goes through fromJsonRoot, which calls fromJson for each item. It is
 * stored with existInDb and then either insert2db or update2db, and all three key on team, season
 * and league ID. existInDb caches the found row's _id, which update2db later returns.
 * getLocalContents reads one season and league back, filling each object through initWithCursor,
 * and getCreateSql builds the table from the same column constants.
 */
package com.sh.gooooal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sh.gooooal.unit.GooooalConfig;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stored standings row per team, built from JSON or a cursor. Rows are matched by team,
 * season and league ID, so the same team in another season or league has a row of its own.
 */
public class GooooalStatTeam extends GooooalTable {

	public static final String TABLE_NAME		= "table_stat_team";
	public static final String LEAGUE_ID 		= "league_id"; // 联赛ID
	public static final String SEASON_ID		= "seasonId"; // 赛季ID
	public static final String TEAM_ID			= "teamId";	 // 球队ID
	public static final String CN_NAME			= "teamCnName"; // 球队中文名
	public static final String TR_NAME			= "teamTrName"; // 球队繁体名
	public static final String EN_NAME			= "teamEnName"; // 球队英文名
	public static final String POSITION			= "position";	// 排名
	public static final String GAMES_PLAYED		= "gamesPlayed";// 上场次数
	public static final String WINS				= "wins";		// 胜
	public static final String DRAWS			= "draws";		// 平
	public static final String LOSSES			= "losses";		// 负
	public static final String POINTS			= "points";		// 积分
	public static final String HOST_POINTS		= "hostPoints";	// 主场积分
	public static final String VISIT_POINTS		= "visitPoints";// 客场积分
	public static final String GOALS_SCORED		= "goalsScored";// 进球
	public static final String GOALS_AGAINST	= "goalsAgainst";// 失球
	public static final String GOALS_DIFFERENCE	= "goalsDifference";// 净胜球
	public static final String GAMES_RESULT		= "gamesResult";// 近期战绩
	public static final String ODDS_RESULT		= "oddsResult";	// 赔率战绩
	/**
	 * Read back by initWithCursor but never put by initValues.
	 */
	public static final String IS_ATTENTION		= "is_attention"; 
	
	public String leagueId;	// 联赛ID
	public String seasonId;	// 赛季ID
	public String teamId;	// 球队ID
	public String cnName;	// 球队中文名
	public String trName;	// 球队繁体名
	public String enName;	// 球队英文名
	public Long position;	// 排名
	public String gamesPlayed;// 上场次数
	public String wins;		// 胜
	public String draws;	// 平
	public String losses;	// 负
	public String points;	// 积分
	public String hostPoints;	// 主场积分
	public String visitPoints;	// 客场积分
	public String goalsScored;// 进球
	public String goalsAgainst;// 失球
	public String goalsDifference;// 净胜球
	public String gamesResult;// 近期战绩
	public String oddsResult;// 赔率战绩
	/**
	 * Holds whatever the IS_ATTENTION column stores; fromJson never sets it.
	 */
	public String isAttention;

	public Long getId(){return _id;}
	public void setId(Long id){_id = id;}
	public String getLeagueId() { return leagueId; }
	public void setLeagueId(String leagueId) { this.leagueId = leagueId; }
	public String getSeasonId() { return seasonId; }
	public void setSeasonId(String seasonId) { this.seasonId = seasonId; }
	public String getTeamId() { return teamId; }
	public void setTeamId(String teamId) { this.teamId = teamId; }
	public String getCnName() { return cnName; }
	public void setCnName(String cnName) { this.cnName = cnName; }
	public String getTrName() { return trName; }
	public void setTrName(String trName) { this.trName = trName; }
	public String getEnName() { return enName; }
	public void setEnName(String enName) { this.enName = enName; }
	/**
	 * Picks a name by the configured language, checking traditional first, then English, and
	 * falling back to the Chinese name when neither flag is set.
	 */
	public String getName(){
		
		if( GooooalConfig.isLangTR() ){
			return getTrName();
		}else if( GooooalConfig.isLangEN() ){
			return getEnName();
		}else{
			return getCnName();
		}
	
	}
	public Long getPosition() { return position; }
	public void setPosition(Long position) { this.position = position; }
	public String getGamesPlayed() { return gamesPlayed; }
	public void setGamesPlayed(String gamesPlayed) { this.gamesPlayed = gamesPlayed; }
	public String getWins() { return wins; }
	public void setWins(String wins) { this.wins = wins; }
	public String getDraws() { return draws; }
	public void setDraws(String draws) { this.draws = draws; }
	public String getLosses() { return losses; }
	public void setLosses(String losses) { this.losses = losses; }
	public String getPoints() { return points; }
	public void setPoints(String points) { this.points = points; }
	public String getHostPoints() { return hostPoints; }
	public void setHostPoints(String hostPoints) { this.hostPoints = hostPoints; }
	public String getVisitPoints() { return visitPoints; }
	public void setVisitPoints(String visitPoints) { this.visitPoints = visitPoints; }
	public String getGoalsScored() { return goalsScored; }
	public void setGoalsScored(String goalsScored) { this.goalsScored = goalsScored; }
	public String getGoalsAgainst() { return goalsAgainst; }
	public void setGoalsAgainst(String goalsAgainst) { this.goalsAgainst = goalsAgainst; }
	public String getGoalsDifference() { return goalsDifference; }
	public void setGoalsDifference(String goalsDifference) { this.goalsDifference = goalsDifference; }
	public String getGamesResult() { return gamesResult; }
	public void setGamesResult(String gamesResult) { this.gamesResult = gamesResult; }
	public String getOddsResult() { return oddsResult; }
	public void setOddsResult(String oddsResult) { this.oddsResult = oddsResult; }
	public String getIsAttention() { return isAttention; }
	public void setIsAttention(String isAttention) { this.isAttention = isAttention; }

	/**
	 * Returns every row whose season and league match, in the order SQLite gives them. For
	 * example, a season and league with no rows return an empty list, because moveToFirst on an
	 * empty cursor leaves isAfterLast true and the loop never runs.
	 */
	public static List<GooooalStatTeam> getLocalContents(Context context, String seasonID, String leagueID)
	{
		List<GooooalStatTeam> contents = new ArrayList<GooooalStatTeam>();

		GooooalDB oSQLData = GooooalDB.instance(context);
		// Locks the shared GooooalDB instance so that this read and close do not interleave with
		// other code synchronizing on the same object.
		synchronized(oSQLData)
		{
			SQLiteDatabase db = oSQLData.getReadableDatabase();
			// The argument order must follow the placeholder order in selectString, season first
			// and league second.
			String[] selections = {seasonID, leagueID};
			String selectString = SEASON_ID + "=? AND " + LEAGUE_ID + "=?";
			// A null projection returns all columns, which initWithCursor needs because it looks
			// up every column by name.
			Cursor cursor = db.query(TABLE_NAME, null, selectString, selections, null, null, null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) 
			{
				GooooalStatTeam item = new GooooalStatTeam();
				initWithCursor(item, cursor);
				contents.add(item);
				cursor.moveToNext();
			}
			cursor.close();

			db.close();
		}

		return contents;
	}

	/**
	 * Copies the cursor's current row into item without moving the cursor. The cursor must carry
	 * every column named here.
	 */
	public static void initWithCursor(GooooalStatTeam item, Cursor cursor)
	{
		item.setId( cursor.getLong(cursor.getColumnIndex(_ID)) ) ;
		item.setLeagueId( cursor.getString(cursor.getColumnIndex(LEAGUE_ID)) ) ;
		item.setSeasonId( cursor.getString(cursor.getColumnIndex(SEASON_ID)) ) ;
		item.setTeamId( cursor.getString(cursor.getColumnIndex(TEAM_ID)) ) ;
		item.setCnName( cursor.getString(cursor.getColumnIndex(CN_NAME)) ) ;
		item.setTrName( cursor.getString(cursor.getColumnIndex(TR_NAME)) ) ;
		item.setEnName( cursor.getString(cursor.getColumnIndex(EN_NAME)) ) ;
		// position is stored as INTEGER, so it is read as a long to match the Long field.
		item.setPosition( cursor.getLong(cursor.getColumnIndex(POSITION)) );
		item.setGamesPlayed( cursor.getString(cursor.getColumnIndex(GAMES_PLAYED)) ) ;
		item.setWins( cursor.getString(cursor.getColumnIndex(WINS)) ) ;
		item.setDraws( cursor.getString(cursor.getColumnIndex(DRAWS)) ) ;
		item.setLosses( cursor.getString(cursor.getColumnIndex(LOSSES)) ) ;
		item.setPoints( cursor.getString(cursor.getColumnIndex(POINTS)) ) ;
		item.setHostPoints( cursor.getString(cursor.getColumnIndex(HOST_POINTS)) ) ;
		item.setVisitPoints( cursor.getString(cursor.getColumnIndex(VISIT_POINTS)) ) ;
		item.setGoalsScored( cursor.getString(cursor.getColumnIndex(GOALS_SCORED)) ) ;
		item.setGoalsAgainst( cursor.getString(cursor.getColumnIndex(GOALS_AGAINST)) ) ;
		item.setGoalsDifference( cursor.getString(cursor.getColumnIndex(GOALS_DIFFERENCE)) ) ;
		item.setGamesResult( cursor.getString(cursor.getColumnIndex(GAMES_RESULT)) ) ;
		item.setOddsResult( cursor.getString(cursor.getColumnIndex(ODDS_RESULT)) ) ;
		item.setIsAttention( cursor.getString(cursor.getColumnIndex(IS_ATTENTION)) );
	}

	/**
	 * Any missing key makes getString or getLong throw, and the whole item then comes back as null
	 * rather than half filled. Counts stay strings exactly as the JSON gives them.
	 */
	public static GooooalStatTeam fromJson(JSONObject data)
	{
		GooooalStatTeam result = new GooooalStatTeam();

		try {
			// No league ID is read here. existInDb and update2db both match on leagueId, so it
			// must be set before either one runs.
			result.teamId = data.getString("teamId");
			result.seasonId = data.getString("seasonId");			
			result.cnName = data.getString("teamCnName");
			result.trName = data.getString("teamTrName");
			result.enName = data.getString("teamEnName");
			// org.json's getLong also accepts a numeric string, for example "3" becomes 3.
			result.position = data.getLong("position");
			result.gamesPlayed = data.getString("gamesPlayed");
			result.wins = data.getString("wins");
			result.draws = data.getString("draws");
			result.losses = data.getString("losses");
			result.points = data.getString("points");
			result.hostPoints = data.getString("hostPoints");
			result.visitPoints = data.getString("visitPoints");
			result.goalsScored = data.getString("goalsScored");
			result.goalsAgainst = data.getString("goalsAgainst");
			result.goalsDifference = data.getString("goalsDifference");
			result.gamesResult = data.getString("gamesResult");
			result.oddsResult = data.getString("oddsResult");
		} catch (JSONException e) {
			result = null;
			e.printStackTrace();
		}

		return result; 
	}

	/**
	 * Returns null when "stat_team" is missing or is not an array. For example, with five items
	 * where the third fails, index is 2, so a two-element array holding the first two items is
	 * returned.
	 */
	public static GooooalStatTeam[] fromJsonRoot(JSONObject data)
	{
		GooooalStatTeam[] root = null;

		try {
			JSONArray array = data.getJSONArray("stat_team"); //根

			root = new GooooalStatTeam[array.length()];

			for(int index=0; index<root.length; ++index)
			{
				JSONObject jsonItem = array.getJSONObject(index);
				GooooalStatTeam item = fromJson(jsonItem);
				// Stops at the first unparsable item and the array ends before it, so no slot is
				// null.
				if(item == null) {
					// Shrinks the array to the items parsed so far.
					GooooalStatTeam[] parsed = new GooooalStatTeam[index];
					System.arraycopy(root, 0, parsed, 0, index);
					root = parsed;
					break;
				}	
				root[index] = item;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return root;
	}

	/**
	 * Writes every column that initValues fills as a new row and returns SQLite's row ID, or -1 on
	 * error. The returned ID is not stored in _id.
	 */
	@Override
	public long insert2db(SQLiteDatabase db) {

		ContentValues values = new ContentValues();
		initValues(values);
		return db.insert(TABLE_NAME, null, values);
	}

	/**
	 * Fills one ContentValues shared by insert and update. Because IS_ATTENTION is left out, an
	 * update keeps a row's stored value for it and an insert leaves it null.
	 */
	private void initValues(ContentValues values) 
	{
		values.put(LEAGUE_ID, getLeagueId() );
		values.put(SEASON_ID, getSeasonId() );
		values.put(TEAM_ID, getTeamId() );
		values.put(CN_NAME, getCnName() );
		values.put(TR_NAME, getTrName() );
		values.put(EN_NAME, getEnName() );
		values.put(POSITION, getPosition() );
		values.put(GAMES_PLAYED, getGamesPlayed() );
		values.put(WINS, getWins() );
		values.put(DRAWS, getDraws() );
		values.put(LOSSES, getLosses() );
		values.put(POINTS, getPoints() );
		values.put(HOST_POINTS, getHostPoints() );
		values.put(VISIT_POINTS, getVisitPoints() );
		values.put(GOALS_SCORED, getGoalsScored() );
		values.put(GOALS_AGAINST, getGoalsAgainst() );
		values.put(GOALS_DIFFERENCE, getGoalsDifference() );
		values.put(GAMES_RESULT, getGamesResult() );
		values.put(ODDS_RESULT, getOddsResult() );
	}

	@Override
	public boolean existInDb(SQLiteDatabase db) {

		// an already known _id counts as existing
		boolean result = true;
		if(_id == -1)
		{
			String table = TABLE_NAME;
			String[] columns = new String[]{_ID};
			// A team has one row per season and league.
			String selection = TEAM_ID+"=? AND "+SEASON_ID+"=? AND "+LEAGUE_ID+"=?";
			String[] selectionArgs = new String[]{teamId, seasonId, leagueId};
			String groupBy = null;
			String having = null;
			String orderBy = null;

			Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			int count = cursor.getCount();

			String assertMessage = String.format("count of teamID(%s) is %d.", teamId, count);
			// More than one row for a team in a season and league breaks the one-row rule and fails
			// this assertion.
			Assert.assertTrue(assertMessage, (count == 1 || count == 0) );


			// For example, one matching row with _id 7 sets this._id to 7, so later calls skip the
			// query and update2db returns 7.
			if(count == 1)
			{
				cursor.moveToPosition(0);
				this._id = cursor.getLong(0);
			}
			cursor.close();

			// Zero matches leaves _id at -1 and reports false, so the caller inserts.
			if(count != 1) result = false;
		}

		return result;
	}

	@Override
	public long update2db(SQLiteDatabase db) {

		ContentValues values = new ContentValues();
		initValues(values);

		String table = TABLE_NAME;
		String whereClause = TEAM_ID+"=? AND "+SEASON_ID+"=? AND "+LEAGUE_ID+"=?";
		String[] whereArgs = new String[]{teamId, seasonId, leagueId};

		int count = db.update(table, values, whereClause, whereArgs);

		if(count == 1)
		{
			return _id;
		}

		return -1;
	}

	/**
	 * Builds the CREATE TABLE statement, one column per name constant. position is INTEGER to
	 * match its Long field, and every other column is text.
	 */
	public static String getCreateSql()
	{
		StringBuilder oStringBuilder = new StringBuilder();
		oStringBuilder.append("create table ");
		oStringBuilder.append(TABLE_NAME);
		oStringBuilder.append("(");

		// The schema has no unique constraint on team, season and league. Uniqueness depends on
		// callers checking existInDb before inserting.
		oStringBuilder.append(_ID + " INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT ,");
		oStringBuilder.append(LEAGUE_ID + " text ,");
		oStringBuilder.append(SEASON_ID + " text ,");
		oStringBuilder.append(TEAM_ID + " text ,");
		oStringBuilder.append(CN_NAME + " text ,");
		oStringBuilder.append(TR_NAME + " text ,");
		oStringBuilder.append(EN_NAME + " text ,");

		oStringBuilder.append(POSITION + " INTEGER ,");
		oStringBuilder.append(GAMES_PLAYED + " text ,");
		oStringBuilder.append(WINS + " text ,");
		oStringBuilder.append(DRAWS + " text ,");
		oStringBuilder.append(LOSSES + " text ,");
		oStringBuilder.append(POINTS + " text ,");
		oStringBuilder.append(HOST_POINTS + " text ,");
		oStringBuilder.append(VISIT_POINTS + " text ,");
		oStringBuilder.append(GOALS_SCORED + " text ,");
		oStringBuilder.append(GOALS_AGAINST + " text ,");
		oStringBuilder.append(GOALS_DIFFERENCE + " text ,");
		oStringBuilder.append(GAMES_RESULT + " text ,");
		oStringBuilder.append(ODDS_RESULT + " text ,");

		// The last column closes the column list, so a new column must go before it with a
		// trailing comma.
		oStringBuilder.append(IS_ATTENTION + " text);");

		return oStringBuilder.toString();
	}
}
