/*
 * Runs at every start and restart: applies the server URL and signature id stored by the developer
 * screen, chains a crash reporter once, opens the database, then logs in on a background thread
 * through SearchRunnable. On success a first-time user's guid is stored, Home is started with the
 * terms flag and any deep link data, and this screen finishes. On failure the last error from
 * SearchProvider is shown.
 */
package com.lorranix.android;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.lorranix.android.data.DataProvider;
import com.lorranix.android.data.SearchProvider;
import com.lorranix.android.db.DBhelper;
import com.lorranix.android.lib.BuildConfig;
import com.lorranix.android.search.SearchRunnable;
import com.lorranix.android.util.ProjectUtil;
import com.lorranix.android.xml.Response;

import io.fabric.sdk.android.Fabric;

/**
 * The launcher (also the "LoginShim" filter the app restarts at). It restores the stored
 * settings, installs the crash reporter, opens the database, logs in to the server and then opens
 * Home; a failed login shows the server's error and closes.
 */
public class LoginShim extends AppActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Settings stored by the developer screen.
		String baseUrl = ProjectUtil.readPrefStringParam(this, "base_url");
		if (baseUrl != null) {
			// A stored URL replaces the default base URL for every later request; when nothing is
			// stored, the default stays.
			DataProvider._baseUrl = baseUrl;
		}
		int sigAppId = ProjectUtil.readPrefIntParam(this, "sig_appid");
		// 0 means no override was stored, and the current signature id is kept.
		if (sigAppId != 0) {
			ProjectUtil.signatureAppId = sigAppId;
		}

		// A restart comes back here, so the reporter is installed only once; it keeps the handler
		// it replaces and passes each crash on to it.
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (!(current instanceof CrashReporter)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(current,
					(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE), getApplicationContext()));
		}

		// This has to happen before login(): the session id the login answer sets is saved through
		// the database.
		DBhelper.open(getApplicationContext());

		if (BuildConfig.enableCrashlytics) {
			Fabric.with(this, new Crashlytics());
		}

		// A new login starts from the login answer's menu, not a submenu left from before.
		HomeActivity.curMenu = null;
		login();
	}

	private void login() {
		// guid is null for a first-time user; SearchProvider.login then sends it as "".
		final String guid = ProjectUtil.readPrefStringParam(this, "guid");
		final int sigId = ProjectUtil.getSignatureAppId(this);
		// Type 1 shows the progress dialog. resp is written on the background thread and read in
		// doneLoading only after doSearch has returned.
		SearchRunnable sr = new SearchRunnable(this, 1) {
			Response resp = null;

			@Override
			protected void doSearch() {
				resp = SearchProvider.getInstance().login(guid, sigId);
			}

			@Override
			protected void doneLoading() {
				// A null resp means the request failed; a non-null one can carry a server error.
				// Both leave their text in getLastError().
				if (resp == null || resp.getError() != null) {
					ProjectUtil.doAlertDialog(SearchProvider.getLastError(), LoginShim.this, true);
					return;
				}
				// The server gives a first-time user an id, kept for later requests.
				if (guid == null) {
					ProjectUtil.updatePrefStringParam(LoginShim.this, "guid", resp.getGuid());
				}
				openHome();
			}
		};
		sr.go();
	}

	private void openHome() {
		Intent home = ProjectUtil.getIntentForFilterString(this, "Home", null);
		// The "Home" filter declares no data, so an intent carrying a deep link URI is made
		// explicit to still reach Home.
		home.setClass(this, Home.class);
		// termsflag stays true until the stored "terms" flag is set.
		home.putExtra("termsflag", !ProjectUtil.readPrefBoolParam(this, "terms"));
		// Deep link parameters are passed on for Home to act on.
		home.setData(getIntent().getData());
		String deepLinkParams = getIntent().getStringExtra("deeplinkparams");
		if (deepLinkParams != null) {
			home.putExtra("deeplinkparams", deepLinkParams);
		}
		startActivity(home);
		// Finishing takes the launcher off the back stack, so Back from Home does not come here
		// and log in again.
		finish();
	}
}
