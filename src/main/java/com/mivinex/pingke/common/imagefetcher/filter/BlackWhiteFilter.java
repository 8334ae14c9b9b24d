/*
 * Replaces each pixel's colour by one grey level.
 */
package com.mivinex.pingke.common.imagefetcher.filter;

/** Grey by luminance (黑白). */
public class BlackWhiteFilter extends PixelFilter {

	@Override
	int filter(int r, int g, int b) {
		// The weights sum to 1000, so white stays 255.
		int y = (299 * r + 587 * g + 114 * b) / 1000;
		return rgb(y, y, y);
	}
}
