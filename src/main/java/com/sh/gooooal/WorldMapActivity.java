/*
 * Shows a world map of six regions, each with an icon and a title. Tapping either one loads that
 * region's countries in an AsyncTask, which reads the local database first and falls back to a
 * JSON request, saving what it fetched. It then opens FootballDataCountryLeagueActivity with the
 * area id. initView picks icon images and fixed pixel sizes from the exact screen width and
 * localizes the titles. A random number drawn at creation decides whether focus gains show the
 * full-screen ad. The isShow and destroyed flags carry lifecycle state to the focus handler and to
 * the task.
 */
package com.sh.gooooal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.punchbox.exception.PBException;
import com.punchbox.listener.AdListener;
import com.punchbox.view.FullScreenAdView;
import com.sh.gooooal.database.GooooalCountry;
import com.sh.gooooal.database.GooooalDB;
import com.sh.gooooal.jsonParser.JsonRequest;
import com.sh.gooooal.unit.GooooalConfig;
import com.sh.gooooal.unit.InstanceData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorldMapActivity extends Activity implements OnClickListener {
	
	protected static final String tag = "WorldMapActivity";
	
	/**
	 * Drawn from 1..10 in onCreate. Only values 3 to 6 enable the ad, so about four creations in
	 * ten show it.
	 */
	private int adIndex = 0;
	/**
	 * True from onCreate until the first onPause, onStop or onDestroy. Nothing sets it back, so
	 * the ad can be shown only on focus gains before the activity first pauses.
	 */
	private boolean isShow = false;
	/**
	 * Set in onDestroy and read by the loading task, which can finish after the activity is gone.
	 */
	private boolean destroyed = false;
	
	FullScreenAdView mFullAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, which here follows super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.world_map);

		initView();
		isShow = true;
		
		mFullAdView = (FullScreenAdView) findViewById(R.id.fullscr);
		mFullAdView.setAdListener(adListener);
		adIndex = getRandNumber(1, 10);
		
	}

	private void initView() {
		DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        int w = dm.widthPixels;// 屏幕宽度
		Resources res = getResources();
		// Widths must match exactly. At 320 pixels the smaller '_2' icons are used and layout
		// sizes are left alone. At 800 and 600 the regular icons are used, with a fixed row height
		// and a fixed width for each region table. Any other width gets the regular icons only.
		if(w == 320){
			setViveSizeMini(res);
		}else if(w == 800){
			setViveSize(res);
			TableRow world_area_table_row = (TableRow) findViewById(R.id.world_area_table_row);
			// At 800 pixels the map row is 500 tall, and the tables for north america, world,
			// europe, asia, south america and africa are 120, 80, 400, 200, 180 and 400 wide.
			world_area_table_row.getLayoutParams().height = 500;
			TableLayout world_area_north_america_table = (TableLayout) findViewById(R.id.world_area_north_america_table);
			world_area_north_america_table.getLayoutParams().width = 120;
			TableLayout world_area_fifa_table = (TableLayout) findViewById(R.id.world_area_fifa_table);
			world_area_fifa_table.getLayoutParams().width = 80;
			TableLayout world_area_eur_table = (TableLayout) findViewById(R.id.world_area_eur_table);
			world_area_eur_table.getLayoutParams().width = 400;
			TableLayout world_area_asia_table = (TableLayout) findViewById(R.id.world_area_asia_table);
			world_area_asia_table.getLayoutParams().width = 200;
			TableLayout world_area_south_america_table = (TableLayout) findViewById(R.id.world_area_south_america_table);
			world_area_south_america_table.getLayoutParams().width = 180;
			TableLayout world_area_africa_table = (TableLayout) findViewById(R.id.world_area_africa_table);
			world_area_africa_table.getLayoutParams().width = 400;
		}else if(w == 600){
			setViveSize(res);
			TableRow world_area_table_row = (TableRow) findViewById(R.id.world_area_table_row);
			// At 600 pixels the row is 400 tall, and the europe, asia and africa tables narrow to
			// 300, 100 and 200.
			world_area_table_row.getLayoutParams().height = 400;
			TableLayout world_area_north_america_table = (TableLayout) findViewById(R.id.world_area_north_america_table);
			world_area_north_america_table.getLayoutParams().width = 120;
			TableLayout world_area_fifa_table = (TableLayout) findViewById(R.id.world_area_fifa_table);
			world_area_fifa_table.getLayoutParams().width = 80;
			TableLayout world_area_eur_table = (TableLayout) findViewById(R.id.world_area_eur_table);
			world_area_eur_table.getLayoutParams().width = 300;
			TableLayout world_area_asia_table = (TableLayout) findViewById(R.id.world_area_asia_table);
			world_area_asia_table.getLayoutParams().width = 100;
			TableLayout world_area_south_america_table = (TableLayout) findViewById(R.id.world_area_south_america_table);
			world_area_south_america_table.getLayoutParams().width = 180;
			TableLayout world_area_africa_table = (TableLayout) findViewById(R.id.world_area_africa_table);
			world_area_africa_table.getLayoutParams().width = 200;
		}else{
			setViveSize(res);
		}
		
		// The icon and title of each region share this activity as listener, so onClick maps both
		// ids of a pair to the same area.
		findViewById(R.id.world_area_africa_icon).setOnClickListener(this);
		findViewById(R.id.world_area_asia_icon).setOnClickListener(this);
		findViewById(R.id.world_area_eur_icon).setOnClickListener(this);
		findViewById(R.id.world_area_south_america_icon).setOnClickListener(this);
		findViewById(R.id.world_area_north_america_icon).setOnClickListener(this);
		findViewById(R.id.world_area_fifa_icon).setOnClickListener(this);

		findViewById(R.id.world_area_africa_title).setOnClickListener(this);
		findViewById(R.id.world_area_asia_title).setOnClickListener(this);
		findViewById(R.id.world_area_eur_title).setOnClickListener(this);
		findViewById(R.id.world_area_south_america_title).setOnClickListener(this);
		findViewById(R.id.world_area_north_america_title).setOnClickListener(this);
		findViewById(R.id.world_area_fifa_title).setOnClickListener(this);
		
		TextView world_area_africa_title = (TextView)findViewById(R.id.world_area_africa_title);
		TextView world_area_asia_title = (TextView)findViewById(R.id.world_area_asia_title);
		TextView world_area_eur_title = (TextView)findViewById(R.id.world_area_eur_title);
		TextView world_area_south_america_title = (TextView)findViewById(R.id.world_area_south_america_title);
		TextView world_area_north_america_title = (TextView)findViewById(R.id.world_area_north_america_title);
		TextView world_area_fifa_title = (TextView)findViewById(R.id.world_area_fifa_title);
		// In Chinese mode the titles keep the layout's text. Otherwise they are replaced with
		// InstanceData strings.
		if(!GooooalConfig.isLangCN()){
			world_area_africa_title.setText(InstanceData.africaStr());
			world_area_asia_title.setText(InstanceData.asiaStr());
			world_area_eur_title.setText(InstanceData.eurStr());
			world_area_south_america_title.setText(InstanceData.southAmericaStr());
			world_area_north_america_title.setText(InstanceData.northAmericaStr());
			world_area_fifa_title.setText(InstanceData.fifaStr());
		}
	}

	public void onClick(View v) {
		// Stays 0 for an id that matches no case. The task below still runs for area 0, but
		// onPostExecute then starts nothing.
		int areaID = 0;
		switch (v.getId()) {
		// Area ids are asia 1, africa 2, europe 3, south america 4, north america 5 and world 7.
		// Each branch also logs an EasyTracker event naming the region.
		case R.id.world_area_asia_icon:
		case R.id.world_area_asia_title:
			areaID = 1;
			EasyTracker.getInstance().setContext(this);
			EasyTracker.getTracker().trackEvent("world_area_icon", "action", "go_to_asia", 1L);
			break;
		case R.id.world_area_africa_icon:
		case R.id.world_area_africa_title:
			areaID = 2;
			EasyTracker.getInstance().setContext(this);
			EasyTracker.getTracker().trackEvent("world_area_icon", "action", "go_to_africa", 1L);
			break;
		case R.id.world_area_eur_icon:
		case R.id.world_area_eur_title:
			areaID = 3;
			EasyTracker.getInstance().setContext(this);
			EasyTracker.getTracker().trackEvent("world_area_icon", "action", "go_to_eur", 1L);
			break;
		case R.id.world_area_south_america_icon:
		case R.id.world_area_south_america_title:
			areaID = 4;
			EasyTracker.getInstance().setContext(this);
			EasyTracker.getTracker().trackEvent("world_area_icon", "action", "go_to_south_america", 1L);
			break;
		case R.id.world_area_north_america_icon:
		case R.id.world_area_north_america_title:
			areaID = 5;
			EasyTracker.getInstance().setContext(this);
			EasyTracker.getTracker().trackEvent("world_area_icon", "action", "go_to_north_america", 1L);
			break;
		case R.id.world_area_fifa_icon:
		case R.id.world_area_fifa_title:
			areaID = 7;
			EasyTracker.getInstance().setContext(this);
			EasyTracker.getTracker().trackEvent("world_area_icon", "action", "go_to_area_fifa", 1L);
			break;
		default:
			break;
		}

		// Copied into a final local so the anonymous task can read it in onPostExecute.
		final int area = areaID;
		AsyncTask<Integer, Integer, List<GooooalCountry>> task = new AsyncTask<Integer, Integer, List<GooooalCountry>>() {

			// Created with the task on the UI thread. It is shown in onPreExecute, retitled by
			// progress updates and dismissed in onPostExecute unless the activity was destroyed.
			ProgressDialog dlg = new ProgressDialog(WorldMapActivity.this);

			@Override
			protected List<GooooalCountry> doInBackground(Integer... params) {
				List<GooooalCountry> countries = new ArrayList<GooooalCountry>();
				for (int i = 0; i < params.length; i++) {
					int areaID = params[i];
					List<GooooalCountry> localCountries = GooooalCountry.getLocalContents(WorldMapActivity.this, areaID);
					if (localCountries.isEmpty()) {
						JSONObject json = JsonRequest.countriesWithAreaID(areaID + "");
						if (json == null) {
							return null;
						}

						GooooalCountry[] fetched = GooooalCountry.fromJsonRoot(json);
						if (fetched != null) {
							for (GooooalCountry country : fetched) {
								// Each fetched country is tagged with the area it was requested
								// for and has requestFlag called. The whole array is then saved to
								// GooooalDB in one call.
								country.areaid = (long) areaID;
								country.requestFlag();

								countries.add(country);
							}

							GooooalDB.instance(WorldMapActivity.this).save(fetched);
						}
					} else {
						countries.addAll(localCountries);
					}

					// Reports the index just finished, not a count. With the single area passed
					// here this is (0, 1), so the dialog reads 0%.
					publishProgress(i, params.length);
				}

				return countries;
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(List<GooooalCountry> result) {
				super.onPostExecute(result);
				// A screen destroyed meanwhile (rotated or closed) has lost the dialog's window and
				// starts nothing. Otherwise the dialog is dismissed before either outcome.
				if (destroyed) {
					return;
				}
				dlg.dismiss();
				// null means the network request returned no JSON. Any non-null list, even an
				// empty one, counts as loaded.
				if (result == null) {
					Toast.makeText(WorldMapActivity.this, getResources().getString(R.string.no_net_connection_content_cn), Toast.LENGTH_SHORT).show();
				} else {
					if (area != 0) {
						Intent intent = new Intent(WorldMapActivity.this, FootballDataCountryLeagueActivity.class);
						intent.putExtra("areaId", area + "");
						startActivity(intent);
					}
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				dlg.setMessage("正在获取国家信息");
				dlg.show();
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);

				int currentID = values[0];
				int totalIDs = values[1];

				// Integer math: index 0 of total 1 gives 0 * 100 / 1 = 0. The total is
				// params.length, which is at least one whenever publishProgress runs, so it never
				// divides by zero.
				int percent = currentID * 100 / totalIDs;
				dlg.setMessage("正在获取国家信息(" + percent + "%)");
			}
		};

		// Exactly one area id is passed, so the loop in doInBackground runs once.
		task.execute(new Integer[] { area });
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so EasyTracker sees when the activity becomes
		// visible and when it stops.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		 
	}
	
	@Override  
	public void onWindowFocusChanged(boolean hasFocus) {   
		super.onWindowFocusChanged(hasFocus);   
		if (hasFocus) {    
			// Checked on every focus gain, not just the first, so the reload mode is set again
			// each time the gate holds.
			if (adIndex >= 3 && adIndex <= 6) {
				// reload mode for the ad view: 2 in portrait, 1 otherwise
				int orientation = 1;
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					orientation = 2;
				}
				mFullAdView.setReloadMode(true, orientation);
				if (isShow) {
					showFullscreenAd();
				}
			}
		}
	}
	
	@Override 
	public void onPause() { 
		super.onPause();
		isShow = false;
		// Destroys the ad view on each pause. Because isShow is now false, later focus gains only
		// reset its reload mode and never call show.
		if (mFullAdView != null)
			mFullAdView.destroy();
	}
	
	public void showFullscreenAd() {
		if (mFullAdView != null)
			mFullAdView.show();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		isShow = false;
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isShow = false;
		// Lets a load that is still running skip the dialog and the next screen.
		destroyed = true;
		if (mFullAdView != null)
			mFullAdView.destroy();
	}
	
	/**
	 * Every callback is empty, so ad events change nothing in this activity.
	 */
	public AdListener adListener = new AdListener()
	{


	    @Override
	    public void onTouched() {

	    	
	    }

	    @Override 
	    public void onPresentScreen() 
	    { 
	    	
	    }
	    /**关闭广告**/
	    @Override 
	    public void onDismissScreen()
	    { 

	    }

	    @Override 
	    public void onFailedToReceiveAd(PBException arg)
	    { 
	   	  
	    }
	    	    //广告准备就绪
	    @Override 
	    public void onReceiveAd()
	    { 
	    	
	    }

	};
	
	/**
	 * Returns a uniform int in [begin, end]. Math.random() * count lies in [0, count), the cast
	 * truncates it to 0..count-1, and adding begin shifts the range. For (1, 10) count is 10,
	 * giving 1..10. When end < begin it returns -1.
	 */
	public static int getRandNumber(int begin, int end) {  
        int rand = -1;  
        if (end >= begin) {  
            int count = end - begin + 1;  
            rand = (int) (Math.random() * count);  
            rand += begin;  
        }  
        return rand;  
    }
	
	/**
	 * Decodes the regular icon for each of the six regions and sets it on the matching ImageView.
	 * It is used for every width except 320.
	 */
	private void setViveSize(Resources res){
		//north america region
		Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.icon_north_america_new);
		ImageView world_area_north_america_icon = (ImageView) findViewById(R.id.world_area_north_america_icon);
		world_area_north_america_icon.setImageBitmap(bmp);
		//world region
		bmp = BitmapFactory.decodeResource(res, R.drawable.icon_world_new);
		ImageView world_area_fifa_icon = (ImageView) findViewById(R.id.world_area_fifa_icon);
		world_area_fifa_icon.setImageBitmap(bmp);
		//europe region
		bmp = BitmapFactory.decodeResource(res, R.drawable.icon_eur_new);
		ImageView world_area_eur_icon = (ImageView) findViewById(R.id.world_area_eur_icon);
		world_area_eur_icon.setImageBitmap(bmp);
		//asia region
		bmp = BitmapFactory.decodeResource(res, R.drawable.icon_asia_new);
		ImageView world_area_asia_icon = (ImageView) findViewById(R.id.world_area_asia_icon);
		world_area_asia_icon.setImageBitmap(bmp);
		//south america region
		bmp = BitmapFactory.decodeResource(res, R.drawable.icon_south_america_new);
		ImageView world_area_south_america_icon = (ImageView) findViewById(R.id.world_area_south_america_icon);
		world_area_south_america_icon.setImageBitmap(bmp);
		//africa region
		bmp = BitmapFactory.decodeResource(res, R.drawable.icon_africa_new);
		ImageView world_area_africa_icon = (ImageView) findViewById(R.id.world_area_africa_icon);
		world_area_africa_icon.setImageBitmap(bmp);
	}
	/**
	 * Same as setViveSize but with the '_2' drawables. It is used only for screens exactly 320
	 * pixels wide.
	 */
	private void setViveSizeMini(Resources res){
		//north america region
		Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.icon_north_america_new_2);
		ImageView world_area_north_america_icon = (ImageView) findViewById(R.id.world_area_north_america_icon);
		world_area_north_america_icon.setImageBitmap(bmp);
		//world region
		bmp = BitmapFactory.decodeResource(res, R.drawable.icon_world_new_2);
		ImageView world_area_fifa_icon = (ImageView) findViewById(R.id.world_area_fifa_icon);
		world_area_fifa_icon.setImageBitmap(bmp);
		//europe region
		bmp = BitmapFactory.decodeResource(res, R.drawable.icon_eur_new_2);
		ImageView world_area_eur_icon = (ImageView) findViewById(R.id.world_area_eur_icon);
		world_area_eur_icon.setImageBitmap(bmp);
		//asia region
		bmp = BitmapFactory.decodeResource(res, R.drawable.icon_asia_new_2);
		ImageView world_area_asia_icon = (ImageView) findViewById(R.id.world_area_asia_icon);
		world_area_asia_icon.setImageBitmap(bmp);
		//south america region
		bmp = BitmapFactory.decodeResource(res, R.drawable.icon_south_america_new_2);
		ImageView world_area_south_america_icon = (ImageView) findViewById(R.id.world_area_south_america_icon);
		world_area_south_america_icon.setImageBitmap(bmp);
		//africa region
		bmp = BitmapFactory.decodeResource(res, R.drawable.icon_africa_new_2);
		ImageView world_area_africa_icon = (ImageView) findViewById(R.id.world_area_africa_icon);
		world_area_africa_icon.setImageBitmap(bmp);
	}
}
