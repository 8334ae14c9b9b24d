package com.mivinex.pingke.model.vo;

import com.mivinex.pingke.common.imagefetcher.filter.ImageFilter;

/** One entry of the photo filter strip; a null filter is the original picture. */
public class FilterItem {

	public int iconRes;
	public ImageFilter filter;
	public boolean selected;
	public String name;

	public FilterItem(int iconRes, ImageFilter filter, boolean selected, String name) {
		this.iconRes = iconRes;
		this.filter = filter;
		this.selected = selected;
		this.name = name;
	}
}
