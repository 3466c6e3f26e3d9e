/*
 * Checks the uncaught-exception handler that the launcher installs and the prompt Home shows while
 * a crash report is stored. Reports live in the CRASH_REPORT preference. The handler writes one
 * only when LOG_EMAIL_ENABLED is on, and each new Home reads the preference to choose between the
 * failure prompt and the rating prompt.
 */
package com.lorranix.android;

import static android.app.AlertDialog.*;
import static com.lorranix.android.CrashReporter.CRASH_REPORT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.lorranix.android.util.ProjectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CrashReportTest extends AppTestBase {

	@Test
	public void crashIsStoredOnlyWithToggleOnAndPassedOn() {
		List<Throwable> passed = new ArrayList<>();
		// Earlier handler that records whatever the reporter passes on.
		Thread.UncaughtExceptionHandler old = (t, e) -> passed.add(e);
		Thread.setDefaultUncaughtExceptionHandler(old);
		Robolectric.buildActivity(LoginShim.class).setup();
		// Waits for the launcher's background work, which replaces the default handler.
		nextStarted();
		Thread.UncaughtExceptionHandler cr = Thread.getDefaultUncaughtExceptionHandler();
		Throwable off = new RuntimeException("off"), on = new RuntimeException("boom");
		// The toggle starts off, so this crash is passed on but not stored.
		cr.uncaughtException(Thread.currentThread(), off);
		assertNull(report());
		ProjectUtil.updatePrefBoolParam(app, CrashReporter.LOG_EMAIL_ENABLED, true);
		cr.uncaughtException(Thread.currentThread(), on);
		assertTrue(report().contains("RuntimeException: boom"));
		// Both crashes reach the earlier handler whatever the toggle, and by now that handler is
		// the default again.
		assertEquals(Arrays.asList(off, on), passed);
		assertSame(old, Thread.getDefaultUncaughtExceptionHandler());
	}

	private String report() {
		return ProjectUtil.readPrefStringParam(app, CRASH_REPORT);
	}

	/**
	 * Each call builds a new Home, so the prompt is chosen afresh from the stored preferences.
	 */
	private AlertDialog homePrompt() {
		Robolectric.buildActivity(Home.class).setup();
		return shownAlert();
	}

	private static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String title(AlertDialog d) {
		return shadowOf(d).getTitle().toString();
	}

	@Test
	public void crashPromptLaterKeepsYesMailsAndClearsNoDrops() {
		login();
		ProjectUtil.updatePrefStringParam(app, CRASH_REPORT, "trace-1");
		AlertDialog d = homePrompt();
		assertEquals("App Failure", title(d));
		// Later leaves the report stored, so the next Home asks again.
		click(d, BUTTON_NEUTRAL);
		assertEquals("trace-1", report());
		click(homePrompt(), BUTTON_POSITIVE);
		// Yes starts a chooser that wraps a send intent with the report as its text, and clears
		// the report.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("trace-1", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("crashreports@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertNull(report());
		ProjectUtil.updatePrefStringParam(app, CRASH_REPORT, "trace-2");
		// No discards the report without starting anything.
		click(homePrompt(), BUTTON_NEGATIVE);
		assertNull(report());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void ratingPromptWhenDueButNotWhileCrashReportWaits() {
		login();
		ProjectUtil.isRateDialogueShown = false;
		// A launch count that the test expects to make the rating prompt due.
		ProjectUtil.updatePrefIntParam(app, "rating_launch_count", 5);
		ProjectUtil.updatePrefStringParam(app, CRASH_REPORT, "trace");
		assertEquals("App Failure", title(homePrompt()));
		// The crash prompt took the place of the rating prompt, which is still marked as not
		// shown.
		assertFalse(ProjectUtil.isRateDialogueShown);
		ProjectUtil.updatePrefStringParam(app, CRASH_REPORT, null);
		AlertDialog rate = homePrompt();
		assertTrue(title(rate).startsWith("Rate "));
		assertTrue(ProjectUtil.isRateDialogueShown);
		// Yes opens the store page for this package.
		click(rate, BUTTON_POSITIVE);
		assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
	}
}
