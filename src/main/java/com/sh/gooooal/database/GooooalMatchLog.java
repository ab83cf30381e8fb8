/*
 * Models one logged event of a match, with person and team names in Cn, Tr and En variants, and
 * maps it between JSON, ContentValues and a SQLite cursor. getList is the entry point. It loads
 * the match through GooooalMatch and picks one of two JsonRequest calls by the match's date time.
 * It then parses the reply's "log" array with fromJsonRoot and fromJson and stamps every entry
 * with the matchId. insert2db and update2db share initContentValues, so both write the same column
 * set, and getCreateSql defines the matching table with an auto-increment _id.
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

public class GooooalMatchLog extends GooooalTable {

    /**
     * Each column-name constant has the same text as the JSON key that fromJson reads for that
     * field; MATCH_ID is the one column with no JSON key.
     */
    public static final String LOG_TIME = "logTime";

    public static final String TEAM_TR_NAME = "teamTrName";

    public static final String PERSON_EN_NAME = "personEnName";

    public static final String LOG_TYPE_NAME = "logTypeName";

    public static final String PERSON_TR_NAME = "personTrName";

    public static final String TEAM_ID = "teamId";

    public static final String LOG_TYPE = "logType";

    public static final String PERSON_CN_NAME = "personCnName";

    public static final String TEAM_EN_NAME = "teamEnName";

    public static final String TABLE_NAME = "table_match_log";

    public static final String TEAM_CN_NAME = "teamCnName";

    public static final String PERSON_ID = "personId";

    public static final String MATCH_ID = "matchId";

    /**
     * Not part of a JSON entry; getList sets it on each parsed log, and it is stored in the
     * MATCH_ID column.
     */
    public String matchId;

    public String personId;

    public String personCnName;

    public String personTrName;

    public String personEnName;

    public String teamId;

    public String teamCnName;

    public String teamTrName;

    public String teamEnName;

    public String logTime;

    public String logType;

    public String logTypeName;

    /**
     * Parses the "log" array of a reply. A JSONException stops the loop, so the list keeps only
     * the entries parsed before it; a missing "log" key gives an empty list.
     */
    public static List<GooooalMatchLog> fromJsonRoot(JSONObject jsonRoot) {
        List<GooooalMatchLog> matchLogs = new ArrayList<GooooalMatchLog>();

        try {
            JSONArray matchLogsJsonArray = jsonRoot.getJSONArray("log");

            for (int i=0; i < matchLogsJsonArray.length(); ++i) {
                GooooalMatchLog matchLog = GooooalMatchLog.fromJson(matchLogsJsonArray.getJSONObject(i));
                matchLogs.add(matchLog);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return matchLogs;
    }

    /**
     * Each getString throws when its key is missing, so that field and every later one stay null,
     * yet the partly filled object is still returned and added to the list.
     */
    private static GooooalMatchLog fromJson(JSONObject jsonObject) {
        GooooalMatchLog matchLog = new GooooalMatchLog();

        try {
            matchLog.personId = jsonObject.getString("personId");
            matchLog.personCnName = jsonObject.getString("personCnName");
            matchLog.personTrName = jsonObject.getString("personTrName");
            matchLog.personEnName = jsonObject.getString("personEnName");

            matchLog.teamId = jsonObject.getString("teamId");
            matchLog.teamCnName = jsonObject.getString("teamCnName");
            matchLog.teamTrName = jsonObject.getString("teamTrName");
            matchLog.teamEnName = jsonObject.getString("teamEnName");

            matchLog.logTime = jsonObject.getString("logTime");
            matchLog.logType = jsonObject.getString("logType");
            matchLog.logTypeName = jsonObject.getString("logTypeName");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return matchLog;
    }

    /**
     * Returns Cn when isLangCN, else Tr when isLangTR, and En for any other language.
     */
    public String getPersonName() {
        if (GooooalConfig.isLangCN()) return this.personCnName;
        if (GooooalConfig.isLangTR()) return this.personTrName;

        return this.personEnName;
    }

    @Override
    public long insert2db(SQLiteDatabase db) {
        // _id is not put, so SQLite assigns the next auto-increment key; db.insert returns that
        // row id, or -1 on failure.
        ContentValues values = new ContentValues();
        initContentValues(values);
        return db.insert(TABLE_NAME, null, values);
    }

    private void initContentValues(ContentValues values) {
        values.put(MATCH_ID, matchId);
        values.put(PERSON_ID, personId);
        values.put(PERSON_CN_NAME, personCnName);
        values.put(PERSON_TR_NAME, personTrName);
        values.put(PERSON_EN_NAME, personEnName);
        values.put(TEAM_ID, teamId);
        values.put(TEAM_CN_NAME, teamCnName);
        values.put(TEAM_TR_NAME, teamTrName);
        values.put(TEAM_EN_NAME, teamEnName);
        values.put(LOG_TIME, logTime);
        values.put(LOG_TYPE, logType);
        values.put(LOG_TYPE_NAME, logTypeName);
    }

    @Override
    public boolean existInDb(SQLiteDatabase db) {
        // Relies only on the inherited _id: any value other than -1 counts as stored, and db is
        // not queried.
        return this._id != -1;
    }

    @Override
    public long update2db(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        initContentValues(values);
        // Matches on the row's _id. For _id 7, one updated row returns 7, while 0 rows (no such
        // _id) return -1.
        int rows = db.update(TABLE_NAME, values, "_id=?",
                new String[]{this._id + ""});
        return rows == 1 ? this._id : -1;
    }

    public static String getCreateSql(){
        // Thirteen "%s %s" pairs follow the table name, one per column and its type, in the same
        // order that initContentValues writes the fields.
        String createSQL=String.format("create table %s (%s %s,%s %s,%s %s,%s %s,%s %s,%s %s,%s %s,%s %s,%s %s,%s %s,%s %s,%s %s,%s %s)",
                TABLE_NAME,
                "_id","INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT",
                MATCH_ID,"TEXT",
                PERSON_ID,"TEXT",
                PERSON_CN_NAME,"TEXT",
                PERSON_TR_NAME,"TEXT",
                PERSON_EN_NAME,"TEXT",
                TEAM_ID,"TEXT",
                TEAM_CN_NAME,"TEXT",
                TEAM_TR_NAME,"TEXT",
                TEAM_EN_NAME,"TEXT",
                LOG_TIME,"TEXT",
                LOG_TYPE,"TEXT",
                LOG_TYPE_NAME,"TEXT");
        return createSQL;
    }

    public static List<GooooalMatchLog> getList(Context context, String matchId) {
        List<GooooalMatchLog> logs = new ArrayList<GooooalMatchLog>();

        if (logs.isEmpty()) {
            // GooooalMatch.getMatch must yield a match for matchId, since its date time is read at
            // once.
            GooooalMatch match = GooooalMatch.getMatch(context, matchId);

            JSONObject jsonObject = null;
            // When GooooalUnit.after10Date holds for the match's date time, the dynamic log
            // request is used, otherwise the plain one; both replies are parsed the same way.
            if (GooooalUnit.after10Date(match.getDateTime())) {
                jsonObject = JsonRequest.dynamicLogByMatchId(matchId);
            } else {
                jsonObject = JsonRequest.logByMatchId(matchId);
            }

            // A null reply leaves the list empty instead of failing.
            if (jsonObject != null) {
                logs = GooooalMatchLog.fromJsonRoot(jsonObject);
                for (GooooalMatchLog log : logs) {
                    log.matchId = matchId;
                }

                return logs;
            }

        }
        return logs;
    }

    @SuppressWarnings("deprecation")
	private static void initWithCursor(GooooalMatchLog log,Cursor c){
        log._id = c.getLong(c.getColumnIndex("_id"));
        log.matchId = c.getString(c.getColumnIndex(MATCH_ID));
        log.personId = c.getString(c.getColumnIndex(PERSON_ID));
        log.personCnName = c.getString(c.getColumnIndex(PERSON_CN_NAME));
        log.personTrName = c.getString(c.getColumnIndex(PERSON_TR_NAME));
        log.personEnName = c.getString(c.getColumnIndex(PERSON_EN_NAME));
        log.teamId = c.getString(c.getColumnIndex(TEAM_ID));
        log.teamCnName = c.getString(c.getColumnIndex(TEAM_CN_NAME));
        log.teamTrName = c.getString(c.getColumnIndex(TEAM_TR_NAME));
        log.teamEnName = c.getString(c.getColumnIndex(TEAM_EN_NAME));
        log.logTime = c.getString(c.getColumnIndex(LOG_TIME));
        log.logType = c.getString(c.getColumnIndex(LOG_TYPE));
        log.logTypeName = c.getString(c.getColumnIndex(LOG_TYPE_NAME));
    }
}
