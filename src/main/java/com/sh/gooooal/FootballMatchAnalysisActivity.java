/*
 * Shows the head-to-head analysis page for one match, which sits between the log page and the odds
 * page. onCreate needs intent extras, hands them to setBoundle and hides the base class's list. It
 * then loads a GooooalMatchAnalysis on a worker thread and, on the UI thread, fills the summary
 * counts, the text block and three lists through initList. Horizontal flings of more than 120
 * pixels move to the neighbouring pages and pass along match_id and a motion extra that sets their
 * slide animation.
 */
package com.sh.gooooal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sh.gooooal.database.GooooalMatch;
import com.sh.gooooal.database.GooooalMatchAnalysis;
import com.sh.gooooal.database.GooooalMatchAnalysis.AnalysisMatch;
import com.sh.gooooal.unit.GooooalUnit;
import com.sh.gooooal.unit.InstanceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FootballMatchAnalysisActivity extends FootballSingleMatchBasicActivity
		implements GestureDetector.OnGestureListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aolIndex = "analysis";
		Bundle b = this.getIntent().getExtras();
		// Without extras nothing is loaded and the activity closes at once.
		if (b != null) {
			String motion = b.getString("motion");
			// Only "prev" slides in from the left; any other value, including none, slides in from
			// the right.
			if (motion != null && motion.equals("prev")) {
				this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				this.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}

			matchList = (ListView) findViewById(R.id.aol_single_match_data);
			matchList.setVisibility(View.GONE);

			this.setBoundle(b);
			// The activity is its own gesture listener; both onTouchEvent and the lists' touch
			// listener feed this detector.
			detector = new GestureDetector(this);
			findViewById(R.id.match_analysis_list).setVisibility(View.VISIBLE);

			final ProgressDialog dlg = new ProgressDialog(this);
			dlg.setTitle(InstanceData.progressStr());
			dlg.setMessage(InstanceData.progressMessageStr());
			dlg.show();

			new Thread() {
				@Override
				public void run() {
					// A null analysis leaves every analysis view in its unshown state, but the
					// dialog is still dismissed below.
					final GooooalMatchAnalysis analysis = GooooalMatchAnalysis
							.get(FootballMatchAnalysisActivity.this, matchId);
					if (analysis != null) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// fill stats
								findViewById(R.id.match_analysis_stats)
										.setVisibility(View.VISIBLE);
								((TextView) findViewById(R.id.match_analysis_stats_count))
										.setText("共" + analysis.vsCount + "场");
								((TextView) findViewById(R.id.match_analysis_stats_w))
										.setText(analysis.getHostName()
												+ analysis.hostWins + "胜");
								((TextView) findViewById(R.id.match_analysis_stats_d))
										.setText(analysis.vsDraws + "平");
								((TextView) findViewById(R.id.match_analysis_stats_l))
										.setText(analysis.getVisitName()
												+ analysis.visitWins + "胜");

								findViewById(R.id.match_analysis_content)
										.setVisibility(View.VISIBLE);
								((TextView) findViewById(R.id.match_analysis_content_team))
										.setText(analysis.analysisTeamName);
								((TextView) findViewById(R.id.match_analysis_content_info))
										.setText(analysis.analysisContent);

								// fill List.
								ListView list = (ListView) findViewById(R.id.match_analysis_match);
								// The same initList call fills all three lists; it picks each
								// list's rows and title by that list's view id.
								initList(list, analysis);
								GooooalUnit.setListViewHeightOnChildren(list);

								list = (ListView) findViewById(R.id.match_analysis_host);
								initList(list, analysis);
								GooooalUnit.setListViewHeightOnChildren(list);

								list = (ListView) findViewById(R.id.match_analysis_visit);
								initList(list, analysis);
								GooooalUnit.setListViewHeightOnChildren(list);
							}

						});
						
					}
					dlg.dismiss();
				}
			}.start();

		} else {
			finish();
		}
	}

	/**
	 * Rows come from matchs (the head-to-head games) unless the list is the host or visit list,
	 * which switch to hostMatchs or visitMatchs and retitle the header with that side's name. Each
	 * match becomes a map whose seven keys are bound to seven view ids.
	 */
	private void initList(ListView list, GooooalMatchAnalysis analysis) {
		// 创建一个List集合，List集合的元素是Map
		list.setOnTouchListener(onTouchListener);
		List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();
		List<? extends AnalysisMatch> matchs = analysis.matchs;
		LayoutInflater inflater = LayoutInflater.from(this);
		View vHeader = inflater.inflate(R.layout.football_match_analysis_info,
				null);
		TextView tvTitle = (TextView) vHeader
				.findViewById(R.id.match_analysis_info_title);
		tvTitle.setText("双方近四场交锋");
		if (list.getId() == R.id.match_analysis_host) {
			matchs = analysis.hostMatchs;
			GooooalMatch gm = GooooalMatch.getMatch(this, analysis.matchId);
			tvTitle.setText(gm.getHostName() + " 近四场主场战绩");
		} else if (list.getId() == R.id.match_analysis_visit) {
			matchs = analysis.visitMatchs;
			GooooalMatch gm = GooooalMatch.getMatch(this, analysis.matchId);
			tvTitle.setText(gm.getVisitName() + " 近四场客场战绩");
		}
		for (int i = 0; i < matchs.size(); i++) {
			Map<String, String> listItem = new HashMap<String, String>();
			AnalysisMatch match = matchs.get(i);
			listItem.put("league_name", match.getLeagueName());
			listItem.put("matchTime", GooooalUnit.formtDate(match.matchTime));
			listItem.put("hostCnName", match.getHostName());
			// Full-time score, then half-time score in brackets; hostGoal 2, visitGoal 1,
			// hostHalfGoal 1 and visitHalfGoal 0 give "2:1(1:0)".
			String vs = String.format("%s:%s(%s:%s)", match.hostGoal,
					match.visitGoal, match.hostHalfGoal, match.visitHalfGoal);
			listItem.put("VS", vs);
			listItem.put("visitCnName", match.getVisitName());
			listItem.put("oddsVsName", match.oddsVsName);
			listItem.put("matchLWD", match.matchLWD);
			listItems.add(listItem);
		}
		// The header is added before setAdapter, which older Android versions require for header
		// views.
		list.addHeaderView(vHeader);
		// 创建一个Adapter对象
		SimpleAdapter adapter = new SimpleAdapter(inflater.getContext(),
				listItems, R.layout.football_match_analysis_data, new String[] {
						"league_name", "matchTime", "hostCnName", "VS",
						"visitCnName", "oddsVsName", "matchLWD" },
				new int[] { R.id.analysis_info_data_league_name,
						R.id.analysis_info_data_match_time,
						R.id.analysis_info_data_host_name,
						R.id.analysis_info_data_vs,
						R.id.analysis_info_data_visit_name,
						R.id.analysis_info_data_odds,
						R.id.analysis_info_data_wdl });
		// 为ListView设置Adapter

		list.setAdapter(adapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Either event can be null, and then no navigation happens. A drag from x=400 to x=250
		// gives 150 > 120 and opens the odds page with "next". A rightward drag of more than 120
		// opens the log page with "prev". Both finish this page, and the method returns false in
		// every case.
		if (e1 != null && e2 != null) {
			if (e1.getX() - e2.getX() > 120) {
				Intent intent = new Intent(this, FootballMatchOddsActivity.class);
				intent.putExtra("match_id", matchId);
				intent.putExtra("motion", "next");
				startActivity(intent);
				finish();
			} else if (e1.getX() - e2.getX() < -120) {
				Intent intent = new Intent(this, FootballMatchLogActivity.class);
				intent.putExtra("match_id", matchId);
				intent.putExtra("motion", "prev");
				startActivity(intent);
				finish();
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
