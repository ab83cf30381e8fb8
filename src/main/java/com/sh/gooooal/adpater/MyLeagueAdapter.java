/*
 * Lists leagues with a toggle for the attention flag, in a mode chosen by the type string. In "my"
 * mode it loads the attended leagues, each row opens MatchTeamActivity, and toggling saves the
 * league and removes its row when the save returns non-zero. In "main" mode it loads the main
 * leagues, fetching them through JsonRequest and saving them through GooooalDB when none are
 * stored, and toggling changes only the in-memory flag and the icon. The click listeners are
 * shared by every row and find their league through the view id, which getView sets to the row
 * position.
 */
package com.sh.gooooal.adpater;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.sh.gooooal.MatchTeamActivity;
import com.sh.gooooal.R;
import com.sh.gooooal.database.GooooalCountryLeague;
import com.sh.gooooal.database.GooooalDB;
import com.sh.gooooal.jsonParser.JsonRequest;
import com.sh.gooooal.unit.InstanceData;

import java.util.List;

import org.json.JSONObject;

public class MyLeagueAdapter extends BaseAdapter  {
    
    public final class DataView{
        TableRow dataContentRow;
        ImageView dataContentImage;
        TextView dataContent;
        TextView dataContentLeague;
        ImageView dataContentBind;
    }
    
    protected Context context;
    /**
     * Left null when the type is neither "my" nor "main".
     */
    public List<GooooalCountryLeague> leagueData = null;
    private LayoutInflater inflater;
    /**
     * Compared with "my" and "main" in the constructor, getView and the bind listener, so it
     * decides what is loaded, whether rows are clickable and whether a toggle is saved.
     */
    private String _showType;
    
    public MyLeagueAdapter(Context c,String type){
        context = c;
        inflater = LayoutInflater.from(c);
        _showType = type;
        if ( _showType.equals( "my" )){
            leagueData = GooooalCountryLeague.getAttentionLeagues( c );
        }
        if ( _showType.equals( "main" )){
            leagueData = GooooalCountryLeague.getMainLeague( c );
            // nothing cached yet: fetch the main leagues and store them
            if ( leagueData.isEmpty() ){
            	JSONObject json = JsonRequest.mainLeagues();
            	if ( json!=null ){
            		// Fetched leagues are marked isMain "1" and appended to the list returned by
            		// getMainLeague, so that list must accept additions. The same array is then
            		// passed to GooooalDB.save in one call.
            		GooooalCountryLeague[] leagues = GooooalCountryLeague.fromJsonRoot( json );
                	if ( leagues!=null ){
                		for ( GooooalCountryLeague lg : leagues ){
                			lg.isMain = "1";
                    		leagueData.add( lg );
                    	}
                	}
                	GooooalDB db = GooooalDB.instance( c );
                	db.save( leagues );
            	}
            }
        }
    }
    
    @Override
    public int getCount() {
        return leagueData.size();
    }

    @Override
    public Object getItem(int position) {
        return leagueData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataView item;
        if (convertView == null) {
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
        
        if (leagueData != null){
            GooooalCountryLeague league = leagueData.get( position );
            // the view id carries the list position for the click listeners
            if ( _showType.equals( "my" ) ){
                // Only "my" rows get the row click listener that opens the team screen.
                item.dataContentRow.setId(position);
                item.dataContentRow.setOnClickListener( gotoMatchTeam );
            }
            item.dataContent.setText( league.getName() );
            if ( _showType.equals( "main" ) ){
                item.dataContent.setTextColor( context.getResources().getColor( R.color.blacks ) );
            }
            item.dataContentImage.setVisibility(View.GONE);
            item.dataContentLeague.setVisibility(View.GONE);
            item.dataContentBind.setVisibility(View.VISIBLE);
            // The bind icon's id is also set to the position, so bindClickListener reads the same
            // index from the icon that gotoMatchTeam reads from the row.
            item.dataContentBind.setId(position);
            item.dataContentBind.setOnClickListener( bindClickListener );
            // Only the value "1" counts as attended; any other value, including null, shows the
            // unsel icon.
            if ( "1".equals( league.getIsAttention() ) ){
            	item.dataContentBind.setImageResource(R.drawable.sel);
            }else {
	            item.dataContentBind.setImageResource(R.drawable.unsel);
            }
        }
        return convertView;
    }
    
    private View.OnClickListener bindClickListener = new View.OnClickListener(){
        public void onClick(View v) {
            int position = v.getId();
            GooooalCountryLeague league = leagueData.get(position);
            String toastMsg = "";
            // Requires a non-null attention value. The toggle flips between "1" and "0" and swaps
            // the icon at once, before any save is tried.
            if (league.getIsAttention().equals("1")){
            	toastMsg = InstanceData.unbindMessageStr();
                ((ImageView) v).setImageResource(R.drawable.unsel);
                league.setIsAttention("0");
            }else{
            	toastMsg = InstanceData.bindMessageStr();
                ((ImageView) v).setImageResource(R.drawable.sel);
                league.setIsAttention("1");
            }
            // In "main" mode nothing is saved or removed, so the change lasts only as long as this
            // list's objects.
            if (!_showType.equals("main")){
                if ( _showType.equals( "my" ) ){
                    long oprer = GooooalDB.instance(context).save(league);
                    // A zero result from save counts as failure: the flag and icon stay changed,
                    // but no toast is shown and the row remains.
                    if ( oprer != 0 ){
                    	Toast toast = Toast.makeText(inflater.getContext(), toastMsg, Toast.LENGTH_SHORT);
            			toast.setGravity(Gravity.CENTER,0, 0);
            			toast.show();
                        // Removing the row shifts later positions down by one, and
                        // notifyDataSetChanged rebinds the visible rows so their view ids match
                        // the new positions.
                        leagueData.remove( position );
                        notifyDataSetChanged();
                    }
                }
            }
        }
    };
    
    private View.OnClickListener gotoMatchTeam = new View.OnClickListener(){
        public void onClick(View v){
            // The position comes from the row id set in getView, and the league id is passed as a
            // string under the extra key "leagueId".
            GooooalCountryLeague league = leagueData.get( v.getId() );
            Intent statTeam = new Intent( context, MatchTeamActivity.class );
            statTeam.putExtra("leagueId", league.getLeagueId().toString() );
            context.startActivity( statTeam ); 
        }
    };
}
