package com.mivinex.pingke.module.photo;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.mivinex.pingke.model.vo.PictureInfo;

/** The pages of PhotoDetailsActivity, one per row of its cursor, each loaded at its page's size, which is the pager's. */
class PhotoPagerAdapter extends PagerAdapter {

	private final PhotoDetailsActivity activity;

	PhotoPagerAdapter(PhotoDetailsActivity activity) {
		this.activity = activity;
	}

	/** The picture of the page; a picture with id 0 when there is none. */
	PictureInfo getPicture(int position) {
		PictureInfo picture = new PictureInfo();
		if (activity.cursor.moveToPosition(position)) {
			picture.id = activity.cursor.getLong(activity.cursor.getColumnIndex("_id"));
			picture.url = activity.cursor.getString(activity.cursor.getColumnIndex("url"));
			picture.isPurchased = activity.cursor.getInt(activity.cursor.getColumnIndex("is_purchased")) == 1;
		}
		return picture;
	}

	@Override
	public int getCount() {
		return activity.cursor == null ? 0 : activity.cursor.getCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		NetworkImageView view = new NetworkImageView(container.getContext());
		container.addView(view);
		view.setImageUrl(getPicture(position).url, activity.imageCache.getImageLoader());
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
