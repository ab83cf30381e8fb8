/*
 * Robolectric tests that walk the data section from the home screen. They cover the world map, a
 * region's countries, a country's leagues, a league's or cup's rounds and table, the league setup
 * reached from the live reminder, the followed-league list and the ad banner. AppRun.begin resets
 * the database singleton, the service thread and the config before each test, and starts the score
 * service whose data supplies the expected names, ids and numbers. Each screen is reached through
 * open, which builds the activity that the previous screen started, and AppRun.settle waits for
 * the app's background loads before the checks.
 */
package com.sh.gooooal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sh.gooooal.database.GooooalCountry;
import com.sh.gooooal.database.GooooalCountryLeague;
import com.sh.gooooal.database.GooooalDB;
import com.sh.gooooal.database.GooooalStatTeam;
import com.sh.gooooal.unit.GifFrame;
import com.sh.gooooal.unit.GifView;
import com.sh.gooooal.unit.InstanceData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import scoreservice.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	@Before
	public void setUp() throws Exception {
		AppRun.begin();
	}

	@Test
	public void dataButtonShowsSixRegionsAndARegionItsCountriesFromTheDatabaseOrTheService() {
		FootballIndex home = AppRun.startHome();
		// a map closed while its region loads starts nothing
		ActivityController<WorldMapActivity> closed = Robolectric.buildActivity(WorldMapActivity.class).setup();
		// The map is clicked and destroyed while the test holds the database object's monitor, so
		// a region load that locks that object has not finished by the time the screen is gone.
		synchronized (GooooalDB.instance(home)) {
			closed.get().findViewById(R.id.world_area_eur_title).performClick();
			closed.pause().stop().destroy();
		}
		AppRun.settle();
		assertNull(shadowOf(closed.get()).getNextStartedActivity());
		home.findViewById(R.id.gooooal_data).performClick();
		WorldMapActivity map = open(home, WorldMapActivity.class);
		// Every run of non-Han characters becomes one space, so only the Chinese region names are
		// compared, in view-tree order.
		assertTrue(AppRun.describe(map.getWindow()).replaceAll("\\P{IsHan}+", " ").contains(" 北美洲 洲际 欧洲 亚洲 南美洲 非洲 "));
		map.findViewById(R.id.world_area_eur_title).performClick();
		AppRun.settle();
		FootballDataCountryLeagueActivity eur = open(map, FootballDataCountryLeagueActivity.class);
		// Europe is area 3 in the intent, and its first row is Germany with 10 leagues and a 24x16
		// flag.
		assertEquals("3", eur.getIntent().getStringExtra("areaId"));
		assertEquals("德国 (10) 24x16", country(eur.expandableListView.getChildAt(0)));

		// With area 7's local rows gone and the service stopped, the world region has neither
		// source, so a no-connection toast shows and no screen opens.
		GooooalDB.instance(home).getWritableDatabase().delete(GooooalCountry.TABLE_NAME, "areaid=?", new String[] {"7"});
		ScoreServer.stop();
		try {
			map.findViewById(R.id.world_area_fifa_icon).performClick();
			AppRun.settle();
			assertEquals(home.getString(R.string.no_net_connection_content_cn), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(map).getNextStartedActivity());
		} finally {
			// Restarted in finally, so the rest of this test and the later tests have the service
			// even after a failed assert.
			ScoreServer.start();
		}
		map.findViewById(R.id.world_area_fifa_icon).performClick();
		AppRun.settle();
		FootballDataCountryLeagueActivity world = open(map, FootballDataCountryLeagueActivity.class);
		assertEquals(1, world.expandableListView.getExpandableListAdapter().getGroupCount());
		assertEquals("欧洲赛事 (1) 20x20", country(world.expandableListView.getChildAt(0)));
		// The reload from the service stored area 7's single country again.
		assertEquals(1, GooooalCountry.getLocalContents(home, 7).size());
	}

	@Test
	public void expandingACountryFetchesItsLeaguesAndALeaguesIconFollowsIt() {
		FootballDataCountryLeagueActivity eur = region(AppRun.startHome(), R.id.world_area_eur_icon);
		View league = expand(eur, "英格兰");
		// A league row under its country shows the league name indented.
		assertEquals("          英格兰联赛", ((TextView) league.findViewById(R.id.data_content)).getText().toString());
		// The fourth child of a league row is its follow icon; each tap flips isAttention for
		// league 36 between 1 and 0 and shows the matching toast.
		ImageView bind = (ImageView) ((ViewGroup) league).getChildAt(3);
		bind.performClick();
		assertEquals(InstanceData.bindMessageStr(), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.sel, shadowOf(bind.getDrawable()).getCreatedFromResId());
		assertEquals("1", GooooalCountryLeague.getLocalContent(eur, "36").isAttention);
		bind.performClick();
		assertEquals(InstanceData.unbindMessageStr(), ShadowToast.getTextOfLatestToast());
		assertEquals("0", GooooalCountryLeague.getLocalContent(eur, "36").isAttention);
	}

	@Test
	public void aLeagueShowsItsRoundsFixturesAndTableAndPrevNextMoveByRound() {
		FootballDataCountryLeagueActivity eur = region(AppRun.startHome(), R.id.world_area_eur_icon);
		expand(eur, "英格兰").performClick();
		MatchTeamActivity team = open(eur, MatchTeamActivity.class);
		assertEquals("36", team.getIntent().getStringExtra("leagueId"));
		AppRun.settle();
		// The league opens on round 4 with a 3-row match list and a 4-row table that is also saved
		// for season 3625; the two fixtures are checked by containment, so their order does not
		// matter.
		assertEquals("英格兰联赛  第 4 轮", title(team));
		assertEquals("24x16", flag(team.findViewById(R.id.match_flag)));
		ListView matches = (ListView) team.findViewById(R.id.football_data_stat_team_match_list);
		assertEquals(3, matches.getAdapter().getCount());
		String fixtures = row(matches, 1) + row(matches, 2);
		assertTrue(fixtures.contains("|灰港||橡树镇|"));
		assertTrue(fixtures.contains("|河谷城||北桥|"));
		ListView table = (ListView) team.findViewById(R.id.football_data_stat_team_list);
		assertEquals(View.VISIBLE, table.getVisibility());
		assertEquals(4, table.getAdapter().getCount());
		assertEquals("1|北桥|9|3|3|0|0|7|2|5|", row(table, 0));
		assertEquals(4, GooooalStatTeam.getLocalContents(team, "3625", "36").size());

		team.findViewById(R.id.football_data_stat_team_s_prev).performClick();
		AppRun.settle();
		assertEquals("英格兰联赛  第 3 轮", title(team));
		// Round 3 has been played, so its row shows scores.
		assertTrue(row(matches, 1).contains("|北桥|2:0|橡树镇|0:0|"));
		View played = matches.getAdapter().getView(1, null, matches);
		// Two taps from round 3 reach round 5, one past the round shown on opening.
		team.findViewById(R.id.football_data_stat_team_s_next).performClick();
		team.findViewById(R.id.football_data_stat_team_s_next).performClick();
		AppRun.settle();
		assertEquals("英格兰联赛  第 5 轮", title(team));
		// a row recycled from a played match shows the unplayed one as a new row does
		StringBuilder recycled = new StringBuilder();
		// Passing the played row as convertView checks that a reused row drops the played match's
		// texts; texts compares only visible TextViews.
		texts(matches.getAdapter().getView(1, played, matches), recycled);
		assertEquals(row(matches, 1), recycled.toString());
	}

	@Test
	public void aCupMovesBetweenLevelsAndGroupsAndShowsAGroupsTable() {
		FootballIndex home = AppRun.startHome();
		// 河谷城's row in its league's table stays when its cup group's table is saved
		ContentValues league = new ContentValues();
		// A league table row for team 1002 saved before the cup opens must survive the cup group's
		// table being stored under the same season and league ids.
		league.put(GooooalStatTeam.TEAM_ID, "1002");
		league.put(GooooalStatTeam.SEASON_ID, "3625");
		league.put(GooooalStatTeam.LEAGUE_ID, "36");
		GooooalDB.instance(home).getWritableDatabase().insert(GooooalStatTeam.TABLE_NAME, null, league);
		FootballDataCountryLeagueActivity world = region(home, R.id.world_area_fifa_title);
		expand(world, "欧洲赛事").performClick();
		MatchTeamActivity cup = open(world, MatchTeamActivity.class);
		AppRun.settle();
		assertEquals("欧洲杯赛  决赛 ", title(cup));
		View table = cup.findViewById(R.id.football_data_stat_team_list);
		// The final has no table, so the view is GONE.
		assertEquals(View.GONE, table.getVisibility());
		// Each step names the button and the stage title expected after it; the second prev from
		// group A stays on group A, and the step itself is the assert message.
		String[] steps = {"prev 小组赛B组", "prev 小组赛A组", "prev 小组赛A组", "next 小组赛B组", "next 决赛 "};
		for (String step : steps) {
			cup.findViewById(step.startsWith("prev") ? R.id.football_data_stat_team_s_prev : R.id.football_data_stat_team_s_next).performClick();
			AppRun.settle();
			assertEquals(step, "欧洲杯赛  " + step.substring(5), title(cup));
		}
		cup.findViewById(R.id.football_data_stat_team_s_prev).performClick();
		AppRun.settle();
		// Back on group B, the table shows again, led by 圣米拉.
		assertEquals(View.VISIBLE, table.getVisibility());
		assertEquals("1|圣米拉|6|2|2|0|0|4|0|4|", row((ListView) table, 0));
		// League 36 still has one row, the one inserted at the start.
		assertEquals(1, GooooalStatTeam.getLocalContents(cup, "3625", "36").size());
	}

	@Test
	public void leagueSetupFromTheLiveReminderCancelsOrSavesInvertedFollowsThenOpensLive() {
		FootballIndex home = AppRun.startHome();
		FootballDataLeagueActivity setup = setupFromReminder(home);
		setup.findViewById(R.id.data_league_cancel).performClick();
		assertTrue(setup.isFinishing());
		// Cancel still leads on to the live screen.
		assertEquals(FootballMatchActivity2.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());

		setup = setupFromReminder(home);
		ListView list = (ListView) setup.findViewById(R.id.data_league_list);
		// The setup list orders Spain, then England, then the cup.
		assertEquals("西班牙联赛|英格兰联赛|欧洲杯赛|", row(list, 0) + row(list, 1) + row(list, 2));
		// Invert, then a tap on row 0's follow icon; the saved ids are England's 36 and the cup's
		// 103, Spain being 31 as the next test shows.
		setup.findViewById(R.id.data_league_invert).performClick();
		((ViewGroup) list.getChildAt(0)).getChildAt(3).performClick();
		setup.findViewById(R.id.data_league_ok).performClick();
		AppRun.settle();
		assertTrue(setup.isFinishing());
		assertEquals(FootballMatchActivity2.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
		assertEquals("36,103", GooooalCountryLeague.getAttentionLeagueIds(home));
		assertTrue(home.getSharedPreferences("football_preference", 0).getBoolean("index-net-remind", false));
	}

	@Test
	public void myLeaguesListFollowedOnesUnfollowRemovesOneAndALeagueOpens() {
		FootballDataCountryLeagueActivity eur = region(AppRun.startHome(), R.id.world_area_eur_icon);
		shadowOf(eur).clickMenuItem(R.id.menu_return);
		FootballDataLeagueActivity setup;
		// taps while the list is still loading do nothing
		synchronized (GooooalDB.instance(eur)) {
			// Opened while the test holds the database object's monitor, so the taps below come
			// before the list has loaded.
			setup = open(eur, FootballDataLeagueActivity.class);
			setup.findViewById(R.id.data_league_invert).performClick();
			setup.findViewById(R.id.data_league_ok).performClick();
			assertTrue(setup.findViewById(R.id.data_league_ok).isEnabled());
		}
		AppRun.settle();
		setup.findViewById(R.id.data_league_invert).performClick();
		setup.findViewById(R.id.data_league_ok).performClick();
		AppRun.settle();
		assertTrue(setup.isFinishing());
		// Reached from the menu rather than from the reminder, ok closes the setup without
		// starting the live screen.
		assertNull(shadowOf(setup).getNextStartedActivity());

		shadowOf(eur).clickMenuItem(R.id.menu_my);
		FootballDataMyLeagueActivity my = open(eur, FootballDataMyLeagueActivity.class);
		ListView list = (ListView) my.findViewById(R.id.data_area_list);
		// My leagues lists England first; unfollowing it leaves Spain and the cup, ids 31 and 103.
		assertEquals("英格兰联赛|西班牙联赛|欧洲杯赛|", row(list, 0) + row(list, 1) + row(list, 2));
		((ViewGroup) list.getChildAt(0)).getChildAt(3).performClick();
		assertEquals(InstanceData.unbindMessageStr(), ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("31,103", GooooalCountryLeague.getAttentionLeagueIds(my));
		// Idling lets the list lay out its rows again after the removal, so child 0 is now Spain's
		// row.
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(0).performClick();
		MatchTeamActivity team = open(my, MatchTeamActivity.class);
		AppRun.settle();
		assertEquals("西班牙联赛  第 4 轮", title(team));
	}

	@Test
	public void adBannerAnimatesItsGifClosesAndOpensItsTargetAndWithNoAdStaysHidden() throws Exception {
		FootballDataCountryLeagueActivity eur = region(AppRun.startHome(), R.id.world_area_eur_icon);
		View banner = eur.findViewById(R.id.ad_table_view);
		assertEquals(View.VISIBLE, banner.getVisibility());
		GifView gif = (GifView) eur.findViewById(R.id.ad_gif_view);
		GifFrame frames = gif.getGifFrame();
		// The GIF from the service has 3 frames and is 64x32; the check reads the first frame's
		// top-left pixel.
		assertEquals(3, frames.size());
		assertEquals("64x32 ffdc2828", frames.getImage().getWidth() + "x" + frames.getImage().getHeight() + " " + Integer.toHexString(frames.getImage().getPixel(0, 0)));
		// 200 ms is one FRAME_DELAY, so the animator advances once and that same pixel changes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(0xff28a03c, frames.getImage().getPixel(0, 0));
		gif.performClick();
		Intent target = shadowOf(eur).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, target.getAction());
		assertEquals("http://www.scores.example/mobile/promo.html?slot=3", target.getDataString());
		eur.findViewById(R.id.ad_close_view).performClick();
		assertEquals(View.GONE, banner.getVisibility());

		// With an empty ad list a fresh region screen keeps its banner GONE; the ads file is
		// restored in finally for the later tests.
		Path ads = Paths.get("stubs/data/ads.json");
		byte[] kept = Files.readAllBytes(ads);
		try {
			Files.write(ads, "{\"ad\": []}".getBytes());
			assertEquals(View.GONE, region(AppRun.startHome(), R.id.world_area_eur_icon).findViewById(R.id.ad_table_view).getVisibility());
		} finally {
			Files.write(ads, kept);
		}
	}

	/** Home after its start-up loads. */
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		// Takes the intent that the from screen started, checks its target class, and builds and
		// shows that activity with the same intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static FootballDataCountryLeagueActivity region(FootballIndex home, int region) {
		home.findViewById(R.id.gooooal_data).performClick();
		WorldMapActivity map = open(home, WorldMapActivity.class);
		map.findViewById(region).performClick();
		// Waits for the region's countries to load before the list screen is built.
		AppRun.settle();
		return open(map, FootballDataCountryLeagueActivity.class);
	}

	private static FootballDataLeagueActivity setupFromReminder(FootballIndex home) {
		home.findViewById(R.id.gooooal_match).performClick();
		// The live button shows a reminder dialog; its positive button leads to league setup with
		// index set to "true".
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		FootballDataLeagueActivity setup = open(home, FootballDataLeagueActivity.class);
		assertEquals("true", setup.getIntent().getStringExtra("index"));
		AppRun.settle();
		return setup;
	}

	/** Taps the named country's row and returns its first league's row once they are loaded. */
	private static View expand(FootballDataCountryLeagueActivity screen, String name) {
		ExpandableListView list = screen.expandableListView;
		int i = 0;
		while (!name.equals(((GooooalCountry) list.getExpandableListAdapter().getGroup(i)).cnFullName)) {
			i++;
		}
		list.performItemClick(list.getChildAt(i), i, i);
		AppRun.settle();
		assertTrue(country(list.getChildAt(i)).startsWith(name + " (1) "));
		// Earlier groups are collapsed, so the first league row is the visible child right after
		// the country's row.
		return list.getChildAt(i + 1);
	}

	/** A country row: name, (league count), flag size. */
	private static String country(View row) {
		return ((TextView) row.findViewById(R.id.data_content)).getText() + " "
				+ ((TextView) row.findViewById(R.id.data_content_league)).getText() + " " + flag(row.findViewById(R.id.data_content_image));
	}

	private static String flag(View image) {
		// The flag's size is read from the bitmap inside the image's drawable.
		Bitmap flag = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
		return flag.getWidth() + "x" + flag.getHeight();
	}

	private static String title(MatchTeamActivity screen) {
		return ((TextView) screen.findViewById(R.id.match_title)).getText().toString();
	}

	/** The texts of a list's row, each followed by '|'. */
	private static String row(ListView list, int i) {
		StringBuilder sb = new StringBuilder();
		texts(list.getAdapter().getView(i, null, list), sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// Hidden TextViews are skipped, so a row's string holds only what shows.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
