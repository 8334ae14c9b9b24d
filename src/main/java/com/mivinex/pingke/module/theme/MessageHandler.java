/*
 * Drives a theme page's loading dialog from any thread by running on the main looper. Codes 4 and
 * 14 open the dialog; all other codes close it, and most of them also refresh the page.
 */
package com.mivinex.pingke.module.theme;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.mivinex.pingke.common.util.DialogFactory;
import com.talreria.bobo.R;

/** A theme page's messages (BaseThemeActivity's MSG_ codes): loading dialog, toasts, refresh. */
public class MessageHandler extends Handler {

	private final BaseThemeActivity activity;

	public MessageHandler(BaseThemeActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 4:
			case 14:
				// The dialog is stored so a later message can close it; another 4 or 14 replaces
				// the stored reference.
				activity.loadingDialog = DialogFactory.getInstance().showProgressDialog(activity,
						activity.getString(R.string.loading), true);
				return;
			case 7:
				dismiss();
				// Toast text: network error or not logged in. There is no refresh, so the page
				// keeps its contents.
				Toast.makeText(activity, "网络异常或未登录", Toast.LENGTH_SHORT).show();
				return;
			case 8:
				dismiss();
				// Toast text: theme applied successfully; the refresh shows the new state.
				Toast.makeText(activity, "主题使用成功", Toast.LENGTH_SHORT).show();
				activity.refresh();
				return;
			case 13:
				dismiss();
				// Toast text: purchase failed; the refresh shows the unchanged status.
				Toast.makeText(activity, "购买失败", Toast.LENGTH_SHORT).show();
				activity.refresh();
				return;
			// Any other code just closes the dialog and refreshes.
			default:
				dismiss();
				activity.refresh();
		}
	}

	/**
	 * Does nothing when no dialog was opened or it is already closed.
	 */
	private void dismiss() {
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
	}
}
