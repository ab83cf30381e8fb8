package com.sh.gooooal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sh.gooooal.database.GooooalDB;
import com.sh.gooooal.unit.GooooalConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import scoreservice.ScoreServer;

/**
 * What the tests and the start share: the score service, a clean app state and a main looper
 * idled while the app's own threads post back.
 */
final class AppRun {
	private AppRun() {
	}

	/** Starts the score service and clears what the app keeps in statics between runs. */
	static void begin() throws Exception {
		ScoreServer.start();
		// An earlier run's loads must not write through the fresh database below.
		settle();
		// A device has an id; the host leaves it empty.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "5e1f0c2a9b3d4e6f");
		setStatic(GooooalDB.class, "_this", null);
		Field service = ServiceThread.class.getDeclaredField("service");
		service.setAccessible(true);
		ServiceThread old = (ServiceThread) service.get(null);
		if (old != null) {
			old.interrupt();
			service.set(null, null);
		}
		GooooalConfig.language = GooooalConfig.CN;
		GooooalConfig.sys_updata = 43200000;
		GooooalConfig.sys_updata_last = 90000000L;
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Idles the main looper until done holds, while the app's threads work; fails after 60 s. */
	static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Idles until, for a tenth of a second, no thread but the service's runs the app's code and
	 * the main looper has nothing due.
	 */
	static void settle() {
		long[] quietSince = {0};
		idleUntil(() -> {
			boolean quiet = shadowOf(Looper.getMainLooper()).isIdle() && Thread.getAllStackTraces().entrySet().stream()
					.noneMatch(e -> e.getKey() != Thread.currentThread() && !(e.getKey() instanceof ServiceThread)
							&& Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("com.sh.gooooal.")));
			long now = System.currentTimeMillis();
			quietSince[0] = quiet ? (quietSince[0] == 0 ? now : quietSince[0]) : 0;
			return quiet && now - quietSince[0] >= 100;
		});
	}

	/** Opens FootballIndex as the launcher does and waits until its start-up loads are over. */
	static FootballIndex startHome() {
		FootballIndex home = Robolectric.buildActivity(FootballIndex.class).setup().get();
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		settle();
		return home;
	}

	/** The visible texts and ids of a screen, one line each, indented by depth. */
	static String describe(Window window) {
		StringBuilder sb = new StringBuilder();
		describe(window.getDecorView(), 0, sb);
		return sb.toString();
	}

	private static void describe(View v, int depth, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = v.getId() > 0 && v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
		String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
		if (!id.isEmpty() || !text.isEmpty()) {
			sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
			sb.append(id.isEmpty() ? "" : " #" + id).append(text.isEmpty() ? "" : " \"" + text + "\"").append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				describe(g.getChildAt(i), depth + 1, sb);
			}
		}
	}
}
