// Stand-in for the Crashlytics crash reporting service. It does no network work: breadcrumbs and
// exceptions are written to android.util.Log with tag "Crashlytics".
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/** Crash breadcrumbs ({@code getInstance().core.log}) and caught exceptions ({@link #logException}). */
public class Crashlytics extends Kit {

	private static final String TAG = "Crashlytics";
	private static Crashlytics instance;

	/** The breadcrumb log. */
	public final Core core = new Core();

	/** The last made kit is the one {@link #getInstance()} gives. */
	public Crashlytics() {
		synchronized (Crashlytics.class) {
			instance = this;
		}
	}

	public static synchronized Crashlytics getInstance() {
		// Makes a kit on demand and never gives null, unlike the real one, which Fabric.with must
		// start first.
		if (instance == null)
			new Crashlytics();
		return instance;
	}

	public static void logException(Throwable throwable) {
		Log.w(TAG, "logException: " + throwable, throwable);
	}

	/** Breadcrumb log of the kit. */
	public static class Core {
		public void log(String msg) {
			Log.i(TAG, "log: " + msg);
		}
	}
}
