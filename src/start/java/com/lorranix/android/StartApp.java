/*
 * Starts a local backend, points base_url at it, and drives three screens in Robolectric, saving
 * each screen, plus any dialogs open over home, as a PNG. Each step catches the intent a screen
 * starts and builds the next activity from it, while idle pumps the main looper around sleeps so
 * background work can post its results.
 */
package com.lorranix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import backend.BackendServer;

import com.lorranix.android.fav.SavedFavoritesNew;
import com.lorranix.android.search.AdvanceFilterSearch;
import com.lorranix.android.util.ProjectUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (an example, not a test): starts the backend stand-in on loopback, runs the
 * launcher in Robolectric, the app's host here, pointed at it through the base_url setting, and
 * leaves a PNG of each screen it reaches under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-mdpi")
public class StartApp {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(BackendServer.DEFAULT_PORT, new File(BackendServer.DEFAULT_DATA_DIR));
		// Set before any activity is built, so the screens use the port this server actually got.
		ProjectUtil.updatePrefStringParam(app, "base_url", "http://localhost:" + server.getPort() + "/");
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());

		Robolectric.buildActivity(LoginShim.class).setup();
		// Home is built from the intent that nextStarted catches after LoginShim's setup, so
		// LoginShim must run first.
		Activity home = Robolectric.buildActivity(Home.class, nextStarted()).setup().get();
		save(home, "home");
		int n = 0;
		// getShownDialogs also keeps dismissed dialogs, so isShowing filters them out; each open
		// one is saved as home-dialog-1, -2 and so on, then closed.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
					save(d.getWindow().getDecorView(), "home-dialog-" + (++n));
				d.dismiss();
			}
		}

		ListView menu = (ListView) home.findViewById(com.lorranix.android.lib.R.id.menuList);
		// Clicks position 8 with id 8; the intent the listener starts is then caught to build the
		// favorites screen.
		menu.performItemClick(null, 8, 8); // "My Favorites"
		save(Robolectric.buildActivity(SavedFavoritesNew.class, nextStarted()).setup().get(), "favorites");

		// Built directly, without an intent; it gets 3 s, then save's extra 0.5 s, to load.
		Activity search = Robolectric.buildActivity(AdvanceFilterSearch.class).setup().get();
		idle(3000);
		save(search, "advanced-search");
		server.stop();
	}

	private Intent nextStarted() throws InterruptedException {
		// Polls up to 1500 times at 10 ms each, so at least 15 s, before giving up.
		for (int i = 0; i < 1500; i++) {
			idle(10);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
		}
		throw new IllegalStateException("no screen was opened");
	}

	private static void idle(long millis) throws InterruptedException {
		// Runs queued main-thread tasks, waits for background threads, then runs what they posted.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void save(Activity activity, String name) throws Exception {
		idle(500);
		save(activity.getWindow().getDecorView(), name);
	}

	private static void save(View view, String name) throws Exception {
		// At mdpi one dp is one pixel, so a full screen gives a bitmap of about 400 x 720; a view
		// not yet laid out has zero size, and createBitmap then throws.
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + file.getAbsolutePath());
	}
}
