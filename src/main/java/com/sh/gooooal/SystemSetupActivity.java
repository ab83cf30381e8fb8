/*
 * Builds a settings screen with four groups of options: display language, goal reminder toggles,
 * live data refresh interval and system data refresh interval. Each option is a label plus a
 * sel/unsel image. onCreate reads the saved values from the "football_preference" shared
 * preferences and marks the current choice. It also assigns small integer view ids, which the
 * click listeners read back as the option's value. Each listener updates the images and commits
 * the new value to the same preferences file at once; the language and system-interval listeners
 * also write static fields on GooooalConfig. Labels are picked by the language in force at
 * creation and are not redrawn when the language is switched here.
 */
package com.sh.gooooal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.analytics.tracking.android.TrackedActivity;
import com.sh.gooooal.unit.GooooalConfig;
import com.sh.gooooal.unit.InstanceData;

/**
 * Settings activity whose every change is persisted the moment an option is tapped, so leaving by
 * the OK button or by back keeps the same state.
 */
public class SystemSetupActivity extends TrackedActivity {
	private TextView remindVoice;
	private TextView remindVibrate;
	private TextView remindDialog;

	private TextView leanguageCn;
	private TextView leanguageTr;

	private TextView liveUpdata2;
	private TextView liveUpdata5;
	private TextView liveUpdata10;
	private TextView liveUpdataNo;

	private TextView systemUpdata1;
	private TextView systemUpdata2;
	private TextView systemUpdata12;
	private TextView systemUpdata24;

	/**
	 * Selection images are null until onCreate assigns them; the click listeners dereference them,
	 * so the listeners only work after onCreate has run.
	 */
	private ImageView leanguageCnImg = null;
	private ImageView leanguageTrImg = null;
	private ImageView remindVoiceImg = null;
	private ImageView remindVibrateImg = null;
	private ImageView remindDialogImg = null;
	private ImageView liveUpdata2Img = null;
	private ImageView liveUpdata5Img = null;
	private ImageView liveUpdata10Img = null;
	private ImageView liveUpdataNoImg = null;
	private ImageView systemUpdata1Img = null;
	private ImageView systemUpdata2Img = null;
	private ImageView systemUpdata12Img = null;
	private ImageView systemUpdata24Img = null;

	/**
	 * Wires every option to its listener and restores the saved selection for each group; the
	 * groups are set up in the same pattern, one after another.
	 */
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		setContentView(R.layout.system_setup);		
		
		((TextView) this.findViewById(R.id.setup_title)).setText(infoStr());
		findViewById(R.id.setup_ok).setOnClickListener(systemOkClickListener);
		
		((TextView) findViewById(R.id.setup_language)).setText(languageStr());
		leanguageCn = (TextView) findViewById(R.id.setup_language_cn);
		leanguageTr = (TextView) findViewById(R.id.setup_language_tr);
		leanguageCnImg = (ImageView) findViewById(R.id.setup_language_cn_img);
		leanguageTrImg = (ImageView) findViewById(R.id.setup_language_tr_img);

		// The two language labels are fixed text, each written in its own script, whatever
		// language is currently active.
		leanguageCn.setText("简体中文");
		leanguageCn.setOnClickListener(languageClickListener);
		leanguageCnImg.setOnClickListener(languageClickListener);
		leanguageTr.setText("繁體中文");
		leanguageTr.setOnClickListener(languageClickListener);
		leanguageTrImg.setOnClickListener(languageClickListener);
		// Any language other than simplified Chinese, including English, marks the traditional
		// option as selected.
		if (GooooalConfig.isLangCN()) {
			leanguageCnImg.setImageResource(R.drawable.sel);
			leanguageTrImg.setImageResource(R.drawable.unsel);
		} else {
			leanguageTrImg.setImageResource(R.drawable.sel);
			leanguageCnImg.setImageResource(R.drawable.unsel);
		}

		((TextView) findViewById(R.id.setup_goal_remind)).setText(remindTypeStr());
		remindVoice = (TextView) findViewById(R.id.setup_goal_remind_sound);
		remindVibrate = (TextView) findViewById(R.id.setup_goal_remind_vibrate);
		remindDialog = (TextView) findViewById(R.id.setup_goal_remind_dialog);
		remindVoiceImg = (ImageView) findViewById(R.id.setup_goal_remind_sound_img);
		remindVibrateImg = (ImageView) findViewById(R.id.setup_goal_remind_vibrate_img);
		remindDialogImg = (ImageView) findViewById(R.id.setup_goal_remind_dialog_img);
		remindVoice.setText(voiceStr());
		// The layout id is replaced by 1, 2 or 3 so goalRemindClickListener can tell the toggles
		// apart; text and image share the id, so tapping either one flips the same setting. After
		// this, findViewById with the original layout id no longer finds these views.
		remindVoice.setId(1);
		remindVoice.setOnClickListener(goalRemindClickListener);
		remindVoiceImg.setId(1);
		remindVoiceImg.setOnClickListener(goalRemindClickListener);
		// A missing key reads as true, so on a fresh install all three reminders show as enabled.
		boolean warn_voice = getSharedPreferences("football_preference", Context.MODE_PRIVATE).getBoolean("warn-voice", true);
		if(warn_voice){
			remindVoiceImg.setImageResource(R.drawable.sel);
		}else{
			remindVoiceImg.setImageResource(R.drawable.unsel);
		}
		
		remindVibrate.setText(vibrateStr());
		remindVibrate.setId(2);
		remindVibrate.setOnClickListener(goalRemindClickListener);
		remindVibrateImg.setId(2);
		remindVibrateImg.setOnClickListener(goalRemindClickListener);
		boolean warn_vibrate = getSharedPreferences("football_preference", Context.MODE_PRIVATE).getBoolean("warn-vibrate", true);
		if(warn_vibrate){
			remindVibrateImg.setImageResource(R.drawable.sel);
		}else{
			remindVibrateImg.setImageResource(R.drawable.unsel);
		}
		
		remindDialog.setText(alertStr());
		remindDialog.setId(3);
		remindDialog.setOnClickListener(goalRemindClickListener);
		remindDialogImg.setId(3);
		remindDialogImg.setOnClickListener(goalRemindClickListener);
		boolean warn_alert = getSharedPreferences("football_preference", Context.MODE_PRIVATE).getBoolean("warn-alert", true);
		if(warn_alert){
			remindDialogImg.setImageResource(R.drawable.sel);
		}else{
			remindDialogImg.setImageResource(R.drawable.unsel);
		}

		((TextView) findViewById(R.id.setup_live_updata)).setText(liveUpdataStr());
		liveUpdata2 = (TextView) findViewById(R.id.setup_live_updata_2);
		liveUpdata5 = (TextView) findViewById(R.id.setup_live_updata_5);
		liveUpdata10 = (TextView) findViewById(R.id.setup_live_updata_10);
		liveUpdataNo = (TextView) findViewById(R.id.setup_live_updata_no);
		liveUpdata2Img = (ImageView) findViewById(R.id.setup_live_updata_2_img);
		liveUpdata5Img = (ImageView) findViewById(R.id.setup_live_updata_5_img);
		liveUpdata10Img = (ImageView) findViewById(R.id.setup_live_updata_10_img);
		liveUpdataNoImg = (ImageView) findViewById(R.id.setup_live_updata_no_img);	
		
		liveUpdata2.setText(liveUpdataSecond2Str());
		// In this group the view id equals the refresh interval in seconds, and 0 means no update;
		// the listener stores the id itself, so tapping "5 seconds" writes 5. Ids 2 also appear in
		// the other groups, which is harmless because each group has its own listener.
		liveUpdata2.setId(2);
		liveUpdata2.setOnClickListener(liveUpdataClickListener);
		liveUpdata2Img.setId(2);
		liveUpdata2Img.setOnClickListener(liveUpdataClickListener);
		// Every image starts unselected and only the saved value is marked afterwards; a stored
		// value other than 0, 2, 5 or 10 leaves none of the four marked.
		liveUpdata2Img.setImageResource(R.drawable.unsel);
		
		liveUpdata5.setText(liveUpdataSecond5Str());
		liveUpdata5.setId(5);
		liveUpdata5.setOnClickListener(liveUpdataClickListener);
		liveUpdata5Img.setId(5);
		liveUpdata5Img.setOnClickListener(liveUpdataClickListener);
		liveUpdata5Img.setImageResource(R.drawable.unsel);
		
		liveUpdata10.setText(liveUpdataSecond10Str());
		liveUpdata10.setId(10);
		liveUpdata10.setOnClickListener(liveUpdataClickListener);
		liveUpdata10Img.setId(10);
		liveUpdata10Img.setOnClickListener(liveUpdataClickListener);
		liveUpdata10Img.setImageResource(R.drawable.unsel);
		
		liveUpdataNo.setText(liveUpdataSecondNoStr());
		liveUpdataNo.setId(0);
		liveUpdataNo.setOnClickListener(liveUpdataClickListener);
		liveUpdataNoImg.setId(0);
		liveUpdataNoImg.setOnClickListener(liveUpdataClickListener);
		liveUpdataNoImg.setImageResource(R.drawable.unsel);
		// 默认为2秒
		int liveUpdata = getSharedPreferences("football_preference", Context.MODE_PRIVATE).getInt("live-updata", 2);
		if(liveUpdata == 0){
			liveUpdataNoImg.setImageResource(R.drawable.sel);
		}else if(liveUpdata == 10){
			liveUpdata10Img.setImageResource(R.drawable.sel);
		}else if(liveUpdata == 5){
			liveUpdata5Img.setImageResource(R.drawable.sel);
		}else if(liveUpdata == 2){
			liveUpdata2Img.setImageResource(R.drawable.sel);
		}

		((TextView) findViewById(R.id.setup_system_updata)).setText(sysUpdataStr());
		systemUpdata1 = (TextView) findViewById(R.id.setup_system_updata_1);
		systemUpdata2 = (TextView) findViewById(R.id.setup_system_updata_2);
		systemUpdata12 = (TextView) findViewById(R.id.setup_system_updata_12);
		systemUpdata24 = (TextView) findViewById(R.id.setup_system_updata_24);
		systemUpdata1Img = (ImageView) findViewById(R.id.setup_system_updata_1_img);
		systemUpdata2Img = (ImageView) findViewById(R.id.setup_system_updata_2_img);
		systemUpdata12Img = (ImageView) findViewById(R.id.setup_system_updata_12_img);
		systemUpdata24Img = (ImageView) findViewById(R.id.setup_system_updata_24_img);
		systemUpdata1.setText(sysUpdataTime1Str());
		systemUpdata1.setId(1);
		systemUpdata1.setOnClickListener(systemUpdataClickListener);
		systemUpdata1Img.setId(1);
		systemUpdata1Img.setOnClickListener(systemUpdataClickListener);
		systemUpdata1Img.setImageResource(R.drawable.unsel);
		
		systemUpdata2.setText(sysUpdataTime2Str());
		systemUpdata2.setId(2);
		systemUpdata2.setOnClickListener(systemUpdataClickListener);
		systemUpdata2Img.setId(2);
		systemUpdata2Img.setOnClickListener(systemUpdataClickListener);
		systemUpdata2Img.setImageResource(R.drawable.unsel);
		
		systemUpdata12.setText(sysUpdataTime12Str());
		// In this group the view id equals the interval in hours, so 12 is the half-day option and
		// 24 the one-day option.
		systemUpdata12.setId(12);
		systemUpdata12.setOnClickListener(systemUpdataClickListener);
		systemUpdata12Img.setId(12);
		systemUpdata12Img.setOnClickListener(systemUpdataClickListener);
		systemUpdata12Img.setImageResource(R.drawable.unsel);
		
		systemUpdata24.setText(sysUpdataTime24Str());
		systemUpdata24.setId(24);
		systemUpdata24.setOnClickListener(systemUpdataClickListener);
		systemUpdata24Img.setId(24);
		systemUpdata24Img.setOnClickListener(systemUpdataClickListener);
		systemUpdata24Img.setImageResource(R.drawable.unsel);
		
		// Defaults to 24 hours when nothing has been saved; as with live updates, an unknown
		// stored value leaves no image marked.
		int sysUpdata = getSharedPreferences("football_preference", Context.MODE_PRIVATE).getInt("sys-updata", 24);
		if(sysUpdata == 1){
			systemUpdata1Img.setImageResource(R.drawable.sel);
		}else if(sysUpdata == 2){
			systemUpdata2Img.setImageResource(R.drawable.sel);
		}else if(sysUpdata == 12){
			systemUpdata12Img.setImageResource(R.drawable.sel);
		}else if(sysUpdata == 24){
			systemUpdata24Img.setImageResource(R.drawable.sel);
		}
		
		((ScrollView) findViewById(R.id.setup_scroll)).scrollTo(0, 0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Only on a display exactly 320 pixels wide, the row and scroll view heights are forced to
		// 320 pixels; this is set in onCreate, before the first layout pass, so the new heights
		// take effect without an extra layout request.
		if(dm.widthPixels == 320){
			((TableRow) findViewById(R.id.setup_scroll_row)).getLayoutParams().height = 320;
			((ScrollView) findViewById(R.id.setup_scroll)).getLayoutParams().height = 320;
		}
	}

	/**
	 * Writes one string value to the shared preferences file; commit writes synchronously and its
	 * boolean result is ignored. Only the language listener uses it.
	 */
	protected void saveString(String key, String text) {
		SharedPreferences settings = getSharedPreferences("football_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, text);
		editor.commit();
	}

	/**
	 * Toggles the language no matter which language view was tapped, so tapping the
	 * already-selected option still switches it. If traditional is active it becomes "cn";
	 * otherwise, including when English is active, it becomes "tr". The new value is stored under
	 * "language" and set on GooooalConfig for the rest of the app.
	 */
	private OnClickListener languageClickListener = new OnClickListener() {
		public void onClick(View view) {

			if (GooooalConfig.isLangTR()) {
				leanguageCnImg.setImageResource(R.drawable.sel);
				leanguageTrImg.setImageResource(R.drawable.unsel);
				GooooalConfig.language = "cn";
			} else {
				GooooalConfig.language = "tr";
				leanguageTrImg.setImageResource(R.drawable.sel);
				leanguageCnImg.setImageResource(R.drawable.unsel);
			}

			saveString("language", GooooalConfig.language);

		}
	};

	/**
	 * Flips one reminder flag, chosen by the view id (1 voice, 2 vibrate, 3 dialog). The current
	 * value is read from preferences rather than from the image, so the image and the stored flag
	 * cannot drift apart.
	 */
	private OnClickListener goalRemindClickListener = new OnClickListener() {
		public void onClick(View view) {
			SharedPreferences sharedPreferences = getSharedPreferences("football_preference", Context.MODE_PRIVATE);
			// The three checks are separate ifs, but each id matches only one of them, so a single
			// tap changes exactly one flag.
			if (view.getId() == 1) {
				boolean warn_voice = sharedPreferences.getBoolean("warn-voice", true);
				if (warn_voice) {
					warn_voice = false;
					remindVoiceImg.setImageResource(R.drawable.unsel);
				} else {
					warn_voice = true;
					remindVoiceImg.setImageResource(R.drawable.sel);
				}
				// Example: voice stored as true becomes false, the unsel image is shown, and false
				// is committed under "warn-voice".
				sharedPreferences.edit().putBoolean("warn-voice", warn_voice).commit();
			}
			if (view.getId() == 2) {
				boolean warn_vibrate = sharedPreferences.getBoolean("warn-vibrate", true);
				if (warn_vibrate) {
					warn_vibrate = false;
					remindVibrateImg.setImageResource(R.drawable.unsel);
				} else {
					warn_vibrate = true;
					remindVibrateImg.setImageResource(R.drawable.sel);
				}
				sharedPreferences.edit().putBoolean("warn-vibrate", warn_vibrate).commit();
			}
			if (view.getId() == 3) {
				boolean warn_alert = sharedPreferences.getBoolean("warn-alert", true);
				if (warn_alert) {
					warn_alert = false;
					remindDialogImg.setImageResource(R.drawable.unsel);
				} else {
					warn_alert = true;
					remindDialogImg.setImageResource(R.drawable.sel);
				}
				sharedPreferences.edit().putBoolean("warn-alert", warn_alert).commit();
			}
		}
	};

	/**
	 * Radio-style selection: all four images are cleared first and then only the tapped option is
	 * marked. The tapped view's id is saved directly as the interval under "live-updata"; unlike
	 * the system listener, no GooooalConfig field is updated here.
	 */
	private OnClickListener liveUpdataClickListener = new OnClickListener() {
		public void onClick(View view) {

			liveUpdataNoImg.setImageResource(R.drawable.unsel);
			liveUpdata10Img.setImageResource(R.drawable.unsel);
			liveUpdata5Img.setImageResource(R.drawable.unsel);
			liveUpdata2Img.setImageResource(R.drawable.unsel);
			if (view.getId() == 0) {
				liveUpdataNoImg.setImageResource(R.drawable.sel);
			} else if (view.getId() == 10) {
				liveUpdata10Img.setImageResource(R.drawable.sel);
			} else if (view.getId() == 5) {
				liveUpdata5Img.setImageResource(R.drawable.sel);
			}  else if (view.getId() == 2) {
				liveUpdata2Img.setImageResource(R.drawable.sel);
			}

			SharedPreferences sharedPreferences = getSharedPreferences("football_preference", Context.MODE_PRIVATE);
			sharedPreferences.edit().putInt("live-updata", view.getId()).commit();

		}
	};

	/**
	 * Same radio-style selection as the live group, with ids in hours. It also converts the id to
	 * a string, passes it to InstanceData.getSysUpdateTime and assigns the result to
	 * GooooalConfig.sys_updata. The raw hour count is then committed under "sys-updata", the key
	 * onCreate reads.
	 */
	private OnClickListener systemUpdataClickListener = new OnClickListener() {
		public void onClick(View view) {
			systemUpdata1Img.setImageResource(R.drawable.unsel);
			systemUpdata2Img.setImageResource(R.drawable.unsel);
			systemUpdata12Img.setImageResource(R.drawable.unsel);
			systemUpdata24Img.setImageResource(R.drawable.unsel);
			if (view.getId() == 1) {
				systemUpdata1Img.setImageResource(R.drawable.sel);
			} else if (view.getId() == 2) {
				systemUpdata2Img.setImageResource(R.drawable.sel);
			} else if (view.getId() == 12) {
				systemUpdata12Img.setImageResource(R.drawable.sel);
			} else if (view.getId() == 24) {
				systemUpdata24Img.setImageResource(R.drawable.sel);
			}
			
			GooooalConfig.sys_updata = InstanceData.getSysUpdateTime(String.valueOf(view.getId()));

			SharedPreferences sharedPreferences = getSharedPreferences("football_preference", Context.MODE_PRIVATE);
			sharedPreferences.edit().putInt("sys-updata", view.getId()).commit();

		}
	};

	/**
	 * Only closes the screen; nothing is saved here because every listener has already committed
	 * its change.
	 */
	private OnClickListener systemOkClickListener = new OnClickListener() {
		public void onClick(View view) {
			SystemSetupActivity.this.finish();
		}
	};

	/**
	 * Label helpers check traditional Chinese first, then English, and fall back to simplified
	 * Chinese for any other language value.
	 */
	private String languageStr() {
		return GooooalConfig.isLangTR() ? "語言" : GooooalConfig.isLangEN() ? "Language" : "语言";
	}

	private String remindTypeStr() {
		return GooooalConfig.isLangTR() ? "進球提醒" : GooooalConfig.isLangEN() ? "Goal Remind" : "进球提醒";
	}

	private String voiceStr() {
		return GooooalConfig.isLangTR() ? "聲音" : GooooalConfig.isLangEN() ? "sound" : "声音";
	}

	private String vibrateStr() {
		return GooooalConfig.isLangTR() ? "震動" : GooooalConfig.isLangEN() ? "vibrate" : "震动";
	}

	private String alertStr() {
		return GooooalConfig.isLangTR() ? "提示框" : GooooalConfig.isLangEN() ? "dialog box" : "提示框";
	}

	private String liveUpdataStr() {
		return GooooalConfig.isLangTR() ? "即時數據更新" : GooooalConfig.isLangEN() ? "Live Updata" : "即时数据更新";
	}

	private String liveUpdataSecond2Str() {
		// Only English differs here; the Chinese text is the same for both scripts, so this helper
		// needs no traditional branch.
		return GooooalConfig.isLangEN() ? "2 seconds" : "2秒";
	}

	private String liveUpdataSecond5Str() {
		return GooooalConfig.isLangEN() ? "5 seconds" : "5秒";
	}

	private String liveUpdataSecond10Str() {
		return GooooalConfig.isLangEN() ? "10 seconds" : "10秒";
	}

	private String liveUpdataSecondNoStr() {
		// Label for the id 0 option, which stores 0 as the live refresh interval.
		return GooooalConfig.isLangEN() ? "no update" : "不更新";
	}

	private String sysUpdataStr() {
		return GooooalConfig.isLangTR() ? "係統數據更新" : GooooalConfig.isLangEN() ? "System Updata" : "系统数据更新";
	}

	private String sysUpdataTime1Str() {
		return GooooalConfig.isLangTR() ? "1小時更新" : GooooalConfig.isLangEN() ? "1 hour to update" : "1小时更新";
	}

	private String sysUpdataTime2Str() {
		return GooooalConfig.isLangTR() ? "2小時更新" : GooooalConfig.isLangEN() ? "2 hour to update" : "2小时更新";
	}

	private String sysUpdataTime12Str() {
		// The 12-hour option is labelled as half a day.
		return GooooalConfig.isLangTR() ? "半天更新" : GooooalConfig.isLangEN() ? "half of the day to update" : "半天更新";
	}

	private String sysUpdataTime24Str() {
		return GooooalConfig.isLangTR() ? "一天更新" : GooooalConfig.isLangEN() ? "a day to update" : "一天更新";
	}

	private String infoStr() {
		// Title shown at the top of the screen, set first in onCreate.
		return GooooalConfig.isLangTR() ? "係統設置" : GooooalConfig.isLangEN() ? "System Setup" : "系统设置";
	}

}
