/*
 * Feeds the photo type list. Each cell inflates item_wallpaper_type only when no recycled view is
 * given, then shows the type's image and name from the list it was handed. That list is kept as a
 * reference, not copied, so a change PhotoActivity makes to the same list object appears here once
 * the list redraws.
 */
package com.mivinex.pingke.module.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivinex.pingke.common.net.http.ImageLoaderHolder;
import com.mivinex.pingke.model.vo.PhotoTypeInfo;
import com.talreria.bobo.R;

import java.util.List;

/** A photo type's cell: its picture and name. */
class PhotoTypeAdapter extends BaseAdapter {

	private final Context context;
	private final List<PhotoTypeInfo> types;
	/**
	 * A holder of its own, so the type images use a different loader from the grid's pictures.
	 */
	private final ImageLoaderHolder images = new ImageLoaderHolder();

	PhotoTypeAdapter(Context context, List<PhotoTypeInfo> types) {
		this.context = context;
		this.types = types;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The type's id is used as the row id, so an item click gets the type's id as its id
		// argument.
		return types.get(position).id;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view keeps its old content until both fields are set below; both are set on
		// every call, so no image or name from another type remains.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_wallpaper_type, parent, false);
		}
		PhotoTypeInfo type = types.get(position);
		((NetworkImageView) view.findViewById(R.id.type_img)).setImageUrl(type.imgUrl, images.getImageLoader());
		((TextView) view.findViewById(R.id.type_name)).setText(type.name);
		return view;
	}
}
