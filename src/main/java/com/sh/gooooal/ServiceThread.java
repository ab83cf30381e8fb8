/*
 * Runs a background loop that fetches live match updates every few seconds and, less often,
 * triggers a remote statistics refresh. Each pass posts a Runnable to the Handler. That Runnable
 * narrows the matches either to followed ones or to a per-day list of league ids, and reloads the
 * match screen when refresh is on. It then compares each score with the stored copy to build alert
 * text, plays sound, vibrates or shows a toast as the preferences allow, and saves the matches as
 * the new baseline. Interrupting the loop thread ends the loop.
 */
package com.sh.gooooal;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.widget.Toast;

import com.sh.gooooal.database.GooooalDB;
import com.sh.gooooal.database.GooooalMatch;
import com.sh.gooooal.database.GooooalStat;
import com.sh.gooooal.unit.GooooalConfig;
import com.sh.gooooal.unit.GooooalUnit;
import com.sh.gooooal.unit.InstanceData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ServiceThread extends Thread{
	public static final String TAG = "ServiceThread";
	private static ServiceThread service=null;
	private Thread currentThread;
	private Context context;
	private Handler mHandler;
	private boolean refresh;
	
	/**
	 * There is one shared instance, and each call replaces its context, so later posted Runnables
	 * use the most recently passed context. A stopped one is replaced, so the service can start again.
	 */
	public static ServiceThread getInstance(Context context){
		if(service == null || service.getState() == State.TERMINATED){
			service = new ServiceThread(context);
		}
		
		service.context = context;
		return service;
	}
	
	private ServiceThread(Context context) {
		super("ServiceThread");
		this.context = context;
		// The Handler binds to the looper of the thread that calls getInstance when a new instance
		// is made, so posted Runnables, including the toast and reloadMatch, run on that thread;
		// it must have a looper.
		this.mHandler = new Handler();
	}
	
	@Override
	public void run() {
		// currentThread() is static, so this yields the thread executing run(), which is this
		// thread; stopThread and stopGently dereference this field and need run() to have started
		// first.
		this.currentThread = this.currentThread();

		while(true){
			SharedPreferences preferences = 
					context.getSharedPreferences("football_preference", Context.MODE_PRIVATE);
			
			// The value is in seconds and also sets the wait at the end of each pass, so the
			// default 2 gives a 2000 ms pause.
			int updateInterval = preferences.getInt("live-updata", 2);
			final GooooalMatch[] matches = GooooalMatch.updateLiveMatchBySecond(updateInterval);
			
			long nowTime = Calendar.getInstance().getTimeInMillis();
			// The remote refresh runs only once the configured gap has passed since the last one;
			// for example, with a gap of 60000 and a last refresh at t, the next runs on the first
			// pass at or after t+60000.
			if(nowTime - GooooalConfig.sys_updata_last >= GooooalConfig.sys_updata.intValue()) {
				GooooalStat.remoteUpdateData(context);
				GooooalConfig.sys_updata_last = Calendar.getInstance().getTimeInMillis();
			}
			
			mHandler.post(new Runnable(){
				public void run() {
					if(matches == null || matches.length == 0)
						return;
					
					FootballMatchActivity2 fma = null;	
					StringBuilder sb = new StringBuilder();
					
					boolean attentionedOnly = false;
					// fma is set only when refresh is on and the context is the match activity;
					// otherwise nothing is reloaded and the followed-only filter stays off.
					if(refresh && context instanceof FootballMatchActivity2){
						fma = (FootballMatchActivity2)context;
						attentionedOnly = fma.getIntent().getBooleanExtra("is_attention", false);
					}
					
					if(attentionedOnly) {
						List<GooooalMatch> temp = new ArrayList<GooooalMatch>();
						for(int i=0; i<matches.length; i++) {
							// The stored copy is read for the follow flag because the fresh data
							// carries the live score, and the save at the end has not happened
							// yet.
							GooooalMatch oldMatch = GooooalMatch.getMatch(context, matches[i].matchId);
							if(oldMatch != null && "1".equals(oldMatch.getIsAttention())) {
								temp.add(matches[i]);
							}
						}
						
						// An empty result returns early, which also skips the save at the end of
						// the Runnable.
						if (temp.isEmpty()){
							return;
						}
						
						GooooalMatch[] tempMatches = new GooooalMatch[temp.size()];
						for(int i=0; i<temp.size(); i++) {
							tempMatches[i] = temp.get(i);
						}
						if(fma != null){
							 fma.reloadMatch(tempMatches);
						}
						
						// Matches that are not live, have a blank score, stand at 0:0 or were never
						// stored raise no alert.
						for (GooooalMatch match : tempMatches) {
							//Check if was update
							if(!match.isLive()
									|| match.getHostGoal()==null
									|| match.getVisitGoal()==null
									|| match.getHostGoal().equals("")
									|| match.getVisitGoal().equals("")
									|| (match.getHostGoal().equals("0") && match.getVisitGoal().equals("0")))
								continue;
							
							// Because the new values are saved only at the end, a differing stored
							// score means a goal since the last pass; stored 1:0 and live 1:1
							// appends "Host  1:1  Visit".
							GooooalMatch m = GooooalMatch.getMatch(context, match.matchId);
							if(m != null && (!match.getHostGoal().equals(m.getHostGoal()) || !match.getVisitGoal().equals(m.getVisitGoal()))){//Popup
								sb.append("\n\n" + match.getHostName() + "  "  + match.getHostGoal() + ":" + match.getVisitGoal() + "  " + match.getVisitName());
							}
						}
					} else {
						//Get filtered matchIds
						String str = preferences.getString("filtered_matchIds" + GooooalUnit.getCurrentDate(), "");
						if(!str.equals("")) {
							List<GooooalMatch> temp = new ArrayList<GooooalMatch>();
							String[] strLeague = str.split(",");
							for(GooooalMatch match : matches){
								for(String league : strLeague){
									if (match.getLeagueId().toString().equals(league)){
										temp.add(match);
									}
								}
								
							}
							// No match in the filtered leagues means no reload, no alert and no
							// save this pass.
							if (temp.isEmpty()){
								return;
							}
							
							GooooalMatch[] tempMatches = new GooooalMatch[temp.size()];
							for(int i=0; i<temp.size(); i++) {
								tempMatches[i] = temp.get(i);
							}
							if(fma != null){
								 fma.reloadMatch(tempMatches);
							}
							
							for (GooooalMatch match : tempMatches) {
								//Check if was update
								if(!match.isLive()
										|| match.getHostGoal()==null
										|| match.getVisitGoal()==null
										|| match.getHostGoal().equals("")
										|| match.getVisitGoal().equals("")
										|| (match.getHostGoal().equals("0") && match.getVisitGoal().equals("0")))
									continue;
								
								GooooalMatch m = GooooalMatch.getMatch(context, match.matchId);
								if(m != null && (!match.getHostGoal().equals(m.getHostGoal()) || !match.getVisitGoal().equals(m.getVisitGoal()))){//Popup
									sb.append("\n\n" + match.getHostName() + "  "  + match.getHostGoal() + ":" + match.getVisitGoal() + "  " + match.getVisitName());
								}
							}
						} else {
							if(fma != null){
								fma.reloadMatch(matches);
							}

							for (GooooalMatch match : matches) {
								//Check if was update
								if(!match.isLive()
										|| match.getHostGoal()==null
										|| match.getVisitGoal()==null
										|| match.getHostGoal().equals("")
										|| match.getVisitGoal().equals("")
										|| (match.getHostGoal().equals("0") && match.getVisitGoal().equals("0")))
									continue;
								
								GooooalMatch m = GooooalMatch.getMatch(context, match.matchId);
								if(m != null && (!match.getHostGoal().equals(m.getHostGoal()) || !match.getVisitGoal().equals(m.getVisitGoal()))){//Popup
									sb.append("\n\n" + match.getHostName() + "  "  + match.getHostGoal() + ":" + match.getVisitGoal() + "  " + match.getVisitName());
								}
							}
						}
					}
					
					// Alerts fire only when at least one score line was appended.
					if(sb.length() != 0){
						boolean warn_voice = preferences.getBoolean("warn-voice", true);
						if(warn_voice){
							MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.speech);
							mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
							mediaPlayer.setLooping(false);
							mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer mp) {
									// Releasing on completion frees the player once the single
									// playback ends.
									mp.release();
								}
							});
						    mediaPlayer.start();
						}
						
						boolean warn_vibrate = preferences.getBoolean("warn-vibrate", true);
						if(warn_vibrate){
							Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
							long [] pattern = {100, 10, 300, 1500}; // OFF/ON/OFF/ON...
							// The values are milliseconds: wait 100, vibrate 10, wait 300, vibrate
							// 1500; -1 plays the pattern once without repeating.
							vibrator.vibrate(pattern, -1);
						}
						
						boolean warn_alert = preferences.getBoolean("warn-alert", true);
						if(warn_alert){
							Toast toast = Toast.makeText(context, InstanceData.liveRemindTitle() + sb.toString(), Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
					
					// Every fetched match, not only the filtered ones, is dated and saved so the
					// next pass compares against these scores.
					for (GooooalMatch match : matches) match.setDateTime(GooooalUnit.getCurrentDate());
					GooooalDB.instance(context).save(matches);
				}
			});
			
			synchronized(this) {
				try {
					// wait needs the monitor held; since no notify appears here, only the timeout
					// or an interrupt ends it.
					this.wait(updateInterval * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt during the wait ends the loop and so the thread.
					break;
				}
			}
		}
	}
	
	/**
	 * Interrupts the loop, then polls every 10 ms until the loop thread has died; called from the
	 * loop thread itself it would never return.
	 */
	public void stopThread() {
		this.stopGently();
		while(this.currentThread.isAlive()) {
			synchronized(this) {
				try {
					this.wait(10L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void stopGently() {
		this.currentThread.interrupt();
	}
	
	/**
	 * Read by each posted Runnable when it runs on the handler thread, not when it is posted.
	 */
	public void setRefresh(boolean refresh){
		this.refresh = refresh;
	}
}
