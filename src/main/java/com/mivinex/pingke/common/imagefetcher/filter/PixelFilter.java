package com.mivinex.pingke.common.imagefetcher.filter;

import android.graphics.Bitmap;

/** Runs a filter over a bitmap's pixels one at a time (ARGB ints); alpha is kept. */
abstract class PixelFilter implements ImageFilter {

	@Override
	public void process(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		prepare(pixels);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = (p & 0xff000000) | filter((p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	/** Looks at all pixels first (e.g. for a histogram). */
	void prepare(int[] pixels) {
	}

	/** The new RGB (0xrrggbb) of one pixel. */
	abstract int filter(int r, int g, int b);

	static int rgb(int r, int g, int b) {
		return (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}

	static int clamp(int v) {
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}
}
