package com.mivinex.plugin.call.service;

import com.mivinex.plugin.call.module.theme.ThemeManager;

import java.util.Observable;
import java.util.Observer;

/** Told by the call screen of its keys: 3 = back, which closes the call screen. */
class CallInfoCallback implements Observer {

	private final CallService service;

	CallInfoCallback(CallService service) {
		this.service = service;
	}

	@Override
	public void update(Observable observable, Object state) {
		if (Integer.valueOf(3).equals(state)) {
			ThemeManager.getInstance(service).setActive(false);
		}
	}
}
