/*
 * Checks the hidden developer screen. Ten taps on Home's header bar ask for a password, and only
 * the expected password starts DevHackActivity. That screen's save dialog writes the base URL,
 * signature id, user id and crash-log toggle to preferences and restarts the app at the launcher.
 * A failed check keeps the fields that passed and finishes without restarting.
 */
package com.lorranix.android;

import static android.app.AlertDialog.BUTTON_NEUTRAL;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lorranix.android.data.DataProvider;
import com.lorranix.android.lib.R;
import com.lorranix.android.util.ProjectUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class DeveloperAccessTest extends AppTestBase {

	@Test
	public void tenHeaderTapsAskPasswordAndOnlyTheRightOneOpensDevSettings() {
		login();
		View bar = Robolectric.buildActivity(Home.class).setup().get().findViewById(R.id.HeaderBar);
		enter(bar, "wrong");
		assertNull(shadowOf(app).getNextStartedActivity());
		enter(bar, "LORRANIX-DEV");
		assertEquals(DevHackActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private void enter(View bar, String password) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Before each of the ten taps no new dialog may have appeared, so the prompt comes only
		// after the tenth.
		for (int i = 0; i < 10; i++) {
			assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
			// A single ACTION_DOWN at (1, 1) counts as one tap.
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		}
		AlertDialog d = shownAlert();
		assertEquals("Developer Access", shadowOf(d).getTitle().toString());
		((EditText) shadowOf(d).getView()).setText(password);
		click(d);
	}

	private static void click(AlertDialog d) {
		d.getButton(BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void saveStoresSettingsAndRestartsAtLoginShim() {
		DevHackActivity a = Robolectric.buildActivity(DevHackActivity.class).setup().get();
		// The URL field starts out holding the current base URL.
		assertEquals(DataProvider._baseUrl, a.url.getText().toString());
		String guid = "0f8e2a6c-1b7d-4e59-9a3c-5d2e7f1a8b64";
		// The surrounding spaces are expected to be trimmed before the URL is saved.
		a.url.setText(" http://localhost:18766/ ");
		a.sigId.setText("7");
		a.userId.setText(guid);
		a.enableCrashLog.setChecked(true);
		click(shownAlert());
		// Saving restarts the app at the launcher and finishes this screen.
		assertEquals("LoginShim", nextStarted().getAction());
		assertTrue(a.isFinishing());
		assertEquals("http://localhost:18766/", DataProvider._baseUrl);
		assertEquals(DataProvider._baseUrl, ProjectUtil.readPrefStringParam(app, "base_url"));
		assertEquals(7, ProjectUtil.readPrefIntParam(app, "sig_appid"));
		assertEquals(guid, ProjectUtil.readPrefStringParam(app, "guid"));
		assertTrue(ProjectUtil.readPrefBoolParam(app, CrashReporter.LOG_EMAIL_ENABLED));
	}

	@Test
	public void failedValidationKeepsValidFieldsShowsMessageAndDoesNotRestart() {
		ProjectUtil.updatePrefStringParam(app, "guid", "stored-guid");
		DevHackActivity a = Robolectric.buildActivity(DevHackActivity.class).setup().get();
		assertEquals("stored-guid", a.userId.getText().toString());
		// Not a GUID, so the test expects it to be stored under sausernum rather than guid.
		a.userId.setText("agent42");
		// An empty signature id makes validation fail.
		a.sigId.setText("");
		click(shownAlert());
		AlertDialog v = shownAlert();
		assertEquals("Validation check failed", messageOf(v));
		assertEquals("agent42", ProjectUtil.readPrefStringParam(app, "sausernum"));
		// Closing the failure message finishes the screen, and nothing is started.
		click(v);
		assertTrue(a.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
