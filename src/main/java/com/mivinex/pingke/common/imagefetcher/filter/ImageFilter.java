package com.mivinex.pingke.common.imagefetcher.filter;

import android.graphics.Bitmap;

/** An image filter: works on the pixels of a mutable bitmap in place. */
public interface ImageFilter {

	void process(Bitmap bitmap);
}
