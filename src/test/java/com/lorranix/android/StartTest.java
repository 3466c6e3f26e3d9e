/*
 * Runs the launcher with only stored preferences pointing at the backend. It must restore the base
 * URL and signature id from them, log in, install CrashReporter and start Home with the terms flag
 * set.
 */
package com.lorranix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorranix.android.data.DataProvider;
import com.lorranix.android.data.SearchProvider;
import com.lorranix.android.util.ProjectUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	@Test
	public void launcherRestoresSettingsLogsInAndOpensHomeWithTerms() {
		ProjectUtil.updatePrefStringParam(app, "base_url", DataProvider._baseUrl);
		ProjectUtil.updatePrefIntParam(app, "sig_appid", 7);
		// Unreachable until the stored base_url is restored, so a successful login shows that the
		// preference was read.
		DataProvider._baseUrl = "http://localhost:1/";
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });

		Robolectric.buildActivity(LoginShim.class).setup();
		Intent home = nextStarted();

		assertEquals("Home", home.getAction());
		assertTrue(home.getBooleanExtra("termsflag", false));
		assertEquals(7, ProjectUtil.signatureAppId);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
		assertEquals("Summit Homes", SearchProvider.getHomeBrand().getBrinfoXmlObject().getName());
	}
}
