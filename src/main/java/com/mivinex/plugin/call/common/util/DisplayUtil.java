package com.mivinex.plugin.call.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** dp to pixels, and asset bitmaps. */
public class DisplayUtil {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Null when the asset can't be read. */
	public static Bitmap loadBitmap(Context context, String assetPath) {
		try {
			return BitmapFactory.decodeStream(context.getAssets().open(assetPath));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
