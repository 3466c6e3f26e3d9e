package com.lorranix.android.lib;

/**
 * Build settings of the app. aapt makes R in this package but not BuildConfig, so it is kept by
 * hand.
 */
public final class BuildConfig {
	/** Starts Fabric with Crashlytics at launch and lets CrashReporter send breadcrumbs. */
	public static final boolean enableCrashlytics = true;
}
