/*
 * Robolectric tests for the schedule screen, which setUp reaches by clicking home's schedule
 * button and waits on until its latest dialog closes. Days are picked through a dialog whose
 * DateTime list has 15 entries with today at position 7, so position 7 + offset selects a day
 * relative to today. shown() reduces the expandable list to "league:count" lines for exact
 * comparison. The tests also change database rows, shared preferences, the league-filter screen's
 * result and the ScoreServer, then check what each day loads, filters and keeps.
 */
package com.sh.gooooal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sh.gooooal.database.GooooalCountryLeague;
import com.sh.gooooal.database.GooooalDB;
import com.sh.gooooal.database.GooooalMatch;
import com.sh.gooooal.database.GooooalMatchCount;
import com.sh.gooooal.database.GooooalStat;
import com.sh.gooooal.unit.DateTime;
import com.sh.gooooal.unit.GooooalUnit;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import scoreservice.ScoreServer;

/** The schedule (FootballMatchRNActivity) as reached from home's schedule button. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
	/**
	 * Yesterday's expected list: two league groups with two matches each.
	 */
	private static final String BOTH = "西班牙联赛:2\n英格兰联赛:2\n";
	private FootballMatchRNActivity rn;

	@Before
	public void setUp() throws Exception {
		AppRun.begin();
		FootballIndex home = AppRun.startHome();
		home.findViewById(R.id.gooooal_rn).performClick();
		// rn is built from the intent home actually started, so it gets exactly the extras home
		// put in.
		rn = Robolectric.buildActivity(FootballMatchRNActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// idleUntil keeps running queued work until the latest dialog is closed; tests read the
		// list only after that.
		AppRun.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void scheduleOpensOnYesterdayGroupedByLeague() {
		String yesterday = GooooalUnit.getDateStr("-1");
		assertEquals(yesterday, dateShown());
		assertEquals(BOTH, shown());
		// Both the stored day count and the stored match rows report yesterday's four matches.
		assertEquals(4, GooooalMatchCount.getLocalContent(rn, yesterday).matchCount);
		assertEquals(4, GooooalMatch.getMatchSize(rn, yesterday, 6));
		// A single opening of the schedule leaves its counter at 1.
		assertEquals(Long.valueOf(1), GooooalStat.getGooooalStat(rn).schedule);
	}

	@Test
	public void pickingADayLoadsItAndAnEmptyDayShowsNothing() {
		rn.findViewById(R.id.match_menu_left_text).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		DateTime days = (DateTime) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		// Fifteen days with today at position 7, so position 4 (7 - 3) is three days ago.
		assertEquals(15, days.getCount());
		assertEquals(GooooalUnit.getCurrentDate(), days.getItemAtPosition(7));
		shadowOf(days).performItemClick(7 - 3);
		assertFalse(picker.isShowing());
		AppRun.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(GooooalUnit.getDateStr("-3"), dateShown());
		assertEquals("欧洲杯赛:2\n", shown());
		assertEquals(2, GooooalMatchCount.getLocalContent(rn, GooooalUnit.getDateStr("-3")).matchCount);

		pick(-2);
		assertEquals(GooooalUnit.getDateStr("-2"), dateShown());
		// Two days ago has no matches, so shown() returns the empty string.
		assertEquals("", shown());
	}

	@Test
	public void leagueFilterKeepsOnlyTheCheckedLeaguesOfThatDay() {
		// The league filter is the fourth menu item, index 3.
		MenuItem filterItem = menu().getItem(3);
		assertEquals("联赛过滤", filterItem.getTitle().toString());
		rn.onOptionsItemSelected(filterItem);
		IntentForResult asked = shadowOf(rn).getNextStartedActivityForResult();
		// The filter is started for a result and told which day it filters.
		assertEquals(GooooalUnit.getDateStr("-1"), asked.intent.getStringExtra("date"));
		FootballMatchLeagueFilterActivity filter = Robolectric.buildActivity(FootballMatchLeagueFilterActivity.class, asked.intent).setup().get();
		ListView leagues = filter.findViewById(R.id.data_league_list);
		AppRun.idleUntil(() -> leagues.getAdapter() != null);
		assertEquals(2, leagues.getAdapter().getCount());
		// Invert leaves the first league's icon sel; clicking that icon turns it back to unsel
		// before OK, and only 英格兰联赛 stays listed.
		filter.findViewById(R.id.data_league_invert).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The row's icon is looked up by view id 0.
		ImageView first = leagues.getChildAt(0).findViewById(0);
		assertEquals(R.drawable.sel, shadowOf(first.getDrawable()).getCreatedFromResId());
		first.performClick(); // unchecks the first league again
		assertEquals(R.drawable.unsel, shadowOf(first.getDrawable()).getCreatedFromResId());
		filter.findViewById(R.id.data_league_ok).performClick();
		assertTrue(filter.isFinishing());
		// Hands the filter's result code to rn with no data, as its onActivityResult would receive
		// it.
		shadowOf(rn).receiveResult(asked.intent, shadowOf(filter).getResultCode(), null);
		AppRun.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("英格兰联赛:2\n", shown());

		// Another day keeps its own (empty) filter; yesterday keeps this one.
		pick(1);
		assertEquals(BOTH, shown());
		pick(-1);
		assertEquals("英格兰联赛:2\n", shown());
	}

	@Test
	public void cancellingTheFilterSavesAndReloadsNothing() {
		rn.onOptionsItemSelected(menu().getItem(3));
		IntentForResult asked = shadowOf(rn).getNextStartedActivityForResult();
		FootballMatchLeagueFilterActivity filter = Robolectric.buildActivity(FootballMatchLeagueFilterActivity.class, asked.intent).setup().get();
		AppRun.idleUntil(() -> ((ListView) filter.findViewById(R.id.data_league_list)).getAdapter() != null);
		filter.findViewById(R.id.data_league_invert).performClick();
		filter.findViewById(R.id.data_league_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());
		// No new dialog after the cancelled result means no reload started, and no
		// filtered_matchIds key is saved for yesterday.
		Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(rn).receiveResult(asked.intent, shadowOf(filter).getResultCode(), null);
		assertEquals(before, ShadowDialog.getLatestDialog());
		assertNull(rn.getSharedPreferences("football_preference", 0).getString("filtered_matchIds" + GooooalUnit.getDateStr("-1"), null));
	}

	@Test
	public void liveRowsAndMenuOpenTheirScreens() {
		// The right text starts the live list and finishes the schedule; with no league followed,
		// the intent carries no is_attention extra.
		rn.findViewById(R.id.match_menu_right_text).performClick();
		Intent live = shadowOf(rn).getNextStartedActivity();
		assertEquals(FootballMatchActivity2.class.getName(), live.getComponent().getClassName());
		assertFalse(live.hasExtra("is_attention"));
		assertTrue(rn.isFinishing());

		// Following the first main league and saving it makes the same button pass is_attention
		// true.
		GooooalCountryLeague followed = GooooalCountryLeague.getMainLeague(rn).get(0);
		followed.setIsAttention("1");
		GooooalDB.instance(rn).save(followed);
		rn.findViewById(R.id.match_menu_right_text).performClick();
		assertTrue(shadowOf(rn).getNextStartedActivity().getBooleanExtra("is_attention", false));

		ExpandableListView list = rn.findViewById(R.id.match_list);
		list.getChildAt(1).performClick(); // yesterday's first match, finished
		assertDetail(FootballMatchLogActivity.class, "圣米拉");
		pick(1);
		list.getChildAt(1).performClick(); // tomorrow's first match, not started
		assertDetail(FootballMatchAnalysisActivity.class, "圣米拉");

		// titles and screens are indexed together; only 我的赛事 (index 2) is expected to set
		// is_attention.
		String[] titles = {"资料库", "联赛设置", "我的赛事"};
		Class<?>[] screens = {WorldMapActivity.class, FootballDataLeagueActivity.class, FootballMatchActivity2.class};
		for (int i = 0; i < 3; i++) {
			MenuItem item = menu().getItem(i);
			assertEquals(titles[i], item.getTitle().toString());
			rn.onOptionsItemSelected(item);
			Intent next = shadowOf(rn).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(i == 2, next.getBooleanExtra("is_attention", false));
		}
	}

	@Test
	public void withoutTheServiceADayShowsWhatIsStored() {
		// With the service stopped, yesterday still shows its stored groups, while three days ago,
		// never loaded in this test, shows nothing; finally restarts the service even when an
		// assertion fails.
		ScoreServer.stop();
		try {
			pick(-1);
			assertEquals(BOTH, shown());
			pick(-3);
			assertEquals("", shown());
		} finally {
			ScoreServer.start();
		}
	}

	@Test
	public void reloadingADayDropsWhatTheServiceNoLongerListsButTodayKeepsItsFollows() {
		String yesterday = GooooalUnit.getDateStr("-1");
		// Adds match 499999 to yesterday, a row the service does not list, and marks 400013 as
		// followed.
		SQLiteDatabase db = GooooalDB.instance(rn).getWritableDatabase();
		ContentValues stale = new ContentValues();
		stale.put(GooooalMatch.DATE_TIME, yesterday);
		stale.put(GooooalMatch.MATCH_ID, "499999");
		stale.put(GooooalMatch.LEAGUE_ID, 31);
		db.insert(GooooalMatch.TABLE_NAME, null, stale);
		ContentValues follow = new ContentValues();
		follow.put(GooooalMatch.IS_ATTENTION, "1");
		db.update(GooooalMatch.TABLE_NAME, follow, "matchId=?", new String[] {"400013"});

		pick(-1);
		assertEquals(BOTH, shown());
		// Reloading yesterday drops the extra row and leaves the four listed matches.
		assertEquals(4, GooooalMatch.getMatchSize(rn, yesterday));
		pick(0);
		// The followed match comes first, as its own group.
		assertEquals("英格兰联赛:1\n西班牙联赛:2\n英格兰联赛:1\n欧洲杯赛:1\n", shown());
		// The follow flag of 400013 is still "1" after the reload.
		assertEquals("1", GooooalMatch.getMatch(rn, "400013").getIsAttention());
	}

	private void pick(int dayOffset) {
		rn.findViewById(R.id.match_menu_left_text).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// Position 7 is today, so 7 + dayOffset selects the day that many days from today.
		shadowOf((DateTime) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(7 + dayOffset);
		AppRun.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private Menu menu() {
		Menu menu = new RoboMenu(rn);
		// The activity fills the menu itself, so getItem(i) follows the order in which it adds
		// items.
		rn.onCreateOptionsMenu(menu);
		return menu;
	}

	private void assertDetail(Class<? extends Activity> screen, String host) {
		Intent intent = shadowOf(rn).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The started intent is turned into the detail screen, which must finish loading before
		// its header host name is read.
		Activity detail = Robolectric.buildActivity(screen, intent).setup().get();
		AppRun.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(host, ((TextView) detail.findViewById(R.id.aol_head_host_name)).getText().toString());
	}

	/** The list as "league:number of matches", one group a line. */
	private String shown() {
		ExpandableListAdapter a = ((ExpandableListView) rn.findViewById(R.id.match_list)).getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		for (int g = 0; g < a.getGroupCount(); g++) {
			// Each group's league name is read from its first child, so every group is expected to
			// hold at least one match.
			sb.append(((GooooalMatch) a.getChild(g, 0)).getLegueName()).append(':').append(a.getChildrenCount(g)).append('\n');
		}
		return sb.toString();
	}

	private String dateShown() {
		return ((TextView) rn.findViewById(R.id.match_list_date)).getText().toString();
	}
}
