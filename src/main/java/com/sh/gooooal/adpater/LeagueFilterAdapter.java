/*
 * Lists the leagues that have matches on one date and lets the user tick leagues into a filter set
 * of league ids. The set is read from the "football_preference" SharedPreferences under
 * "filtered_matchIds" plus the date when the adapter is built. It is changed by taps on the toggle
 * icons and by revert, and written back only when saveData is called. A league's icon shows "sel"
 * while its id is in the set.
 */
package com.sh.gooooal.adpater;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.sh.gooooal.R;
import com.sh.gooooal.database.GooooalMatch;
import com.sh.gooooal.unit.GooooalConfig;
import com.sh.gooooal.unit.GooooalUnit;

import java.util.ArrayList;
import java.util.List;

public class LeagueFilterAdapter extends BaseAdapter {

	public List<GooooalMatch> matchLeague = null;
	
	private LayoutInflater inflater;
	
	/**
	 * Used as a set. Toggles add an id only after contains finds none, and each remove drops one
	 * occurrence.
	 */
	private final List<Long> leagueIds = new ArrayList<Long>(); 
	
	private String date;
	
	public LeagueFilterAdapter(Context context, String date) {
		// A null date falls back to the current date. The resolved date is also the key suffix, so
		// each date keeps its own filter.
		if(date == null) {
			date = GooooalUnit.getCurrentDate();
		}
		this.date = date;
		inflater = LayoutInflater.from(context);
		matchLeague = GooooalMatch.getMatchLeagueList(context, date);
		SharedPreferences preference = context.getSharedPreferences("football_preference", Context.MODE_PRIVATE);
		String aleagueIds = preference.getString("filtered_matchIds"+date, null);
		if(aleagueIds != null) {
			// Without a stored value the set starts empty, so every league shows as unselected.
			GooooalConfig.str2List(aleagueIds, leagueIds);	
		}
	}
	
	public void saveData() { 
		SharedPreferences preference = inflater.getContext().getSharedPreferences("football_preference", Context.MODE_PRIVATE);
		// commit writes synchronously. Selections made since the last save are lost unless this is
		// called.
		preference.edit().putString("filtered_matchIds"+date, GooooalConfig.list2Str(leagueIds)).commit();
	}
	
	public final class DataView {
		TableRow dataContentRow;
		ImageView dataContentImage;
		TextView dataContent;
		TextView dataContentLeague;
		ImageView dataContentBind;
	}
	
	/**
	 * One listener serves every row. It finds its match through the view id, which getView sets to
	 * the row position, so the ids must keep matching positions in matchLeague.
	 */
	private View.OnClickListener bindClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			GooooalMatch match = matchLeague.get(v.getId());
			
			if(leagueIds.contains(match.leagueId)) {
				leagueIds.remove(match.leagueId); 
				((ImageView)v).setImageResource(R.drawable.unsel);
			}else {
				leagueIds.add(match.leagueId);
				((ImageView)v).setImageResource(R.drawable.sel);
			}
		}
	};
	
	public int getCount() {
		return matchLeague.size();
	}

	@Override
	public Object getItem(int position) {
		return matchLeague.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DataView item = null;
		if(null == convertView){
			convertView = inflater.inflate(R.layout.football_data_country_league_content, null);
			item = new DataView();
			item.dataContentRow = (TableRow)convertView.findViewById(R.id.data_content_row);			
			item.dataContentImage = (ImageView)convertView.findViewById(R.id.data_content_image);
			item.dataContent = (TextView)convertView.findViewById(R.id.data_content);
			item.dataContentLeague = (TextView)convertView.findViewById(R.id.data_content_league);
			item.dataContentBind = (ImageView)convertView.findViewById(R.id.data_content_bind);
			convertView.setTag(item);
		}else{
			item = (DataView)convertView.getTag();
		}
			
		if(this.matchLeague != null){
			GooooalMatch match = this.matchLeague.get(position);
			item.dataContent.setText(match.getLegueName());
			item.dataContent.setTextColor(inflater.getContext().getResources().getColor(R.color.blacks));
			// Only the league name and the toggle are shown; the image and count fields of the
			// shared layout are hidden.
			item.dataContentImage.setVisibility(View.GONE);
			item.dataContentLeague.setVisibility(View.GONE);
			item.dataContentBind.setVisibility(View.VISIBLE);
			// The position is stored as the view id for bindClickListener to read.
			item.dataContentBind.setId(position);
			item.dataContentBind.setOnClickListener(bindClickListener);
			if(leagueIds.contains(match.leagueId)) {
				item.dataContentBind.setImageResource(R.drawable.sel);
			}else {
				item.dataContentBind.setImageResource(R.drawable.unsel);
			}
		}				
		return convertView;
	}
	
	/**
	 * Inverts the selection for every listed league. Example: leagues A, B and C with the set {A}
	 * become {B, C}. Ids in the set that belong to no listed item stay as they are. If two items
	 * share a leagueId, the two flips cancel out. The result is not saved until saveData is
	 * called.
	 */
	public void revert() {
		for(int i=0;i<getCount(); i++) {
			GooooalMatch match = (GooooalMatch)this.getItem(i);
			if(leagueIds.contains(match.leagueId)) {
				leagueIds.remove(match.leagueId);
			}else {
				leagueIds.add(match.leagueId);
			}
		}
		this.notifyDataSetChanged();
	}
	
}
