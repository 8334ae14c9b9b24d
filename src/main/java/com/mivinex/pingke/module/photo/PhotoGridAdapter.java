/*
 * Binds picture_info rows to grid cells. newView makes a bare NetworkImageView that fills the
 * column's width and is 150dp tall, cropped to fill. bindView loads the row's url column through
 * one ImageLoaderHolder that every cell shares. release() passes the release on to that holder.
 */
package com.mivinex.pingke.module.photo;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivinex.pingke.common.net.http.ImageLoaderHolder;
import com.mivinex.plugin.call.common.util.DisplayUtil;

/** A type's pictures from picture_info, one cell each. */
class PhotoGridAdapter extends CursorAdapter {

	/**
	 * One holder serves all cells, so they share a single ImageLoader for as long as this adapter
	 * lives.
	 */
	private final ImageLoaderHolder images = new ImageLoaderHolder(4);

	PhotoGridAdapter(Context context, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		NetworkImageView view = new NetworkImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The 150dp height is turned into pixels for this screen's density, which keeps the rows
		// the same physical height on every device.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				DisplayUtil.dip2px(context, 150)));
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((NetworkImageView) view).setImageUrl(cursor.getString(cursor.getColumnIndex("url")), images.getImageLoader());
	}

	/**
	 * Only the holder is released here; the cursor stays with CursorAdapter.
	 */
	void release() {
		images.release();
	}
}
