// Stand-in for the Flurry analytics service. It does no network work: each call is written to
// android.util.Log with tag "FlurryAgent".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Analytics sessions and events, logged only. */
public class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession " + name(context) + " key=" + apiKey);
	}

	public static void setContinueSessionMillis(long millis) {
		Log.i(TAG, "setContinueSessionMillis " + millis);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession " + name(context));
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "logEvent " + eventId + " " + parameters);
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getName();
	}
}
