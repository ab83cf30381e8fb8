/*
 * Runs the event screen's whole flow, but with the odds adapter and the odds title row shown;
 * super.onCreate already calls the overridden createAdapter, and swipes lead left to the event
 * screen and right to the analysis screen.
 */
package com.sh.gooooal;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.sh.gooooal.adpater.MatchOddsAdapter;

/**
 * 赛事赔率：比赛头部加上每家公司一行的亚盘、欧赔和大小球。左滑进入赛事事件，右滑进入赛事分析。
 */
public class FootballMatchOddsActivity extends FootballMatchLogActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aolIndex = "odds";
		findViewById(R.id.aol_single_match_odds_title).setVisibility(View.VISIBLE);
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new MatchOddsAdapter(this, matchId);
	}

	@Override
	protected Class<?> nextScreen() {
		return FootballMatchLogActivity.class;
	}

	@Override
	protected Class<?> prevScreen() {
		return FootballMatchAnalysisActivity.class;
	}
}
