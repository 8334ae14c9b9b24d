/*
 * Checks the cached last-known location of each enabled provider, keeps the one with the newest
 * fix time and passes it to the callback on the calling thread. It never requests a new fix.
 */
package com.mivinex.plugin.call.common.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.mivinex.plugin.call.service.LocationCallback;

/** Hands the newest last-known location of any provider to a callback. */
public class LocationUtils {

	private static LocationUtils instance;
	private final LocationManager locationManager;

	public static synchronized LocationUtils getInstance(Context context) {
		if (instance == null) {
			instance = new LocationUtils(context.getApplicationContext());
		}
		return instance;
	}

	private LocationUtils(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocation(LocationCallback callback) {
		Location best = null;
		// getProviders(true) lists only providers that are enabled.
		for (String provider : locationManager.getProviders(true)) {
			Location l = locationManager.getLastKnownLocation(provider);
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
			}
		}
		// When no provider has a cached location, the callback is never called, so callers must
		// not wait for it.
		if (best != null) {
			callback.onLocation(best);
		}
	}
}
