/*
 * Builds a StateListDrawable from three asset images for pressed, focused and normal states. One
 * shared instance comes from getInstance and keeps the first context it was given for reading
 * assets.
 */
package com.mivinex.plugin.statistics.common;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import java.io.IOException;

public class DrawableManager extends View {

	Context context;
	static DrawableManager instance;

	private DrawableManager(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Not synchronized; after the first call the context argument is ignored.
	 */
	public static DrawableManager getInstance(Context context) {
		if (instance == null) {
			instance = new DrawableManager(context);
		}

		return instance;
	}

	public Drawable createStateDrawable(String strNormal, String strPress,
			String strSelect) {
		Drawable dNormal = null, dPress = null, dSelect = null;

		// If one asset fails to open, that drawable and any after it stay null and are still added
		// as states.
		try {
			dNormal = new BitmapDrawable(
					BitmapFactory.decodeStream(context.getAssets().open(
							strNormal)));
			dPress = new BitmapDrawable(BitmapFactory.decodeStream(context
					.getAssets().open(strPress)));
			dSelect = new BitmapDrawable(BitmapFactory.decodeStream(context
					.getAssets().open(strSelect)));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A StateListDrawable uses the first state set that matches in add order, so pressed shows
		// the select image, focused shows the press image, and EMPTY_STATE_SET catches everything
		// else.
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET, dSelect);
		stateListDrawable.addState(View.ENABLED_FOCUSED_STATE_SET, dPress);

		stateListDrawable.addState(View.ENABLED_STATE_SET, dNormal);
		stateListDrawable.addState(View.FOCUSED_STATE_SET, dPress);
		stateListDrawable.addState(View.EMPTY_STATE_SET, dNormal);
		return stateListDrawable;
	}
}
