/*
 * The Start button of the plug-in's test page. It enables PhoneStateReceiver, switches the plug-in
 * on with both incoming and outgoing call screens, and shows a toast.
 */
package com.mivinex.plugin.call;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.mivinex.plugin.call.receiver.PhoneStateReceiver;
import com.talreria.bobo.R;

/** Start: turns the phone-state receiver on and the plug-in with both call screens. */
class StartClickListener implements View.OnClickListener {

	private final MainActivity activity;

	StartClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// DONT_KILL_APP keeps the running app alive while the component state changes, and the
		// enabled setting persists until it is changed again.
		activity.getPackageManager().setComponentEnabledSetting(
				new ComponentName(activity, PhoneStateReceiver.class),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		CallPluginHelper.getInstance(activity).init(true, true);
		Toast.makeText(activity, R.string.call_plugin_started, Toast.LENGTH_SHORT).show();
	}
}
