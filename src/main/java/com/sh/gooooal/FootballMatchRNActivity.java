/*
 * Lists finished matches for one date, starting from the date GooooalUnit.getDateStr gives for
 * offset "-1". initData downloads the match count and the matches for that date on a background
 * thread, stores them through GooooalDB, then calls initList on the UI thread. initList builds an
 * expandable adapter and loads the filtered local matches on a second thread, then fills the
 * adapter, expands every group and closes the shared progress dialog. The dlg field is shared by
 * both steps, and initList only goes ahead while it is showing. The date picker, the league
 * filter's RESULT_OK and the options menu all lead back to initData or to other screens, and a
 * fling on the list hides the bottom bar for 2.5 s.
 */
package com.sh.gooooal;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.sh.gooooal.database.GooooalCountryLeague;
import com.sh.gooooal.database.GooooalDB;
import com.sh.gooooal.database.GooooalMatch;
import com.sh.gooooal.database.GooooalMatchCount;
import com.sh.gooooal.jsonParser.JsonRequest;
import com.sh.gooooal.unit.DateTime;
import com.sh.gooooal.unit.GifView;
import com.sh.gooooal.unit.GooooalUnit;
import com.sh.gooooal.unit.InstanceData;

import java.util.List;

import org.json.JSONObject;

public class FootballMatchRNActivity extends Activity
{
	 /**
	  * Banner ad view: its ad is requested in onCreate and it is destroyed in onDestroy, in both
	  * cases only when the layout contains it.
	  */
	 private FixedAdView mFixedadView;
	private TextView matchListDate = null;
	private ExpandableListView matchList = null;
	/**
	 * A new picker is created on each tap of the date text; initData dismisses it once a date is
	 * being loaded.
	 */
	public DateDialog dateDialog = null;
	public boolean systemMenuRun = false;
	public int pages = 0;

	public View.OnClickListener footClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			pages++;
		}
	};

	/**
	 * Every callback is empty, so ad events don't change the screen.
	 */
	public AdListener adListener = new AdListener() {
        public void onTouched() {
		}
		public void onPresentScreen() {
		}
		public void onReceiveAd() {
		}
		public void onFailedToReceiveAd(PBException e) {
		}

		@Override
		public void onDismissScreen() {
		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		setContentView(R.layout.football_match2);

		matchList = (ExpandableListView)findViewById(R.id.match_list);

		matchListDate = (TextView)findViewById(R.id.match_list_date);
		matchListDate.setVisibility(View.VISIBLE);
		matchListDate.setText("");

		// Any fling that reaches this detector hides the bottom menu row and restarts its 2500 ms
		// timer to reappear.
		detector = new GestureDetector(new SimpleOnGestureListener()
        {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY)
            {
                displayBottomDialog(false);
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });

		String yesterday = GooooalUnit.getDateStr("-1");
        findViewById(R.id.match_menu_row).setBackgroundResource(R.drawable.bottom);
        ((TextView)findViewById(R.id.match_menu_left_text)).setText(InstanceData.dateStr());
        ((TextView)findViewById(R.id.match_menu_center_text)).setText(InstanceData.scheduleStr());
        ((TextView)findViewById(R.id.match_menu_right_text)).setText(InstanceData.liveStr());
        findViewById(R.id.match_menu_left_text).setOnClickListener(dateClickListener);
        findViewById(R.id.match_menu_right_text).setOnClickListener(liveClickListener);
		// The list is loaded before the ad, and both start from onCreate.
		initData(yesterday);
		
		fetchAD();

		mFixedadView = (FixedAdView) this.findViewById(R.id.fixedview);
        // The ad is only requested when the layout contains the fixed ad view.
        if (mFixedadView != null) {
        	FixedAdRequest request = new FixedAdRequest(this);
        	mFixedadView.setAdListener(adListener);
        	mFixedadView.loadAd(request);
        }
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mFixedadView) {
        	mFixedadView.destroy();
        }
    }
	
	private View.OnClickListener dateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			EasyTracker.getInstance().setContext(FootballMatchRNActivity.this);
			EasyTracker.getTracker().trackEvent("race_schedule", "action", "go_to_show_date_for_pick", 1L);
			dateDialog = new DateDialog(FootballMatchRNActivity.this);
			dateDialog.show();
        }
	};
	
	private View.OnClickListener liveClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			EasyTracker.getInstance().setContext(FootballMatchRNActivity.this);
			EasyTracker.getTracker().trackEvent("race_schedule", "action", "go_to_live", 1L);
			Intent intent = new Intent(FootballMatchRNActivity.this, FootballMatchActivity2.class);
			List<GooooalCountryLeague> datas = GooooalCountryLeague.getAttentionLeagues(FootballMatchRNActivity.this);
			// is_attention is sent only when at least one attention league is stored; this screen
			// finishes, so it is not kept behind the live screen.
			if (!datas.isEmpty()) {
				intent.putExtra("is_attention", true);
			}
            startActivity(intent);
            finish();
		}
	};

	/**
	 * The date last passed to initData; the filter menu sends it, and a RESULT_OK from the filter
	 * reloads it.
	 */
	private String oldDate;
	public void initData(final String date)
	{
		oldDate = date;
		// Closes the picker if one is open, so only the progress dialog is left while loading.
		if(dateDialog != null)
			dateDialog.dismiss();

		// Each call replaces dlg, and initList checks this newest dialog.
		dlg = new ProgressDialog(this);
		dlg.setMessage("正在获取赛事，请稍候。。。");
		dlg.show();
		new Thread(new Runnable()
		{
			public void run()
			{
				// The steps run in order: the count request, then the match request with a null
				// status. If any response or parse returns null, nothing is saved, but initList
				// still runs on whatever local rows already exist.
				JSONObject jnObj = JsonRequest.matchCountInDate(date);
				if(jnObj != null)
				{
					GooooalMatchCount matchCount = GooooalMatchCount.fromJson(jnObj);
					if(matchCount != null)
					{
						matchCount.dateTime = date;
						jnObj = JsonRequest.matchByDateStatus(date, null);
                        if(jnObj != null)
						{
							GooooalMatch[] matchList = GooooalMatch.fromJsonRoot(jnObj);
							if(matchList != null)
							{
								GooooalDB db = GooooalDB.instance(FootballMatchRNActivity.this);
								// For any date other than today's, rows already stored for that
								// date are deleted first, so the saved set is replaced. For today,
								// new rows are saved on top of the existing ones.
								if(!date.equals(GooooalUnit.getDateStr("0")))
								{
									int value = db.getWritableDatabase().delete("table_football_match", "date_time=?", new String[]{date});
									Log.d("FootballMatchRNActivity :", String.format("delete %s %d datas.", "table_football_match", value));
								}

								// Each match is stamped with the requested date so the later local
								// query by date finds it.
								for(GooooalMatch match : matchList)
									match.setDateTime(date);
								db.save(matchList);
								db.save(matchCount);
							}
						}
					}
				}

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						initList(date);
					}
				});
			}
		}, date).start();
	}
	
	ProgressDialog dlg = null;
    private GestureDetector detector;
    private void initList(final String date)
	{
		// If the progress dialog is no longer showing (for example, cancelled with back), the list
		// is left as it was.
		if (dlg.isShowing())
		{
			matchListDate.setText(date);
			// Touches on the list go through this adapter to the gesture detector (it is set as
			// the list's touch listener below), so flings reach displayBottomDialog.
			final MatchInfoAdapter2 infoAdapter = new MatchInfoAdapter2(this) {
				@Override
				public boolean onTouch(View v, MotionEvent me)
				{
				    return detector.onTouchEvent(me);
				}
			};

			// Set with GooooalMatch.STT_WANCHENG as the match type and with attention toggling
			// turned off.
			infoAdapter.setMatchType(GooooalMatch.STT_WANCHENG);
			infoAdapter.setAttentioEnable(false);
			matchList.setAdapter(infoAdapter);
			matchList.setOnTouchListener(infoAdapter);
			matchList.setGroupIndicator(null);

			new Thread(new Runnable()
			{

				public void run()
				{
					// Reads stored, filtered matches off the UI thread. The adapter is filled,
					// notified and expanded only on the UI thread.
					final List<GooooalMatch> datas = GooooalMatch.getLocalContents_filtered(FootballMatchRNActivity.this, date, 0,
							-1);
					// Checked again after the slow query, so a dialog closed meanwhile stops the
					// adapter update.
					if (dlg.isShowing())
					{
						runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{
								infoAdapter.addMatches(datas);
								infoAdapter.notifyDataSetChanged();
								// Every group is expanded, so all matches are visible without
								// tapping the headers.
								for (int index = 0; index < infoAdapter.getGroupCount(); index++)
								{
									matchList.expandGroup(index);
								}
								dlg.dismiss();
							}
						});
					}

				}
			}).start();
		}
	}
	
	/**
	 * onCreate calls this on the UI thread, so the Runnable runs at once. The ad stored under key
	 * "2" is shown only when it has a non-empty image. Any exception, including a null image,
	 * hides the ad table.
	 */
	private void fetchAD()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					GooooalAD ad = GooooalAD.getLocalContent(FootballMatchRNActivity.this, "2");
					if(ad != null && !ad.getImage().equals(""))
					{
						GifView gif = (GifView)findViewById(R.id.ad_gif_view);
						gif.setGifUrl(ad.getImage());
						gif.setClickUrl(ad.getTarget());
						gif.setActivityContext(FootballMatchRNActivity.this);
						findViewById(R.id.ad_table_view).setVisibility(View.VISIBLE);
						ImageView imgClose = (ImageView)findViewById(R.id.ad_close_view);
						imgClose.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								findViewById(R.id.ad_table_view).setVisibility(View.GONE);
							}
						});
					}
				}
				catch(Exception e)
				{
					findViewById(R.id.ad_table_view).setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * The live_menu resource must have at least four items in this order, or getItem throws.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.live_menu, menu);
		
		menu.getItem(0).setIcon(R.drawable.menu_data);
		menu.getItem(1).setIcon(R.drawable.menu_league_set);
		menu.getItem(2).setIcon(R.drawable.menu_my_match);
		menu.getItem(3).setIcon(R.drawable.menu_league_filter);
		
		menu.getItem(0).setTitle(InstanceData.toDataStr());
		menu.getItem(1).setTitle(InstanceData.leagueSetStr());
		menu.getItem(2).setTitle(InstanceData.myMatchStr());
		menu.getItem(3).setTitle(InstanceData.filterStr());
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
        // The data and my-match items finish this screen, while league settings opens on top of
        // it. The filter is started for a result with request code 1 and the current date.
        switch(menuItem.getItemId())
		{
		  case R.id.menu_live_data:
		  {
			  startActivity(new Intent(FootballMatchRNActivity.this, WorldMapActivity.class));
			  finish();
			  break;
		  }
		  case R.id.menu_league:
		  {
			  Intent intent = new Intent(FootballMatchRNActivity.this, FootballDataLeagueActivity.class);
			  startActivity(intent);
			  break;
		  }
		  case R.id.menu_my:
		  {
			  Intent intent = new Intent();
			  intent.setClass(FootballMatchRNActivity.this, FootballMatchActivity2.class);			  
			  intent.putExtra("is_attention", true);
			  startActivity(intent);
			  finish();
			  break;
		  }
		  case R.id.menu_return:
		  {
			  Intent intent = new Intent(this, FootballMatchLeagueFilterActivity.class);
			  intent.putExtra(FootballMatchLeagueFilterActivity.DATE, oldDate);
			  startActivityForResult(intent, 1);
			  break;
		  }
		}
		return super.onOptionsItemSelected(menuItem);
	}

    protected void onActivityResult(int requestCode, int resultCode,Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only a confirmed filter (RESULT_OK) reloads, using the same date; Cancel or back leaves
    	// the list unchanged.
    	if(requestCode == 1 && RESULT_OK == resultCode)
    	{
    		initData(oldDate);
    	}
    }

	@Override
	public void onOptionsMenuClosed(Menu menu)
	{
		systemMenuRun = false;
		super.onOptionsMenuClosed(menu);
	}
	
	private Runnable displayDlgRunnable;
    /**
     * add=true posts the show runnable for 2500 ms later. add=false cancels any pending show,
     * hides the row (INVISIBLE keeps its space), and then recurses with true, so each fling
     * restarts the 2.5 s timer. A single lazily created Runnable is reused so that removeCallbacks
     * can find it. The runnable skips the update if the activity is finishing.
     */
    public void displayBottomDialog(boolean add)
    {
        if (displayDlgRunnable == null)
        {
            displayDlgRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    if (!FootballMatchRNActivity.this.isFinishing())
                    {
                        findViewById(R.id.match_menu_row).setVisibility(View.VISIBLE);
                    }
                }
            };
        }
        if (add)
        {
        	matchList.postDelayed(displayDlgRunnable, 2500);
        }
        else
        {
        	matchList.removeCallbacks(displayDlgRunnable);
            findViewById(R.id.match_menu_row).setVisibility(View.INVISIBLE);
            displayBottomDialog(true);
        }
    }

	/**
	 * A centered, 90%-opaque picker dialog without background dimming that closes on an outside
	 * touch; its content is a DateTime view set up with initDate.
	 */
	class DateDialog extends Dialog
	{
		public DateDialog(Context context)
		{
			super(context);
			setCanceledOnTouchOutside(true);  
		    WindowManager.LayoutParams params = this.getWindow().getAttributes();
		    params.gravity=Gravity.CENTER;
		    params.alpha=0.9f;
		    params.dimAmount=0.0f;
		    this.getWindow().setAttributes(params);
			this.getWindow().setTitle(InstanceData.date());
			DateTime dateTimePicker = new DateTime(context);
			dateTimePicker.initDate();
			setContentView(dateTimePicker);
		}
	}
}
