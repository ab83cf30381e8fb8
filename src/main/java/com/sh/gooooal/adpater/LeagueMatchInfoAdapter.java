/*
 * Renders matches into football_data_league_match rows with the date part of the match time,
 * status, team names, full-time and half-time scores, odds and result. The constructor reads the
 * screen width only when its context is a MatchTeamActivity; getView uses that width to pick fixed
 * team-name widths. Rows are recycled through a MatchDataView holder kept in the view's tag, and
 * every shown field is set or cleared on each bind.
 */
package com.sh.gooooal.adpater;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.sh.gooooal.MatchTeamActivity;
import com.sh.gooooal.R;
import com.sh.gooooal.database.GooooalMatch;

import java.util.List;

public class LeagueMatchInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GooooalMatch> matchData = null;
	/**
	 * Screen width in pixels. It stays 0 when the context is not a MatchTeamActivity, and then no
	 * name width is overridden.
	 */
	private Integer windowWidth = 0;
	
	public final class MatchDataView {
		public TableRow leagueMatchRow;
		public TextView leagueMatchLeagueName;
		public TextView leagueMatchTime;
		public TextView leagueMatchStatusName;	
		public TextView leagueMatchHostName;	      
		public TextView leagueMatchVS;
		public TextView leagueMatchVisitName;		
		public TextView leagueMatchHalfVs;
		public TextView leagueMatchOdds;
		public TextView leagueMatchWDL;	
	}
	
	public LeagueMatchInfoAdapter(Context context, List<GooooalMatch> matchData) {
		inflater = LayoutInflater.from(context);
		this.matchData = matchData;
		
		DisplayMetrics dm = new DisplayMetrics();
		// Returns before reading metrics, so only a MatchTeamActivity gets a measured width.
		if (!(context instanceof MatchTeamActivity)) return;
		MatchTeamActivity matchTeam = (MatchTeamActivity)context;
		matchTeam.getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWidth= dm.widthPixels;
	}

	@Override
	public int getCount() {
		return this.matchData.size();
	}

	@Override
	public Object getItem(int position) {
		// Item ids are list positions, and getItem returns the list element as is.
		return this.matchData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MatchDataView item = null;
		if(convertView == null){
			item = new MatchDataView();
			convertView = inflater.inflate(R.layout.football_data_league_match, null);
			
			item.leagueMatchRow = (TableRow) convertView.findViewById(R.id.league_match_row);
			item.leagueMatchTime = (TextView) convertView.findViewById(R.id.league_match_time);
			item.leagueMatchStatusName = (TextView) convertView.findViewById(R.id.league_match_status_name);			
			item.leagueMatchHostName = (TextView) convertView.findViewById(R.id.league_match_host_name);
			item.leagueMatchVS = (TextView) convertView.findViewById(R.id.league_match_vs);
			item.leagueMatchVisitName = (TextView) convertView.findViewById(R.id.league_match_visit_name);
			item.leagueMatchHalfVs = (TextView) convertView.findViewById(R.id.league_match_half_vs);
			item.leagueMatchOdds = (TextView) convertView.findViewById(R.id.league_match_odds);
			item.leagueMatchWDL = (TextView) convertView.findViewById(R.id.league_match_wdl);
		
			convertView.setTag(item);
		}else{
			item = (MatchDataView)convertView.getTag();
		}
		
		GooooalMatch footballMatch = (GooooalMatch)this.getItem(position);
		if(footballMatch != null){		
			// Keeps only the text before the first space, e.g. "A B" gives "A"; a time with no
			// space is shown whole.
			item.leagueMatchTime.setText(footballMatch.getMatchTime().split(" ")[0]);
			item.leagueMatchStatusName.setText(footballMatch.getStatusName());		
			item.leagueMatchHostName.setText(footballMatch.getHostName());
			
			// The score is set only when both full-time goals are non-empty. Otherwise the field
			// is cleared, so a recycled row keeps no earlier score.
			if(footballMatch.getHost90Goal() != null && !footballMatch.getHost90Goal().equals("") && 
					footballMatch.getVisit90Goal() != null && !footballMatch.getVisit90Goal().equals("")){
				item.leagueMatchVS.setText(footballMatch.getHost90Goal() + ":" + footballMatch.getVisit90Goal());		
			}
			else
				item.leagueMatchVS.setText("");
			
			item.leagueMatchVisitName.setText(footballMatch.getVisitName());
			
			// Only exact widths of 800 and 600 pixels get fixed name widths of 260 and 200 pixels;
			// any other width keeps the layout's values. Because the width never changes after
			// construction, recycled rows stay consistent.
			if(windowWidth == 800) {
				item.leagueMatchHostName.getLayoutParams().width = 260;
				item.leagueMatchVisitName.getLayoutParams().width = 260;
			} else if (windowWidth == 600) {
				item.leagueMatchHostName.getLayoutParams().width = 200;
				item.leagueMatchVisitName.getLayoutParams().width = 200;
			}
			
			// Half-time goals follow the same both-non-empty rule as the full-time score, e.g. "1"
			// and "0" show "1:0".
			if(footballMatch.getHostHalfGoal()!=null && !footballMatch.getHostHalfGoal().equals("") &&
					footballMatch.getVisitHalfGoal() != null && !footballMatch.getVisitHalfGoal().equals("")){
				item.leagueMatchHalfVs.setText(footballMatch.getHostHalfGoal() + ":" + footballMatch.getVisitHalfGoal());
			}
			else
				item.leagueMatchHalfVs.setText("");
			
			// Odds and result are cleared when null, so a recycled row keeps no earlier text.
			if(footballMatch.getOddsVsName() != null)
				item.leagueMatchOdds.setText(footballMatch.getOddsVsName());
			else
				item.leagueMatchOdds.setText("");
			
			if(footballMatch.getMatchWDL() != null)
				item.leagueMatchWDL.setText(footballMatch.getMatchWDL());
			else
				item.leagueMatchWDL.setText("");
		}
		
		return convertView;
	}
	
}
