/*
 * Requests one fix from the network provider on the main looper and writes it to CallPluginState
 * as "latitude,longitude" text with the fix time. The singleton is itself the listener, so every
 * refresh reuses the same callback object.
 */
package com.mivinex.plugin.call.common.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.mivinex.plugin.call.common.config.CallPluginState;

/** Asks the network provider for one new fix and stores it. */
public class LocationHelper implements LocationListener {

	private static LocationHelper instance;
	private final Context context;

	public static synchronized LocationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LocationHelper(context.getApplicationContext());
		}
		return instance;
	}

	private LocationHelper(Context context) {
		this.context = context;
	}

	public void refresh() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// requestSingleUpdate delivers one fix to onLocationChanged on the main thread; the status
		// and provider callbacks do nothing.
		lm.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, Looper.getMainLooper());
	}

	@Override
	public void onLocationChanged(Location location) {
		// A fix at 31.2, 121.5 is stored as "31.2,121.5" with the fix's own time, not the time it
		// was stored.
		CallPluginState.getInstance(context).setLocation(
				location.getLatitude() + "," + location.getLongitude(), location.getTime());
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
