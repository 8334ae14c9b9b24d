package com.mivinex.pingke.appwidget.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mivinex.pingke.common.imagefetcher.loader.ImageLoader;

/** Shows a loaded ad picture and keeps its bitmap, which the pager recycles when detached. */
class AdImageCallback implements ImageLoader.ImageCallback {

	private final CustomAdView adView;
	private final ImageView imageView;

	AdImageCallback(CustomAdView adView, ImageView imageView) {
		this.adView = adView;
		this.imageView = imageView;
	}

	@Override
	public void onImageLoaded(String url, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		imageView.setImageBitmap(bitmap);
		if (adView.bitmaps != null) {
			adView.bitmaps.add(bitmap);
		}
	}
}
