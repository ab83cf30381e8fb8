/*
 * Robolectric tests of the home screen's options menu and of the screens it reaches: settings,
 * advice, share, exit, help, lottery links, and the software update check and download. Most tests
 * start with AppRun.startHome(). open clicks a menu item and builds the started activity from its
 * intent, and text, tap and icon find widgets by their visible label by walking the view tree.
 * Version tests rewrite stubs/data/version.json through serveVersion and write the saved bytes
 * back in finally. One download test serves the update file from a local HttpServer that sends no
 * length. press clicks a dialog button and then idles the main looper so the work the click queued
 * runs.
 */
package com.sh.gooooal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sh.gooooal.database.GooooalMatch;
import com.sh.gooooal.unit.GooooalConfig;
import com.sh.gooooal.unit.GooooalUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import scoreservice.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
	@Before
	public void setUp() throws Exception {
		AppRun.begin();
	}

	@Test
	public void settingsAreSavedShownAgainFollowedByTheTextsAndTheLiveThread() {
		FootballIndex home = AppRun.startHome();
		SystemSetupActivity setup = open(home, R.id.menu_config, SystemSetupActivity.class);
		// Order matters where choices share a group: "半天更新" is tapped before "1小时更新", so the later
		// choice is saved, as sys-updata 1.
		for (String choice : new String[] {"繁體中文", "声音", "提示框", "10秒", "不更新", "半天更新", "1小时更新"}) {
			tap(setup, choice);
		}
		// The confirm button both saves and finishes the screen, so the preferences are read only
		// after it.
		tap(setup, "确定");
		assertTrue(setup.isFinishing());
		SharedPreferences p = home.getSharedPreferences("football_preference", Context.MODE_PRIVATE);
		assertEquals("tr", p.getString("language", null));
		assertFalse(p.getBoolean("warn-voice", true));
		assertFalse(p.getBoolean("warn-alert", true));
		assertEquals(0, p.getInt("live-updata", -1));
		assertEquals(1, p.getInt("sys-updata", -1));
		// The interval is in milliseconds: 60 × 60 × 1000 = 3600000, one hour, matching the last
		// update choice tapped.
		assertEquals(3600000, GooooalConfig.sys_updata.intValue());

		// Resetting the static value makes the next start take the language from the saved
		// preferences, not from memory left by this run.
		GooooalConfig.language = GooooalConfig.CN; // as in a new process: the start reads the choice
		home = AppRun.startHome();
		// The options menu exists only after the back key, as the share test also checks; its
		// advice title is then in traditional characters.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("意見", shadowOf(home).getOptionsMenu().findItem(R.id.menu_advice).getTitle());
		setup = open(home, R.id.menu_config, SystemSetupActivity.class);
		assertNotNull(text(setup, "係統設置"));
		for (String on : new String[] {"繁體中文", "震動", "不更新", "1小時更新"}) {
			// Labels are now in traditional script, for example "1小時更新" rather than "1小时更新", and
			// each label's icon shows sel when chosen and unsel when not.
			assertEquals(on, R.drawable.sel, icon(setup, on));
		}
		for (String off : new String[] {"简体中文", "聲音", "提示框", "10秒", "半天更新", "一天更新"}) {
			assertEquals(off, R.drawable.unsel, icon(setup, off));
		}

		// "no update": the live thread polls once (and sends the due counters), then waits for good
		int stats = ScoreServer.recorded("/score/scoreStat.xml").size();
		ServiceController<GooooalService> service = Robolectric.buildService(GooooalService.class).create();
		ServiceThread thread = ServiceThread.getInstance(service.get());
		// Thread.State.WAITING means a wait with no timeout, unlike the timed wait between polls,
		// so "no update" is shown by the thread parking for good after its one poll.
		AppRun.idleUntil(() -> ScoreServer.recorded("/score/scoreStat.xml").size() > stats
				&& thread.getState() == Thread.State.WAITING);
		// Destroying the service stops its thread so it does not keep polling into later tests.
		service.destroy();
	}

	@Test
	public void adviceChecksTheFormSendsItAndResetsOrCancels() {
		FootballIndex home = AppRun.startHome();
		UserAdviceActivity form = open(home, R.id.menu_advice, UserAdviceActivity.class);
		// The form checks one field at a time, and submit returns the latest toast, so each empty
		// field in turn yields its own message.
		assertEquals("姓氏不能为空！\n", submit(form));
		fill(form, "Li Na", "", "");
		assertEquals("请选择称谓！\n", submit(form));
		((RadioButton) form.findViewById(R.id.woman)).setChecked(true);
		assertEquals("联系方式不能为空！\n", submit(form));
		fill(form, "Li Na", "Tel 138", "");
		assertEquals("投诉/建议不能为空！\n", submit(form));
		// The text holds a space, an ampersand and Chinese characters to exercise the form
		// encoding.
		fill(form, "Li Na", "Tel 138", "more cups & 杯赛");
		int sent = ScoreServer.recorded("/advice.do").size();
		submit(form);
		AppRun.idleUntil(() -> "提交成功".equals(title()));
		// In the form-encoded body, spaces become +, & becomes %26 and each Chinese character
		// becomes its three UTF-8 bytes as %XX triples.
		assertEquals("Type=0&projType=0&qq=&msn=&Customer_name=Li+Na&Contact=Tel+138&Content=more+cups+%26+"
				+ "%E6%9D%AF%E8%B5%9B&Customer_title=1", ScoreServer.recorded("/advice.do").get(sent));
		// The positive button of the success dialog closes the form.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());

		form = open(home, R.id.menu_advice, UserAdviceActivity.class);
		fill(form, "x", "y", "z");
		((RadioButton) form.findViewById(R.id.woman)).setChecked(true);
		// Reset empties every text field and moves the title back to man even though woman was
		// checked.
		form.findViewById(R.id.reset).performClick();
		for (int id : new int[] {R.id.last_name, R.id.phone, R.id.advice}) {
			assertEquals("", ((EditText) form.findViewById(id)).getText().toString());
		}
		assertTrue(((RadioButton) form.findViewById(R.id.man)).isChecked());
		assertFalse(((RadioButton) form.findViewById(R.id.woman)).isChecked());
		form.findViewById(R.id.cancel).performClick();
		assertTrue(form.isFinishing());
	}

	@Test
	public void adviceThatCannotReachTheServiceFailsAndTheFormStays() {
		UserAdviceActivity form = open(AppRun.startHome(), R.id.menu_advice, UserAdviceActivity.class);
		fill(form, "Li", "138", "ok");
		((RadioButton) form.findViewById(R.id.man)).setChecked(true);
		// The server is stopped only after the form is open, so the submit alone fails; finally
		// restarts it even if the wait times out.
		ScoreServer.stop();
		try {
			submit(form);
			AppRun.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			ScoreServer.start();
		}
		assertEquals("提交失败！", ShadowToast.getTextOfLatestToast());
		// A failed submit keeps the form open so the entries are not lost.
		assertFalse(form.isFinishing());
	}

	@Test
	public void shareOffersTheAppTextAndExitClearsTheMatchesAndCloses() {
		FootballIndex home = AppRun.startHome();
		shadowOf(home).clickMenuItem(R.id.menu_share);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("下载地址：http://www.scores.example/mobile/"));

		String today = GooooalUnit.getCurrentDate();
		// Today's matches are present before exit, so the later zero count shows that exit deleted
		// them.
		assertTrue(GooooalMatch.getMatchSize(home, today) > 0);
		// No options menu exists until the back key is pressed.
		assertNull(shadowOf(home).getOptionsMenu());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("退出", shadowOf(home).getOptionsMenu().findItem(R.id.menu_exit).getTitle());
		shadowOf(home).clickMenuItem(R.id.menu_exit);
		assertEquals(home.getString(R.string.exit_content_cn), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Confirming the exit finishes the home screen, deletes today's matches and leaves no
		// notification posted.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
		assertEquals(0, GooooalMatch.getMatchSize(home, today));
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void helpOpensTheHelpPageAndBothLotteryLinksTheLotteryPage() {
		FootballIndex home = AppRun.startHome();
		home.findViewById(R.id.gooooal_to_help).performClick();
		Intent help = shadowOf(home).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		// The help screen is built from the started intent and must load the bundled help.html
		// asset.
		WebView page = Robolectric.buildActivity(HelpActivity.class, help).setup().get().findViewById(R.id.gooooal_help_webView);
		assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());
		// Both views must open the same lottery page with ACTION_VIEW.
		for (int link : new int[] {R.id.gooooal_to_lottery, R.id.down_lottery}) {
			home.findViewById(link).performClick();
			Intent view = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://www.scores.example/mobile/lottery.html", view.getDataString());
		}
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedWithProgressAndInstalled() throws Exception {
		// serveVersion replaces the file's 1.06 with 1.07 so the start finds a higher version and
		// offers the update.
		byte[] data = serveVersion("1.07");
		try {
			Robolectric.buildActivity(FootballIndex.class).setup();
			AppRun.idleUntil(() -> "软件更新".equals(title()));
			// Declining closes the dialog; title() then returns null because no alert is showing.
			press(DialogInterface.BUTTON_NEGATIVE);
			assertNull(title());

			FootballIndex home = Robolectric.buildActivity(FootballIndex.class).setup().get();
			AppRun.idleUntil(() -> "软件更新".equals(title()));
			// Startup also starts GooooalService, so the list is cleared so the next started
			// service is the download service.
			shadowOf(home).clearStartedServices();
			press(DialogInterface.BUTTON_POSITIVE);
			NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
			// While the download runs, the notification with id 1111111111 is posted; it must be
			// gone once the download completes.
			assertNotNull(shadowOf(nm).getNotification(1111111111));
			Intent download = shadowOf(home).getNextStartedService();
			assertEquals(GooooalUpdateDownloadService.class.getName(), download.getComponent().getClassName());
			shadowOf(home).clearNextStartedActivities();
			// Creating the service from the intent the dialog sent runs the download; the wait
			// ends when it starts an activity.
			Robolectric.buildService(GooooalUpdateDownloadService.class, download).create();
			AppRun.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
			Intent done = shadowOf(home).getNextStartedActivity();
			assertEquals(DownloadDoneActivity.class.getName(), done.getComponent().getClassName());
			// The progress view returned by contentViewProgress must read 100% complete once the
			// download is done.
			View progress = FootballIndex.contentViewProgress.apply(home, null);
			assertEquals("完成 100%", ((TextView) progress.findViewById(R.id.progress_text)).getText().toString());
			assertNull(shadowOf(nm).getNotification(1111111111));
			// The saved file must be exactly as long as the served update file.
			assertEquals(Files.size(Paths.get("stubs/data/update.apk")),
					new File(Environment.getExternalStorageDirectory(), "Download/GooooalFootballScore.apk").length());

			Robolectric.buildActivity(DownloadDoneActivity.class, done).setup();
			assertEquals("下载完成", title());
			// Confirming the done dialog starts an install view of the saved file with the Android
			// package MIME type.
			press(DialogInterface.BUTTON_POSITIVE);
			Intent install = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals("file:///sdcard/Download/GooooalFootballScore.apk", install.getDataString());
		} finally {
			// Restores the version file even if a step failed, so the other tests see 1.06 again.
			Files.write(VERSION, data);
		}
	}

	@Test
	public void aDownloadWithoutLengthIsSavedWholeAndAFailedOneIsReported() throws Exception {
		FootballIndex home = AppRun.startHome();
		byte[] apk = Files.readAllBytes(Paths.get("stubs/data/update.apk"));
		// Port 0 lets the system pick a free port, read back through getAddress.
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", ex -> {
			boolean found = ex.getRequestURI().getPath().equals("/update.apk");
			// With the JDK HttpServer, a response length of 0 selects chunked encoding, so the
			// client gets no Content-Length.
			ex.sendResponseHeaders(found ? 200 : 404, 0);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(found ? apk : "not found".getBytes());
			}
		});
		String at = "http://127.0.0.1:" + chunked.getAddress().getPort();
		chunked.start();
		// updateSoftUrl is a shared static, so it is saved here and restored in finally.
		String url = FootballIndex.updateSoftUrl;
		File saved = new File(Environment.getExternalStorageDirectory(), "Download/GooooalFootballScore.apk");
		// Deleting any earlier file makes the length check below reflect this download alone.
		saved.delete();
		try {
			FootballIndex.updateSoftUrl = at + "/update.apk";
			shadowOf(home).clearNextStartedActivities();
			// The service is created with no intent and downloads from the current updateSoftUrl.
			Robolectric.buildService(GooooalUpdateDownloadService.class).create();
			AppRun.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
			assertEquals(DownloadDoneActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			assertEquals(apk.length, saved.length());

			FootballIndex.updateSoftUrl = at + "/missing.apk";
			GooooalUpdateDownloadService failed = Robolectric.buildService(GooooalUpdateDownloadService.class).create().get();
			// A 404 makes the service stop itself with a failure toast and start no done screen.
			AppRun.idleUntil(() -> shadowOf(failed).isStoppedBySelf());
			assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(home).peekNextStartedActivity());
		} finally {
			FootballIndex.updateSoftUrl = url;
			chunked.stop(0);
		}
	}

	@Test
	public void aLowerVersionOffersNoUpdate() throws Exception {
		// With 1.05 announced, the start must show no dialog at all.
		byte[] data = serveVersion("1.05");
		try {
			AppRun.startHome();
			// One idle runs any dialog the start posted, so a null title means none was raised.
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(title());
		} finally {
			Files.write(VERSION, data);
		}
	}

	private static final Path VERSION = Paths.get("stubs/data/version.json");

	/** Makes the service announce another version; gives the file's old bytes. */
	private static byte[] serveVersion(String code) throws Exception {
		// The replace matches only the exact text "versionCode": "1.06" with one space; if absent,
		// the file is rewritten unchanged.
		byte[] data = Files.readAllBytes(VERSION);
		Files.writeString(VERSION, new String(data, "UTF-8").replace("\"versionCode\": \"1.06\"", "\"versionCode\": \"" + code + "\""));
		return data;
	}

	private static String submit(UserAdviceActivity form) {
		form.findViewById(R.id.sure).performClick();
		// If the click shows no toast, this returns an earlier toast, so checks on it see stale
		// text.
		return ShadowToast.getTextOfLatestToast();
	}

	private static void fill(Activity form, String name, String contact, String advice) {
		((EditText) form.findViewById(R.id.last_name)).setText(name);
		((EditText) form.findViewById(R.id.phone)).setText(contact);
		((EditText) form.findViewById(R.id.advice)).setText(advice);
	}

	/** Presses a button of the latest dialog. */
	private static void press(int button) {
		// Fails with NullPointerException if no alert dialog has been shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static CharSequence title() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no alert exists or the latest one is no longer showing.
		return d == null || !d.isShowing() ? null : shadowOf(d).getTitle();
	}

	private static <T extends Activity> T open(Activity from, int menuItem, Class<T> screen) {
		shadowOf(from).clickMenuItem(menuItem);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails unless the menu item started exactly the expected screen.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static TextView text(Activity a, String text) {
		return text(a.getWindow().getDecorView(), text);
	}

	/**
	 * Depth first, in child order; the first TextView whose whole text equals the label is
	 * returned, and null if none matches.
	 */
	private static TextView text(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = text(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static void tap(Activity a, String label) {
		// A label not on screen gives null here and a NullPointerException.
		text(a, label).performClick();
	}

	/** The resource shown by the sel/unsel icon beside a settings label. */
	private static int icon(Activity a, String label) {
		// The icon is the second child of the label's parent, so this depends on the settings row
		// layout.
		ImageView img = (ImageView) ((ViewGroup) text(a, label).getParent()).getChildAt(1);
		return shadowOf(img.getDrawable()).getCreatedFromResId();
	}
}
