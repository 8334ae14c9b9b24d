/*
 * Dismisses the notice dialog, then starts VIPActivity with the extras showback and hidelazy both
 * set to 1; this activity is not finished and stays beneath it.
 */
package com.mivinex.pingke.module.lazy;

import android.content.Intent;
import android.view.View;

import com.mivinex.pingke.appwidget.dialog.NoticeDialog;
import com.mivinex.pingke.module.vip.VIPActivity;

/** "获取VIP资格": the VIP page, with a back button and without the lazy offer. */
public class VipDialogListener implements View.OnClickListener {

	private final EntrustActivity activity;
	private final NoticeDialog dialog;

	public VipDialogListener(EntrustActivity activity, NoticeDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Dismissed before the new screen starts, so the dialog does not stay up.
		dialog.dismiss();
		activity.startActivity(new Intent(activity, VIPActivity.class).putExtra("showback", 1).putExtra("hidelazy", 1));
	}
}
