/*
 * Registers one LocationListener with whichever of the GPS and network providers the device has.
 * Each fix is stored in a static field shared by all instances and then passed to the callback set
 * by setGPSCallback. startListening fills that field from the newest last known fix when it is
 * still empty, and then requests updates. stopListening removes the listener and drops the
 * LocationManager, so each start should be paired with a later stop. Static helpers check whether
 * GPS is on and offer the system location settings.
 */
package com.lorranix.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

/**
 * Location updates from the GPS and network providers. The newest fix is kept in a static field,
 * so a screen created later starts from it, and is handed to the registered GPSCallback.
 */
public class GPSManager {

	private static final String TAG = "GPSManager";
	/**
	 * Passed to requestLocationUpdates as the minimum gap between updates; together with
	 * MIN_DISTANCE_M it limits how often fixes arrive.
	 */
	private static final long MIN_TIME_MS = 10 * 1000;
	private static final float MIN_DISTANCE_M = 10;
	/**
	 * Both loops walk this array in order, GPS first and then network, and skip any provider the
	 * device does not list.
	 */
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	/**
	 * Static, so a fix received by any instance is visible to all of them and outlives a screen
	 * that is recreated in the same process.
	 */
	private static Location currentLocation = null;

	private LocationManager locationManager = null;
	private GPSCallback gpsCallback = null;

	/**
	 * A single listener object is registered for both providers, so the one removeUpdates call in
	 * stopListening detaches every registration made by startListening.
	 */
	private final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Stored before the callback runs, so a callback that calls getCurrentLocation already
			// sees this fix.
			currentLocation = location;
			if (gpsCallback != null) {
				gpsCallback.onGPSUpdate(location);
			}
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	public GPSManager() {
	}

	/** The newest fix any GPSManager has received (or found at startListening), or null. */
	public static Location getCurrentLocation() {
		return currentLocation;
	}

	public static boolean isGPSEnabled(Context ctx) {
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** Tells the user GPS is off and offers the location settings. */
	public static void buildAlertMessageNoGps(final Activity activity) {
		// Not cancelable, so the dialog closes only through Yes or No.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false);
		builder.setMessage("Your GPS seems to be disabled, do you want to enable it?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/** Requests updates from the GPS and network providers the device has. */
	public void startListening(Context ctx) {
		locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return;
		}
		// Fills the shared field only when it is empty, so a screen has a starting position before
		// the first update arrives.
		if (currentLocation == null) {
			currentLocation = getBestLastKnownLocation(ctx);
		}
		for (String provider : PROVIDERS) {
			if (!locationManager.getAllProviders().contains(provider)) {
				continue;
			}
			// A missing permission for one provider is logged and the loop goes on to the next
			// provider, so this does not throw for that reason.
			try {
				locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, listener, Looper.getMainLooper());
			} catch (SecurityException e) {
				Log.i(TAG, "No permission for " + provider, e);
			}
		}
	}

	public void stopListening() {
		if (locationManager != null) {
			locationManager.removeUpdates(listener);
		}
		locationManager = null;
	}

	public void setGPSCallback(GPSCallback callback) {
		this.gpsCallback = callback;
	}

	/** The newest last known fix of the GPS and network providers, or null when neither has one. */
	public Location getBestLastKnownLocation(Context ctx) {
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		for (String provider : PROVIDERS) {
			if (!lm.getAllProviders().contains(provider)) {
				continue;
			}
			try {
				Location l = lm.getLastKnownLocation(provider);
				// Keeps the fix with the larger getTime; for example, a GPS fix at time 1000 and a
				// network fix at time 5000 give the network fix.
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
				Log.i(TAG, "No permission for " + provider, e);
			}
		}
		return best;
	}
}
