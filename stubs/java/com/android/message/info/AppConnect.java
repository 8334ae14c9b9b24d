package com.android.message.info;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the Wanpu offer SDK (AppConnect), written for this project with only the
 * members the app calls: an ad service that is not rebuilt, so it offers no apps.
 */
public class AppConnect {

	private static final AppConnect instance = new AppConnect();

	public static AppConnect getInstance(Context context) {
		return instance;
	}

	/** The offered apps: none. */
	public List<AdInfo> getAdInfoList() {
		return new ArrayList<AdInfo>();
	}
}
