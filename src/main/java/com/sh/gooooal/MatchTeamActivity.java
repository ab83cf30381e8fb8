/*
 * Shows the matches of one league page by page: one round for league-type competitions, otherwise
 * one level and group, with prev and next buttons to step through them. onCreate picks the opening
 * page from the latest match GooooalMatch.getLatest returns, then initMatchList fetches that page
 * on a worker thread and posts the match list and title to the UI thread, which then calls
 * initTeamList to load the team table. The fields current and currentGroup are shared by onCreate,
 * the worker thread, the UI-thread runnables and onClick. onClick moves them before each reload,
 * and a fetch with no answer may step back to an earlier page on its own.
 */
package com.sh.gooooal;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.punchbox.exception.PBException;
import com.punchbox.listener.AdListener;
import com.punchbox.request.FixedAdRequest;
import com.punchbox.view.FixedAdView;
import com.sh.gooooal.adpater.FootballStatTeamAdapter;
import com.sh.gooooal.adpater.LeagueMatchInfoAdapter;
import com.sh.gooooal.database.GooooalCountry;
import com.sh.gooooal.database.GooooalCountryLeague;
import com.sh.gooooal.database.GooooalDB;
import com.sh.gooooal.database.GooooalMatch;
import com.sh.gooooal.database.GooooalStatTeam;
import com.sh.gooooal.jsonParser.JsonRequest;
import com.sh.gooooal.unit.GooooalUnit;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MatchTeamActivity extends FootballDataBasicActivity implements View.OnClickListener {

	/**
	 * Round number when leagueType is TYPE_LEAGUE, otherwise a level id; 0 means not yet known and is
	 * filled from the first fetched match.
	 */
	private int current = -1;
	private GooooalCountryLeague lea;
	/**
	 * Group within the current level for non-league competitions; 0 means no group, and group id
	 * 99 is mapped to 0 as well.
	 */
	private int currentGroup;
	/**
	 * Null when the layout has no fixed ad view; released in onDestroy.
	 */
	private FixedAdView mFixedadView;
	/**
	 * Every callback is empty; the listener only satisfies setAdListener.
	 */
	public AdListener adListener = new AdListener() {

		@Override
		public void onTouched() {
		}

		@Override
		public void onReceiveAd() {
		}

		@Override
		public void onPresentScreen() {
		}

		@Override
		public void onFailedToReceiveAd(PBException arg0) {
		}

		@Override
		public void onDismissScreen() {
		}
	};

	@Override
	/** Called when the activity is first created. */
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.match_team);

		String leagueId = this.getIntent().getExtras().getString("leagueId");
		// With no local league record the activity stops here with just the layout, so lea stays
		// null.
		lea = GooooalCountryLeague.getLocalContent(this, leagueId);
		if (lea == null) {
			return;
		}

		// Example: a league-type competition with no match returned gets current 0, round 0 is
		// requested, and the first fetched match then fills current.
		GooooalMatch m = GooooalMatch.getLatest(this, leagueId);

		if (GooooalCountryLeague.TYPE_LEAGUE.equals(lea.leagueType)) {
			current = (m == null ? 0 : m.roundNum);
		} else {
			current = (m == null ? 0 : m.levelId);
			currentGroup = (m == null ? 0 : Integer.parseInt(m.groupId));
			// Group 99 becomes 0, so initTeamList hides the team table for it.
			if (currentGroup == 99) {
				currentGroup = 0;
			}
		}

		View headView = LayoutInflater.from(this).inflate(R.layout.football_data_league_match2, null);
		((TextView) headView.findViewById(R.id.league_match_time)).setText("时间");
		((TextView) headView.findViewById(R.id.league_match_status_name)).setText("状态");
		((TextView) headView.findViewById(R.id.league_match_host_name)).setText("主队");
		((TextView) headView.findViewById(R.id.league_match_vs)).setText("比分");
		((TextView) headView.findViewById(R.id.league_match_visit_name)).setText("客队");
		((TextView) headView.findViewById(R.id.league_match_half_vs)).setText("半场");

		headView.setBackgroundColor(Color.rgb(0xff, 0xff, 0xf0));

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (dm.widthPixels == 800)// WVGA
		{
			((TextView) headView.findViewById(R.id.league_match_host_name)).getLayoutParams().width = 260;
			((TextView) headView.findViewById(R.id.league_match_visit_name)).getLayoutParams().width = 260;
		} else if (dm.widthPixels == 600)  // WSVGA
		{
			((TextView) headView.findViewById(R.id.league_match_host_name)).getLayoutParams().width = 200;
			((TextView) headView.findViewById(R.id.league_match_visit_name)).getLayoutParams().width = 200;
		} 

		ListView matchList = (ListView) this.findViewById(R.id.football_data_stat_team_match_list);
		// Added before initMatchList sets an adapter, since older ListView versions reject header
		// views added after setAdapter.
		matchList.addHeaderView(headView);

		// Kept hidden until initTeamList decides whether a table applies.
		this.findViewById(R.id.football_data_stat_team_list_title).setVisibility(View.GONE);

		initMatchList(current);

		ImageView iv = (ImageView) this.findViewById(R.id.match_flag);
		GooooalCountry country = GooooalCountry.getLocalContent(this, lea.countryId);
		iv.setImageBitmap(country.img_data);

		findViewById(R.id.football_data_stat_team_s_prev).setOnClickListener(this);
		findViewById(R.id.football_data_stat_team_s_next).setOnClickListener(this);
        
        fetchAD();
        
        mFixedadView = (FixedAdView) findViewById(R.id.fixedview);
		if (mFixedadView != null) {
			FixedAdRequest request = new FixedAdRequest(this);
			mFixedadView.setAdListener(adListener);
			mFixedadView.loadAd(request);
		}
	}

	/**
	 * Shows the team table for league-type competitions, and for other types only when a group is
	 * selected; a league request passes levelId -1. The result arrives through OnRequestCallback,
	 * and any error code leaves the list as it was.
	 */
	private void initTeamList(GooooalCountryLeague lea) {
		boolean initable = false;
		if (GooooalCountryLeague.TYPE_LEAGUE.equals(lea.leagueType)) {
			initable = true;
		} else {
			if (this.currentGroup == 0) {
				initable = false;
			} else {
				initable = true;
			}
		}

		final ListView teamList = (ListView) this.findViewById(R.id.football_data_stat_team_list);
		if (initable) {
			this.findViewById(R.id.football_data_stat_team_list_title).setVisibility(View.VISIBLE);
			teamList.setVisibility(View.VISIBLE);

			int levelId = current;
			int groupId = currentGroup;
			if (GooooalCountryLeague.TYPE_LEAGUE.equals(lea.leagueType)) {
				levelId = -1;
			}

			requestLeagueTeam(new OnRequestCallback() {
				@SuppressWarnings("unchecked")
				public void onResponseFetched(int error, Object obj) {
					if (error == OnRequestCallback.ERROR_SUCCESS) {
						List<GooooalStatTeam> teams = (List<GooooalStatTeam>) obj;
						FootballStatTeamAdapter adapter = new FootballStatTeamAdapter(MatchTeamActivity.this, teams);
						teamList.setAdapter(adapter);
						GooooalUnit.setListViewHeightOnChildren(teamList);
					}
				}
			}, lea.seasonId, "" + lea.leagueId, levelId, groupId);
		} else {
			this.findViewById(R.id.football_data_stat_team_list_title).setVisibility(View.GONE);
			teamList.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a progress dialog and loads page id on a new thread; it always returns true.
	 */
	private boolean initMatchList(final int id) {
		final ListView matchList = (ListView) this.findViewById(R.id.football_data_stat_team_match_list);
		final String leagueId = "" + lea.leagueId;
		final String seasonId = lea.seasonId;
		final boolean isLeague = GooooalCountryLeague.TYPE_LEAGUE.equals(lea.leagueType);

		final ProgressDialog dlg = new ProgressDialog(this);
		dlg.setMessage("正在获取赛事信息");
		dlg.show();

		new Thread() {
			@Override
			public void run() {
				super.run();
				JSONObject root = null;
				List<GooooalMatch> ms;
				if (isLeague) {
					ms = new ArrayList<GooooalMatch>();
				} else {
					ms = new ArrayList<GooooalMatch>();
				}

				final TextView tv = (TextView) findViewById(R.id.match_title);
				String title = lea.getName();

				if (ms.isEmpty()) {
					if (isLeague) {
						// current and currentGroup are read here as the worker thread finds them.
						root = JsonRequest.matchWithLeagueID_round(seasonId, leagueId, id);
					} else {
						root = JsonRequest.matchWithLeagueID_level(seasonId, leagueId, id, currentGroup);
					}
					if (root != null) {
						GooooalMatch[] lst = GooooalMatch.fromJsonRoot(root);
						// An answer without a match list shows no matches.
						if (lst == null) {
							lst = new GooooalMatch[0];
						}
						for (GooooalMatch m : lst) {
							// Fills an unknown position from the first match; e.g. current 0 and a
							// first match of round 5 gives current 5, after which onClick stops
							// ignoring clicks.
							if (current == 0) {
								current = isLeague ? m.roundNum : m.levelId;
							}

							if (!isLeague && currentGroup == 0) {
								currentGroup = Integer.parseInt(m.groupId);
								if (currentGroup == 99) {
									currentGroup = 0;
								}
							}

							m.matchTime2dateTime();
							ms.add(m);
						}
						// Only league-type results are written to the database.
						if (isLeague) {
							GooooalDB db = GooooalDB.instance(MatchTeamActivity.this);
							db.save(lst);
						}
					} else {
						// No answer: for a league, the previous round is requested on the UI
						// thread, e.g. round 3 fails, so round 2 loads and current becomes 2;
						// round 1 never steps back. The call uses current - 1 before current is
						// lowered, so the request and the field agree.
						if (isLeague) {
							if (current - 1 > 0) {
								MatchTeamActivity.this.runOnUiThread(new Runnable() {
									public void run() {
										initMatchList(current - 1);
										current = current - 1;
									}
								});
							}
						} else {
							// Only when the level has no earlier group does this move to the last
							// group of the previous level; with an earlier group nothing is
							// retried.
							if (lea.getPrevGroup(current, currentGroup) == -1) {
								int d = lea.getPrevLevelCode(current);
								if (d != -1) {
									current = d;
									currentGroup = lea.getLastGroup(current);
									MatchTeamActivity.this.runOnUiThread(new Runnable() {
										public void run() {
											initMatchList(current);
										}
									});
								}
							}
						}
					}
				}

				// The title suffix comes from the first match; with no matches only the league
				// name shows.
				if (!ms.isEmpty()) {
					GooooalMatch m = ms.get(0);
					if (isLeague) {
						title += "  第 " + m.roundNum + " 轮";
					} else {
						// The group name is appended only while a group is selected.
						title += "  " + m.getLevelName() + (currentGroup == 0 ? " " : (m.getGroupName()));
					}
				}

				final String title2 = title;
				final LeagueMatchInfoAdapter matchAdapter = new LeagueMatchInfoAdapter(MatchTeamActivity.this, ms);
				// The team table is reloaded after the match list, because the fetch above may
				// just have filled current and currentGroup.
				runOnUiThread(new Runnable() {
					public void run() {
						matchList.setAdapter(matchAdapter);
						GooooalUnit.setListViewHeightOnChildren(matchList);

						tv.setText(title2);

						initTeamList(lea);
					}
				});

				// Dismissed once the UI update is posted, which may be before it has run.
				dlg.dismiss();
			}
		}.start();

		return true;
	}

	protected void onDestroy() {

		super.onDestroy();

		if (mFixedadView != null) {
			mFixedadView.destroy();
		}

	}

	@Override
	public void onClick(View v) {
		// An unknown position (current 0) ignores both buttons.
		boolean isLeague = GooooalCountryLeague.TYPE_LEAGUE.equals(lea.leagueType);

		if (current == 0) {
			return;
		}

		switch (v.getId()) {
			case R.id.football_data_stat_team_s_prev:
				if (isLeague) {
					// Rounds stay within 1 to totalRound; e.g. totalRound "38" with current 38
					// ignores next.
					if (current > 1) {
						current--;
					} else {
						return;
					}
				} else {
					// Helpers return -1 for "none": first try the previous group in this level,
					// then the last group of the previous level, otherwise the click is ignored.
					int d = lea.getPrevGroup(current, currentGroup);
					if (d == -1) {
						int e = lea.getPrevLevelCode(current);
						if (e != -1) {
							current = e;
							currentGroup = lea.getLastGroup(current);
						} else {
							return;
						}
					} else {
						currentGroup = d;
					}
				}

				break;
			case R.id.football_data_stat_team_s_next:
				if (isLeague) {
					// totalRound is a string parsed on each click.
					int totalRound = Integer.parseInt(lea.totalRound);
					if (current < totalRound) {
						current++;
					} else {
						return;
					}
				} else {
					// Mirrors prev: the next group in this level, else the first group of the next
					// level.
					int d = lea.getNextGroup(current, currentGroup);
					if (d == -1) {
						int e = lea.getNextLevelCode(current);
						if (e != -1) {
							current = e;
							currentGroup = lea.getFirstGroup(current);
						} else {
							return;
						}
					} else {
						currentGroup = d;
					}
				}
				break;
		}

		if (!initMatchList(current)) {
			onClick(v);
		}
	}
}
