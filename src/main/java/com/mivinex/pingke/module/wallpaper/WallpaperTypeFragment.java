/*
 * Shows one photo type as a pager page. newInstance puts the type into the fragment's arguments,
 * and onCreateView reads it back. onCreateView then loads the type's picture by URL through a
 * Volley ImageLoader and shows its name.
 */
package com.mivinex.pingke.module.wallpaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivinex.pingke.common.net.http.ImageLoaderHolder;
import com.mivinex.pingke.model.vo.PhotoTypeInfo;
import com.talreria.bobo.R;

/** The page of one photo type: its picture and name. */
public class WallpaperTypeFragment extends Fragment {

	static WallpaperTypeFragment newInstance(PhotoTypeInfo type) {
		WallpaperTypeFragment fragment = new WallpaperTypeFragment();
		Bundle args = new Bundle();
		// The type goes into the arguments rather than a field, so it survives when the system
		// recreates the fragment.
		args.putSerializable("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PhotoTypeInfo type = (PhotoTypeInfo) getArguments().getSerializable("type");
		// attachToRoot is false because the fragment system adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.item_wallpaper_type, container, false);
		((NetworkImageView) view.findViewById(R.id.type_img)).setImageUrl(type.imgUrl,
				new ImageLoaderHolder().getImageLoader());
		((TextView) view.findViewById(R.id.type_name)).setText(type.name);
		return view;
	}
}
