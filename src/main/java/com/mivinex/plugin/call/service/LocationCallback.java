/*
 * Formats a location fix as its latitude and longitude joined by a comma, then passes that text
 * and the fix's own time to the call plug-in state that belongs to the service.
 */
package com.mivinex.plugin.call.service;

import android.location.Location;

import com.mivinex.plugin.call.common.config.CallPluginState;

/** Stores a location fix as "latitude,longitude" with its time. */
public class LocationCallback {

	private final CallService service;

	LocationCallback(CallService service) {
		this.service = service;
	}

	public void onLocation(Location location) {
		CallPluginState.getInstance(service).setLocation(
				location.getLatitude() + "," + location.getLongitude(), location.getTime());
	}
}
