/*
 * Shows a league standings table, one row per GooooalStatTeam, in the football_stat_team layout.
 * The list handed to the constructor is kept by reference, not copied, and getCount, getItem and
 * getView all read it directly. Rows are recycled: the ten text views are looked up once per
 * inflated row, cached in a DataView stored as the view's tag, and refilled on each bind.
 */
package com.sh.gooooal.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sh.gooooal.R;
import com.sh.gooooal.database.GooooalStatTeam;

import java.util.List;

public class FootballStatTeamAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Assigned straight from the constructor argument, so the caller's later changes to the list
	 * show up here after notifyDataSetChanged.
	 */
	private List<GooooalStatTeam> statTeamData = null;
	
	/**
	 * Holds the looked-up views of one row so recycled rows skip findViewById.
	 */
	public final class DataView {
		public TextView statTeamPosition;	
		public TextView statTeamTeamName;	
		public TextView statTeamPoints;
		public TextView statTeamGamesPlayed;		
		public TextView statTeamWins;
		public TextView statTeamDraws;
		public TextView statTeamLosses;
		public TextView statTeamGoalsScored;
		public TextView statTeamGoalsAgainst;
		public TextView statTeamGoalsDifference;
	}
	
	public FootballStatTeamAdapter(Context context, List<GooooalStatTeam> statTeamData){
		this.inflater = LayoutInflater.from(context);		
		this.statTeamData = statTeamData;
	}
	
	@Override
	public int getCount() {
		return statTeamData.size();
	}

	@Override
	public Object getItem(int position) {
		return statTeamData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are list positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DataView item = null;
		if (convertView == null) {
			item = new DataView();
			convertView = inflater.inflate(R.layout.football_stat_team, null);
			
			item.statTeamPosition = (TextView) convertView.findViewById(R.id.stat_team_position);
			item.statTeamTeamName = (TextView) convertView.findViewById(R.id.stat_team_team_name);
			item.statTeamPoints = (TextView) convertView.findViewById(R.id.stat_team_points);
			item.statTeamGamesPlayed = (TextView) convertView.findViewById(R.id.stat_team_games_played);
			item.statTeamWins = (TextView) convertView.findViewById(R.id.stat_team_wins);
			item.statTeamDraws = (TextView) convertView.findViewById(R.id.stat_team_draws);
			item.statTeamLosses = (TextView) convertView.findViewById(R.id.stat_team_losses);
			item.statTeamGoalsScored = (TextView) convertView.findViewById(R.id.stat_team_goals_scored);
			item.statTeamGoalsAgainst = (TextView) convertView.findViewById(R.id.stat_team_goals_against);
			item.statTeamGoalsDifference = (TextView) convertView.findViewById(R.id.stat_team_goals_difference);			
			
			convertView.setTag(item);
		} else {			
			// A recycled view already carries its DataView from the branch above.
			item = (DataView) convertView.getTag();
		}

		// Every field is overwritten on each bind, so a recycled row keeps no text from its
		// earlier team.
		if (this.statTeamData != null) {
			GooooalStatTeam statTeam = this.statTeamData.get(position);			
			// Position is converted with toString before display; the other values go to setText
			// as the getters return them.
			item.statTeamPosition.setText(statTeam.getPosition().toString());			
			item.statTeamTeamName.setText(statTeam.getName());
			item.statTeamPoints.setText(statTeam.getPoints());
			item.statTeamGamesPlayed.setText(statTeam.getGamesPlayed());		
			item.statTeamWins.setText(statTeam.getWins());
			item.statTeamDraws.setText(statTeam.getDraws());
			item.statTeamLosses.setText(statTeam.getLosses());
			item.statTeamGoalsScored.setText(statTeam.getGoalsScored());
			item.statTeamGoalsAgainst.setText(statTeam.getGoalsAgainst());
			item.statTeamGoalsDifference.setText(statTeam.getGoalsDifference());			
		}			
		
		return convertView;
	}

}
