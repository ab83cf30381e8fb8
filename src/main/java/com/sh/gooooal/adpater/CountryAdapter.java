/*
 * Feeds an expandable list with the countries of one area as groups and each country's leagues as
 * children, both read from local storage through GooooalCountry. Group and child rows share one
 * layout and one holder type. Each child row shows a league name and a follow toggle: a tap on the
 * toggle flips the league's isAttention between "1" and "0" and saves it through GooooalDB. A tap
 * on the rest of the row opens MatchTeamActivity. Expanding a group whose cached leagues fall
 * short of its countLeague asks the hosting FootballDataBasicActivity to fetch more, then
 * refreshes the list.
 */
package com.sh.gooooal.adpater;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.sh.gooooal.FootballDataBasicActivity;
import com.sh.gooooal.MatchTeamActivity;
import com.sh.gooooal.OnRequestCallback;
import com.sh.gooooal.R;
import com.sh.gooooal.database.GooooalCountry;
import com.sh.gooooal.database.GooooalCountryLeague;
import com.sh.gooooal.database.GooooalDB;
import com.sh.gooooal.unit.InstanceData;

import java.util.List;

public class CountryAdapter extends BaseExpandableListAdapter {

	private LayoutInflater thisInflater;
	/**
	 * Loaded once in the constructor; getGroup and getGroupCount index this list, and nothing here
	 * reloads it.
	 */
	private List<GooooalCountry> countries = null;
	private Context context;
	
	/**
	 * Used by both getGroupView and getChildView because they inflate the same layout; group
	 * holders leave dataContentBind unset.
	 */
	public class CountryHolder {
		TableRow dataContentRow;
		ImageView dataContentImage;
		TextView dataContent;
		TextView dataContentLeague;
		ImageView dataContentBind;
	}
	
	public CountryAdapter(Context context, String areaId){
		this.context = context;
		thisInflater = LayoutInflater.from(context);
		// areaId must be a decimal integer string, because Integer.parseInt throws
		// NumberFormatException on anything else, including null.
		int area = Integer.parseInt(areaId);
		countries = GooooalCountry.getLocalContents(context, area);
	}
	
	/**
	 * Passes the league id to MatchTeamActivity as a String extra under "leagueId".
	 */
	private void toDataStatTeam(GooooalCountryLeague countryLeague) {
		Intent statTeam = new Intent(context, MatchTeamActivity.class);
		statTeam.putExtra("leagueId", countryLeague.getLeagueId().toString());
		context.startActivity(statTeam);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children come from country.leagues(context) at each call, so getChild and
		// getChildrenCount read whatever that call returns at the time.
		GooooalCountry country = (GooooalCountry)this.getGroup(groupPosition);
		return country.leagues(context).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		GooooalCountry country = (GooooalCountry)this.getGroup(groupPosition);
		return country.leagues(context).size();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,ViewGroup parent) {
		
		CountryHolder holder;
		if(null == convertView){
			convertView = thisInflater.inflate(R.layout.football_data_country_league_content, null);
			holder = new CountryHolder();
			holder.dataContentRow = (TableRow)convertView.findViewById(R.id.data_content_row);			
			holder.dataContentImage = (ImageView)convertView.findViewById(R.id.data_content_image);
			holder.dataContent = (TextView)convertView.findViewById(R.id.data_content);
			holder.dataContentLeague = (TextView)convertView.findViewById(R.id.data_content_league);
			holder.dataContentBind = (ImageView)convertView.findViewById(R.id.data_content_bind);
			
			convertView.setTag(holder);
		}else{
			
			holder = (CountryHolder)convertView.getTag();
		}
		
		// If the country has no leagues, the recycled or new view is returned without any field
		// set.
		int childrenCount = this.getChildrenCount(groupPosition);
		if(childrenCount > 0) {
			
			final GooooalCountryLeague league = (GooooalCountryLeague)this.getChild(groupPosition, childPosition);
			// The leading spaces indent the league name, because child rows reuse the group
			// layout.
			holder.dataContent.setText("          " + league.getName());
			holder.dataContent.setTextSize(10);
			
			// The league's _id is cast to int, so ids beyond the int range are truncated.
			holder.dataContentRow.setId((int) league._id);
			holder.dataContentRow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The league is fetched again from the captured positions at click time
					// instead of reusing the league bound above. Navigation happens only when the
					// adapter was built with a FootballDataBasicActivity.
					GooooalCountryLeague league = (GooooalCountryLeague) getChild(groupPosition, childPosition);
					if(context instanceof FootballDataBasicActivity) {
						toDataStatTeam(league);
					}	
				}
			});
			
			holder.dataContentBind.setVisibility(View.VISIBLE);
			holder.dataContentBind.setId((int) league._id);
			// Only the exact string "1" counts as followed; "0", null or any other value shows the
			// unselected icon.
			if("1".equals(league.getIsAttention())) {
				holder.dataContentBind.setImageResource(R.drawable.sel); 
			}else {
				holder.dataContentBind.setImageResource(R.drawable.unsel);
			}
			holder.dataContentBind.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String toastString = null;
					GooooalCountryLeague league = (GooooalCountryLeague) getChild(groupPosition, childPosition);
					// Reads the public field directly, which holds the same flag that
					// getIsAttention was compared against when the row was bound.
					boolean isBindChecked = "1".equals(league.isAttention);
					if(isBindChecked){
						toastString = InstanceData.unbindMessageStr();
						((ImageView) v).setImageResource(R.drawable.unsel);
						league.isAttention = "0";
					} else {
						toastString = InstanceData.bindMessageStr(); 
						((ImageView) v).setImageResource(R.drawable.sel);
						league.isAttention = "1";
					}
					
					// The icon and the in-memory flag are changed before saving. The centered
					// toast is shown only when save returns a non-zero value.
					if(0 != GooooalDB.instance(context).save(league)) {
						Toast toast = Toast.makeText(thisInflater.getContext(), toastString, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			});
		}
		
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return countries.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return countries.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,ViewGroup parent) {
		
		CountryHolder holder;
		if (null == convertView) {
			convertView = thisInflater.inflate(R.layout.football_data_country_league_content, null);
			holder = new CountryHolder();
			holder.dataContentRow = (TableRow) convertView.findViewById(R.id.data_content_row);
			holder.dataContentImage = (ImageView) convertView.findViewById(R.id.data_content_image);
			holder.dataContent = (TextView) convertView.findViewById(R.id.data_content);
			holder.dataContentLeague = (TextView) convertView.findViewById(R.id.data_content_league);
			
			convertView.setTag(holder);
		}else {
			holder = (CountryHolder) convertView.getTag();
		}

		GooooalCountry country = (GooooalCountry)this.getGroup(groupPosition);
		if(country != null){
			// Heights are set to 50 pixels through the layout params on each bind.
			holder.dataContentImage.setImageBitmap(country.img_data);
			holder.dataContent.setText(country.getName());
			holder.dataContent.getLayoutParams().height = 50;
			// Shows the country's declared league count in brackets, e.g. "(12)", not the number
			// of leagues loaded.
			holder.dataContentLeague.setText("(" + country.countLeague + ")");
			holder.dataContentLeague.getLayoutParams().height = 50;
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		// Example: countLeague is 12 and leagues(context) returns 5. Local storage is read again
		// by country id. If it still holds fewer than 12, requestCountryLeague is called and the
		// list is redrawn only when the callback reports ERROR_SUCCESS. If it already holds 12,
		// the list is redrawn at once. Contexts that are not a FootballDataBasicActivity get no
		// refresh.
		final GooooalCountry country = (GooooalCountry)this.getGroup(groupPosition);
		int childrenCount = this.getChildrenCount(groupPosition);
		if(childrenCount < country.countLeague) {
			if(context instanceof FootballDataBasicActivity) {
				List<GooooalCountryLeague> lgs = GooooalCountryLeague.getLocalContents(context, new int[] {country.id.intValue()});
				if(lgs.size() < country.countLeague) {
					FootballDataBasicActivity theContext = (FootballDataBasicActivity)context;
					theContext.requestCountryLeague(new OnRequestCallback(){

						public void onResponseFetched(int errCode, Object data) {
							if(OnRequestCallback.ERROR_SUCCESS == errCode) {
								notifyDataSetChanged();
							}
						}}, 
						country);
				}else {
					this.notifyDataSetChanged();
				}
			}
		}
	}

}
