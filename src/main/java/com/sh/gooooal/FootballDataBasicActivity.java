/*
 * Base screen for the football data pages. It pairs analytics start and stop with the activity's
 * lifecycle, builds the shared four-entry options menu that switches pages, shows an optional
 * cached ad banner, and offers three asynchronous fetchers. Each fetcher shows a progress dialog,
 * requests JSON off the UI thread, parses it and stores the parsed records in the local database.
 * Back on the UI thread it calls OnRequestCallback with 0 and the list on success, or -1 and null
 * on failure. Subclasses call fetchAD and the request methods after setting their own layout,
 * because the ad views are looked up in the current content view.
 */
package com.sh.gooooal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.sh.gooooal.database.GooooalAD;
import com.sh.gooooal.database.GooooalCountry;
import com.sh.gooooal.database.GooooalCountryLeague;
import com.sh.gooooal.database.GooooalDB;
import com.sh.gooooal.database.GooooalMatch;
import com.sh.gooooal.database.GooooalStatTeam;
import com.sh.gooooal.jsonParser.JsonRequest;
import com.sh.gooooal.unit.GifView;
import com.sh.gooooal.unit.InstanceData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FootballDataBasicActivity extends Activity {

	protected static final String tag = "FootballDataBasicActivity";
	
	/**
	 * Shared with subclasses, which assign it in onCreate; nothing in this class reads it.
	 */
	protected ListView listView = null;
	

	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking is started here and stopped in onStop, so each visible period of the
		// screen is reported once.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Icons and titles are set by position, so live_menu must define at least four items in
		// this order. The titles come from InstanceData rather than the menu resource.
		getMenuInflater().inflate(R.menu.live_menu, menu);
		menu.getItem(0).setIcon(R.drawable.menu_live);
		menu.getItem(1).setIcon(R.drawable.menu_rn);
		menu.getItem(2).setIcon(R.drawable.menu_my_league);
		menu.getItem(3).setIcon(R.drawable.menu_league_set);
		menu.getItem(0).setTitle(InstanceData.matchStr());
		menu.getItem(1).setTitle(InstanceData.scheduleStr());
		menu.getItem(2).setTitle(InstanceData.myLeagueStr());
		menu.getItem(3).setTitle(InstanceData.leagueSetStr());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The first three entries replace this screen (finish after starting the next one). The
		// league-settings entry opens on top and keeps this screen in the back stack.
		switch (item.getItemId()) {
		case R.id.menu_live_data:
			startActivity(new Intent(this, FootballMatchActivity2.class));
			finish();
			break;
		case R.id.menu_league:
			startActivity(new Intent(this, FootballMatchRNActivity.class));
			finish();
			break;
		case R.id.menu_my:
			Intent myIntent = new Intent(this, FootballDataMyLeagueActivity.class);
			startActivity(myIntent);
			finish();
			break;
		case R.id.menu_return:
			Intent returnIntent = new Intent(this, FootballDataLeagueActivity.class);
			startActivity(returnIntent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	/*
	 *@ request data from server
	 *@ once a time with only one id(country).
	 */
	
	protected void fetchAD(){
		// fetchAD may be called from any thread, so the view work is posted to the UI thread. Any
		// exception, including a null ad image or a missing view, hides the ad table.
		this.runOnUiThread(new Runnable() {
			public void run() {
				try{
				GooooalAD ad = GooooalAD.getLocalContent(FootballDataBasicActivity.this,"3");
				// The banner is shown only when a cached ad exists and its image string is
				// non-empty; otherwise the ad table keeps its layout visibility.
				if(ad != null && !ad.getImage().equals("")){
					GifView mGifView = (GifView) findViewById(R.id.ad_gif_view);
					mGifView.setGifUrl(ad.getImage());
					mGifView.setClickUrl(ad.getTarget());
					mGifView.setActivityContext(FootballDataBasicActivity.this);
					findViewById(R.id.ad_table_view).setVisibility(View.VISIBLE);
					ImageView ad_close_view = (ImageView)findViewById(R.id.ad_close_view);
					ad_close_view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							findViewById(R.id.ad_table_view).setVisibility(View.GONE);	
						}
					});
				}
				}catch(Exception e){
					findViewById(R.id.ad_table_view).setVisibility(View.GONE);
				}
			}
		});
	}
	
	public void requestCountryLeague( final OnRequestCallback callback,final GooooalCountry country) {
		// Only one id is ever passed (the country's id), but doInBackground loops over all params.
		AsyncTask<Integer, Integer, List<GooooalCountryLeague>> task = new AsyncTask<Integer, Integer, List<GooooalCountryLeague>>() {

			ProgressDialog dlg = new ProgressDialog(FootballDataBasicActivity.this);
			
			protected List<GooooalCountryLeague> doInBackground(Integer... params) {
				List<GooooalCountryLeague> leagues = new ArrayList<GooooalCountryLeague>();
				for(int i=0; i<params.length; i++){
					String countryID = ""+params[i];
					// A single failed request aborts the whole task with null, which the callback
					// receives as code -1.
					JSONObject json = JsonRequest.leagueWithCoutryID(countryID);
					if(json==null){
						return null;
					}
					GooooalCountryLeague[] lgs = GooooalCountryLeague.fromJsonRoot(json);
					if(lgs!=null){
						for (GooooalCountryLeague leagueItem : lgs) {
							leagueItem.countryId=countryID;
							leagues.add(leagueItem);
						}
						//save to db
						GooooalDB.instance(FootballDataBasicActivity.this).insert(lgs);
					}
					
					// With one id, i is 0, so the dialog shows 0%. With four ids, publishing after
					// the second gives 1*100/4 = 25%.
					publishProgress(i,params.length);
				}
				
				// The boxed Integer params are copied into an int array for the local query. The
				// list returned to the caller is read back from the database for these ids, not
				// built from the parsed JSON.
				int[] lids = new int[params.length];
				for (int i = 0; i < lids.length ; i++) {
					lids[i] = params[i] ;
				}
				return GooooalCountryLeague.getLocalContents(FootballDataBasicActivity.this, lids);
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(List<GooooalCountryLeague> result) {
				super.onPostExecute(result);
				dlg.dismiss();
				
				if(result!=null){
					// On success the country records how many leagues it has and keeps the list,
					// so later views of it need no new request.
					country.countLeague = (long)result.size();//save count of leagues within the country.
					country.putInLeague(result);
				}
				
				if(callback!=null){
					callback.onResponseFetched(result==null ? -1:0, result);
				}
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dlg.setMessage("正在获取联赛信息。");
				dlg.show();
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				int currentID = values[0];
				int totalIDs = values[1];
				// Integer division, so the percent is rounded down; totalIDs is params.length,
				// which is at least one here.
				int percent = currentID*100/totalIDs;
				dlg.setMessage("正在获取联赛信息("+percent+"%)。");
			}

		};
		task.execute(country.id.intValue());
	}

	/*
	 * 通过参数确定是要那个级别的
	 * levelId 不为 -1 时按级别取，否则按 roundId 取。
	 * 如果两者都是-1，则返回 null。
	 */
	public void requestLeagueMatch(final OnRequestCallback callback, final GooooalCountryLeague league, final int levelId, final int roundId) {
		// The match source is chosen per call: levelId wins when it isn't -1, then roundId. When
		// both are -1, json stays null and the loop stops with a null result.
		AsyncTask<GooooalCountryLeague, Integer, List<GooooalMatch>> task = new AsyncTask<GooooalCountryLeague, Integer, List<GooooalMatch>>() {
			ProgressDialog dlg = new ProgressDialog(FootballDataBasicActivity.this);
			@Override
			protected List<GooooalMatch> doInBackground(GooooalCountryLeague... params) {
				List<GooooalMatch> matches = new ArrayList<GooooalMatch>();
				for(int i=0; i<params.length; i++){
					GooooalCountryLeague league = params[i];
					
					JSONObject json = null;
					if (levelId != -1) {
						json = JsonRequest.matchWithLeagueID_level(league.seasonId, ""+league.leagueId, levelId , 0);
					}else if (roundId != -1) {
						json = JsonRequest.matchWithLeagueID_round(league.seasonId, ""+league.leagueId, roundId);	
					}
					
					// A failure on any league discards the matches already collected from earlier
					// leagues, so the caller gets either every league's matches or null.
					if(json == null){
						matches = null;
						break;
					}
					GooooalMatch[] mts = GooooalMatch.fromJsonRoot(json);
					if(mts!=null){
						for (GooooalMatch matchItem : mts) {
							// Each match is tagged with its league's country and has
							// matchTime2dateTime applied before it is both returned and saved.
							matchItem.countryId=league.countryId;
							matchItem.matchTime2dateTime();
							matches.add(matchItem);
						}
					GooooalDB.instance(FootballDataBasicActivity.this).save(mts);
					}
					publishProgress(i,params.length);
				}
				return matches;
			}

			@Override
			protected void onPostExecute(List<GooooalMatch> result) {
				super.onPostExecute(result);
				dlg.dismiss();
				if(callback!=null){
					callback.onResponseFetched(result==null ? -1:0, result);
				}
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dlg.setMessage("正在获取赛事信息。");
				// Unlike the league dialog, this one can't be dismissed by the user, so the screen
				// stays blocked until onPostExecute runs.
				dlg.setCancelable(false);
				dlg.show();
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				int currentID = values[0];
				int totalIDs = values[1];
				int percent = currentID*100/totalIDs;
				dlg.setMessage("正在获取联赛信息("+percent+"%)。");
			}

		};
		task.execute(league);
	}

	public void requestMatchByDateLeagueIDs(String date, String... leagueIDs) {
		
	}

	/**
	 * 联网取积分表
	 * leagueID & seasonID param of json
	 * @param seasonID
	 * @param leagueID
	 */
	public void requestLeagueTeam(final OnRequestCallback callback, String seasonID, String leagueID ,final int levelId , final int groupId) {
		// params arrive as leagueID, seasonID, then optionally levelId and groupId as strings. The
		// whole array goes to statTeamWithSeasonLeague, and params[0] tags each team with its
		// league.
		AsyncTask<String, Integer, List<GooooalStatTeam>> task = new AsyncTask<String, Integer, List<GooooalStatTeam>>() {
			ProgressDialog dlg = new ProgressDialog(FootballDataBasicActivity.this);
			@Override
			protected List<GooooalStatTeam> doInBackground(String... params) {
				List<GooooalStatTeam> teams = null;
				String leagueID = params[0];
				JSONObject json = JsonRequest.statTeamWithSeasonLeague(params);
				
				if(json!=null){
					GooooalStatTeam[] teamArr = GooooalStatTeam.fromJsonRoot(json);
					// teams stays null when the request or the parse fails, which drives both the
					// toast and the -1 callback code.
					if(teamArr!=null){
						teams = new ArrayList<GooooalStatTeam>();
						for (int i=0; i<teamArr.length; i++) {
							teamArr[i].leagueId = leagueID;
							teams.add(teamArr[i]);
						}
						//save to db
						GooooalDB.instance(FootballDataBasicActivity.this).save(teamArr);
					}
				}
				return teams;
			}

			@Override
			protected void onPostExecute(List<GooooalStatTeam> result) {
				super.onPostExecute(result);
				dlg.dismiss();
				// The toast is shown in addition to the callback, so callers still receive -1 and
				// a null list.
				if (result == null) {
					Toast.makeText(FootballDataBasicActivity.this, "暂无积分数据信息", Toast.LENGTH_SHORT).show();
				}
				if(callback!=null){
					
					callback.onResponseFetched(result==null ? -1:0, result);
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dlg.setMessage("正在获取积分信息");
				dlg.setCancelable(false);
				dlg.show();
			}
		};
		// A levelId of -1 means no level or group, so only two params are sent. For example,
		// levelId 2 and groupId 1 send leagueID, seasonID, "2", "1".
		if(levelId == -1){
			task.execute(leagueID,seasonID);			
		}else {
			task.execute(leagueID,seasonID,levelId+"",groupId+"");			
		}
	}
	
	//no net work call back.
	public void onNetWorkUnavailable(){
	} 
}
