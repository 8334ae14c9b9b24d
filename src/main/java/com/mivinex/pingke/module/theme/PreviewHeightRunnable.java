/*
 * Resizes previewImage2 from the activity's previewHeight and pads it equally on all sides, the
 * same steps PreviewWidthRunnable takes for previewImage1.
 */
package com.mivinex.pingke.module.theme;

import android.view.ViewGroup;

/** Sizes the second preview picture to the screen: 0.7 of the preview height, 3:5, padded. */
public class PreviewHeightRunnable implements Runnable {

	private final ThemeDetailActivity activity;
	private final int padding;

	public PreviewHeightRunnable(ThemeDetailActivity activity, int padding) {
		this.activity = activity;
		this.padding = padding;
	}

	@Override
	public void run() {
		ViewGroup.LayoutParams params = activity.previewImage2.getLayoutParams();
		params.height = (int) (activity.previewHeight * 0.7);
		// Width is 3/5 of the height in integer math: a previewHeight of 1000 gives height 700 and
		// width 420.
		params.width = params.height * 3 / 5;
		activity.previewImage2.setLayoutParams(params);
		activity.previewImage2.setPadding(padding, padding, padding, padding);
	}
}
