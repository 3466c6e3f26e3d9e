/*
 * GPSManager's listener calls this on the main looper with each new fix.
 */
package com.lorranix.android.util;

import android.location.Location;

/**
 * Receives the location fixes that GPSManager gets while it listens.
 */
public interface GPSCallback {
	void onGPSUpdate(Location location);
}
