package com.mivinex.pingke.common.imagefetcher.filter;

/** Stronger colours (增彩): each channel is pushed away from the pixel's grey by half again. */
public class RainbowFilter extends PixelFilter {

	@Override
	int filter(int r, int g, int b) {
		int y = (299 * r + 587 * g + 114 * b) / 1000;
		return rgb(y + (r - y) * 3 / 2, y + (g - y) * 3 / 2, y + (b - y) * 3 / 2);
	}
}
