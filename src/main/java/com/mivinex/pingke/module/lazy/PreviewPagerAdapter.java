/*
 * Builds one center-cropped ImageView per bitmap in thumbnailBitmaps, so the page count follows
 * that list and grows when MessageHandler appends to it and notifies.
 */
package com.mivinex.pingke.module.lazy;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** LazyDetailActivity's pictures, one page each. */
public class PreviewPagerAdapter extends PagerAdapter {

	private final LazyDetailActivity activity;

	public PreviewPagerAdapter(LazyDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.thumbnailBitmaps.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is its view itself, as returned by instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageBitmap(activity.thumbnailBitmaps.get(position));
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the very view that instantiateItem added.
		container.removeView((View) object);
	}
}
