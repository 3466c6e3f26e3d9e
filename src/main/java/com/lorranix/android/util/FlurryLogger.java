/*
 * Wraps one name/value pair in a new map and passes it with the event name to
 * FlurryAgent.logEvent, so callers need no map of their own.
 */
package com.lorranix.android.util;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs an analytics event with one parameter.
 */
public class FlurryLogger {

	/** Logs event with the single parameter name = value. */
	public static void logFlurryEvent(String event, String name, String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(name, value);
		FlurryAgent.logEvent(event, params);
	}
}
