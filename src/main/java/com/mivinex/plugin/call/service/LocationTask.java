/*
 * A Runnable that reads the "location" string extra from its intent and passes that name to the
 * plug-in state, using the current wall-clock time because the intent carries no time.
 */
package com.mivinex.plugin.call.service;

import android.content.Intent;

import com.mivinex.plugin.call.common.config.CallPluginState;

/** Stores the location name that a location intent carries ("location"). */
class LocationTask implements Runnable {

	private final CallService service;
	private final Intent intent;

	LocationTask(CallService service, Intent intent) {
		this.service = service;
		this.intent = intent;
	}

	@Override
	public void run() {
		String name = intent.getStringExtra("location");
		// An intent without the extra changes nothing.
		if (name != null) {
			CallPluginState.getInstance(service).setLocation(name, System.currentTimeMillis());
		}
	}
}
