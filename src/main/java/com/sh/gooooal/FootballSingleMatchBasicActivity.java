/*
 * Base screen for one match. `onCreate` builds the layout, wires the three bottom tabs according
 * to the concrete subclass, schedules the tab row to appear, and loads a fixed ad. Subclasses then
 * pass their launch extras to `setBoundle`, which fills the match header (time, league, round,
 * scores and an optional GIF ad) and loads both team logos on a worker thread.
 * `displayBottomDialog` hides the tab row at once on touch-down, the menu key, the back key and
 * some menu choices, and shows it again 2 seconds after it is re-armed. Tab and most menu choices
 * start another screen and finish this one, passing `match_id` where the target needs it.
 */
package com.sh.gooooal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.punchbox.exception.PBException;
import com.punchbox.listener.AdListener;
import com.punchbox.request.FixedAdRequest;
import com.punchbox.view.FixedAdView;
import com.sh.gooooal.adpater.MatchInfoAdapter2;
import com.sh.gooooal.database.GooooalAD;
import com.sh.gooooal.database.GooooalCountry;
import com.sh.gooooal.database.GooooalImg;
import com.sh.gooooal.database.GooooalMatch;
import com.sh.gooooal.unit.GifView;
import com.sh.gooooal.unit.InstanceData;

public class FootballSingleMatchBasicActivity extends Activity {
	/**
	 * Stays empty until `setBoundle` reads it from the extras; every tab listener forwards it as
	 * the "match_id" extra.
	 */
	protected String matchId = "";
	protected String aolIndex = "";
	protected ProgressDialog progressDialog;
	protected ListView matchList = null;
	/**
	 * Never assigned here, yet `onTouchListener` forwards every event to it, so a subclass must
	 * set it before attaching that listener.
	 */
	protected GestureDetector detector;
	/**
	 * Null when the layout has no "fixedview"; `onDestroy` checks for that before destroying it.
	 */
	private FixedAdView mFixedadView;
	/**
	 * flag to check system menu status
	 */
	public boolean systemMenuRun = false;
	
	/**
	 * ad listener
	 */
	public AdListener adListener = new AdListener() {

		@Override
		public void onReceiveAd() {
		}
		
		@Override
		public void onPresentScreen() {
		}
		/** called after when a ad view is dismissed */
		@Override
		public void onDismissScreen() {
		}
		
		@Override
		public void onTouched() {
		}
		
		@Override
		public void onFailedToReceiveAd(PBException arg0) {
			
		}
		
	};

	/**
	 * `matchList` must be found before `displayBottomDialog(true)`, because that call posts its
	 * delayed runnable on the list view.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before `setContentView`, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.football_match_aol);

		

		matchList = (ListView) findViewById(R.id.aol_single_match_data);
		initBottomDialog();
		displayBottomDialog(true);
		
		mFixedadView = (FixedAdView) findViewById(R.id.fixedview);
		// The ad is requested only when the layout actually contains the fixed ad view.
		if (mFixedadView != null) {
			
			FixedAdRequest  fixreq = new FixedAdRequest(FootballSingleMatchBasicActivity.this);
			//set ad listener
			mFixedadView.setAdListener(adListener);
			//load Ad with AdRequest
			mFixedadView.loadAd(fixreq);  
			
		}
	}
	public void onStart() {
		super.onStart();
		// Paired with `activityStop` in `onStop`, so the analytics session spans only the visible
		// period.
		EasyTracker.getInstance().activityStart(this);
	 }

	 public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	 }


  @Override
  public void onDestroy() {
      super.onDestroy();
      if(mFixedadView != null) {            
    	  mFixedadView.destroy();
      }        
  }

	/**
	 * A finger down hides the tab row and lifting it restarts the 2-second show timer. The return
	 * value comes from `detector`, so the gesture detector decides whether the touch is consumed.
	 */
	protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				displayBottomDialog(false);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				displayBottomDialog(true);
			}

			return detector.onTouchEvent(event);
		}
	};

	/**
	 * Puts the current screen's tab in the centre and rotates the other two in the cycle event,
	 * analysis, odds. For example, on the odds screen the order is analysis, odds, event. Any
	 * subclass other than analysis or odds gets event in the centre. Labels and listeners are set
	 * from the same `InstanceData` strings, so text and action stay matched.
	 */
	private void initBottomDialog() {
		if (this instanceof FootballMatchAnalysisActivity) {
			findViewById(R.id.match_menu_left_text).setOnClickListener(
					eventClickListener);
			findViewById(R.id.match_menu_center_text).setOnClickListener(
					analysisClickListener);
			findViewById(R.id.match_menu_right_text).setOnClickListener(
					oddsClickListener);
			
			((TextView) findViewById(R.id.match_menu_left_text)).setText(InstanceData.eventStr());
			((TextView) findViewById(R.id.match_menu_center_text)).setText(InstanceData.analysisStr());
			((TextView) findViewById(R.id.match_menu_right_text)).setText(InstanceData.oddsStr());
		} else if (this instanceof FootballMatchOddsActivity) {
			findViewById(R.id.match_menu_left_text).setOnClickListener(
					analysisClickListener);
			findViewById(R.id.match_menu_center_text).setOnClickListener(
					oddsClickListener);
			findViewById(R.id.match_menu_right_text).setOnClickListener(
					eventClickListener);
			((TextView) findViewById(R.id.match_menu_left_text)).setText(InstanceData.analysisStr());
			((TextView) findViewById(R.id.match_menu_center_text)).setText(InstanceData.oddsStr());
			((TextView) findViewById(R.id.match_menu_right_text)).setText(InstanceData.eventStr());
		} else {
			findViewById(R.id.match_menu_left_text).setOnClickListener(
					oddsClickListener);
			findViewById(R.id.match_menu_center_text).setOnClickListener(
					eventClickListener);
			findViewById(R.id.match_menu_right_text).setOnClickListener(
					analysisClickListener);
			
			((TextView) findViewById(R.id.match_menu_left_text)).setText(InstanceData.oddsStr());
			((TextView) findViewById(R.id.match_menu_center_text)).setText(InstanceData.eventStr());
			((TextView) findViewById(R.id.match_menu_right_text)).setText(InstanceData.analysisStr());
		}

	}

	/**
	 * Each tab listener logs a tracking event, starts its target screen with `match_id` and motion
	 * "next", then calls `finish()`, so switching tabs replaces this screen instead of stacking
	 * it.
	 */
	private View.OnClickListener oddsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			EasyTracker.getInstance().setContext(FootballSingleMatchBasicActivity.this);
			EasyTracker.getTracker().trackEvent("single_match", "action", "go_to_match_odds",
					1L);
			
			Intent intent = new Intent(FootballSingleMatchBasicActivity.this, FootballMatchOddsActivity.class);
			intent.putExtra("match_id", matchId);
			intent.putExtra("motion", "next");
			startActivity(intent);
			finish();
		}
	};

	private View.OnClickListener eventClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			EasyTracker.getInstance().setContext(FootballSingleMatchBasicActivity.this);
			EasyTracker.getTracker().trackEvent("single_match", "action",
					"go_to_match_event", 1L);
			
			
			Intent intent = new Intent(FootballSingleMatchBasicActivity.this, FootballMatchLogActivity.class);
			intent.putExtra("match_id", matchId);
			intent.putExtra("motion", "next");
			startActivity(intent);
			finish();
		}

	};

	private View.OnClickListener analysisClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			EasyTracker.getInstance().setContext(FootballSingleMatchBasicActivity.this);
			EasyTracker.getTracker().trackEvent("single_match", "action",
					"go_to_match_analysis", 1L);
			
			
			Intent intent = new Intent(FootballSingleMatchBasicActivity.this, FootballMatchAnalysisActivity.class);
			intent.putExtra("match_id", matchId);
			intent.putExtra("motion", "next");
			startActivity(intent);
			finish();
		}
	};

	/**
	 * Needs the extras to hold "match_id" and `GooooalMatch.getMatch` to return a match, since the
	 * result is dereferenced at once. It uses `findViewById`, so it must run after `onCreate` has
	 * set the content view.
	 */
	protected void setBoundle(Bundle extras) {
		matchId = extras.getString("match_id");

		final GooooalMatch match = GooooalMatch.getMatch(this, matchId);
		((TextView) findViewById(R.id.aol_head_match_time)).setText(match
				.getMatchTime());

		GooooalCountry country = match.getLeagueCountry(this);

		if (country != null) {
			((ImageView) findViewById(R.id.aol_head_country_logo))
					.setImageBitmap(country.img_data);
		}

		((TextView) findViewById(R.id.aol_head_league_name)).setText(match
				.getLegueName());

		// League type "1" shows the round as "第N轮". Type "3" leaves the round text as it is. Any
		// other type shows the level name unless `levelId` is -1, 2 or 32.
		if ("1".equals(match.getLeagueType())) {
			((TextView) findViewById(R.id.aol_head_level_round_name))
					.setText("第" + match.roundNum + "轮");
		} else if ("3".equals(match.getLeagueType())) {

		} else {
			if (match.levelId == -1) {
			} else if (match.levelId == 2 || match.levelId == 32) {
			} else {
				((TextView) findViewById(R.id.aol_head_level_round_name))
						.setText(match.getLevelName());
			}
		}

		// team logos
		new Thread() {

			// Both logos are fetched off the UI thread and then applied through `runOnUiThread`,
			// because views may only be touched on the main thread.
			@Override
			public void run() {
				super.run();

				final GooooalImg teamImg = GooooalImg.fromURL(
						FootballSingleMatchBasicActivity.this,
						match.getHostLogo());

				final GooooalImg teamImg1 = GooooalImg.fromURL(
						FootballSingleMatchBasicActivity.this,
						match.getVisitLogo());

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// Each logo is set only when it loaded, so a failed fetch leaves the
						// layout's default image.
						if (teamImg != null && teamImg.getTeamImg() != null) {
							((ImageView) findViewById(R.id.aol_head_host_logo))
									.setImageBitmap(teamImg.getTeamImg());
						}

						if (teamImg1 != null && teamImg1.getTeamImg() != null) {
							((ImageView) findViewById(R.id.aol_head_visit_logo))
									.setImageBitmap(teamImg1.getTeamImg());
						}

					}
				});
			}

		}.start();

		((TextView) findViewById(R.id.aol_head_host_name)).setText(match
				.getHostName());
		MatchInfoAdapter2.setMatchTime(
				((TextView) findViewById(R.id.aol_head_vs_time)), match);
		// A non-empty host half-time goal gives, for example, "HT(1-0)" for 1 and 0. Otherwise
		// status "3" shows "HT(-)" and every other status clears the text.
		if (match.getHostHalfGoal() != null && !match.getHostHalfGoal().equals("")) {
			((TextView) findViewById(R.id.aol_head_vs_half_score)).setText("HT("
					+ match.getHostHalfGoal() + "-" + match.getVisitHalfGoal()
					+ ")");
		} else {
			if (match.getStatusId().equals("3")) {
				((TextView) findViewById(R.id.aol_head_vs_half_score)).setText("HT(-)");
			} else {
				((TextView) findViewById(R.id.aol_head_vs_half_score)).setText("");	
			}
		}

		// When extra-time goals exist, the extra row is shown with both the ET and the FT score.
		// For example, host 2, visit 2 after 90 minutes and 3-2 after 120 gives "ET(3-2)" and
		// "FT(2-2)".
		if (match.getHost120Goal() != null && !match.getHost120Goal().equals("")) {
			((TableRow) findViewById(R.id.aol_head_vs_pk_score_row)).setVisibility(
					View.VISIBLE);
			((TextView) findViewById(R.id.aol_head_vs_120_score)).setText("ET("
					+ match.getHost120Goal() + "-" + match.getVisit120Goal()
					+ ")");
			((TextView) findViewById(R.id.aol_head_vs_90_score)).setText("FT("
					+ match.getHost90Goal() + "-" + match.getVisit90Goal()
					+ ")");
		}

		// Penalty goals make the same row visible, so it appears when either extra time or
		// penalties are present.
		if (match.getHostPkGoal() != null && !match.getHostPkGoal().equals("")) {
			((TableRow) findViewById(R.id.aol_head_vs_pk_score_row)).setVisibility(
					View.VISIBLE);
			((TextView) findViewById(R.id.aol_head_vs_pk_score)).setText("PK("
					+ match.getHostPkGoal() + "-" + match.getVisitPkGoal()
					+ ")");
		}

		((TextView) findViewById(R.id.aol_head_vs_score)).setText(match
				.getHostGoal() + "-" + match.getVisitGoal());
		((TextView) findViewById(R.id.aol_head_visit_name)).setText(match
				.getVisitName());

		
		// Any exception while reading or wiring the local ad hides the whole ad table instead of
		// crashing the screen.
		try {
		GooooalAD ad = GooooalAD.getLocalContent(this, "4");
		
		// The GIF ad is shown only when an image URL is present; the target URL becomes its click
		// destination.
		if (ad != null && !ad.getImage().equals("")) {
			GifView gifView = (GifView) findViewById(R.id.ad_gif_view);
			gifView.setGifUrl(ad.getImage());
			gifView.setClickUrl(ad.getTarget());
			gifView.setActivityContext(this);
			findViewById(R.id.ad_table_view).setVisibility(View.VISIBLE);
			
			ImageView adCloseImageView = (ImageView) findViewById(R.id.ad_close_view);
			// Closing the ad hides it only for this screen instance.
			adCloseImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					findViewById(R.id.ad_table_view).setVisibility(View.GONE);
				}
			});

		}
		
		} catch(Exception e) {
			findViewById(R.id.ad_table_view).setVisibility(View.GONE);
		}
		
		
	}

	/**
	 * Created once and reused, so `removeCallbacks` can cancel the exact instance that an earlier
	 * call posted.
	 */
	private Runnable displayDlgRunnable;

	protected void displayBottomDialog(boolean on) {
		if (displayDlgRunnable == null) {
			displayDlgRunnable = new Runnable() {
				public void run() {
					// The delayed show can fire after `finish()`, so a finishing activity leaves
					// its views untouched.
					if (!isFinishing()) {
						findViewById(R.id.match_menu_row).setVisibility(
								View.VISIBLE);
					}
				}
			};
		}

		// With `on` true, the row appears after 2000 ms; several calls queue several posts of the
		// same runnable. With `on` false, all pending posts are removed and the row becomes
		// `INVISIBLE`, keeping its layout space.
		if (on) {
			matchList.postDelayed(displayDlgRunnable, 2000);
		} else {
			matchList.removeCallbacks(displayDlgRunnable);
			findViewById(R.id.match_menu_row).setVisibility(View.INVISIBLE);
		}
	}

	// Options Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Assumes `live_menu` has at least four items in a fixed order, because `getItem(0..3)`
		// throws otherwise. Icons are set first, then localized titles.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.live_menu, menu);
		MenuItem menuItem = menu.getItem(0);
		menuItem.setIcon(R.drawable.menu_data);
		
		menuItem = menu.getItem(1);
		menuItem.setIcon(R.drawable.menu_rn);

		menuItem = menu.getItem(2);
		menuItem.setIcon(R.drawable.menu_my_match);

		menuItem = menu.getItem(3);
		menuItem.setIcon(R.drawable.menu_league_set);
		
		menuItem = menu.getItem(0);
		menuItem.setTitle(InstanceData.toDataStr());

		menuItem = menu.getItem(1);
		menuItem.setTitle(InstanceData.nextStr());

		menuItem = menu.getItem(2);
		menuItem.setTitle(InstanceData.myMatchStr());

		menuItem = menu.getItem(3);
		menuItem.setTitle(InstanceData.leagueSetStr());

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Data, league and my-matches choices finish this screen after starting their target; "my"
		// also hides the tab row and passes `is_attention` true. `menu_return` starts the league
		// data screen but keeps this one. Every path still calls super.
		switch (menuItem.getItemId()) {
		case R.id.menu_live_data: {
			
			
		
			Intent intent = new Intent(
					this,
					WorldMapActivity.class);
			startActivity(intent);
			finish();
		}
			break;
		case R.id.menu_league: {
			Intent intent = new Intent(
					this,
					FootballMatchRNActivity.class);
			startActivity(intent);
			finish();
		}
			break;
		case R.id.menu_my: {
			displayBottomDialog(false);
			
			Intent intent = new Intent();
			intent.setClass(this, FootballMatchActivity2.class);
			intent.putExtra("is_attention", true);
			startActivity(intent);
			finish();
		}
			break;
		case R.id.menu_return: {
			Intent toDataLeague = new Intent(this,
					FootballDataLeagueActivity.class);
			startActivity(toDataLeague);
		}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {

		// Clears the menu flag and re-arms the 2-second show unless the activity is already
		// finishing.
		systemMenuRun = false;
		if (isFinishing() == false)
			displayBottomDialog(true);
		super.onOptionsMenuClosed(menu);
	}

	// Options Menu end

	/**
	 * *****************************************************************************
	 * 调用系统MENU
	 */

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key hides the tab row, sets `systemMenuRun` and opens the options menu. The
		// back key hides the row and finishes.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			displayBottomDialog(false);
			systemMenuRun = true;
			openOptionsMenu();
		}
		// 实体返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			displayBottomDialog(false);
			finish();
		}
		// Returning true for both the menu and back keys stops the default handling; all other
		// keys go to super.
		return keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
