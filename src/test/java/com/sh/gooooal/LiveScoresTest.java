/*
 * Robolectric tests of the live score screen FootballMatchActivity2, its league filter, followed
 * matches, and the goal alerts raised by GooooalService polling. Each test starts from
 * AppRun.begin() and a started home screen; clickLive first sets index-net-remind so the live
 * button opens the screen without the league reminder. rows flattens the expandable list into
 * league names followed by "time host score visitor" rows. goal edits stubs/data/matches.json by
 * inserting an event at the front of one match's events array, and the tests then wait for the
 * alert that follows. Tests that edit the file write the original bytes back in finally.
 */
package com.sh.gooooal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sh.gooooal.database.GooooalCountryLeague;
import com.sh.gooooal.database.GooooalDB;
import com.sh.gooooal.database.GooooalMatch;
import com.sh.gooooal.database.GooooalStat;
import com.sh.gooooal.unit.GooooalUnit;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import scoreservice.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class LiveScoresTest {
	private static final Path MATCHES = Paths.get("stubs/data/matches.json");
	/**
	 * Taken once per test instance and used as the suffix of the per-day filter key and as the
	 * match date.
	 */
	private final String today = GooooalUnit.getCurrentDate();
	private FootballIndex home;

	@Before
	public void setUp() throws Exception {
		AppRun.begin();
		home = AppRun.startHome();
	}

	@Test
	public void liveButtonOffersLeagueSetupUntilToldNotToRemind() {
		// With no remind preference set, the live button shows a dialog before opening anything.
		home.findViewById(R.id.gooooal_match).performClick();
		AlertDialog remind = ShadowAlertDialog.getLatestAlertDialog();
		click(remind, DialogInterface.BUTTON_POSITIVE);
		// peek leaves the intent queued, so nextStarted below reads the same intent.
		assertEquals("true", shadowOf(home).peekNextStartedActivity().getStringExtra("index"));
		assertEquals(FootballDataLeagueActivity.class.getName(), nextStarted());

		home.findViewById(R.id.gooooal_match).performClick();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// Clicking the dialog's view stores index-net-remind as true.
		shadowOf(again).getView().performClick();
		assertTrue(prefs().getBoolean("index-net-remind", false));
		click(again, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(FootballMatchActivity2.class.getName(), nextStarted());

		home.findViewById(R.id.gooooal_match).performClick();
		// No new dialog appears on the third click: the latest one is still the previous object,
		// and the live screen opens directly.
		assertEquals(again, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(FootballMatchActivity2.class.getName(), nextStarted());
	}

	@Test
	public void tabsFetchTheirStatusGroupAndListItByLeague() {
		FootballMatchActivity2 live = openLive();
		List<String> running = rows(live);
		// The running tab shows five rows: two league names and three matches.
		assertEquals(running.toString(), 5, running.size());
		assertEquals("西班牙联赛", running.get(0));
		assertEquals("半 白石 0:1(0:1) 圣米拉", running.get(1));
		assertEquals("英格兰联赛", running.get(2));
		// The match minute changes with the clock, so these rows are matched by pattern.
		assertTrue(running.toString(), running.stream().anyMatch(r -> r.matches("下  \\d+' 灰港 1:1\\(1:1\\) 橡树镇")));
		assertTrue(running.toString(), running.stream().anyMatch(r -> r.matches("上  \\d+' 河谷城 \\d:0\\( - \\) 北桥")));

		assertEquals(1, GooooalMatch.getLocalContents_filtered(live, today, 1, 1).size());
		// Deleting the stored matches means the tabs shown next must load their rows again.
		new GooooalMatch().delete(live);
		clickTab(live, R.id.match_menu_left_text);
		assertEquals(Arrays.asList("西班牙联赛", "完 清港 2:1(1:0) 金谷"), rows(live));
		clickTab(live, R.id.match_menu_right_text);
		List<String> waiting = rows(live);
		assertEquals("欧洲杯赛", waiting.get(0));
		// The kick-off time depends on the data, so only its HH:MM form is checked.
		assertTrue(waiting.get(1), waiting.get(1).matches("\\d\\d:\\d\\d 北桥 VS 圣米拉"));
		assertEquals(2, waiting.size());
	}

	@Test
	public void followIconSavesAndMyMatchesListsFollowedMatchesAndLeagues() throws Exception {
		FootballMatchActivity2 live = openLive();
		// The first child of the first group is the 白石 v 圣米拉 match, id 400031.
		View bind = live.matchList.getExpandableListAdapter().getChildView(0, 0, false, null, live.matchList)
				.findViewById(R.id.match_bind);
		bind.performClick();
		assertEquals("订制成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("1", GooooalMatch.getMatch(live, "400031").getIsAttention());
		bind.performClick();
		assertEquals("退订成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("0", GooooalMatch.getMatch(live, "400031").getIsAttention());
		// The third click leaves the match followed for the my matches check below.
		bind.performClick();

		// The my matches item finishes the live screen and starts a new one with is_attention
		// true.
		live.onOptionsItemSelected(new RoboMenuItem(R.id.menu_live_data));
		assertTrue(live.isFinishing());
		Intent intent = shadowOf(live).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("is_attention", false));
		FootballMatchActivity2 mine = Robolectric.buildActivity(FootballMatchActivity2.class, intent).setup().get();
		settle();
		assertEquals("我的赛事", ((TextView) mine.findViewById(R.id.match_list_date)).getText().toString());
		assertEquals(Arrays.asList("西班牙联赛", "半 白石 0:1(0:1) 圣米拉"), rows(mine));

		// Marking league 36 followed makes the centre tab list all five rows, so followed leagues
		// add their matches too.
		for (GooooalCountryLeague l : GooooalCountryLeague.getMainLeague(mine)) {
			if (l.getLeagueId() == 36) {
				l.setIsAttention("1");
				GooooalDB.instance(mine).save(l);
			}
		}
		clickTab(mine, R.id.match_menu_center_text);
		assertEquals(5, rows(mine).size());
	}

	@Test
	public void dayLeagueFilterInvertsSavesAndReloadsCancelChangesNothing() {
		FootballMatchActivity2 live = openLive();
		FootballMatchLeagueFilterActivity filter = openFilter(live);
		ListView list = (ListView) filter.findViewById(R.id.data_league_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("西班牙联赛", ((TextView) row(list, 0).findViewById(R.id.data_content)).getText().toString());
		// The row's view with id 0 is clicked before invert and ok; the saved ids come out as
		// "36,103".
		row(list, 0).findViewById(0).performClick();
		filter.findViewById(R.id.data_league_invert).performClick();
		filter.findViewById(R.id.data_league_ok).performClick();
		assertEquals("36,103", prefs().getString("filtered_matchIds" + today, null));
		assertTrue(filter.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		// Robolectric does not deliver the result by itself, so it is handed back to the live
		// screen here.
		ShadowActivity.IntentForResult asked = shadowOf(live).getNextStartedActivityForResult();
		shadowOf(live).receiveResult(asked.intent, Activity.RESULT_OK, null);
		settle();
		List<String> shown = rows(live);
		assertEquals("英格兰联赛", shown.get(0));
		assertEquals(3, shown.size());

		filter = openFilter(live);
		list = (ListView) filter.findViewById(R.id.data_league_list);
		// The view with id 1 in the second row is its icon, which shows sel from the saved filter.
		ImageView icon = (ImageView) row(list, 1).findViewById(1);
		assertEquals(R.drawable.sel, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		filter.findViewById(R.id.data_league_cancel).performClick();
		assertTrue(filter.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());
		// Cancel leaves the saved filter as it was despite the icon click.
		assertEquals("36,103", prefs().getString("filtered_matchIds" + today, null));
	}

	@Test
	public void servicePollsRefreshesTheListAlertsAGoalAndSendsTheCounters() throws Exception {
		List<ShadowMediaPlayer> played = sound();
		prefs().edit().putInt("live-updata", 2).commit();
		Intent intent = clickLive();
		int sent = ScoreServer.recorded("/score/scoreStat.xml").size();
		// The service is built from the intent the home screen started, so it runs with that
		// intent.
		Robolectric.buildService(GooooalService.class, shadowOf(home).getNextStartedService()).create();
		FootballMatchActivity2 live = open(intent);
		// The first poll sends the counters once; the last assertion checks no second send
		// happened.
		AppRun.idleUntil(() -> ScoreServer.recorded("/score/scoreStat.xml").size() == sent + 1);
		assertEquals("type=update&id=1&install=1&liveGoal=1&schedule=0&data=0&expand=0",
				ScoreServer.recorded("/score/scoreStat.xml").get(sent));
		// After sending, the stored liveGoal counter is back to zero.
		assertEquals(0L, (long) GooooalStat.getGooooalStat(live).liveGoal);
		byte[] data = Files.readAllBytes(MATCHES);
		try {
			// A new event on 400031 raises the host score from 0 to 1, so the alert shows 1:1.
			goal(data, "400031", "[\"40\", \"1\", \"2002\", \"20021\"]");
			AppRun.idleUntil(() -> ShadowToast.getLatestToast() != null);
			assertEquals("球讯通进球提醒 \n\n白石  1:1  圣米拉", ShadowToast.getTextOfLatestToast());
		} finally {
			Files.write(MATCHES, data);
		}
		assertEquals(1, played.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, played.get(0).getState());
		// One player started, and the phone vibrated with this pattern.
		assertTrue(Arrays.equals(new long[] {100, 10, 300, 1500}, shadowOf(vibrator(live)).getPattern()));
		assertEquals("半 白石 1:1(1:1) 圣米拉", rows(live).get(1));
		// The store is updated after the alert, so the test waits for the host goal to reach 1.
		AppRun.idleUntil(() -> "1".equals(GooooalMatch.getMatch(live, "400031").getHostGoal()));
		assertEquals(today, GooooalMatch.getMatch(live, "400031").getDateTime());
		// The three live matches stored for today make up this count.
		assertEquals(3, GooooalMatch.getMatchSize(live, today, 3, 4, 5, 7, 8, 9, 10, 11, 12, 17));
		assertEquals(sent + 1, ScoreServer.recorded("/score/scoreStat.xml").size());
	}

	@Test
	public void alertsKeepToTheLeagueFilterAndTheAlertSettings() throws Exception {
		List<ShadowMediaPlayer> played = sound();
		prefs().edit().putInt("live-updata", 2).putBoolean("warn-voice", false).putBoolean("warn-vibrate", false)
				.putString("filtered_matchIds" + today, "36").commit();
		// a scored live match that was never stored raises no alert and is stored
		new GooooalMatch().delete(home);
		Robolectric.buildService(GooooalService.class, shadowOf(home).getNextStartedService()).create();
		AppRun.idleUntil(() -> GooooalMatch.getMatch(home, "400014") != null);
		assertEquals(0, ShadowToast.shownToastCount());
		byte[] data = Files.readAllBytes(MATCHES);
		try {
			goal(data, "400031", "[\"40\", \"1\", \"2002\", \"20021\"]");
			// With the filter set to "36", only the 400014 goal raises a toast, 灰港 2:1.
			goal(Files.readAllBytes(MATCHES), "400014", "[\"44\", \"1\", \"1004\", \"10041\"]");
			AppRun.idleUntil(() -> ShadowToast.getLatestToast() != null);
			assertEquals("球讯通进球提醒 \n\n灰港  2:1  橡树镇", ShadowToast.getTextOfLatestToast());

			// on my matches only followed matches alert, whatever the filter
			GooooalMatch.getMatch(home, "400031").setIsAttention("1");
			open(new Intent(home, FootballMatchActivity2.class).putExtra("is_attention", true));
			goal(Files.readAllBytes(MATCHES), "400031", "[\"42\", \"1\", \"2002\", \"20021\"]");
			goal(Files.readAllBytes(MATCHES), "400013", "[\"5\", \"1\", \"1001\", \"10011\"]");
			AppRun.idleUntil(() -> ShadowToast.shownToastCount() == 2);
			assertEquals("球讯通进球提醒 \n\n白石  2:1  圣米拉", ShadowToast.getTextOfLatestToast());
		} finally {
			Files.write(MATCHES, data);
		}
		// Sound and vibration are off in the settings, so no player is created and nothing
		// vibrates.
		assertTrue(played.isEmpty());
		assertFalse(shadowOf(vibrator(home)).isVibrating());
	}

	private static Vibrator vibrator(Context context) {
		return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/** The host's media info for R.raw.speech; collects the players the app creates. */
	private static List<ShadowMediaPlayer> sound() {
		// Registers the speech resource's media info so ShadowMediaPlayer can prepare it; the
		// listener collects the shadow of each player created.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.sh.gooooal/" + R.raw.speech),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<ShadowMediaPlayer> played = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
		return played;
	}

	private static void goal(byte[] data, String matchId, String event) throws Exception {
		String text = new String(data, "UTF-8");
		// 11 is the length of "events": [, so at points just past the bracket of the first events
		// array after the match id.
		int at = text.indexOf("\"events\": [", text.indexOf("\"id\": \"" + matchId + "\"")) + 11;
		// The event and ", " go in front of the existing entries, so the array must already hold
		// at least one entry.
		Files.write(MATCHES, (text.substring(0, at) + event + ", " + text.substring(at)).getBytes("UTF-8"));
	}

	private FootballMatchActivity2 openLive() {
		return open(clickLive());
	}

	/** The user chose earlier not to be reminded of league setup. */
	private Intent clickLive() {
		// Stores index-net-remind so the live button opens the screen directly instead of showing
		// the reminder.
		prefs().edit().putBoolean("index-net-remind", true).commit();
		home.findViewById(R.id.gooooal_match).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	private static FootballMatchActivity2 open(Intent intent) {
		FootballMatchActivity2 live = Robolectric.buildActivity(FootballMatchActivity2.class, intent).setup().get();
		settle();
		return live;
	}

	private String nextStarted() {
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	private static FootballMatchLeagueFilterActivity openFilter(FootballMatchActivity2 live) {
		live.onOptionsItemSelected(new RoboMenuItem(R.id.menu_my));
		ShadowActivity.IntentForResult asked = shadowOf(live).peekNextStartedActivityForResult();
		// The filter must be requested with DLG_FILTER, the code the result is sent back under.
		assertEquals(FootballMatchActivity2.DLG_FILTER, asked.requestCode);
		FootballMatchLeagueFilterActivity filter = Robolectric
				.buildActivity(FootballMatchLeagueFilterActivity.class, asked.intent).setup().get();
		settle();
		return filter;
	}

	private static void clickTab(FootballMatchActivity2 live, int id) {
		live.findViewById(id).performClick();
		settle();
	}

	private static void settle() {
		// Waits until no dialog shown so far is still showing, such as a loading dialog.
		AppRun.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static View row(ListView list, int position) {
		// Builds a fresh view for the row each time instead of reading one from the screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** League names and match rows (time, host, score, visitor) as shown. */
	private static List<String> rows(FootballMatchActivity2 live) {
		ExpandableListAdapter adapter = live.matchList.getExpandableListAdapter();
		List<String> out = new ArrayList<>();
		// Groups and their children are read in adapter order, so indexes into the result follow
		// the screen.
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			out.add(text(adapter.getGroupView(g, true, null, live.matchList), R.id.match_league));
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View v = adapter.getChildView(g, c, false, null, live.matchList);
				out.add(text(v, R.id.match_time) + " " + text(v, R.id.match_host_name) + " " + text(v, R.id.match_vs)
						+ " " + text(v, R.id.match_visit_name));
			}
		}
		return out;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("football_preference", Context.MODE_PRIVATE);
	}
}
