/*
 * League settings screen where the user picks which leagues to follow. The adapter is built on a
 * background thread behind a progress dialog and attached on the UI thread; until then, invert and
 * OK do nothing. Invert flips every league's attention flag. OK saves all leagues on a worker
 * thread and sets the "index-net-remind" preference if any league is followed. Cancel closes
 * without saving. When the screen is opened with the "index" extra equal to "true", both OK and
 * cancel open the live match screen before closing.
 */
package com.sh.gooooal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.sh.gooooal.adpater.MyLeagueAdapter;
import com.sh.gooooal.database.GooooalCountryLeague;
import com.sh.gooooal.database.GooooalDB;
import com.sh.gooooal.unit.InstanceData;

import java.util.List;

public class FootballDataLeagueActivity extends Activity {
	private ListView listView = null;
	/**
	 * True only when the "index" extra is exactly the string "true"; a missing extras bundle or
	 * any other value leaves it false.
	 */
	private boolean isIndex = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

		setContentView(R.layout.football_data_league);
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			String val = extras.getString("index");
			if(val != null && val.equals("true")){
				isIndex = true;
			}
		}
	
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);      
		// Only screens exactly 320 px wide get fixed 320 px heights for the list row and the list.
		// The LayoutParams are changed in place before the first layout pass, so the new heights
		// apply.
		if (dm.widthPixels == 320) {
			TableRow rowList = (TableRow)findViewById(R.id.data_league_list_row);
			LayoutParams rowLayoutParams = rowList.getLayoutParams();
			rowLayoutParams.height = 320;
			
			ListView myList = (ListView)findViewById(R.id.data_league_list);
			LayoutParams listLayoutParams = myList.getLayoutParams();
			listLayoutParams.height = 320;
		}

		((TextView) findViewById(R.id.data_league_title)).setText(InstanceData.leagueSetStr());
		findViewById(R.id.data_league_invert).setOnClickListener(
				invertClickListener);
		((Button) findViewById(R.id.data_league_invert))
				.setText(InstanceData.invertStr());

		findViewById(R.id.data_league_ok).setOnClickListener(okClickListener);
		((Button) findViewById(R.id.data_league_ok))
				.setText(InstanceData.yesText());

		findViewById(R.id.data_league_cancel).setOnClickListener(
				cancelClickListener);
		((Button) findViewById(R.id.data_league_cancel))
				.setText(InstanceData.noText());
		listView = (ListView) findViewById(R.id.data_league_list);
		final ProgressDialog dlg = new ProgressDialog(this);
		dlg.setMessage(InstanceData.loadingStr());
		dlg.show();
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The adapter is created off the UI thread in "main" mode. Only attaching it and
				// dismissing the dialog are posted back to the UI thread.
				final MyLeagueAdapter adapter = new MyLeagueAdapter(
						FootballDataLeagueActivity.this, "main");
				runOnUiThread(new Runnable() {
					public void run() {
						listView.setAdapter(adapter);
						dlg.dismiss();
					}
				});
			}
		}.start();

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

	private View.OnClickListener invertClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Nothing to invert until the list is loaded.
			if (listView.getAdapter() == null) {
				return;
			}
			List<GooooalCountryLeague> leagueDataList = ((MyLeagueAdapter) listView
					.getAdapter()).leagueData;
			// Any value other than "1" counts as not followed and becomes "1". The change stays in
			// memory until OK saves it.
			for (GooooalCountryLeague leagueData : leagueDataList) {
				if (leagueData.getIsAttention().equals("1")) {
					leagueData.setIsAttention("0");
				} else {
					leagueData.setIsAttention("1");
				}
			}
			((MyLeagueAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
	};

	private View.OnClickListener okClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// Nothing to save until the list is loaded.
			if (listView.getAdapter() == null) {
				return;
			}
			// The button is disabled so a second tap can't start another save. It is never
			// re-enabled, because the screen finishes when the save completes.
			v.setEnabled(false);
			final ProgressDialog dlg = new ProgressDialog(FootballDataLeagueActivity.this);
			dlg.setMessage(InstanceData.loadingStr());
			dlg.setCancelable(false);
			dlg.show();
			
			new Thread(){
				@Override
				public void run() {
					super.run();
					final List<GooooalCountryLeague> leagueDataList = ((MyLeagueAdapter) listView
					.getAdapter()).leagueData;
					// The preference is set once, at the first followed league. Nothing here sets
					// it back to false when no league is followed.
					for (int i=0;i<leagueDataList.size();i++) {
						if ("1".equals(leagueDataList.get(i).isAttention)) {
							SharedPreferences settings = getSharedPreferences("football_preference", Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = settings.edit();
							edit.putBoolean("index-net-remind",true);
							edit.commit();
							break;
						}
					}
					// Every league is saved, followed or not, so cleared flags are stored as well
					// as set ones.
					GooooalDB.instance(FootballDataLeagueActivity.this).save(leagueDataList.toArray());
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							dlg.dismiss();
							// The next screen is started only after the save has finished and the
							// dialog is closed.
							if (isIndex) {
								Intent intent = new Intent();
								intent.setClass(FootballDataLeagueActivity.this,FootballMatchActivity2.class);
								startActivity(intent);
							}
							finish();
						}});					
				}}.start();
		}
	};

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isIndex) {
				startActivity(new Intent(FootballDataLeagueActivity.this,FootballMatchActivity2.class));
			}
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			finish();
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			finish();
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Home, menu and back all close the screen without saving and return true to consume the
		// key.
		return keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK
				|| super.onKeyDown(keyCode, msg);
	}
}
