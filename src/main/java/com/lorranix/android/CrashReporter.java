/*
 * Collects diagnostic breadcrumbs and, when the app crashes, builds a plain-text report of device
 * details, the stack trace and those breadcrumbs before passing the crash on to the handler
 * installed earlier. Breadcrumbs live in a static list shared by every instance and are added
 * through the static Log method from anywhere in the app. The report is saved to shared
 * preferences only when the crash-email preference is on, and the kernel version is parsed once at
 * construction. Separate static helpers forward messages and exceptions to Crashlytics when the
 * build enables it and Fabric is initialised.
 */
package com.lorranix.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.lorranix.android.data.LogProvider;
import com.lorranix.android.lib.BuildConfig;
import com.lorranix.android.util.ProjectUtil;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashReporter";

	/**
	 * The handler that was the default before this one; every uncaught exception is forwarded to
	 * it after the report is built, so it must be non-null.
	 */
	private final Thread.UncaughtExceptionHandler _oldHandler;

	private final ConnectivityManager _connection;
	private final LogProvider _logger;
	/**
	 * Static and append-only, so entries from all threads and instances accumulate for the life of
	 * the process and all appear in the next report.
	 */
	private static List<String> _crashLog = new ArrayList<String>();
	private static final int TRACE_DEPTH = 12;
	private final String _kernelversion;
	private Context appcontext;

	/******************************************
	* For crash report email settings
	******************************************/
	public static final String LOG_EMAIL_ENABLED = "CRASHEMAIL_SETTING";
	public static final String CRASH_REPORT = "CRASHREPORT";
	
	public CrashReporter(final Thread.UncaughtExceptionHandler oldhandler,
			final ConnectivityManager connection,
			final Context appcontext) {
		this._oldHandler = oldhandler;
		this._connection = connection;
		this._logger = new LogProvider();
		this._kernelversion = getFormattedKernelVersion();
		this.appcontext = appcontext;
	}

	public static void Log(final String entry) {
		CrashReporter._crashLog.add(entry);
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// These two entries are added before getLog runs, so the flattened log ends with them and
		// the stack trace appears both there and in its own section.
		Log("Exception uncaught, no recovery possible");
		Log(getStackTrace(e));

		String sys = getSystemInfo() + "\n\n";
		String stack = getStackTrace(e) + "\n\n";
		String log = getLog() + "\n\n";

		// With the switch off the report is built but not kept; in both cases the earlier handler
		// still runs.
		if (ProjectUtil.readPrefBoolParam(appcontext, LOG_EMAIL_ENABLED)) {
			Log.i(TAG, "Persisting crash");
			ProjectUtil.updatePrefStringParam(appcontext, CRASH_REPORT, sys+stack+log);
			Log.i(TAG, "Persisting crash. Done.");
		}

		// Hands the crash to the earlier handler, then reinstates it as the process default.
		_oldHandler.uncaughtException(t, e);
		Thread.setDefaultUncaughtExceptionHandler(_oldHandler);
	}

	/**
	 * Does nothing unless the build flag is set and Fabric is initialised; synchronized on the
	 * class, as is logCrashLyticsException.
	 */
	public static synchronized void logCrashLyticsLog(String log){
		if(BuildConfig.enableCrashlytics && Fabric.isInitialized()){
			Crashlytics.getInstance().core.log(log);
		}
	}

	public static synchronized void logCrashLyticsException(Throwable ex){
		if(BuildConfig.enableCrashlytics && Fabric.isInitialized()){
			Crashlytics.logException(ex);
		}
	}

	private String getSystemInfo() {
		final StringBuilder sysinfo = new StringBuilder("Device :");
		sysinfo.append(android.os.Build.DEVICE).append("\n");
		sysinfo.append("Android SDK: ")
				.append(android.os.Build.VERSION.SDK).append("\n");
		sysinfo.append("Firmware ")
				.append(android.os.Build.VERSION.RELEASE).append(" ")
				.append(android.os.Build.ID).append(" (")
				.append(android.os.Build.DISPLAY).append(")\n");
		sysinfo.append("Kernel :").append(this._kernelversion).append("\n");
		sysinfo.append("Connection :").append(getConnectionType()).append("\n");
		sysinfo.append("Carrier :").append(android.os.Build.BRAND).append("\n");
		sysinfo.append("MANUFACTURER :").append(android.os.Build.MANUFACTURER)
				.append("\n");
		sysinfo.append("PRODUCT ").append(android.os.Build.PRODUCT).append("\n");
		sysinfo.append("MODEL ").append(android.os.Build.MODEL).append("\n");
		return sysinfo.toString();
	}

	/**
	 * Returns the type name, a space and the subtype name, or an empty string when there is no
	 * active network or the lookup throws; such an exception is recorded in the crash log rather
	 * than rethrown.
	 */
	private String getConnectionType() {
		final StringBuilder rval = new StringBuilder();
		try {
			final NetworkInfo ni = this._connection.getActiveNetworkInfo();
			if (ni != null) {
				rval.append(ni.getTypeName());
				rval.append(" ");
				rval.append(ni.getSubtypeName());
			}
		} catch (final Exception e) {
			Log("Caught exception in reporter checking connection type "
					+ getStackTrace(e));
		}
		return rval.toString();
	}

	public static String getStackTrace(final Throwable aThrowable) {
		final Writer result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		aThrowable.printStackTrace(printWriter);
		return result.toString();
	}

	/**
	 * Numbers entries from zero, so entries a, b and c give "0: a\n1: b\n2: c\n".
	 */
	private String getLog() {
		final StringBuilder flatlog = new StringBuilder();
		for (int i = 0; i < _crashLog.size(); i++) {
			flatlog.append(i).append(": ").append(_crashLog.get(i))
					.append("\n");
		}
		return flatlog.toString();
	}

	/**
	 * Reads only the first line of /proc/version and returns "Unavailable" when the file cannot be
	 * read, the line does not match, or fewer than four groups are captured; otherwise it joins
	 * the four groups over three lines: group 1, then groups 2 and 3 separated by a space, then
	 * group 4.
	 */
	private String getFormattedKernelVersion() {
		final String FormattedVersion = "Unavailable";
		String procVersionStr;

		try {
			final BufferedReader reader = new BufferedReader(new FileReader(
					"/proc/version"), 256);
			try {
				procVersionStr = reader.readLine();
			} finally {
				reader.close();
			}

			final String PROC_VERSION_REGEX = "\\w+\\s+" + /* ignore: Linux */
			"\\w+\\s+" + /* ignore: version */
			"([^\\s]+)\\s+" + /* group 1: 2.6.22-omap1 */
			"\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+" + /*
														 * group 2: (xxxxxx@xxxxx
														 * .constant)
														 */
			"\\([^)]+\\)\\s+" + /* ignore: (gcc ..) */
			"([^\\s]+)\\s+" + /* group 3: #26 */
			"(?:PREEMPT\\s+)?" + /* ignore: PREEMPT (optional) */
			"(.+)"; /* group 4: date */

			final Pattern p = Pattern.compile(PROC_VERSION_REGEX);
			final Matcher m = p.matcher(procVersionStr);

			if (m.matches() == false) {
				return FormattedVersion;
			} else if (m.groupCount() < 4) {
				return FormattedVersion;
			} else {
				return (new StringBuilder(m.group(1))).append("\n")
						.append(m.group(2)).append(" ").append(m.group(3))
						.append("\n").append(m.group(4)).toString();
			}
		} catch (final IOException e) {
			return FormattedVersion;
		}
	}
	
}
