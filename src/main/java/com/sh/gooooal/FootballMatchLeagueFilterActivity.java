/*
 * Shows a league filter for the date passed in the DATE extra and reports back whether the choice
 * was confirmed. onCreate labels the buttons, shows a non-cancelable progress dialog, builds a
 * LeagueFilterAdapter on a background thread, then attaches it to the list and closes the dialog
 * on the UI thread. Invert calls the adapter's revert, OK saves the adapter's data and finishes
 * with RESULT_OK, and Cancel finishes without setting a result. All three buttons reach the
 * adapter through the listView field.
 */
package com.sh.gooooal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.analytics.tracking.android.TrackedActivity;
import com.sh.gooooal.adpater.LeagueFilterAdapter;
import com.sh.gooooal.unit.InstanceData;

public class FootballMatchLeagueFilterActivity extends TrackedActivity
{
	/**
	 * Intent extra key for the date string handed to the adapter; FootballMatchRNActivity fills it
	 * with the date it last loaded.
	 */
	public static final String DATE = "date";
	private ListView listView = null;
	private OnClickListener invertClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			((LeagueFilterAdapter)listView.getAdapter()).revert();
		}
	};
	
	private OnClickListener cancelClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			FootballMatchLeagueFilterActivity.this.finish();
		}
	};
	
	private OnClickListener okClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			LeagueFilterAdapter adapter = ((LeagueFilterAdapter)listView.getAdapter());
			// Data is saved before RESULT_OK is set, so a caller that reloads on RESULT_OK already
			// sees the new selection.
			adapter.saveData();
			setResult(RESULT_OK);
			FootballMatchLeagueFilterActivity.this.finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		
		setContentView(R.layout.football_data_league);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Only on displays exactly 320 px wide are the row and list heights fixed to 320 px; the
		// local listView here only adjusts layout params, and the field is assigned further down.
		if(dm.widthPixels == 320)
		{
			TableRow row = (TableRow)findViewById(R.id.data_league_list_row);
			ViewGroup.LayoutParams params=row.getLayoutParams();
			params.height = 320;
			ListView listView = (ListView)findViewById(R.id.data_league_list);
			ViewGroup.LayoutParams listParams = listView.getLayoutParams();
			listParams.height = 320;
		}
		
		TextView title = (TextView)findViewById(R.id.data_league_title);
		title.setText(InstanceData.resultStr());
		
		View invert = findViewById(R.id.data_league_invert);
		invert.setOnClickListener(invertClickListener);
		Button button = (Button)findViewById(R.id.data_league_invert);
        button.setText(InstanceData.invertStr());
		
		View ok = findViewById(R.id.data_league_ok);
		ok.setOnClickListener(okClickListener);
		button = (Button)findViewById(R.id.data_league_ok);
        button.setText(InstanceData.yesText());
		
		View cancel = findViewById(R.id.data_league_cancel);
		cancel.setOnClickListener(cancelClickListener);
		button = (Button)findViewById(R.id.data_league_cancel);
        button.setText(InstanceData.noText());
		
		listView = (ListView)findViewById(R.id.data_league_list);
		
		// The dialog is shown before the loader thread starts and can't be cancelled, so the list
		// stays covered until an adapter is attached.
		final ProgressDialog dlg = new ProgressDialog(this);
		dlg.setMessage(InstanceData.loadingStr());
		dlg.show();
		dlg.setCancelable(false);
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Intent intent = getIntent();
				String date = intent.getStringExtra(DATE);
				// The adapter is constructed off the UI thread; only setAdapter and dismiss, which
				// touch views, are posted back with runOnUiThread.
				final LeagueFilterAdapter adapter = new LeagueFilterAdapter(FootballMatchLeagueFilterActivity.this, date);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						listView.setAdapter(adapter);
						dlg.dismiss();
					}
				});
			}
		}).start();
	}
	
	/**
	 * Finishing here sets no result, so a caller waiting in onActivityResult gets RESULT_CANCELED
	 * and does not reload.
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		if(keyCode==KeyEvent.KEYCODE_HOME)
			finish();
		if(keyCode==KeyEvent.KEYCODE_MENU)
			finish();
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		// Back, Menu and Home close the screen; other keys get their default handling.
		return keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK
				|| super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
