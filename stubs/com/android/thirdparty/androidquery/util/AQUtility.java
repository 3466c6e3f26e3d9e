// Stand-in for android-query's AQUtility: only the cache cleaning this project calls.
// Written for this project from its callers.
package com.android.thirdparty.androidquery.util;

import android.content.Context;

import com.android.thirdparty.androidquery.AQuery;

/** Cache housekeeping for {@link AQuery}. */
public class AQUtility {

	/** Empties AQuery's memory and file image caches on a background thread. */
	public static void cleanCacheAsync(Context context) {
		final Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		new Thread("AQUtility-clean") {
			@Override
			public void run() {
				AQuery.clearCache(ctx);
			}
		}.start();
	}
}
