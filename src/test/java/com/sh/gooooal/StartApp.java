package com.sh.gooooal;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: opens FootballIndex in Robolectric against the score service, lets its
 * start-up loads finish and prints the main screen and any dialog. Not a test: the test command
 * leaves it out by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppRun.begin();
		FootballIndex home = Robolectric.buildActivity(FootballIndex.class).setup().get();
		AppRun.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()
				|| ShadowDialog.getShownDialogs().size() > 1);
		System.out.println("== FootballIndex");
		System.out.print(AppRun.describe(home.getWindow()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog.isShowing()) {
			System.out.println("== dialog");
			System.out.print(AppRun.describe(dialog.getWindow()));
		}
	}
}
