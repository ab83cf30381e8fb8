/*
 * Runs the app's launcher screen. On create it shows a progress dialog, resets some session
 * preferences, posts an ongoing notification, and probes the network on a worker thread by asking
 * for today's match count. If that returns JSON, it starts background loads of countries, main
 * leagues, matches, version and ads. The main-league and live-match loads bracket themselves with
 * enterSync/leaveSync, and the dialog is dismissed when the shared taskNum falls to zero. Each
 * dismissal shows the data and match buttons and starts GooooalService, so the service starts even
 * when the probe fails.
 */
package com.sh.gooooal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.google.analytics.tracking.android.EasyTracker;
import com.punchbox.PunchBox;
import com.punchbox.exception.PBException;
import com.punchbox.listener.AdListener;
import com.punchbox.request.FixedAdRequest;
import com.punchbox.view.FixedAdView;
import com.sh.gooooal.database.GooooalAD;
import com.sh.gooooal.database.GooooalCountry;
import com.sh.gooooal.database.GooooalCountryLeague;
import com.sh.gooooal.database.GooooalDB;
import com.sh.gooooal.database.GooooalImg;
import com.sh.gooooal.database.GooooalMatch;
import com.sh.gooooal.database.GooooalMatchCount;
import com.sh.gooooal.database.GooooalMobileVersion;
import com.sh.gooooal.database.GooooalStat;
import com.sh.gooooal.jsonParser.JsonRequest;
import com.sh.gooooal.unit.GooooalConfig;
import com.sh.gooooal.unit.GooooalUnit;
import com.sh.gooooal.unit.GooooalUtil;
import com.sh.gooooal.unit.InstanceData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Main menu activity; the tiles open the live, schedule, data and lottery screens, and the options
 * menu offers share, advice, settings and exit.
 */
public class FootballIndex extends Activity {

	protected static final String tag = "FootballIndex";
	/**
	 * Static so the update dialog and onDestroy can reach it; globalInit sets it, and onDestroy
	 * recreates it if it is null.
	 */
	public static NotificationManager notificationManager;
	
	/**
	 * Reopens this activity from a notification; both the base notification and the
	 * update-download notification use it.
	 */
	public static PendingIntent pendingIntent;
	/**
	 * Set only when the user accepts an update, and kept static so the download progress view
	 * outlives this activity instance.
	 */
	public static RemoteViews contentViewProgress = null;
	public static Notification notificationProgress = null;
	/**
	 * Key in this activity's own preferences file (getPreferences), holding the epoch millis of
	 * the last main-league request, or 0 if there has been none.
	 */
	public static final String KEY_LAST_MAINLEAGUE_REQUEST_TIME  = "last_mainLeagReqTime";
	
	private Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private static ArrayList<String> mContactsName;
	private static ArrayList<String> mContactsNumber;
	/**
	 * Mirrors the "hasloaded" flag in the "phonecontacts" file; once true, uploadPhoneInfo is not
	 * called again.
	 */
	private boolean hasLoaded = false;
	private ImageView ivToLotteryDown;

	/**
	 * Number of tracked background loads still running; it changes only inside the synchronized
	 * enterSync/leaveSync, because worker threads decrement it.
	 */
	protected int taskNum = 0;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		setContentView(R.layout.main);	
		context = FootballIndex.this;
		preferences = getSharedPreferences("phonecontacts", MODE_PRIVATE); 
		editor = preferences.edit();
		// The flag is written right after the upload thread is started, not after the upload
		// finishes, so a failed upload is not retried on a later launch.
		hasLoaded = preferences.getBoolean("hasloaded", false);
		if(!hasLoaded)
		{
			uploadPhoneInfo();
			hasLoaded = true;
			editor.putBoolean("hasloaded", hasLoaded);
			editor.commit();
		}
		// The screen width read here chooses between the two image sets below.
		DisplayMetrics dm = new DisplayMetrics();
		FootballIndex.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Resources res = getResources();
		ivToLotteryDown = (ImageView)findViewById(R.id.down_lottery);
		ivToLotteryDown.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				Intent intent = new Intent();  
			    intent.setAction("android.intent.action.VIEW");     
			    Uri content_url = Uri.parse("http://www.scores.example/mobile/lottery.html");      
			    intent.setData(content_url);
			    try
			    {
			    	startActivity(intent);
			    }
			    catch(Exception e)
			    {
			    	e.printStackTrace();
			    }
			}
		});
		// Only a width of exactly 320 px gets the "_2" images; any other width, larger or smaller,
		// gets the default set. Only the default branch also sets the lottery-download image, so
		// at 320 px that view keeps its layout image.
		if (dm.widthPixels == 320)
		{
			Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.score_2);
			((ImageView) findViewById(R.id.gooooal_match)).setImageBitmap(bmp);
			
			bmp = BitmapFactory.decodeResource(res, R.drawable.scsg_2);
			((ImageView) findViewById(R.id.gooooal_rn)).setImageBitmap(bmp);
			
			bmp = BitmapFactory.decodeResource(res, R.drawable.zlk_2);
			((ImageView) findViewById(R.id.gooooal_data)).setImageBitmap(bmp);
		}
		else
		{
			Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.score);
			((ImageView) findViewById(R.id.gooooal_match)).setImageBitmap(bmp);
			
			bmp = BitmapFactory.decodeResource(res, R.drawable.scsg);
			((ImageView) findViewById(R.id.gooooal_rn)).setImageBitmap(bmp);
			
			bmp = BitmapFactory.decodeResource(res, R.drawable.zlk);
			((ImageView) findViewById(R.id.gooooal_data)).setImageBitmap(bmp);
			bmp = BitmapFactory.decodeResource(res, R.drawable.lottery_down);
			((ImageView) findViewById(R.id.down_lottery)).setImageBitmap(bmp);
		}
		findViewById(R.id.gooooal_to_help).setOnClickListener(helpClickListener);
		findViewById(R.id.gooooal_to_lottery).setOnClickListener(lotteryClickListener);
		findViewById(R.id.gooooal_match).setOnClickListener(matchClickListener);
		findViewById(R.id.gooooal_data).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap bumps a per-feature counter in GooooalStat and saves it before the
				// screen opens, the same pattern matchClickListener uses for live scores.
				EasyTracker.getInstance().setContext(FootballIndex.this);
				EasyTracker.getTracker().trackEvent("main-button", "action", "go_to_data", 1L);
				GooooalDB db = new GooooalDB(FootballIndex.this);
				GooooalStat gooooalStat = GooooalStat.getGooooalStat(FootballIndex.this);
				gooooalStat.data = gooooalStat.data + 1;
				db.save(gooooalStat);
				
				startActivity(new Intent(FootballIndex.this, WorldMapActivity.class));
			}
		});
		findViewById(R.id.gooooal_rn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EasyTracker.getInstance().setContext(FootballIndex.this);
				EasyTracker.getTracker().trackEvent("main-button", "action", "go_to_schedule", 1L);
				GooooalDB db = new GooooalDB(FootballIndex.this);
				GooooalStat gooooalStat = GooooalStat.getGooooalStat(FootballIndex.this);
				gooooalStat.schedule = gooooalStat.schedule + 1;
				db.save(gooooalStat);
				
				startActivity(new Intent(FootballIndex.this, FootballMatchRNActivity.class));
			}
		});
		
		// dlg must exist before checkNetWork and the fetches run, since onNetWorkAvailable and
		// leaveSync both dismiss it.
		dlg = new ProgressDialog(this);
		dlg.setTitle(InstanceData.progressStr());
		dlg.setMessage(InstanceData.progressMessageStr());
		// Fires on every dismissal: after a failed network probe, or when taskNum reaches zero.
		// Either way the hidden tiles appear and the background service starts.
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				findViewById(R.id.gooooal_data).setVisibility(View.VISIBLE);
				findViewById(R.id.gooooal_match).setVisibility(View.VISIBLE);
				Intent intent = new Intent(FootballIndex.this, GooooalService.class);
				startService(intent);
			}
		});
		dlg.show();
		
		// globalInit runs on the UI thread before the probe thread starts, so the language and
		// preference resets are in place first.
		globalInit();
		checkNetWork(dlg);
		
		// 初始化PunchBox
		mPunchBox = PunchBox.getInstance();
		
		// The ad library is initialised before the ad view below makes its request.
		mPunchBox.init(this, GooooalConfig.punchBoxID, "");

		// 初始化AdView
		mFixedadView = (FixedAdView) findViewById(R.id.fixedview);
		// The layout may lack the ad view; onDestroy makes the same null check before destroying
		// it.
		if (null != mFixedadView) 
		{
			// 创建广告请求
			FixedAdRequest request = new FixedAdRequest(this);
    	 	mFixedadView.setAdListener(adListener);
    	 	mFixedadView.setRequestInterval(GooooalConfig.playInterval);
    	 	PunchBox.getInstance().setServerMode(true);
    	 	mFixedadView.loadAd(request);
		}
    	
	}
	/**
	 * 全局初始化。实例化通知，程序启动时初始化相关设置。
	 */
	private void globalInit() {
		//===========初始化  定义变量============//
		SharedPreferences preferences = getSharedPreferences("football_preference", Context.MODE_PRIVATE);
		// The stored language, "cn" by default, goes into the static GooooalConfig.language for
		// other classes to read.
		GooooalConfig.language = preferences.getString("language", "cn");;
		
		//清除已过滤比赛ID的记录
		Editor edit = preferences.edit().putBoolean("net_unavailable_alert", true);
		// Removals go through the editor rather than the key set being iterated, so nothing
		// changes until the single commit below.
		Set<String> keys = preferences.getAll().keySet();
		for (String key : keys) {
			if(key.contains("filtered_matchIds") ){
				edit.remove(key);
			}
		}
		edit.commit();
		
		
		
		//默认更新间隔为5
		int liveUpdata = preferences.getInt("live-updata", 5);
		preferences.edit().putInt("live-updata", liveUpdata).commit();
		//删除旧数据
		GooooalDB.instance(this).cleanOldData();
		
		//==========初始化  通知栏===============//
		Notification baseNF = new Notification();
		// Builds a persistent notification. FLAG_ONGOING_EVENT keeps the user from clearing it;
		// only cancelAll in onDestroy or on exit removes it.
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		baseNF.icon = R.drawable.favicon;
		baseNF.tickerText = getString(R.string.app_name);
		baseNF.flags = Notification.FLAG_ONGOING_EVENT;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// getLocalClassName is the class name relative to the package, so the component is the
		// package name plus "." plus this activity's local name. With the launcher action and
		// category, a tap resumes the existing task rather than stacking a new copy.
		intent.setComponent(new ComponentName(getPackageName(), getPackageName() + "." + getLocalClassName()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
				| Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
		baseNF.setLatestEventInfo(this, "球讯通", getString(R.string.app_name), pendingIntent);
		// Posted under NOTIFICATION_ID_BASE; the download notification uses its own id, so the two
		// do not replace each other.
		notificationManager.notify(GooooalConfig.NOTIFICATION_ID_BASE, baseNF);
	}
	
	@SuppressWarnings("unused")
	private void uploadPhoneInfo()
	{
		
		// The two static lists are only reset here; nothing below fills them.
		mContactsName = new ArrayList<String>();
		mContactsNumber = new ArrayList<String>();

		//上传设备标识及签名
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String phoneStr = "";
				// Runs off the UI thread because the upload is a network call. The sign is the MD5
				// of the udid and phone value wrapped in two fixed strings, and it is sent next to
				// those values in the query.
				String udid = GooooalUtil.getUDID(context);
				String originalStr = "SIGN_PREFIX_PLACEHOLDER" + udid + phoneStr + "SIGN_SUFFIX_PLACEHOLDER";
				String md5Str = GooooalUtil.MD5Code(originalStr.getBytes());
				String paramsStr = "setPhoneInfo.do?type=2&udid="+udid+"&pn="+phoneStr+"&sign="+md5Str;
				JsonRequest.upLoadPhoneInfo(paramsStr);
				
			}
		}).start();
		
	}
	
	
	/**
	 * Toggling the checkbox in the live-score reminder dialog saves the choice immediately, before
	 * either dialog button is pressed.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			setCheck(isChecked);
			
		}
	
	};
	
	/**
	 * Writes "index-net-remind"; once it is true, matchClickListener skips the reminder dialog and
	 * goes straight to live scores.
	 */
	private void setCheck(boolean isChecked){
		SharedPreferences preferences = getSharedPreferences("football_preference", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putBoolean("index-net-remind", isChecked);
		editor.commit();
	}
	
	/***************** check netwotk ************************/
	private void checkNetWork(ProgressDialog dlg){
		// Connectivity is judged only by whether the match-count request returns JSON. On success
		// the count is saved under today's date string, then control goes back to the UI thread
		// because onNetWorkAvailable shows dialogs.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String dateTime = GooooalUnit.getCurrentDate();
				final JSONObject json = JsonRequest.matchCountInDate(dateTime);
				if (json != null) {
					GooooalMatchCount matchCount = GooooalMatchCount.fromJson(json);
					if (matchCount != null) {
						matchCount.dateTime = dateTime;
						GooooalDB db = GooooalDB.instance(FootballIndex.this);
						db.save(matchCount);
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onNetWorkAvailable(json !=null);
					}
				});
				
			}
		},"checkNetWork").start();
	}
	
	private ProgressDialog dlg;
	/**
	 * Takes true when the probe returned JSON; it runs on the UI thread through runOnUiThread.
	 */
	private void onNetWorkAvailable(boolean bol) {
		if(!bol)
		{
		    // Dismissing here fires the dismiss listener, so the tiles show and the service starts
		    // even when offline.
		    dlg.dismiss();				
			final SharedPreferences preferences = getSharedPreferences("football_preference", Context.MODE_PRIVATE);
			// The prompt appears unless the user has pressed "no" during this run; the "yes"
			// button opens the system wireless settings.
			boolean warn_net = preferences.getBoolean("net_unavailable_alert", true);
			if(warn_net)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(InstanceData.noNetConnection()).setTitle(InstanceData.gooooalRemindTitle())
					.setPositiveButton(InstanceData.yesText(), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int id)
							{
								Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);  
								startActivity(intent);
							}
						})
				   .setNegativeButton(InstanceData.noText(), new DialogInterface.OnClickListener()
					   	{
							@Override
							public void onClick(DialogInterface dialog, int id)
							{
								preferences.edit().putBoolean("net_unavailable_alert", false).commit();
							}
						});
				builder.show();
				
			}
		}
		else 
		{
			// Each fetch starts its own thread, so these calls return at once and the loads finish
			// in any order. Only fetchMainLeague (when due) and the live part of fetchMatch touch
			// taskNum, so the dialog waits on those two alone.
			fetchCountry();
			fetchMainLeague();
			fetchMatch();
			fetchVersion();
			fetchAD();
		}
		
	}
	
	private void fetchCountry(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Areas 1 to 7 inclusive are loaded from bundled assets, each only if it is not
				// already stored, so later launches skip them. Each country gets its area id and
				// flag image before the batch is saved.
				for(int areaID = 1; areaID<8; areaID++){
					if(!GooooalCountry.exist(FootballIndex.this, areaID)){
						JSONObject json = GooooalCountry.jsonFromAssets(FootballIndex.this, areaID);
						if(json != null){
							GooooalCountry[] countries = GooooalCountry.fromJsonRoot(json);
							if(countries != null){
								for (GooooalCountry gooooalCountry : countries) {
									gooooalCountry.areaid = (long) areaID;
									gooooalCountry.requestFlgFromAssets(FootballIndex.this);
								}
								GooooalDB db = GooooalDB.instance(FootballIndex.this);
								db.save(countries);
							}
						}
					} 
				}
				 
				// Bundled images are copied only when the image table is empty.
				if(GooooalImg.getCount(FootballIndex.this)==0){
					GooooalImg.saveImgFromAssets(FootballIndex.this);
				}
			}
		},"fetchCountry").start();
	}
	
	private void fetchMatch() {
		// Three loads run in parallel with modes "finsh", "notStarted" and "run"; only the "run"
		// load calls leaveSync, so the finished and not-started loads never hold the progress
		// dialog open.
		MatchFetchRunnable fnsRunnable = new MatchFetchRunnable("finsh");
		MatchFetchRunnable notStartRunnable = new MatchFetchRunnable("notStarted");
		
		// Counted before the thread starts, so a load that ends first cannot bring the count to 0.
		enterSync();
		new Thread(new MatchFetchRunnable("run") {
			@Override
			public void run() {
				super.run();
				leaveSync();
			}
		}).start();
		new Thread(fnsRunnable).start();
		new Thread(notStartRunnable).start();
	}
	
	
	private void fetchVersion(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Compares the server version with the built-in 1.06 as decimals. For example,
				// "1.10" parses to 1.1, which exceeds 1.06, so the URL is stored and message 0 is
				// posted; "1.05", "1.06" or an empty string cause no prompt.
				JSONObject json = JsonRequest.dynamicMobileVersion();
				if(json!=null){
					GooooalMobileVersion mobileVersion = GooooalMobileVersion.fromJson(json);
					if(mobileVersion.getVersionCode() != null && !mobileVersion.getVersionCode().equals("")
							&& !mobileVersion.getVersionCode().equals("1.06"))
					{
						if(Double.valueOf("1.06") < Double.valueOf(mobileVersion.getVersionCode())){
							// The URL is stored before the message is sent, so it is already set
							// when the update dialog is accepted.
							updateSoftUrl = mobileVersion.getVersionUrl();
							Message msg = new Message();
							msg.what = 0;
							downloadHandler.sendMessage(msg);
						}
					}
				}
			}
		},"fetchVersion").start();
	}

	private void fetchAD(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The fetched JSON only gates the update; the new list comes from
				// GooooalAD.updateGooooalAD.
				JSONObject json = JsonRequest.ad();
				GooooalAD ad = new GooooalAD();
				if(json != null){
					GooooalAD[] newAD = GooooalAD.updateGooooalAD();
					// The stored ads are replaced only by a fetched list.
					if(newAD != null){
						ad.delete(FootballIndex.this);
						GooooalDB.instance(FootballIndex.this).save(newAD);
					}
				}
			}
		},"fetchAD").start();
	}

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity (the
	 * main thread), which lets handleMessage show dialogs posted from the fetchVersion thread.
	 * Only what == 0 is handled.
	 */
	public Handler downloadHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			
				if (msg.what == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(FootballIndex.this);
					// Not cancelable, so the user must pick "update" or "later".
					builder.setMessage("检测到新版本，立即更新吗？")
							.setCancelable(false).setTitle("软件更新")
							.setPositiveButton("更新", 
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int id) 
									{
											dialog.dismiss();
											
											// Accepting posts a download notification with the
											// notify_progress layout under
											// NOTIFICATION_ID_DOWNLOAD, tapping back into this
											// activity, and then starts the download service.
											notificationProgress = new Notification();
											notificationProgress.icon = R.drawable.favicon;
											notificationProgress.tickerText = "球讯通更新下载";
											contentViewProgress = new RemoteViews(getPackageName(),R.layout.notify_progress);
											notificationProgress.contentView = contentViewProgress;
											notificationProgress.contentIntent = pendingIntent;
											notificationManager.notify(GooooalConfig.NOTIFICATION_ID_DOWNLOAD, notificationProgress);

											Intent intent = new Intent(FootballIndex.this, GooooalUpdateDownloadService.class);
											startService(intent);
											
									}
								})
							.setNegativeButton("下次更新",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) 
										{
											// Choosing "later" only closes the dialog; the check
											// runs again on the next launch that reaches the
											// network.
											dialog.dismiss();
										}
									});

					builder.show();
				}

			}
	};
		
	public static String updateSoftUrl = "";
	
	/**
	 * Opens the help screen; it is wired to the help tile in onCreate.
	 */
	private OnClickListener helpClickListener = new OnClickListener() {
	@Override
		public void onClick(View v) {
			Intent intent = new Intent(FootballIndex.this,HelpActivity.class);
			startActivity(intent);
		}
	};
	/**
	 * Opens the lottery page in a browser, as the lottery-download image does. The catch keeps the
	 * app running when no activity can handle the VIEW intent.
	 */
	private OnClickListener lotteryClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();  
		    intent.setAction("android.intent.action.VIEW");     
		    Uri content_url = Uri.parse("http://www.scores.example/mobile/lottery.html");      
		    intent.setData(content_url);
		    try
		    {
		    	startActivity(intent);
		    }
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    }
		}
	};
	/**
	 * Counts the tap, then either shows a reminder offering league selection or goes straight to
	 * live scores. With "yes" the league screen opens with the extra index="true"; with "no" live
	 * scores open. If the checkbox is ticked, later taps skip the dialog.
	 */
	private OnClickListener matchClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			GooooalDB db = new GooooalDB(FootballIndex.this);
			GooooalStat gooooalStat = GooooalStat.getGooooalStat(FootballIndex.this);
			gooooalStat.liveGoal = gooooalStat.liveGoal + 1;
			db.save(gooooalStat);
			
			SharedPreferences pf = FootballIndex.this.getSharedPreferences("football_preference", Context.MODE_PRIVATE);
			
			boolean isLeagueAttentioned = pf.getBoolean("index-net-remind", false);
			if(!isLeagueAttentioned)
			{
				CheckBox checkBox = new CheckBox(FootballIndex.this); 
				checkBox.setText(InstanceData.netRemindStr());
				checkBox.setOnCheckedChangeListener(checkedChangeListener);
				
				AlertDialog.Builder leagueRemindBuilder = new AlertDialog.Builder(FootballIndex.this);
				leagueRemindBuilder.setMessage(InstanceData.leagueRemindStr())
					.setCancelable(false)
					.setTitle(InstanceData.gooooalRemindTitle())
					.setView(checkBox)
					.setPositiveButton(InstanceData.yesText(), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(FootballIndex.this, FootballDataLeagueActivity.class);
							intent.putExtra("index", "true");
							startActivity(intent);
						}
					})
					.setNegativeButton(InstanceData.noText(), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							EasyTracker.getInstance().setContext(FootballIndex.this);
							EasyTracker.getTracker().trackEvent("main-button", "action", "go_to_live", 1L);
							startActivity(new Intent(FootballIndex.this, FootballMatchActivity2.class));
						}
					});
				leagueRemindBuilder.show();
				
			}
			else
			{
				EasyTracker.getInstance().setContext(FootballIndex.this);
				EasyTracker.getTracker().trackEvent("main-button", "action", "go_to_live", 1L);
				Intent intt = new Intent(FootballIndex.this, FootballMatchActivity2.class);
				startActivity(intt);
			}
		}
	};
	private void fetchMainLeague(){
		// Uses this activity's private preferences, not "football_preference", so the timestamp is
		// separate from the settings used elsewhere.
		final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
	     final long lstMainLeagueRequestTime = preferences.getLong(KEY_LAST_MAINLEAGUE_REQUEST_TIME, 0);
	     // 首次启动或距上次请求超过30天时重新获取主要联赛
	     if(lstMainLeagueRequestTime == 0 
	    		 ||System.currentTimeMillis()-lstMainLeagueRequestTime >  2592000000L){
			// Incremented on the UI thread before the thread starts, so the count already includes
			// this load while it runs.
			enterSync();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if(lstMainLeagueRequestTime == 0){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The message is changed through runOnUiThread because the dialog
								// belongs to the UI thread; this happens only on the very first
								// request.
								dlg.setMessage("首次启动客户端加载内容较多，请安心等待。");
							}
						});
					}
					GooooalCountryLeague.requstMainLeagues(FootballIndex.this);
					// The timestamp is written once requstMainLeagues returns, whatever its
					// result, and only then is the count lowered.
					preferences.edit().putLong(KEY_LAST_MAINLEAGUE_REQUEST_TIME, System.currentTimeMillis()).commit();
					leaveSync();
				}
			},"fetchMainLeague").start();
		  }
	}
	/**
	 * Worker threads call this. Because it shares the activity lock with enterSync, each decrement
	 * sees the latest count, and the dialog is dismissed only when the count is exactly zero.
	 */
	protected synchronized void leaveSync() {
		taskNum --;
		Log.d(tag, "leave Synchoronized block, taskNum:"+taskNum);
		if(taskNum==0){
			dlg.dismiss();
		}
	}

	protected synchronized void enterSync() {
		taskNum ++;
		Log.d(tag, "enter Synchoronized block, taskNum:"+taskNum);
	}

	@Override
	public void onStart() {
	    super.onStart();
	    // activityStart and activityStop are paired across onStart/onStop so the tracker sees when
	    // this screen is visible.
	    EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	}
	//=============Punch======================

	 private FixedAdView mFixedadView;
	 private PunchBox mPunchBox;
	 
	 /**
	  * Every callback is empty; the listener is registered only to meet the ad view's API.
	  */
	 public AdListener adListener = new AdListener() {

		@Override
		public void onPresentScreen() {
		}

		@Override
		public void onFailedToReceiveAd(PBException error) {
		}

		@Override
		public void onReceiveAd() {
		}

		@Override
		public void onTouched() {
		}

		@Override
		public void onDismissScreen() {
		}
		 
	 };


	@Override
	protected void onDestroy() {
		super.onDestroy();
		//停止service
		Intent intent = new Intent(FootballIndex.this, GooooalService.class);
		// Stops the service that the dialog's dismiss listener started.
		stopService(intent);
		
		// The static manager can be null if globalInit never ran in this process, so it is fetched
		// again before use.
		if(notificationManager == null){
			notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		}
		//取消已打开通知栏更新通知
		notificationManager.cancelAll();
		
		//punch
		if(mFixedadView != null){
			mFixedadView.destroy();
		}
		// Releases the ad library initialised in onCreate; it runs after the ad view is destroyed.
		mPunchBox.release();
		
	}

	/** create option menu *********/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		// Items are reached by position, so the order in the menu resource must be share, advice,
		// settings, exit.
		menu.getItem(0).setIcon(android.R.drawable.ic_menu_share);
		menu.getItem(1).setIcon(R.drawable.menu_data);
		menu.getItem(2).setIcon(android.R.drawable.ic_menu_manage);
		menu.getItem(3).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		menu.getItem(0).setTitle(InstanceData.shareStr());
		menu.getItem(1).setTitle(InstanceData.adviceStr());
		menu.getItem(2).setTitle(InstanceData.infoStr());
		menu.getItem(3).setTitle(InstanceData.exitStr());
		return true;
	}
	/** menu Click **********************/
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case R.id.menu_share:
			EasyTracker.getInstance().setContext(FootballIndex.this);
			EasyTracker.getTracker().trackEvent("menu", "action", "share", 1L);
			// Builds a plain-text share with a fixed subject and message and lets the user pick
			// the target app in a chooser.
			Intent intent = new Intent(Intent.ACTION_SEND);   
	        intent.setType("text/plain"); 
			
	        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");  
	        intent.putExtra(Intent.EXTRA_TEXT, "嘿，我正在玩球讯通比分客户端，随时可以查看足球比分并且界面也很清新呢！你也来试试吧！下载地址：http://www.scores.example/mobile/");
	        startActivity(Intent.createChooser(intent, getTitle())); 
			break;
		case R.id.menu_advice:

			EasyTracker.getInstance().setContext(FootballIndex.this);
			EasyTracker.getTracker().trackEvent("menu", "action", "user_advice", 1L);
			startActivity(new Intent(this, UserAdviceActivity.class));
			break;
		case R.id.menu_config:
			startActivity(new Intent(this, SystemSetupActivity.class));
			break;
		case R.id.menu_exit:
			// Exit needs confirmation. "Yes" deletes the stored matches, cancels all notifications
			// and finishes the activity, which in turn runs onDestroy.
			AlertDialog.Builder exitBuilder = new AlertDialog.Builder(this);
			exitBuilder.setMessage(InstanceData.exit())
				.setCancelable(false)
				.setTitle(InstanceData.gooooalRemindTitle())
				.setPositiveButton(InstanceData.yesText(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						
						//清空本地数据
						GooooalMatch match = new GooooalMatch();
						match.delete(FootballIndex.this);
						notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
						notificationManager.cancelAll();
						
						finish();
					}
				})
				.setNegativeButton(InstanceData.noText(), null);
			exitBuilder.show();
			break;
		}
		// Every item falls through to the superclass, whose result is returned.
		return super.onOptionsItemSelected(menuItem);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Both Menu and Back open the options menu and are reported as handled, so Back never
			// closes this screen; leaving goes through the menu's exit item.
			if(keyCode == KeyEvent.KEYCODE_MENU)   //  菜单键
				openOptionsMenu();    //   打开菜单
			if(keyCode == KeyEvent.KEYCODE_BACK)  //  回退键
			{
				openOptionsMenu();
			}
		return keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	 }
	/**
	 * Collects the package names of all installed packages and reports whether the given name is
	 * among them; it returns false when the package list is null.
	 */
	public boolean isInstalled(Context context, String packageName) {

		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息

		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名

		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}

		return pName.contains(packageName);

	}
	

}
