/*
 * Stores the chosen colour string on PersonalActivity and paints the preview view with it.
 * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
 */
package com.mivinex.pingke.module.personal;

import android.graphics.Color;

import com.mivinex.pingke.appwidget.view.ColorPicker;

/** A colour picked becomes the pending favourite colour. */
class FavColorListener implements ColorPicker.OnColorSelectedListener {

	private final PersonalActivity activity;

	FavColorListener(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onColorSelected(String color) {
		activity.favColor = color;
		activity.favColorView.setBackgroundColor(Color.parseColor(color));
	}
}
