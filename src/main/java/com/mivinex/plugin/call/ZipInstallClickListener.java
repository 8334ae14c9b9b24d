/*
 * Installs a theme zip from a given path. install checks that the file exists, records it as theme
 * "load_test" through CallPluginHelper, and shows the result in a toast; HideTitleClickListener
 * reuses install.
 */
package com.mivinex.plugin.call;

import android.view.View;
import android.widget.Toast;

import com.talreria.bobo.R;

import java.io.File;

/** Installs the theme zip from storage as the call-show theme. */
class ZipInstallClickListener implements View.OnClickListener {

	private final MainActivity activity;
	private final String zipPath;

	ZipInstallClickListener(MainActivity activity, String zipPath) {
		this.activity = activity;
		this.zipPath = zipPath;
	}

	@Override
	public void onClick(View v) {
		install(activity, zipPath);
	}

	static void install(MainActivity activity, String zipPath) {
		boolean found = new File(zipPath).isFile();
		if (found) {
			CallPluginHelper.getInstance(activity).setTheme("load_test", zipPath);
		}
		// The toast appears in both cases, formatted with zipPath, and says installed or missing
		// depending on the isFile check.
		Toast.makeText(activity, activity.getString(found ? R.string.call_plugin_installed
				: R.string.call_plugin_zip_missing, zipPath), Toast.LENGTH_SHORT).show();
	}
}
