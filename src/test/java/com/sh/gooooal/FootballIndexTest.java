/*
 * Robolectric tests of the home screen's startup. Each test runs after AppRun.begin(), builds
 * FootballIndex activities and idles the main looper with AppRun.idleUntil until the expected
 * state appears. The tests cover the progress dialog and notification shown at start, the start of
 * GooooalService, and today's matches, countries, leagues and ad content reaching local storage.
 * They also cover the no-network warning when ScoreServer is stopped, the setPhoneInfo
 * registration request that ScoreServer records, and the restart of ServiceThread after its
 * service is destroyed. A test that stops ScoreServer restarts it in finally, so later tests find
 * it running.
 */
package com.sh.gooooal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.sh.gooooal.database.GooooalAD;
import com.sh.gooooal.database.GooooalCountry;
import com.sh.gooooal.database.GooooalCountryLeague;
import com.sh.gooooal.database.GooooalMatch;
import com.sh.gooooal.unit.GooooalUnit;
import com.sh.gooooal.unit.GooooalUtil;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import scoreservice.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class FootballIndexTest {
	@Before
	public void setUp() throws Exception {
		AppRun.begin();
	}

	@Test
	public void startUpLoadsTodayBehindTheDialogThenStartsTheService() {
		// setup() runs the full create, start and resume sequence, so the progress dialog is
		// already showing when the next line reads the latest dialog.
		FootballIndex home = Robolectric.buildActivity(FootballIndex.class).setup().get();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(1010101010));

		// GooooalService is expected among the started services only after the progress dialog is
		// gone, so the test checks that loading comes before the service start.
		AppRun.idleUntil(() -> !progress.isShowing());
		assertEquals(GooooalService.class.getName(),
				shadowOf(home).getNextStartedService().getComponent().getClassName());
		for (int id : new int[] {R.id.gooooal_match, R.id.gooooal_rn, R.id.gooooal_data}) {
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		}
		String today = GooooalUnit.getCurrentDate();
		// Loading continues after the dialog closes, so the test polls until every one of these
		// stores has content; the check on statuses 3, 4 and 5 runs only after that.
		AppRun.idleUntil(() -> GooooalMatch.getMatchSize(home, today, 1) > 0
				&& GooooalMatch.getMatchSize(home, today, 6) > 0
				&& GooooalCountry.exist(home, 3)
				&& GooooalAD.getLocalContent(home, "1") != null);
		assertTrue(GooooalMatch.getMatchSize(home, today, 3, 4, 5) > 0);
		assertTrue(GooooalCountryLeague.getMainLeague(home).size() > 0);
	}

	@Test
	public void withNoServiceTheNoNetworkWarningOffersSettingsOrStaysQuiet() {
		// With the server stopped, the startup requests fail; finally restarts the server even if
		// an assertion fails.
		ScoreServer.stop();
		try {
			Robolectric.buildActivity(FootballIndex.class).setup();
			// A ProgressDialog is itself an AlertDialog, so this wait ends only when a different
			// alert, the warning, has replaced it as the latest one.
			AppRun.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(home().getString(R.string.no_net_connection_content_cn),
					shadowOf(warning).getMessage().toString());
			// Idling after the click runs any work the click posted before the started activities
			// are read.
			warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Settings.ACTION_WIRELESS_SETTINGS,
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

			// Only the positive button was pressed, so a second start warns again; the wait skips
			// the earlier warning object.
			Robolectric.buildActivity(FootballIndex.class).setup();
			AppRun.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
					&& ShadowAlertDialog.getLatestAlertDialog() != warning);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The default is true, so this passes only if the negative button wrote false under
			// net_unavailable_alert.
			assertFalse(home().getSharedPreferences("football_preference", Context.MODE_PRIVATE)
					.getBoolean("net_unavailable_alert", true));
		} finally {
			ScoreServer.start();
		}
	}

	@Test
	public void theDeviceIsRegisteredOnTheFirstStartOnly() {
		// The recorded list keeps requests from earlier starts, so its size is counted first and
		// this start's request is read at index before.
		int before = ScoreServer.recorded("/score/setPhoneInfo.do").size();
		Robolectric.buildActivity(FootballIndex.class).setup();
		AppRun.idleUntil(() -> ScoreServer.recorded("/score/setPhoneInfo.do").size() > before);
		String sent = ScoreServer.recorded("/score/setPhoneInfo.do").get(before);
		String udid = GooooalUtil.getUDID(home());
		// The expected body has type 2, the udid, an empty pn and a sign that is the MD5 of the
		// udid framed by fixed text on each side.
		assertEquals("type=2&udid=" + udid + "&pn=&sign="
				+ GooooalUtil.MD5Code(("SIGN_PREFIX_PLACEHOLDER" + udid + "SIGN_SUFFIX_PLACEHOLDER").getBytes()), sent);

		Robolectric.buildActivity(FootballIndex.class).setup();
		AppRun.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The second start has already finished loading, and the count has grown by only one, so
		// no second registration was sent.
		assertEquals(before + 1, ScoreServer.recorded("/score/setPhoneInfo.do").size());
	}

	@Test
	public void aDeviceWithoutAnIdIsRegisteredUnderANewOne() {
		// Clearing ANDROID_ID makes the device report no id before the first start.
		Settings.Secure.putString(home().getContentResolver(), Settings.Secure.ANDROID_ID, null);
		int before = ScoreServer.recorded("/score/setPhoneInfo.do").size();
		Robolectric.buildActivity(FootballIndex.class).setup();
		AppRun.idleUntil(() -> ScoreServer.recorded("/score/setPhoneInfo.do").size() > before);
		String sent = ScoreServer.recorded("/score/setPhoneInfo.do").get(before);
		// The udid must have the lowercase 8-4-4-4-12 hex layout of a UUID string, and the sign
		// must have 32 hex digits, the length of an MD5 hex digest.
		assertTrue(sent, sent.matches("type=2&udid=[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}&pn=&sign=[0-9a-f]{32}"));
	}

	@Test
	public void theServiceStartsItsThreadAgainWhenTheAppIsOpenedAgain() {
		Robolectric.buildActivity(FootballIndex.class).setup();
		AppRun.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		ServiceController<GooooalService> first = Robolectric.buildService(GooooalService.class).create();
		ServiceThread thread = ServiceThread.getInstance(first.get());
		// Stopped gently between polls, where it waits out the refresh interval.
		AppRun.idleUntil(() -> Arrays.stream(thread.getStackTrace()).filter(f -> !f.getClassName().equals("java.lang.Object"))
				.findFirst().map(f -> f.getClassName().equals(ServiceThread.class.getName())).orElse(false));
		// Destroying the first service must let its thread end; the next wait fails if the thread
		// is still alive.
		first.destroy();
		AppRun.idleUntil(() -> !thread.isAlive());
		Robolectric.buildService(GooooalService.class).create();
		// The new service creation must leave a live thread behind getInstance, not the dead one
		// kept by the first service.
		assertTrue(ServiceThread.getInstance(home()).isAlive());
	}

	private static Context home() {
		return RuntimeEnvironment.getApplication();
	}
}
