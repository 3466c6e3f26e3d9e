/*
 * Follows what happens right after login: the terms prompt, the server message dialog and its
 * three buttons, deep links given as a URI or as an extra, and the launcher facing an unreachable
 * server. Each Home is built on the intent the test supplies. Outcomes are read as started intents
 * and finishing activities.
 */
package com.lorranix.android;

import static android.app.AlertDialog.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lorranix.android.data.DataProvider;
import com.lorranix.android.data.SearchProvider;
import com.lorranix.android.util.ProjectUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartFlowTest extends AppTestBase {

	private Home home(Intent i) {
		return Robolectric.buildActivity(Home.class, i).setup().get();
	}

	@Test
	public void termsAcceptStoresTermsThenActsOnDeepLinkDeclineCloses() {
		// The message in the login response is the terms text.
		String terms = login().getMessage();
		Intent i = new Intent().putExtra("termsflag", true).putExtra("deeplinkparams", "type=LOGIN");
		home(i);
		AlertDialog d = shownAlert();
		assertEquals(terms, messageOf(d));
		// Nothing starts before the terms are accepted, not even the deep link.
		assertNull(shadowOf(app).getNextStartedActivity());
		d.getButton(BUTTON_POSITIVE).performClick();
		Intent auth = nextStarted();
		// Accepting stores the terms preference and then follows the deep link of type LOGIN.
		assertTrue(ProjectUtil.readPrefBoolParam(app, "terms"));
		assertEquals("ProAuthenticate", auth.getAction());
		assertEquals("LOGIN", auth.getStringExtra("from"));

		Home declined = home(i);
		shownAlert().getButton(BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Declining closes Home and starts nothing.
		assertTrue(declined.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void serverMessageButtonsOpenBrowserWebViewAndUpdate() {
		login();
		Home h = home(new Intent());
		AlertDialog d = shownAlert();
		assertEquals("A new version is available", shadowOf(d).getTitle().toString());
		d.getButton(BUTTON_NEGATIVE).performClick();
		// The negative button opens the release notes through a browser chooser and leaves Home
		// open.
		assertEquals(DataProvider._baseUrl + "page/release-notes", chosenUrl());
		assertFalse(h.isFinishing());
		d.getButton(BUTTON_NEUTRAL).performClick();
		Intent web = nextStarted();
		assertEquals(ProjectUtil.getWebViewActivityClass(), web.getComponent().getClassName());
		assertEquals(DataProvider._baseUrl + "page/whats-new", web.getStringExtra("url"));
		// Update opens a chooser whose URL carries sigId 0, and closes Home.
		d.getButton(BUTTON_POSITIVE).performClick();
		assertEquals(DataProvider._baseUrl + "page/update?sigId=0", chosenUrl());
		assertTrue(h.isFinishing());
	}

	private String chosenUrl() {
		Intent c = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, c.getAction());
		return c.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString();
	}

	@Test
	public void deepLinkUriThroughLauncherWinsOverExtraAndOpensOfficeSearch() {
		// The terms are already accepted, so no terms prompt holds back the link.
		ProjectUtil.updatePrefBoolParam(app, "terms", true);
		// Crashes that the launcher's handler passes on reach this no-op.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorranix://open?type=SEARCH_OFFICE_AGENT&mode=2"))
				.putExtra("deeplinkparams", "type=LOGIN");
		Robolectric.buildActivity(LoginShim.class, link).setup();
		// Home opens on the intent the launcher started, and the URI's type and mode win over the
		// deeplinkparams extra.
		home(nextStarted());
		Intent office = nextStarted();
		assertEquals("OfficeAgentSearch", office.getAction());
		assertEquals(2, office.getIntExtra("mode", -1));
	}

	@Test
	public void loginWithServerUnreachableShowsErrorAndOpensNoHome() {
		DataProvider._baseUrl = "http://localhost:1/";
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
		LoginShim shim = Robolectric.buildActivity(LoginShim.class).setup().get();
		AlertDialog d = shownAlert();
		assertTrue(messageOf(d).startsWith("Could not reach the server"));
		// The dialog shows the provider's last error unchanged.
		assertEquals(SearchProvider.getLastError(), messageOf(d));
		d.getButton(BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Its only button closes the launcher without opening Home.
		assertTrue(shim.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
