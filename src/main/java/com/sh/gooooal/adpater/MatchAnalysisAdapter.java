/*
 * Turns one match's analysis into a three-row list. Row 0 shows recent matches, row 1 the host
 * team's home record and row 2 the visiting team's away record. Each row inflates a title layout,
 * appends its own ListView and fills it through a SimpleAdapter. That adapter is built from the
 * AnalysisMatch objects that getItem reads from the GooooalMatchAnalysis given to the first
 * constructor. The second constructor instead splits raw maps by their analysisType value into
 * all, host and visit groups.
 */
package com.sh.gooooal.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sh.gooooal.R;
import com.sh.gooooal.database.GooooalMatch;
import com.sh.gooooal.database.GooooalMatchAnalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchAnalysisAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Parallel to matchPositionData: entry i holds the maps whose analysisType equals the label at
	 * index i. Only non-empty groups are added, so with no host maps index 1 holds the visit
	 * group.
	 */
	private List<List<Map<String, Object>>> matchAnalysisData = null;
	private List<String> matchPositionData = new ArrayList<String>();
	private GooooalMatch footballMatch = null;
	private GooooalMatchAnalysis analysis;

	public MatchAnalysisAdapter(Context context, GooooalMatchAnalysis match) {
		inflater = LayoutInflater.from(context);
		// footballMatch supplies the host and visit team names used in the titles of rows 1 and 2.
		this.footballMatch = GooooalMatch.getMatch(context, match.matchId);
		this.analysis = match;
	}

	public MatchAnalysisAdapter(Context context, List<Map<String, Object>> analysisData, String matchId) {
		inflater = LayoutInflater.from(context);
		List<Map<String, Object>> matchData = null;
		matchAnalysisData = new ArrayList<List<Map<String, Object>>>();
		this.footballMatch = GooooalMatch.getMatch(context, matchId);

		// 以下拆分数据：全部、主场、客场
		matchData = new ArrayList<Map<String, Object>>();
		// Each pass scans the whole input. A map whose analysisType is missing or is none of all,
		// host and visit is dropped, and maps keep their input order within a group.
		for (Map<String, Object> analysisObj : analysisData) {
			if (analysisObj.get("analysisType") != null && analysisObj.get("analysisType").toString().equals("all")) {
				matchData.add(analysisObj);
			}
		}
		if (matchData.size() > 0) {
			matchPositionData.add("all");
			matchAnalysisData.add(matchData);
		}

		matchData = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> analysisObj : analysisData) {
			if (analysisObj.get("analysisType") != null && analysisObj.get("analysisType").toString().equals("host")) {
				matchData.add(analysisObj);
			}
		}
		if (matchData.size() > 0) {
			matchPositionData.add("host");
			matchAnalysisData.add(matchData);
		}

		matchData = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> analysisObj : analysisData) {
			if (analysisObj.get("analysisType") != null && analysisObj.get("analysisType").toString().equals("visit")) {
				matchData.add(analysisObj);
			}
		}
		if (matchData.size() > 0) {
			matchPositionData.add("visit");
			matchAnalysisData.add(matchData);
		}
	}

	@Override
	public int getCount() {
		// Fixed at three rows, one per branch of getItem, whatever the lists contain.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		// Positions 0 and 1 pick matchs and hostMatchs; any other position falls through to
		// visitMatchs.
		if (position == 0)
			return analysis.matchs;
		else if (position == 1)
			return analysis.hostMatchs;

		return analysis.visitMatchs;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MatchDataView item = null;
		// A recycled row already has its nested ListView in the holder, so the ListView is created
		// and appended only once per inflated row.
		if (convertView == null) {
			item = new MatchDataView();
			convertView = inflater.inflate(R.layout.football_match_analysis_info, null);
			item.matchAnalysisInfoTitle = (TextView) convertView.findViewById(R.id.match_analysis_info_title);
			// The row layout holds only the title, so the nested list is added to it here.
			item.matchAnalysisInfoData = new ListView(inflater.getContext());
			((ViewGroup) convertView).addView(item.matchAnalysisInfoData);
			convertView.setTag(item);
		} else {
			item = (MatchDataView) convertView.getTag();
		}

		// Each element is cast to AnalysisMatch below, so these lists must hold only that type.
		List<?> matchs = (List<?>) getItem(position);
		List<Map<String, String>> matchData = new ArrayList<Map<String, String>>();
		Map<String, String> map;

		SimpleAdapter adapter;

		if (position == 0) {
			for (int i = 0; i < matchs.size(); i++) {
				map = new HashMap<String, String>();

				GooooalMatchAnalysis.AnalysisMatch match = (GooooalMatchAnalysis.AnalysisMatch) matchs.get(i);
				map.put("league_name", match.getLeagueName());
				map.put("matchTime", match.matchTime);
				map.put("hostCnName", match.getHostName());
				// Full-time score with half-time in brackets, e.g. goals 2 and 1 with half-time 1
				// and 0 give "2:1(1:0)"; %s prints a null field as "null".
				String vs = String.format("%s:%s(%s:%s)", match.hostGoal, match.visitGoal, match.hostHalfGoal,
						match.visitHalfGoal);
				map.put("VS", vs);
				map.put("visitCnName", match.getVisitName());
				map.put("oddsVsName", match.oddsVsName);
				matchData.add(map);
			}
			item.matchAnalysisInfoTitle.setText("近四场战绩");

			adapter = new SimpleAdapter(inflater.getContext(), matchData, R.layout.football_match_analysis_data,
					new String[] { "league_name", "matchTime", "hostCnName", "VS", "visitCnName", "oddsVsName" },
					new int[] { R.id.analysis_info_data_league_name, R.id.analysis_info_data_match_time,
							R.id.analysis_info_data_host_name, R.id.analysis_info_data_vs,
							R.id.analysis_info_data_visit_name, R.id.analysis_info_data_odds });
		} else {

			// Position 1 titles the row with the host team name, position 2 with the visiting team
			// name.
			if (position == 1)
				item.matchAnalysisInfoTitle.setText(footballMatch.getHostName() + " " + "近四场主场战绩");
			else
				item.matchAnalysisInfoTitle.setText(footballMatch.getVisitName() + " " + "近四场客场战绩");

			for (int i = 0; i < matchs.size(); i++) {
				map = new HashMap<String, String>();
				
				GooooalMatchAnalysis.AnalysisMatch match = (GooooalMatchAnalysis.AnalysisMatch) matchs.get(i);
				map.put("league_name", match.getLeagueName());
				map.put("matchTime", match.matchTime);
				map.put("hostCnName", match.getHostName());
				String vs = String.format("%s:%s(%s:%s)", match.hostGoal, match.visitGoal, match.hostHalfGoal,
						match.visitHalfGoal);
				map.put("VS", vs);
				map.put("visitCnName", match.getVisitName());
				map.put("oddsVsName", match.oddsVsName);
				// Only rows 1 and 2 carry the win/draw/loss value, bound to
				// analysis_info_data_wdl; row 0's adapter has no binding for that view.
				map.put("matchLWD", match.matchLWD);

				matchData.add(map);
			}

			adapter = new SimpleAdapter(inflater.getContext(), matchData, R.layout.football_match_analysis_data,
					new String[] { "league_name", "matchTime", "hostCnName", "VS", "visitCnName", "oddsVsName",
							"matchLWD" },
					new int[] { R.id.analysis_info_data_league_name, R.id.analysis_info_data_match_time,
							R.id.analysis_info_data_host_name, R.id.analysis_info_data_vs,
							R.id.analysis_info_data_visit_name, R.id.analysis_info_data_odds,
							R.id.analysis_info_data_wdl });
		}
		// A new SimpleAdapter is set on every call, replacing the one a recycled row held before.
		item.matchAnalysisInfoData.setAdapter(adapter);

		return convertView;
	}

	/**
	 * Row holder kept in the row view's tag.
	 */
	public final class MatchDataView {
		public TextView matchAnalysisInfoTitle;
		public ListView matchAnalysisInfoData;
	}
}
