/*
 * Gives every app test a running local backend, a reset base URL and an open database, and after
 * each test waits until no SearchRunnable thread is alive. The wait helpers poll a condition while
 * idling the Robolectric main looper, so work that background threads post to the main thread runs
 * during the wait. The other helpers build on that loop to get the next started activity, the
 * newest visible alert and its text.
 */
package com.lorranix.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import com.lorranix.android.data.DataProvider;
import com.lorranix.android.data.SearchProvider;
import com.lorranix.android.db.DBhelper;
import com.lorranix.android.xml.Response;

import java.io.File;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the backend stand-in once on its default port (the one api_server_url names), points
 * the app at it and opens the database, as the launcher does. SearchRunnable works on real
 * threads, so the waits run the main looper until their condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static, so the server is started only once per loaded class; later tests only reset the URL
	 * and reopen the database.
	 */
	private static boolean backendStarted = false;
	protected Application app;

	@Before
	public void startBackend() throws Exception {
		app = RuntimeEnvironment.getApplication();
		if (!backendStarted) {
			try {
				// A bind failure is taken to mean the port is already served, and the flag is set
				// either way.
				BackendServer.start(BackendServer.DEFAULT_PORT, new File(BackendServer.DEFAULT_DATA_DIR));
			} catch (BindException alreadyRunningFromAnotherSandbox) {
			}
			backendStarted = true;
		}
		// Reset before every test because several tests point the app at an unreachable port to
		// force errors.
		DataProvider._baseUrl = "http://localhost:" + BackendServer.DEFAULT_PORT + "/";
		DBhelper.open(app);
		// Cleared so a submenu chosen in an earlier test is not taken as the starting menu.
		HomeActivity.curMenu = null;
	}

	/**
	 * A SearchRunnable still working when a test ends would post its doneLoading into the next
	 * test, dismissing a dialog of a finished screen there; so each test waits for its own.
	 */
	@After
	public void waitForSearchRunnables() {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> "SearchRunnable".equals(t.getName())));
	}

	protected static Response login() {
		// Uses the provider's last error as the failure message, so a failed login says why.
		Response r = SearchProvider.getInstance().login(null, 0);
		assertNotNull(SearchProvider.getLastError(), r);
		return r;
	}

	protected static void waitFor(BooleanSupplier condition) {
		// Fifteen-second deadline; fail throws, which is what ends the loop on a timeout.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Runs what background threads posted to the main thread, then sleeps briefly. A
			// condition that is already true returns without idling at all.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The next activity the app starts, waiting for the background work that starts it. */
	protected Intent nextStarted() {
		// A one-element array, because the lambda can't assign a local. getNextStartedActivity
		// removes the intent it returns, so the first non-null one is kept here.
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}

	/** The latest alert that is showing and is not a progress dialog, waiting for it. */
	protected static AlertDialog shownAlert() {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is an AlertDialog, so loading dialogs shown during background work
			// are skipped.
			return d != null && d.isShowing() && !(d instanceof ProgressDialog);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String messageOf(AlertDialog d) {
		// String.valueOf turns a missing message into the text "null" rather than throwing.
		return String.valueOf(shadowOf(d).getMessage());
	}
}
