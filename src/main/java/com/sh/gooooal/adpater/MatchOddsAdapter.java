/*
 * Shows the stored odds of one match with one row per company group. The constructor walks the
 * list from GooooalMatchOdds.getList and starts a new CompanyOdds whenever companyId differs from
 * the previous entry's. getView looks up the group's entries of type "a", "o" and "e" and writes
 * their values into three columns of a recycled row. It blanks every field first, so columns with
 * no matching entry stay empty.
 */
package com.sh.gooooal.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sh.gooooal.R;
import com.sh.gooooal.database.GooooalMatchOdds;

import java.util.ArrayList;
import java.util.List;

public class MatchOddsAdapter extends BaseAdapter  {
	
	public final class MatchDataView{
		public TextView matchOddsCompanyName;
		public TextView matchOddsALasthost;
		public TextView matchOddsELasthost;
		public TextView matchOddsOLasthost;
		
		public TextView matchOddsALastvs;
		public TextView matchOddsELastvs;
		public TextView matchOddsOLastvs;
		
		public TextView matchOddsALastvisit;
		public TextView matchOddsELastvisit;
		public TextView matchOddsOLastvisit;
	}

	/**
	 * Entries of one consecutive run that share a companyId. The list always holds at least one
	 * element, because the constructor adds the entry that creates the group.
	 */
	public class CompanyOdds {
		public String companyId;
		public List<GooooalMatchOdds> odds = new ArrayList<GooooalMatchOdds>(3);
		public GooooalMatchOdds getA(){
			return get("a");
		}
		public GooooalMatchOdds getO(){
			return get("o");
		}
		public GooooalMatchOdds getE(){
			return get("e");
		}
		/**
		 * Linear search that returns the first entry with the given type, or null. A run with two
		 * entries of the same type shows only the first. type must be non-null, since equals is
		 * called on it.
		 */
		public GooooalMatchOdds get ( String type ){
			for ( GooooalMatchOdds odds : this.odds ){
				if ( type.equals( odds.type ))
					return odds;
			}
			return null;
		}
	}
	
	private LayoutInflater inflater;
	
	private List<CompanyOdds> codds = new ArrayList<CompanyOdds>();
	
	public MatchOddsAdapter(Context c,String matchId){
		inflater = LayoutInflater.from(c);
		List<GooooalMatchOdds> odds = GooooalMatchOdds.getList( c,matchId );
		// An empty list leaves codds empty, so the list shows no rows.
		if ( odds.isEmpty() )
			return;
		// consecutive odds of the same company are grouped together
		String companId = null;
		for (GooooalMatchOdds odd : odds) {
			// Only adjacent entries merge, so companies A, A, B, A give three groups, with the
			// last A kept apart from the first. Starting from null means the first entry always
			// opens a group.
			if (!odd.companyId.equals( companId )){
				CompanyOdds co = new CompanyOdds();
				companId = odd.companyId;
				co.companyId = companId;
				co.odds.add( odd );
				codds.add( co );
			}else {
				// The current run's group is always the last one added.
				CompanyOdds co = codds.get( codds.size()-1 );
				co.odds.add( odd );
			}
		}
	}

	@Override
	public int getCount() {
		return codds.size();
	}

	@Override
	public Object getItem(int position) {
		return codds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MatchDataView item;
		// Child views are looked up once per inflated row and kept in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			item = new MatchDataView();
			convertView = inflater.inflate(R.layout.football_match_odds_info, null);
			item.matchOddsCompanyName = (TextView)convertView.findViewById(R.id.match_odds_company_name);
			item.matchOddsALasthost = (TextView)convertView.findViewById(R.id.match_odds_a_lasthost);
			item.matchOddsELasthost = (TextView)convertView.findViewById(R.id.match_odds_e_lasthost);
			item.matchOddsOLasthost = (TextView)convertView.findViewById(R.id.match_odds_o_lasthost);
			item.matchOddsALastvs = (TextView)convertView.findViewById(R.id.match_odds_a_lastvs);
			item.matchOddsELastvs = (TextView)convertView.findViewById(R.id.match_odds_e_lastvs);
			item.matchOddsOLastvs = (TextView)convertView.findViewById(R.id.match_odds_o_lastvs);
			item.matchOddsALastvisit = (TextView)convertView.findViewById(R.id.match_odds_a_lastvisit);
			item.matchOddsELastvisit = (TextView)convertView.findViewById(R.id.match_odds_e_lastvisit);
			item.matchOddsOLastvisit = (TextView)convertView.findViewById(R.id.match_odds_o_lastvisit);
		    convertView.setTag(item);
		}else{
			item = (MatchDataView)convertView.getTag();
		}
		CompanyOdds codds = (CompanyOdds)getItem(position);
		// The first entry's company name labels the row, since every entry in the group shares the
		// same companyId.
		item.matchOddsCompanyName.setText( codds.odds.get( 0 ).getCompanyName() );
		// Fields are cleared because a recycled row keeps the previous position's text, and a
		// group missing one type would otherwise show stale values.
		item.matchOddsALasthost.setText("");
		item.matchOddsELasthost.setText("");
		item.matchOddsOLasthost.setText("");
		item.matchOddsALastvs.setText("");
		item.matchOddsELastvs.setText("");
		item.matchOddsOLastvs.setText("");
		item.matchOddsALastvisit.setText("");
		item.matchOddsELastvisit.setText("");
		item.matchOddsOLastvisit.setText("");
		GooooalMatchOdds odds;
		TextView lastHost,lastVs,lastVisit;
		odds = codds.getA();
		if ( odds!=null ){
			lastHost = item.matchOddsALasthost;
			lastVs = item.matchOddsALastvs;
			lastVisit = item.matchOddsALastvisit;
			lastHost.setText( odds.lasthost );
			// For type "a", the middle column prefixes vsnameen with "+" when lastvstype is "1"
			// and with "-" otherwise; for example, lastvstype "2" with vsnameen X gives "-X".
			lastVs.setText( "1".equals( odds.lastvstype )?( "+"+ odds.vsnameen ):( "-"+ odds.vsnameen ) );
			lastVisit.setText( odds.lastvisit );
		}
		odds = codds.getO();
		if ( odds!=null ){
			lastHost = item.matchOddsOLasthost;
			lastVs = item.matchOddsOLastvs;
			lastVisit = item.matchOddsOLastvisit;
			lastHost.setText( odds.lasthost );
			// Type "o" shows vsnameen unchanged, while type "e" below shows lastvs in the same
			// column.
			lastVs.setText( odds.vsnameen );
			lastVisit.setText( odds.lastvisit );
		}
		odds = codds.getE();
		if ( odds!=null ){
			lastHost = item.matchOddsELasthost;
			lastVs = item.matchOddsELastvs;
			lastVisit = item.matchOddsELastvisit;
			lastHost.setText( odds.lasthost );
			lastVs.setText( odds.lastvs );
			lastVisit.setText( odds.lastvisit );
		}
		return convertView;
	}
	
	
	
}
