package com.sh.gooooal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.sh.gooooal.database.GooooalAD;
import com.sh.gooooal.database.GooooalCountry;
import com.sh.gooooal.database.GooooalCountryLeague;
import com.sh.gooooal.database.GooooalMatch;
import com.sh.gooooal.unit.GooooalUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FootballIndexTest {
	@Before
	public void setUp() throws Exception {
		AppRun.begin();
	}

	@Test
	public void startUpLoadsTodayBehindTheDialogThenStartsTheService() {
		FootballIndex home = Robolectric.buildActivity(FootballIndex.class).setup().get();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(1010101010));

		AppRun.idleUntil(() -> !progress.isShowing());
		assertEquals(GooooalService.class.getName(),
				shadowOf(home).getNextStartedService().getComponent().getClassName());
		for (int id : new int[] {R.id.gooooal_match, R.id.gooooal_rn, R.id.gooooal_data}) {
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		}
		String today = GooooalUnit.getCurrentDate();
		AppRun.idleUntil(() -> GooooalMatch.getMatchSize(home, today, 1) > 0
				&& GooooalMatch.getMatchSize(home, today, 6) > 0
				&& GooooalCountry.exist(home, 3)
				&& GooooalAD.getLocalContent(home, "1") != null);
		assertTrue(GooooalMatch.getMatchSize(home, today, 3, 4, 5) > 0);
		assertTrue(GooooalCountryLeague.getMainLeague(home).size() > 0);
	}
}
