/*
 * Robolectric tests for the match-detail screens. Each test starts from the home activity built in
 * setUp and opens a detail activity with a match_id extra. It lets queued work run through
 * AppRun.settle, then reads the header, list rows and icons through the small helpers below.
 * Navigation is checked through the intents the shadow activity recorded, by comparing each
 * intent's component class and extras. Some tests change state before opening a screen: database
 * rows, the static GooooalConfig.language, or the ScoreServer. The screen then shows data drawn
 * from that changed state.
 */
package com.sh.gooooal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sh.gooooal.adpater.MatchAnalysisAdapter;
import com.sh.gooooal.adpater.MatchInfoAdapter2;
import com.sh.gooooal.database.GooooalDB;
import com.sh.gooooal.database.GooooalMatch;
import com.sh.gooooal.database.GooooalMatchAnalysis;
import com.sh.gooooal.unit.GooooalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.Arrays;

import scoreservice.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class MatchDetailTest {
	/**
	 * Home activity from setUp; it is the Context for the intents built in open() and for
	 * GooooalDB access.
	 */
	private FootballIndex home;

	@Before
	public void setUp() throws Exception {
		AppRun.begin();
		home = AppRun.startHome();
	}

	/** A match row as MatchInfoAdapter2 opens it: match_id only. */
	private <T extends Activity> T open(Class<T> screen, String matchId) {
		// setup() takes the activity through create, start and resume; settle runs before the
		// caller reads any view, so the screen's loaded data is in place.
		T a = Robolectric.buildActivity(screen, new Intent(home, screen).putExtra("match_id", matchId)).setup().get();
		AppRun.settle();
		return a;
	}

	private static String text(Activity a, int id) {
		// The cast makes a wrong id fail the test: a missing view gives a NullPointerException and
		// a non-text view a ClassCastException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int icon(View v, int id) {
		// getCreatedFromResId returns the drawable resource the image was made from, so icons can
		// be compared with R.drawable constants.
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static View row(ListView list, int i) {
		// Passing no convertView makes the adapter inflate a fresh row, so any position can be
		// read without the list laying it out or scrolling.
		return list.getAdapter().getView(i, null, list);
	}

	private static View matchRow(ExpandableListView list, String matchId) {
		// Only rows attached as children are searched, so the match must be in an expanded,
		// laid-out group; each row's tag is its MatchDataView, whose matchBind view carries the
		// GooooalMatch as its own tag.
		for (int i = 0; i < list.getChildCount(); i++) {
			Object tag = list.getChildAt(i).getTag();
			if (tag instanceof MatchInfoAdapter2.MatchDataView && ((MatchInfoAdapter2.MatchDataView) tag).matchBind != null
					&& matchId.equals(((GooooalMatch) ((MatchInfoAdapter2.MatchDataView) tag).matchBind.getTag()).matchId)) {
				return list.getChildAt(i);
			}
		}
		// Failing here names the missing match id instead of letting the caller hit a
		// NullPointerException on performClick.
		throw new AssertionError("no row for " + matchId);
	}

	private static Intent next(Activity a, Class<?> screen) {
		// The returned intent is removed from the shadow's record, so consecutive calls check
		// consecutive navigations; with none recorded, getComponent throws and the test fails.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void aRunningRowOpensTheEventsAndANotStartedRowTheAnalysis() {
		// Built without a match_id, so this is the match list screen and not a detail screen.
		FootballMatchActivity2 live = Robolectric.buildActivity(FootballMatchActivity2.class,
				new Intent(home, FootballMatchActivity2.class)).setup().get();
		AppRun.settle();
		// Match 400031 is expected to open the event log with its id passed on as match_id.
		matchRow(live.matchList, "400031").performClick();
		assertEquals("400031", next(live, FootballMatchLogActivity.class).getStringExtra("match_id"));

		// The right menu text switches the list; settle lets it reload before matchRow searches
		// the new children for 400046.
		live.findViewById(R.id.match_menu_right_text).performClick();
		AppRun.settle();
		matchRow(live.matchList, "400046").performClick();
		assertEquals("400046", next(live, FootballMatchAnalysisActivity.class).getStringExtra("match_id"));
	}

	@Test
	public void theHeaderShowsTheMatchAndKeepsTheDownloadedLogos() {
		FootballMatchLogActivity log = open(FootballMatchLogActivity.class, "400032");
		// The expected time is read from the stored match, so the check does not hang on a fixed
		// clock value.
		assertEquals(GooooalMatch.getMatch(home, "400032").getMatchTime(), text(log, R.id.aol_head_match_time));
		assertEquals("西班牙联赛", text(log, R.id.aol_head_league_name));
		assertEquals("第4轮", text(log, R.id.aol_head_level_round_name));
		assertEquals("清港", text(log, R.id.aol_head_host_name));
		assertEquals("金谷", text(log, R.id.aol_head_visit_name));
		assertEquals("完", text(log, R.id.aol_head_vs_time));
		assertEquals("2-1", text(log, R.id.aol_head_vs_score));
		assertEquals("HT(1-0)", text(log, R.id.aol_head_vs_half_score));
		// This league match keeps the penalty row hidden; the cup test below fills PK goals to
		// make it visible.
		assertEquals(View.GONE, log.findViewById(R.id.aol_head_vs_pk_score_row).getVisibility());
		for (int id : new int[] {R.id.aol_head_country_logo, R.id.aol_head_host_logo, R.id.aol_head_visit_logo}) {
			assertNotNull(((ImageView) log.findViewById(id)).getDrawable());
		}
		// Each team logo URL must appear in table_img exactly once, so loading the header twice
		// would not store duplicates.
		for (String team : new String[] {"2004", "2003"}) {
			try (Cursor c = GooooalDB.instance(home).getReadableDatabase().query("table_img", null, "img_url=?",
					new String[] {"http://pic.scores.example/images/team/" + team + ".png"}, null, null, null)) {
				assertEquals(1, c.getCount());
			}
		}
		assertEquals(0, DatabaseUtils.queryNumEntries(GooooalDB.instance(home).getReadableDatabase(), "table_img", "_id is null"));
		// With the service stopped, the odds screen for the same match must still show both team
		// logos; finally restarts the service even when an assertion fails.
		ScoreServer.stop();
		try {
			FootballMatchOddsActivity odds = open(FootballMatchOddsActivity.class, "400032");
			assertNotNull(((ImageView) odds.findViewById(R.id.aol_head_host_logo)).getDrawable());
			assertNotNull(((ImageView) odds.findViewById(R.id.aol_head_visit_logo)).getDrawable());
		} finally {
			ScoreServer.start();
		}
	}

	@Test
	public void aCupLevelExtraTimeAndPenaltiesShowInTheHeader() {
		// Values bind in order: levelId 1, level name, 120' goals 2-2, 90' goals 1-1, PK goals
		// 4-3, all for match 400046; the header then shows FT(1-1), ET(2-2) and PK(4-3).
		GooooalDB.instance(home).getWritableDatabase().execSQL("update table_football_match set levelId=?, levelCnName=?,"
				+ " host120Goal=?, visit120Goal=?, host90Goal=?, visit90Goal=?, hostPkGoal=?, visitPkGoal=? where matchId=?",
				new Object[] {1, "小组赛", "2", "2", "1", "1", "4", "3", "400046"});
		FootballMatchAnalysisActivity analysis = open(FootballMatchAnalysisActivity.class, "400046");
		assertEquals("小组赛", text(analysis, R.id.aol_head_level_round_name));
		assertEquals(View.VISIBLE, analysis.findViewById(R.id.aol_head_vs_pk_score_row).getVisibility());
		assertEquals("FT(1-1)", text(analysis, R.id.aol_head_vs_90_score));
		assertEquals("ET(2-2)", text(analysis, R.id.aol_head_vs_120_score));
		assertEquals("PK(4-3)", text(analysis, R.id.aol_head_vs_pk_score));
	}

	@Test
	public void eventsStandInTheirTeamsColumnWithMinuteIconAndName() {
		ListView list = open(FootballMatchLogActivity.class, "400032").matchList;
		// Rows pair the two teams' events by position: the four host events fill the left column
		// of rows 0–3 and the two visiting events the right column of rows 0–1, so row 2 has an
		// empty right time.
		assertEquals(4, list.getAdapter().getCount());
		String[][] host = {{"36'", "伍兹"}, {"46'", "拉莫"}, {"71'", "伍兹"}, {"71'", "拉莫"}};
		int[] hostIcons = {R.drawable.goals, R.drawable.goals, R.drawable.down, R.drawable.enter};
		for (int i = 0; i < 4; i++) {
			View r = row(list, i);
			assertEquals(host[i][0], text(r, R.id.match_log_time_left));
			assertEquals(host[i][1], text(r, R.id.match_log_person_name_left));
			assertEquals(hostIcons[i], icon(r, R.id.match_log_type_name_left));
		}
		View r = row(list, 0);
		assertEquals("29'", text(r, R.id.match_log_time_right));
		assertEquals("索托", text(r, R.id.match_log_person_name_right));
		assertEquals(R.drawable.yellowcard, icon(r, R.id.match_log_type_name_right));
		r = row(list, 1);
		assertEquals("64'", text(r, R.id.match_log_time_right));
		assertEquals(R.drawable.goals, icon(r, R.id.match_log_type_name_right));
		assertEquals("", text(row(list, 2), R.id.match_log_time_right));

		// The language is a static setting, so a new screen is opened after switching it; row 0's
		// visiting player then shows the English name.
		GooooalConfig.language = GooooalConfig.EN;
		assertEquals("Soto", text(row(open(FootballMatchLogActivity.class, "400032").matchList, 0),
				R.id.match_log_person_name_right));
	}

	@Test
	public void theAnalysisShowsTheHeadToHeadTheTextAndTheThreeLists() {
		FootballMatchAnalysisActivity a = open(FootballMatchAnalysisActivity.class, "400046");
		assertEquals("共2场", text(a, R.id.match_analysis_stats_count));
		assertEquals("北桥1胜", text(a, R.id.match_analysis_stats_w));
		assertEquals("1平", text(a, R.id.match_analysis_stats_d));
		assertEquals("圣米拉0胜", text(a, R.id.match_analysis_stats_l));
		assertEquals("北桥", text(a, R.id.match_analysis_content_team));
		assertTrue(text(a, R.id.match_analysis_content_info).startsWith("近2次交锋北桥1胜1平0负"));
		int[] lists = {R.id.match_analysis_match, R.id.match_analysis_host, R.id.match_analysis_visit};
		String[] titles = {"双方近四场交锋", "北桥 近四场主场战绩", "圣米拉 近四场客场战绩"};
		int[] counts = {2, 4, 4};
		// The three lists are checked in parallel through the lists, titles and counts arrays
		// indexed by k.
		for (int k = 0; k < 3; k++) {
			ListView list = (ListView) a.findViewById(lists[k]);
			ListAdapter ad = list.getAdapter();
			// Position 0 of each adapter is a title row and the matches follow, so 2 head-to-head
			// games give 3 entries and 4 home or away games give 5.
			assertEquals(counts[k] + 1, ad.getCount());
			assertEquals(titles[k], text(ad.getView(0, null, list), R.id.match_analysis_info_title));
		}
		// Position 1 is the first match after the title row: a 2:2 draw with 2:1 at half time.
		View first = row((ListView) a.findViewById(R.id.match_analysis_match), 1);
		assertEquals("圣米拉", text(first, R.id.analysis_info_data_host_name));
		assertEquals("2:2(2:1)", text(first, R.id.analysis_info_data_vs));
		assertEquals("平", text(first, R.id.analysis_info_data_wdl));
		assertEquals("北桥", text(row((ListView) a.findViewById(R.id.match_analysis_host), 1), R.id.analysis_info_data_host_name));
		assertEquals("圣米拉", text(row((ListView) a.findViewById(R.id.match_analysis_visit), 1), R.id.analysis_info_data_visit_name));

		// An adapter built directly over the stored analysis; position 1 is the host section, a
		// group whose child 1 is a nested ListView holding that section's four matches.
		View section = new MatchAnalysisAdapter(a, GooooalMatchAnalysis.get(a, "400046")).getView(1, null, null);
		assertEquals("北桥 近四场主场战绩", text(section, R.id.match_analysis_info_title));
		assertEquals(4, ((ListView) ((ViewGroup) section).getChildAt(1)).getAdapter().getCount());
	}

	@Test
	public void theOddsShowOneRowPerCompany() {
		FootballMatchOddsActivity odds = open(FootballMatchOddsActivity.class, "400046");
		assertEquals(View.VISIBLE, odds.findViewById(R.id.aol_single_match_odds_title).getVisibility());
		ListView list = odds.matchList;
		// One row per odds company, three in all, in the order 北方指数, 南方指数, 东方指数.
		assertEquals(3, list.getAdapter().getCount());
		View r = row(list, 0);
		assertEquals("北方指数", text(r, R.id.match_odds_company_name));
		// want and ids line up by index: last host, vs and visit values for the a, o and e groups,
		// three apiece.
		String[] want = {"0.92", "-0.5", "0.94", "0.90", "2.5", "0.96", "1.69", "3.44", "5.17"};
		int[] ids = {R.id.match_odds_a_lasthost, R.id.match_odds_a_lastvs, R.id.match_odds_a_lastvisit,
				R.id.match_odds_o_lasthost, R.id.match_odds_o_lastvs, R.id.match_odds_o_lastvisit,
				R.id.match_odds_e_lasthost, R.id.match_odds_e_lastvs, R.id.match_odds_e_lastvisit};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(want[i], text(r, ids[i]));
		}
		assertEquals("南方指数", text(row(list, 1), R.id.match_odds_company_name));
		assertEquals("东方指数", text(row(list, 2), R.id.match_odds_company_name));
	}

	private static void swipe(Activity a, float fromX, float toX) {
		// Down, move and up are fed straight to Activity.onTouchEvent at y 300, 20 ms apart, with
		// the move at the midpoint; swipe(a, 400, 100) runs right to left.
		long t = SystemClock.uptimeMillis();
		a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		a.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void theBottomRowAndSwipesCycleEventsAnalysisOdds() {
		Class<?>[] cycle = {FootballMatchLogActivity.class, FootballMatchAnalysisActivity.class, FootballMatchOddsActivity.class};
		String[] names = {"赛事事件", "赛事分析", "赛事赔率"};
		Activity a = open(FootballMatchLogActivity.class, "400032");
		// k is the current screen and steps 0, 2, 1 (log, odds, analysis), since each pass moves
		// to the previous screen; for k 0 the menu reads names[2], names[0], names[1] as previous,
		// current, next.
		for (int k = 0, n = 0; n < 3; n++, k = (k + 2) % 3) {
			assertEquals(Arrays.asList(names[(k + 2) % 3], names[k], names[(k + 1) % 3]), Arrays.asList(
					text(a, R.id.match_menu_left_text), text(a, R.id.match_menu_center_text), text(a, R.id.match_menu_right_text)));
			swipe(a, 400, 100);
			// A right-to-left swipe starts the next screen in the cycle with motion "next"; the
			// reverse swipe starts the previous one with "prev".
			assertEquals("next", next(a, cycle[(k + 1) % 3]).getStringExtra("motion"));
			swipe(a, 100, 400);
			assertEquals("prev", next(a, cycle[(k + 2) % 3]).getStringExtra("motion"));
			a.findViewById(R.id.match_menu_right_text).performClick();
			next(a, cycle[(k + 1) % 3]);
			a.findViewById(R.id.match_menu_left_text).performClick();
			// The left text starts the previous screen and finishes this one, passing the same
			// match_id on.
			Intent i = next(a, cycle[(k + 2) % 3]);
			assertTrue(a.isFinishing());
			assertEquals("400032", i.getStringExtra("match_id"));
			// The screen is rebuilt from that intent so the next pass runs on the previous screen
			// of the cycle.
			a = Robolectric.buildActivity(cycle[(k + 2) % 3].asSubclass(Activity.class), i).setup().get();
			AppRun.settle();
		}
	}

	@Test
	public void theMenuOpensItsScreensAndBackCloses() {
		// screens, items and titles are indexed together; only the 我的赛事 item (k 2) is expected to
		// set is_attention.
		Class<?>[] screens = {WorldMapActivity.class, FootballMatchRNActivity.class, FootballMatchActivity2.class,
				FootballDataLeagueActivity.class};
		int[] items = {R.id.menu_live_data, R.id.menu_league, R.id.menu_my, R.id.menu_return};
		String[] titles = {"资料库", "赛程赛果", "我的赛事", "联赛设置"};
		for (int k = 0; k < 4; k++) {
			// A fresh odds screen is opened for each item, so every click starts from the same
			// state.
			FootballMatchOddsActivity odds = open(FootballMatchOddsActivity.class, "400046");
			RoboMenu menu = new RoboMenu(odds);
			// The RoboMenu is filled by the activity's own onCreateOptionsMenu, so findItem sees
			// the titles it sets.
			odds.onCreateOptionsMenu(menu);
			assertEquals(titles[k], menu.findItem(items[k]).getTitle().toString());
			shadowOf(odds).clickMenuItem(items[k]);
			Intent i = next(odds, screens[k]);
			assertEquals(k == 2, i.getBooleanExtra("is_attention", false));
		}
		FootballMatchAnalysisActivity a = open(FootballMatchAnalysisActivity.class, "400046");
		// A volume key is not handled and returns false; the back key finishes the screen.
		assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
