package com.mivinex.pingke.common.imagefetcher.filter;

/** Auto levels (美肤): stretches each channel so that its darkest value becomes 0 and its lightest 255. */
public class AutoLevelFilter extends PixelFilter {

	private final int[] min = new int[3], max = new int[3];

	@Override
	void prepare(int[] pixels) {
		for (int c = 0; c < 3; c++) {
			min[c] = 255;
			max[c] = 0;
			for (int p : pixels) {
				int v = (p >> (16 - 8 * c)) & 0xff;
				min[c] = Math.min(min[c], v);
				max[c] = Math.max(max[c], v);
			}
		}
	}

	@Override
	int filter(int r, int g, int b) {
		return rgb(level(r, 0), level(g, 1), level(b, 2));
	}

	private int level(int v, int c) {
		return max[c] > min[c] ? (v - min[c]) * 255 / (max[c] - min[c]) : v;
	}
}
