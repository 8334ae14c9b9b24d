/*
 * Turns broadcasts sent by the tab screens, such as MoreThemeListener's morethemeaction, into tab
 * clicks on MainTabActivity. These go through the same onClick path the tab buttons use. The exit
 * action builds one ConfirmDialog lazily and keeps it on the activity for later requests. Actions
 * are added one at a time through addAction, and each one widens the single IntentFilter.
 */
package com.mivinex.pingke.module.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.mivinex.pingke.appwidget.dialog.ConfirmDialog;
import com.talreria.bobo.R;

/**
 * The main tabs' actions from their screens: switch to the theme, VIP, explore or personal tab, or
 * ask whether to leave the app.
 */
class ActionReceiver extends BroadcastReceiver {

	private final MainTabActivity activity;
	/**
	 * One filter for all actions; it grows with every addAction and is not cleared.
	 */
	private final IntentFilter filter = new IntentFilter();

	ActionReceiver(MainTabActivity outer, MainTabActivity activity) {
		this.activity = activity;
	}

	/** Listens for action too (registered again with the wider filter). */
	void addAction(String action) {
		// An empty filter means the receiver is not registered yet, and unregistering it would
		// throw IllegalArgumentException. On later calls, unregistering first stops the receiver
		// from being registered twice.
		if (filter.countActions() > 0) {
			activity.unregisterReceiver(this);
		}
		filter.addAction(action);
		activity.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("morethemeaction".equals(action)) {
			activity.onClick(activity.themeTab);
		} else if ("vipaction".equals(action)) {
			activity.onClick(activity.vipTab);
		} else if ("probeaction".equals(action)) {
			activity.onClick(activity.exploreTab);
		} else if ("personalaction".equals(action)) {
			activity.onClick(activity.userTab);
		} else if ("appexitaction".equals(action)) {
			// The dialog is built only on the first exit request; later requests show the same
			// instance.
			if (activity.confirmDialog == null) {
				activity.confirmDialog = new ConfirmDialog(activity);
				activity.confirmDialog.setTitleText(activity.getString(R.string.exit_confirm));
				activity.confirmDialog.setDialogListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The dialog is dismissed before the activity finishes, so it does not
						// outlive the activity's window.
						activity.confirmDialog.dismiss();
						activity.finish();
					}
				});
			}
			activity.confirmDialog.show();
		}
	}
}
