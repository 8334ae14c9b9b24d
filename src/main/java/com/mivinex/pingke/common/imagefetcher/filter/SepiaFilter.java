/*
 * Recolours each pixel by a weighted mix of its channels.
 */
package com.mivinex.pingke.common.imagefetcher.filter;

/** Old-photo brown tone (怀旧). */
public class SepiaFilter extends PixelFilter {

	@Override
	int filter(int r, int g, int b) {
		// The red and green weights sum above 1; rgb clamps the overflow to 255.
		return rgb((int) (0.393 * r + 0.769 * g + 0.189 * b), (int) (0.349 * r + 0.686 * g + 0.168 * b),
				(int) (0.272 * r + 0.534 * g + 0.131 * b));
	}
}
