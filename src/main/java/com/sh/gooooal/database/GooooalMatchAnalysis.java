/*
 * Holds the pre-match analysis for one match: team names in three languages, score figures,
 * head-to-head totals, analysis text and three lists of earlier matches. get chooses one of two
 * JsonRequest calls from the match's date-time and hands the JSON to fromJsonRoot, which fills the
 * top-level strings and builds the lists from the inner AnalysisMatch subclasses. getMatchCount
 * and getItem then expose the three lists as one sequence: head-to-head first, then the host's
 * matches, then the visitor's.
 */
package com.sh.gooooal.database;

import android.content.Context;

import com.sh.gooooal.jsonParser.JsonRequest;
import com.sh.gooooal.unit.GooooalConfig;
import com.sh.gooooal.unit.GooooalUnit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比赛分析接口相关数据定义类
 */
public class GooooalMatchAnalysis {
	
	/**
	 * Keys of the root JSON object; fromJsonRoot reads each with getString, so every one must be
	 * present for a result.
	 */
	public static final String MATCH_ID = "matchId";
    public static final String HOST_TR_NAME = "hostTrName";
    public static final String HOST_CN_NAME = "hostCnName";
    public static final String HOST_EN_NAME = "hostEnName";
    public static final String VISIT_TR_NAME = "visitTrName";
    public static final String VISIT_CN_NAME = "visitCnName";
    public static final String VISIT_EN_NAME = "visitEnName";
    public static final String SCORE_H = "scoreH";
    public static final String PERCENT_SCORE_H = "percentScoreH";
    public static final String SCORE_W = "scoreW";
    public static final String PERCENT_SCORE_W = "percentScoreW";
    public static final String SCORE_V = "scoreV";
    public static final String PERCENT_SCORE_V = "percentScoreV";
    /**两队比赛场次*/
    public static final String VS_COUNT = "vsCount";
    public static final String HOST_WINS = "hostWins";
    public static final String VS_DRAWS = "vsDraws";
    public static final String VISIT_WINS = "visitWins";
    public static final String ANALYSIS_TEAM = "analysisTeam";
    public static final String ANALYSIS_TEAM_NAME = "analysisTeamName";
    public static final String ANALYSIS_CONTENT = "analysisContent";
    /**主队比赛*/
    public static final String HOST_MATCH = "host_match";
    /**客队比赛*/
    public static final String VISIT_MATCH = "visit_match";
    /**两队比赛*/
    public static final String MATCH = "match";
    
    /**
     * Every value is kept as the string getString returns, counts and percentages included; the
     * three lists stay null on an object that fromJsonRoot did not finish.
     */
    public String matchId;
    public String hostTrName;
    public String hostCnName;
    public String hostEnName;
    public String visitTrName;
    public String visitCnName;
    public String visitEnName;
    public String scoreH;
    public String scoreW;
    public String scoreV;
    public String percentScoreH;
    public String percentScoreW;
    public String percentScoreV;
    public String vsCount;
    public String hostWins;
    public String vsDraws;
    public String visitWins;
    public String analysisTeam;
    public String analysisTeamName;
    public String analysisContent;
    public List<HostMatch> hostMatchs;
    public List<VisitMatch> visitMatchs;
    public List<Match> matchs;
    
    
    /**
     * A missing key gives null, as a failed request does, so no half-filled analysis is shown.
     */
    public static final GooooalMatchAnalysis fromJsonRoot(JSONObject json){
    	GooooalMatchAnalysis obj = new GooooalMatchAnalysis();
        try {
            obj.matchId = json.getString(MATCH_ID);
            obj.hostTrName = json.getString(HOST_TR_NAME);
            obj.hostCnName = json.getString(HOST_CN_NAME);
            obj.hostEnName = json.getString(HOST_EN_NAME);
            obj.visitTrName = json.getString(VISIT_TR_NAME);
            obj.visitCnName = json.getString(VISIT_CN_NAME);
            obj.visitEnName = json.getString(VISIT_EN_NAME);
            obj.scoreH = json.getString(SCORE_H);
            obj.scoreW = json.getString(SCORE_W);
            obj.scoreV = json.getString(SCORE_V);
            obj.percentScoreH = json.getString(PERCENT_SCORE_H);
            obj.percentScoreW = json.getString(PERCENT_SCORE_W);
            obj.percentScoreV = json.getString(PERCENT_SCORE_V);
            obj.vsCount = json.getString(VS_COUNT);
            obj.hostWins = json.getString(HOST_WINS);
            obj.vsDraws = json.getString(VS_DRAWS);
            obj.visitWins = json.getString(VISIT_WINS);
            obj.analysisTeam = json.getString(ANALYSIS_TEAM);
            obj.analysisTeamName = json.getString(ANALYSIS_TEAM_NAME);
            obj.analysisContent = json.getString(ANALYSIS_CONTENT);
            
            // Each list is sized to its array and filled with inner-class items made through
            // obj.new, as they are non-static; an item whose initFromJson fails is skipped, while
            // a missing array key fails the whole parse.
            JSONArray array = json.getJSONArray(HOST_MATCH);
            obj.hostMatchs = new ArrayList<>(array.length());
            for(int i = 0; i < array.length(); i++){
            	HostMatch match = obj.new HostMatch();
            	if (match.initFromJson(array.getJSONObject(i)))
            		obj.hostMatchs.add(match);
            }
            
            array = json.getJSONArray(VISIT_MATCH);
            obj.visitMatchs = new ArrayList<>(array.length());
            for(int i = 0; i < array.length(); i++){
            	VisitMatch match = obj.new VisitMatch();
            	if (match.initFromJson(array.getJSONObject(i)))
            		obj.visitMatchs.add(match);
            }
            
            array = json.getJSONArray(MATCH);
            obj.matchs = new ArrayList<>(array.length());
            for(int i = 0; i < array.length(); i++){
            	Match match = obj.new Match();
            	if (match.initFromJson(array.getJSONObject(i)))
            		obj.matchs.add(match);
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return obj;
    }
    
    public static GooooalMatchAnalysis get(Context context, String matchId){
    	// The match's date-time decides the request: when GooooalUnit.after10Date holds for it,
    	// the dynamic analysis is fetched, otherwise the plain one.
    	GooooalMatch match = GooooalMatch.getMatch(context, matchId);
    	JSONObject json = null;
    	if(GooooalUnit.after10Date(match.getDateTime())){
    		json = JsonRequest.dynamicAnalysisByMatchId(matchId);
    	}else{
    		json = JsonRequest.analysisByMatchId(matchId);
    	}
    	
    	// A null response and a failed parse both give null to the caller.
    	return json == null ? null : fromJsonRoot(json);
    }

    /**
     * One earlier match from any of the three lists, with every value held as a string; the
     * subclasses below share all of its parsing and name lookup.
     */
    public abstract class AnalysisMatch{
    	public static final String MATCH_LWD = "matchLWD";
        public static final String LEAGUE_TR_NAME = "legueTrName";
        public static final String LEAGUE_CN_NAME = "legueCnName";
        public static final String HOST_HALF_GOAL = "hostHalfGoal";
        public static final String VISIT_GOAL = "visitGoal";
        public static final String VISIT_EN_NAME = "visitEnName";
        public static final String ODDS_VS_NAME = "oddsVsName";
        public static final String VISIT_RED_CARD = "visitRedCard";
        public static final String VISIT_HALF_GOAL = "visitHalfGoal";
        public static final String LEAGUE_NAME = "league_name";
        public static final String MATCH_TIME = "matchTime";
        public static final String VISIT_TR_NAME = "visitTrName";
        public static final String LEAGUE_EN_NAME = "legueEnName";
        public static final String LEAGUE_ID = "leagueId";
        public static final String VISIT_CN_NAME = "visitCnName";
        public static final String HOST_RED_CARD = "hostRedCard";
        public static final String HOST_EN_NAME = "hostEnName";
        public static final String MATCH_ID = "matchId";
        public static final String SEASON_ID = "seasonId";
        public static final String HOST_CN_NAME = "hostCnName";
        public static final String VISIT_90_GOAL = "visit90Goal";
        public static final String HOST_90_GOAL = "host90Goal";
        public static final String HOST_TR_NAME = "hostTrName";
        public static final String HOST_GOAL = "hostGoal";
    	
        public String matchLWD;
        public String leagueId;
        public String legueTrName;
        public String hostHalfGoal;
        public String visitGoal;
        public String visitEnName;
        public String oddsVsName;
        public String visitRedCard;
        public String visitHalfGoal;
        public String matchTime;
        public String visitTrName;
        public String legueEnName;
        public String legueCnName;
        public String visitCnName;
        public String hostRedCard;
        public String hostEnName;
        public String matchId;
        public String seasonId;
        public String hostCnName;
        public String visit90Goal;
        public String host90Goal;
        public String hostTrName;
        public String hostGoal;
        
    	/**
    	 * A missing key stops parsing there and gives false, so the caller leaves the item out.
    	 */
    	public boolean initFromJson(JSONObject json){
    		try {
    			// Fields are set in key order, so after a missing key the earlier fields keep
    			// their values and the later ones stay null.
    			matchLWD = json.getString(MATCH_LWD);
    			legueTrName = json.getString(LEAGUE_TR_NAME);
    			legueCnName = json.getString(LEAGUE_CN_NAME);
    			hostHalfGoal = json.getString(HOST_HALF_GOAL);
    			visitGoal = json.getString(VISIT_GOAL);
    			visitEnName = json.getString(VISIT_EN_NAME);
    			oddsVsName = json.getString(ODDS_VS_NAME);
    			visitRedCard = json.getString(VISIT_RED_CARD);
    			visitHalfGoal = json.getString(VISIT_HALF_GOAL);
    			matchTime = json.getString(MATCH_TIME);
    			visitTrName = json.getString(VISIT_TR_NAME);
    			legueEnName = json.getString(LEAGUE_EN_NAME);
    			leagueId = json.getString(LEAGUE_ID);
    			visitCnName = json.getString(VISIT_CN_NAME);
    			hostRedCard = json.getString(HOST_RED_CARD);
    			hostEnName = json.getString(HOST_EN_NAME);
    			matchId = json.getString(MATCH_ID);
    			seasonId = json.getString(SEASON_ID);
    			hostCnName = json.getString(HOST_CN_NAME);
    			visit90Goal = json.getString(VISIT_90_GOAL);
    			host90Goal = json.getString(HOST_90_GOAL);
    			hostTrName = json.getString(HOST_TR_NAME);
    			hostGoal = json.getString(HOST_GOAL);
    		} catch (JSONException e) {
    			e.printStackTrace();
    			return false;
    		}
    		return true;
    	}
    	
    	public String getLeagueName(){
    		// Chinese is checked before English and any other language falls back to the Tr names;
    		// getHostName and getVisitName use the same order.
    		if(GooooalConfig.isLangCN()) return legueCnName;
    		else if(GooooalConfig.isLangEN()) return legueEnName;
    		else return legueTrName;
    	}
    	public String getHostName(){
    		if(GooooalConfig.isLangCN()) return hostCnName;
    		else if(GooooalConfig.isLangEN()) return hostEnName;
    		else return hostTrName;
    	}
    	public String getVisitName(){
    		if(GooooalConfig.isLangCN()) return visitCnName;
    		else if(GooooalConfig.isLangEN()) return visitEnName;
    		else return visitTrName;
    	}
    }

    /**
     * Adds nothing to AnalysisMatch; Match, HostMatch and VisitMatch differ only in type, which
     * records the list an item came from.
     */
    public class Match extends AnalysisMatch{
    	
    }
    
    public class HostMatch extends AnalysisMatch{
    }
    
    public class VisitMatch extends AnalysisMatch{
    }

	/**
	 * Same language order as the item getters: Chinese, then English, otherwise Tr.
	 */
	public String getHostName(){
		if(GooooalConfig.isLangCN()) return hostCnName;
		else if(GooooalConfig.isLangEN()) return hostEnName;
		else return hostTrName;
	}
	
	public String getVisitName(){
		if(GooooalConfig.isLangCN()) return visitCnName;
		else if(GooooalConfig.isLangEN()) return visitEnName;
		else return visitTrName;
	}

	/**
	 * All three lists must have been built by fromJsonRoot, since an object made by the
	 * constructor alone has null lists.
	 */
	public int getMatchCount(){
		return matchs.size() + hostMatchs.size() + visitMatchs.size();
	}
	
	/**
	 * 依次为两队比赛、主队比赛、客队比赛
	 */
	public AnalysisMatch getItem(int postion){
		// Positions run through matchs, then hostMatchs, then visitMatchs. With sizes 3, 2 and 4,
		// position 4 fails 4<3 but passes 4<5 and gives hostMatchs.get(1); position 6 passes
		// neither and gives visitMatchs.get(6-3-2), index 1. Valid positions run from 0 to
		// getMatchCount() minus one.
		return postion<matchs.size() 
				? matchs.get(postion) 
						: postion<matchs.size()+hostMatchs.size() 
						? hostMatchs.get(postion-matchs.size()) 
								: visitMatchs.get(postion-matchs.size()-hostMatchs.size());
				
	}
}
