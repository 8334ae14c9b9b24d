package com.mivinex.plugin.call;

import android.view.View;
import android.view.WindowManager;

/** Installs the theme zip like ZipInstallClickListener, and hides the status bar of the test page. */
class HideTitleClickListener implements View.OnClickListener {

	private final MainActivity activity;
	private final String zipPath;

	HideTitleClickListener(MainActivity activity, String zipPath) {
		this.activity = activity;
		this.zipPath = zipPath;
	}

	@Override
	public void onClick(View v) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ZipInstallClickListener.install(activity, zipPath);
	}
}
