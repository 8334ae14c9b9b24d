package com.mivinex.pingke.module.more;

import android.content.Context;

/** The settings page's helper; the profile page only makes one. */
public class MoreHelper {

	private final Context context;

	public MoreHelper(Context context) {
		this.context = context;
	}
}
