package com.mivinex.plugin.call.appwidget.view;

import java.util.Observable;

/** Tells the call screen's observers of its keys: 3 = back, 4 = headset long press. */
public class CallStateNotifier extends Observable {

	CallStateNotifier(IosCallShowView view) {
	}

	@Override
	public void notifyObservers(Object state) {
		setChanged();
		super.notifyObservers(state);
	}
}
