/*
 * Builds a two-column event timeline for one match. The constructor loads the match and its log
 * entries, splits the entries by whether each one's team id equals the match's host id, and zips
 * the two lists row by row into LogPair objects. getView inflates a row, fills the left half from
 * the pair's host entry and the right half from the other entry, and leaves a half untouched when
 * its entry is null. initLeft and initRight apply the same logType-to-drawable mapping, each to
 * its own side's views.
 */
package com.sh.gooooal.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sh.gooooal.R;
import com.sh.gooooal.database.GooooalMatch;
import com.sh.gooooal.database.GooooalMatchLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MatchLogAdapter extends BaseAdapter  {
	
	/**
	 * Holds the six child views of one row; getView stores it as the view tag but builds a fresh
	 * one on every call.
	 */
	public final class MatchDataView{
		public TextView matchLogTimeRight;
		public ImageView  matchLogTypeNameRight;
		public TextView matchLogPersonNameRight;
		
		public TextView matchLogTimeLeft;
		public ImageView  matchLogTypeNameLeft;
		public TextView matchLogPersonNameLeft;
	}

	/**
	 * One timeline row, where either side may be null when one team has more entries than the
	 * other. init sets the side chosen by isLeft and leaves the other field as it was.
	 */
	public class LogPair{
		GooooalMatchLog left;
		GooooalMatchLog right;
		void init(boolean isLeft,GooooalMatchLog log){
			if (isLeft)
				left = log;
			else 
				right = log;
		}
	}
	
	private LayoutInflater inflater;
	
	/**
	 * Rows in display order; the index in this list is both the adapter position and the item id.
	 */
	private final List<LogPair> logs = new ArrayList<LogPair>();
	private GooooalMatch match = null;

	public MatchLogAdapter(Context c,String matchId){
		inflater = LayoutInflater.from(c);
		// match must be non-null whenever entries exist, because each entry's teamId is compared
		// with its host id.
		match = GooooalMatch.getMatch( c , matchId);
		List<GooooalMatchLog> temp = GooooalMatchLog.getList( c, matchId );
		if (temp!=null && !temp.isEmpty()){
			Iterator<GooooalMatchLog> it = temp.iterator();
			List<GooooalMatchLog> lft = new ArrayList<GooooalMatchLog>();
			List<GooooalMatchLog> rgt = new ArrayList<GooooalMatchLog>();
			// host team events go left, the rest right
			while (it.hasNext()){
				GooooalMatchLog log = it.next();
				if ( log.teamId.equals(match.getHostId()) ){
					lft.add(log);
				}else {
					rgt.add(log);
				}
				// Removing through the iterator empties the list returned by getList as it is
				// read, so afterwards only lft and rgt hold the entries.
				it.remove();
			}
			// The row count is the longer side's length. For example, 3 host entries and 1 other
			// entry give 3 rows, with right set only in row 0.
			int count = lft.size()>rgt.size()?lft.size():rgt.size();
			for ( int i = 0;i<count;i++ ){
				LogPair lp = new LogPair();
				if ( i<lft.size() ){
					lp.left = lft.get( i );
				}
				if ( i<rgt.size() ){
					lp.right = rgt.get( i );
				}
				logs.add(lp);
			}
		}
		
	}

	@Override
	public int getCount() {
		return logs.size();
	}

	@Override
	public Object getItem(int position) {
		return logs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView, so a row never carries values
			// left over from another position.
			View view = inflater.inflate(R.layout.football_match_log_info2, null);
			MatchDataView item = new MatchDataView();
			item.matchLogTimeLeft =(TextView) view.findViewById(R.id.match_log_time_left);
			item.matchLogTypeNameLeft =(ImageView) view.findViewById(R.id.match_log_type_name_left);
			item.matchLogPersonNameLeft = (TextView) view.findViewById(R.id.match_log_person_name_left);
			
			item.matchLogTimeRight =(TextView) view.findViewById(R.id.match_log_time_right);
			item.matchLogTypeNameRight =(ImageView) view.findViewById(R.id.match_log_type_name_right);
			item.matchLogPersonNameRight = (TextView) view.findViewById(R.id.match_log_person_name_right);
		    view.setTag(item);
		    LogPair lp = (LogPair)getItem( position );
		    initLeft( item,lp.left );
		    initRight( item,lp.right );
			return view;
	}
	
	private void initRight( MatchDataView item,GooooalMatchLog log ){
		if (log!=null){
			// The time is shown as the number followed by an apostrophe, so a logTime of 45 gives
			// 45'.
			item.matchLogTimeRight.setText( String.valueOf( log.logTime ) +"'" );
			// logType is compared as a string, and codes not listed here, including null, fall
			// through to the goals drawable.
			if ("202".equals( log.logType ) ){
				item.matchLogTypeNameRight.setImageResource( R.drawable.yellowcard );
			}else if ("203".equals( log.logType ) ){
				item.matchLogTypeNameRight.setImageResource( R.drawable.redcard );
			}else if ("204".equals( log.logType ) ){
				item.matchLogTypeNameRight.setImageResource( R.drawable.yellow2redcard );
			}else if ("205".equals( log.logType ) ){
				item.matchLogTypeNameRight.setImageResource( R.drawable.goals_px );
			}else if ("104".equals( log.logType ) ){
				item.matchLogTypeNameRight.setImageResource( R.drawable.down);
			}else if ("105".equals( log.logType ) ){
				item.matchLogTypeNameRight.setImageResource( R.drawable.enter);
			}else if ("3".equals( log.logType ) ){
				item.matchLogTypeNameRight.setImageResource( R.drawable.goals_p );
			}else if ("2".equals( log.logType ) ){
				item.matchLogTypeNameRight.setImageResource( R.drawable.goals_own );
			}else {
				item.matchLogTypeNameRight.setImageResource( R.drawable.goals );
			}
			item.matchLogPersonNameRight.setText( log.getPersonName() );
		}
	}
	
	
	/**
	 * Mirror of initRight for the host-side views; a change to the code-to-drawable mapping has to
	 * be made in both methods to keep the columns consistent.
	 */
	private void initLeft( MatchDataView item,GooooalMatchLog log ){
		if (log!=null){
			item.matchLogTimeLeft.setText( String.valueOf( log.logTime ) + "'" );
			if ("202".equals( log.logType ) ){
				item.matchLogTypeNameLeft.setImageResource( R.drawable.yellowcard );
			}else if ("203".equals( log.logType ) ){
				item.matchLogTypeNameLeft.setImageResource( R.drawable.redcard );
			}else if ("204".equals( log.logType ) ){
				item.matchLogTypeNameLeft.setImageResource( R.drawable.yellow2redcard );
			}else if ("205".equals( log.logType ) ){
				item.matchLogTypeNameLeft.setImageResource( R.drawable.goals_px );
			}else if ("104".equals( log.logType ) ){
				item.matchLogTypeNameLeft.setImageResource( R.drawable.down);
			}else if ("105".equals( log.logType ) ){
				item.matchLogTypeNameLeft.setImageResource( R.drawable.enter);
			}else if ("3".equals( log.logType ) ){
				item.matchLogTypeNameLeft.setImageResource( R.drawable.goals_p );
			}else if ("2".equals( log.logType ) ){
				item.matchLogTypeNameLeft.setImageResource( R.drawable.goals_own );
			}else {
				item.matchLogTypeNameLeft.setImageResource( R.drawable.goals );
			}
			item.matchLogPersonNameLeft.setText( log.getPersonName() );
		}
	}
	
}
