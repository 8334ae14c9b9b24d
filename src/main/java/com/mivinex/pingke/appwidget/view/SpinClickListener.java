package com.mivinex.pingke.appwidget.view;

import android.view.View;

/** A tap on the spin button or its holder goes to the listener the screen set with setSpinButClick. */
class SpinClickListener implements View.OnClickListener {

	private final DrawerView drawer;

	SpinClickListener(DrawerView drawer) {
		this.drawer = drawer;
	}

	@Override
	public void onClick(View v) {
		if (drawer.spinButListener != null) {
			drawer.spinButListener.onClick(v);
		}
	}
}
