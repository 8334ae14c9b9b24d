/*
 * Returns a new black ColorDrawable on each call, at a different alpha for each bar.
 */
package com.mivinex.plugin.call.common.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/** The call screen's translucent bars. */
public class BackgroundDrawables {

	public static Drawable nameBarBackground() {
		// Alpha 0x99 is darker than the 0x66 of the sign background.
		return new ColorDrawable(0x99000000);
	}

	public static Drawable signBackground() {
		return new ColorDrawable(0x66000000);
	}
}
