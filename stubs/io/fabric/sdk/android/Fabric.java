// Stand-in for the Fabric service SDK. It does no network work: with(...) only marks it initialised.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/** Starts the given kits; afterwards {@link #isInitialized()} is true. */
public class Fabric {

	private static volatile Fabric instance;

	private Fabric() {
	}

	public static synchronized Fabric with(Context context, Kit... kits) {
		if (instance == null)
			instance = new Fabric();
		// The kits are only counted and never started, unlike the real Fabric.
		Log.i("Fabric", "initialised with " + (kits == null ? 0 : kits.length) + " kit(s)");
		return instance;
	}

	public static boolean isInitialized() {
		return instance != null;
	}
}
