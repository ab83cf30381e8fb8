/*
 * Shows the day's football matches in three tabs (finished, live, not started), either all of them
 * or only the attentioned ones when the "is_attention" extra is true. onCreate builds the bottom
 * tab row and selects the live tab through onClick, which sets oldIndex and calls loadMatch.
 * loadMatch maps the tab to a list of status codes and starts a worker thread. That thread may
 * fetch from the server, reads the filtered local matches and posts them to the MatchInfoAdapter2
 * on the UI thread. oldIndex is shared by the tab clicks, loadMatch, that worker thread and the
 * minute-tick receiver, which redraws the live tab.
 */
package com.sh.gooooal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.punchbox.exception.PBException;
import com.punchbox.listener.AdListener;
import com.punchbox.request.FixedAdRequest;
import com.punchbox.view.FixedAdView;
import com.sh.gooooal.adpater.MatchInfoAdapter2;
import com.sh.gooooal.database.GooooalAD;
import com.sh.gooooal.database.GooooalMatch;
import com.sh.gooooal.unit.GifView;
import com.sh.gooooal.unit.GooooalUnit;
import com.sh.gooooal.unit.InstanceData;

import java.util.List;

public class FootballMatchActivity2 extends FootballDataBasicActivity implements
		View.OnClickListener {
	private FixedAdView mFixedadView;
	protected static final String tag = "FootballMatchActivity";
	public ExpandableListView matchList = null;
	private TextView matchListDate = null;
	public boolean systemMenuRun = false;
	public int matchSize = 0;

	/**
	 * Currently selected tab, one of the GooooalMatch STT_ values; -1 until the first tab click
	 * sets it.
	 */
	private int oldIndex = -1;
	/**
	 * ACTION_TIME_TICK arrives once a minute; only the live tab is redrawn, and only after the
	 * adapter exists. Registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver timeTick = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			MatchInfoAdapter2 adapter = (MatchInfoAdapter2) matchList
					.getExpandableListAdapter();

			if (adapter != null && oldIndex == GooooalMatch.STT_LIVE)
				adapter.notifyDataSetChanged();
		}
	};
	/**
	 * Every callback is empty, so the fixed ad's load result and touches are ignored.
	 */
	public AdListener adListener = new AdListener() {

		@Override
		public void onTouched() {

		}

		@Override
		public void onFailedToReceiveAd(PBException exception) {

		}

		@Override
		public void onReceiveAd() {

		}

		@Override
		public void onPresentScreen() {

		}

		@Override
		public void onDismissScreen() {

		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which the framework requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		registerReceiver(timeTick, new IntentFilter(Intent.ACTION_TIME_TICK));
		setContentView(R.layout.football_match2);

		matchList = (ExpandableListView) findViewById(R.id.match_list);
		matchListDate = (TextView) findViewById(R.id.match_list_date);

		// The same extra is read again by loadMatch and both menu methods, so the whole screen
		// stays in one mode for the activity's life.
		boolean isAttention = getIntent().getBooleanExtra("is_attention", false);
		if (isAttention) {
			matchListDate.setVisibility(View.VISIBLE);
			matchListDate.setText(InstanceData.myMatchStr());
		}
		findViewById(R.id.match_menu_row).setBackgroundResource(
				R.drawable.bottom);
		((TextView) findViewById(R.id.match_menu_left_text))
				.setText(getResources().getString(R.string._yijieshu));
		((TextView) findViewById(R.id.match_menu_center_text))
				.setText(getResources().getString(R.string._jinxingzhong));
		((TextView) findViewById(R.id.match_menu_right_text))
				.setText(getResources().getString(R.string._weikaisai));

		findViewById(R.id.match_menu_left_text).setOnClickListener(this);
		findViewById(R.id.match_menu_right_text).setOnClickListener(this);
		findViewById(R.id.match_menu_center_text).setOnClickListener(this);

		// "prev" slides in from the left and "next" from the right; any other value, a missing
		// value or no extras at all zooms.
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			String motion = b.getString("motion");
			if (motion != null && motion.equals("prev")) {
				this.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else if (motion != null && motion.equals("next")) {
				this.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else {
				this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		} else {
			this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}

		// Any fling hides the bottom tab row at once, and displayBottomDialog brings it back 2.5
		// seconds later.
		detector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				displayBottomDialog(false);
				return super.onFling(e1, e2, velocityX, velocityY);
			}
		});

		// Selects the live tab and starts a load before the adapter is set. This works because the
		// posted result runnable looks up the adapter only when it runs on the UI thread, after
		// onCreate has finished.
		onClick(findViewById(R.id.match_menu_center_text));

		// Forwarding the list's touches to the detector is what lets flings over the list reach
		// onFling.
		MatchInfoAdapter2 adapter = new MatchInfoAdapter2(this) {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		};
		matchList.setAdapter(adapter);
		matchList.setGroupIndicator(null);
		matchList.setOnTouchListener(adapter);

		// -2 resolves to oldIndex, which is now STT_LIVE, and refreshes that tab from the server.
		loadMatch(-2);

		GooooalAD ad;
		try {
			// Local ad entry "1" is shown only when its image string is non-empty; any exception
			// while setting it up hides the whole ad area.
			ad = GooooalAD.getLocalContent(this, "1");
			if (ad != null && !ad.getImage().equals("")) {
				GifView adView = (GifView) this.findViewById(R.id.ad_gif_view);
				adView.setGifUrl(ad.getImage());
				adView.setClickUrl(ad.getTarget());
				adView.setActivityContext(this);
				this.findViewById(R.id.ad_table_view).setVisibility(View.VISIBLE);
				ImageView adClose = (ImageView)this.findViewById(R.id.ad_close_view);
				adClose.setOnClickListener(new View.OnClickListener() {
					// 在close广告按钮的执行函数
					@Override
					public void onClick(View v) {
						FootballMatchActivity2.this.findViewById(R.id.ad_table_view).setVisibility(View.GONE);
					}

				});

			}
		} catch (Exception e) {
			this.findViewById(R.id.ad_table_view).setVisibility(View.GONE);
		}
		// The fixed ad view may be absent from the layout; it is loaded only when found and
		// destroyed in onDestroy.
		mFixedadView = (FixedAdView) findViewById(R.id.fixedview);
		if (null != mFixedadView) {
			final FixedAdRequest request = new FixedAdRequest(this);
			mFixedadView.setAdListener(adListener);
			mFixedadView.loadAd(request);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Turned on here and off only in onDestroy, so pausing the activity leaves refresh on.
		ServiceThread.getInstance(this).setRefresh(true);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(timeTick);
		super.onDestroy();
		ServiceThread.getInstance(this).setRefresh(false);
		if (null != mFixedadView) {
			mFixedadView.destroy();
		}
	}

	/**
	 * Replaces the adapter's matches with the given array; it is a no-op if called before onCreate
	 * has set the adapter.
	 */
	public void reloadMatch(GooooalMatch[] gm) {
		MatchInfoAdapter2 adapter = (MatchInfoAdapter2) matchList
				.getExpandableListAdapter();
		if (adapter != null) {
			adapter.updateMatches(gm);
		}
	}

	public void loadMatch(int index) {
		// -2 reloads the current tab and fetches from the server first, -1 only reloads it
		boolean first = false;
		if (index == -2) {
			first = true;
		}
		if (index == -1 || index == -2)
			index = oldIndex;
		// Not-started uses {1, 2, 15, 16} and finished uses {6, 13, 14}; live, or any other index,
		// falls through to the remaining ten codes. For example, loadMatch(-1) while on the
		// finished tab filters by {6, 13, 14} and skips the server.
		final int[] status;
		if (index == GooooalMatch.STT_WEI) {
			status = new int[] { 1, 2, 15, 16 };
		} else if (index == GooooalMatch.STT_WANCHENG) {
			status = new int[] { 6, 13, 14 };
		} else
			status = new int[] { 3, 4, 5, 7, 8, 9, 10, 11, 12, 17 };

		// Stored before the thread starts because the thread and the posted runnable read oldIndex
		// rather than index.
		oldIndex = index;
		final boolean refreshNow = first;
		final ProgressDialog dlg = new ProgressDialog(this);
		dlg.setMessage("正在获取赛事，请稍候。。。");
		dlg.show();
		new Thread() {
			@Override
			public void run() {
				// The server keyword is chosen from oldIndex when the thread runs. The fetch runs
				// synchronously on this worker thread, and only when the active network is both
				// connected and available, so the local read below sees its results.
				if (refreshNow) {
					String str = "run";
					if (oldIndex == GooooalMatch.STT_WEI)
						str = "notStarted";
					else if (oldIndex == GooooalMatch.STT_WANCHENG)
						str = "finsh";
					ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetInfo = connectivityManager
							.getActiveNetworkInfo();
					if (activeNetInfo != null && activeNetInfo.isConnected()
							&& activeNetInfo.isAvailable()) {
						new MatchFetchRunnable(str).run();
					}

				}
				final List<GooooalMatch> list;
				boolean bIsAttentioned = getIntent().getBooleanExtra(
						"is_attention", false);
				// Both queries are limited to GooooalUnit.getCurrentDate() and the chosen status
				// codes; attention mode reads only attentioned matches.
				if (!bIsAttentioned)
					list = GooooalMatch.getLocalContents_filtered(
							FootballMatchActivity2.this,
							GooooalUnit.getCurrentDate(), 0, -1, status);
				else
					list = GooooalMatch.getAttentionedMatches_filtered(
							FootballMatchActivity2.this,
							GooooalUnit.getCurrentDate(), status);
				// Results are posted only while the dialog is still showing. Either way it is
				// dismissed afterwards, so a dismissed dialog drops this load's results.
				if (dlg.isShowing()) {
					matchList.post(new Runnable() {
						@Override
						public void run() {
							MatchInfoAdapter2 adapter = (MatchInfoAdapter2) matchList
									.getExpandableListAdapter();
							// Every group is expanded after the data changes so no match rows
							// start hidden.
							adapter.addMatches(list);
							adapter.setMatchType(oldIndex);
							adapter.notifyDataSetChanged();

							for (int i = 0; i < adapter.getGroupCount(); i++) {
								matchList.expandGroup(i);
							}
						}

					});
				}

				dlg.dismiss();
			}
		}.start();
		return;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it opens. Items 0 and 2 swap icon and title by mode, so
		// live_menu must hold at least four items.
		menu.clear();

		boolean isAttention = getIntent().getBooleanExtra("is_attention", false);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.live_menu, menu);
		menu.getItem(0).setIcon(
				isAttention ? R.drawable.menu_live : R.drawable.menu_my_match);
		menu.getItem(1).setIcon(R.drawable.menu_league_set);
		menu.getItem(2)
				.setIcon(
						isAttention ? R.drawable.menu_rn : R.drawable.menu_league_filter);
		menu.getItem(3).setIcon(R.drawable.menu_my_league);

		menu.getItem(0).setTitle(
				isAttention ? InstanceData.matchStr() : InstanceData
						.myMatchStr());
		menu.getItem(1).setTitle(InstanceData.leagueSetStr());
		menu.getItem(2).setTitle(
				isAttention ? InstanceData.nextStr() : InstanceData.resultStr());
		menu.getItem(3).setTitle(InstanceData.myLeagueStr());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Restarts this activity with the attention flag inverted and finishes the current
			// one, so the two modes never stack.
			case R.id.menu_live_data: {
				Intent intent = new Intent(this, FootballMatchActivity2.class);
				boolean isAttention = getIntent().getBooleanExtra(
						"is_attention", false);
				if (isAttention)
					intent.putExtra("is_attention", false);
				else
					intent.putExtra("is_attention", true);
				this.startActivity(intent);
				this.finish();
				break;
			}
			case R.id.menu_league: {
				Intent intent = new Intent(this, FootballDataLeagueActivity.class);
				startActivity(intent);

				break;
			}
			case R.id.menu_my: {
				boolean isAttention = getIntent().getBooleanExtra(
						"is_attention", false);
				// Attention mode jumps to FootballMatchRNActivity and closes this screen.
				// Otherwise the league filter opens for a result, and onActivityResult reloads the
				// tab when it returns RESULT_OK.
				if (isAttention) {
					Intent intent = new Intent(FootballMatchActivity2.this,
							FootballMatchRNActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(FootballMatchActivity2.this,
							FootballMatchLeagueFilterActivity.class);
					startActivityForResult(intent, DLG_FILTER);
				}

				break;
			}
			case R.id.menu_return: {
				Intent intent = new Intent(FootballMatchActivity2.this,
						FootballDataMyLeagueActivity.class);
				startActivity(intent);
				break;
			}

		}

		return true;
	}

	public static final int DLG_FILTER = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DLG_FILTER) {
			if (resultCode == Activity.RESULT_OK) {
				// -1 re-reads local data for the current tab with the new filter and makes no
				// network call.
				loadMatch(-1);
			}
		}
	}

	private GestureDetector detector;

	/**
	 * false hides the row, cancels any pending show and reschedules it 2500 ms ahead through the
	 * recursive call, so repeated flings keep the row hidden. true only schedules the show. The
	 * runnable is created once so removeCallbacks matches the posted instance.
	 */
	public void displayBottomDialog(boolean flag) {
		if (displayDlgRunnable == null)
			displayDlgRunnable = new Runnable() {

				@Override
				public void run() {
					if (!isFinishing())
						findViewById(R.id.match_menu_row).setVisibility(
								View.VISIBLE);
				}
			};
		if (flag) {
			matchList.postDelayed(displayDlgRunnable, 2500);
		} else {
			matchList.removeCallbacks(displayDlgRunnable);
			findViewById(R.id.match_menu_row).setVisibility(View.INVISIBLE);
			displayBottomDialog(true);
		}
	}

	private Runnable displayDlgRunnable;
	protected Thread updateLiveMatchThread;

	/**
	 * Each tab logs an analytics event, sets oldIndex, reloads with a server fetch, and then
	 * colours the pressed tab green (0, 238, 0) and the other two white and enabled.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.match_menu_left_text:
				EasyTracker.getInstance().setContext(this);
				EasyTracker.getTracker().trackEvent("liveGoal", "action",
						"go_to_over", 1l);
				oldIndex = GooooalMatch.STT_WANCHENG;
				loadMatch(-2);
				TextView btnM = (TextView) findViewById(R.id.match_menu_center_text);
				TextView btnN = (TextView) findViewById(R.id.match_menu_right_text);

				btnM.setTextColor(Color.rgb(255, 255, 255));
				btnM.setEnabled(true);
				btnN.setTextColor(Color.rgb(255, 255, 255));
				btnN.setEnabled(true);

				((TextView) v).setTextColor(Color.rgb(0, 238, 0));
				break;
			case R.id.match_menu_center_text:
				EasyTracker.getInstance().setContext(this);
				EasyTracker.getTracker().trackEvent("liveGoal", "action",
						"go_to_run", 1l);
				oldIndex = GooooalMatch.STT_LIVE;
				loadMatch(-2);

				TextView btnL = (TextView) findViewById(R.id.match_menu_left_text);
				TextView btnN2 = (TextView) findViewById(R.id.match_menu_right_text);

				btnL.setTextColor(Color.rgb(255, 255, 255));
				btnL.setEnabled(true);
				btnN2.setTextColor(Color.rgb(255, 255, 255));
				btnN2.setEnabled(true);

				((TextView) v).setTextColor(Color.rgb(0, 238, 0));
				break;
			case R.id.match_menu_right_text:
				EasyTracker.getInstance().setContext(this);
				EasyTracker.getTracker().trackEvent("liveGoal", "action",
						"go_to_no_start", 1l);
				oldIndex = GooooalMatch.STT_WEI;
				loadMatch(-2);

				TextView btnL2 = (TextView) findViewById(R.id.match_menu_left_text);
				TextView btnM2 = (TextView) findViewById(R.id.match_menu_center_text);

				btnL2.setTextColor(Color.rgb(255, 255, 255));
				btnL2.setEnabled(true);
				btnM2.setTextColor(Color.rgb(255, 255, 255));
				btnM2.setEnabled(true);

				((TextView) v).setTextColor(Color.rgb(0, 238, 0));
				break;
			default:
				break;

		}
	}

	/**
	 * Opens FootballMatchRNActivity and finishes this screen, like the attention-mode branch of
	 * menu_my.
	 */
	public View.OnClickListener nextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(FootballMatchActivity2.this,
					FootballMatchRNActivity.class);
			startActivity(intent);
			finish();
		}
	};

}
