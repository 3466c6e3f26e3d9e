package com.lorranix.android.search;

import static android.app.AlertDialog.BUTTON_NEUTRAL;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.lorranix.android.AppTestBase;
import com.lorranix.android.Home;
import com.lorranix.android.HomeActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ErrorActionTest extends AppTestBase {

	/** Home's showErrorDialog(message, next), then the error screen it opens, its dialog closed. */
	private void showAndClose(String message, String next) throws Exception {
		login();
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		Method show = HomeActivity.class.getDeclaredMethod("showErrorDialog", String.class, String.class);
		show.setAccessible(true);
		show.invoke(home, message, next);
		Intent error = nextStarted();
		assertEquals(ErrorAction.class.getName(), error.getComponent().getClassName());
		assertEquals(next, error.getStringExtra("next"));
		ErrorAction screen = Robolectric.buildActivity(ErrorAction.class, error).setup().get();
		AlertDialog d = shownAlert();
		assertEquals(message, messageOf(d));
		d.getButton(BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void errorScreenShowsMessageThenGoesToNext() throws Exception {
		showAndClose("No listings found", "AdvancedSearch");
		assertEquals("AdvancedSearch", nextStarted().getAction());
	}

	@Test
	public void withoutNextTheErrorScreenJustCloses() throws Exception {
		showAndClose("Server busy", null);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
