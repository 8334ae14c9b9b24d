/*
 * Handles a theme page's status messages on the main looper. It closes any open loading dialog,
 * shows a toast for the not-logged-in, no-network and cancelled codes, and refreshes the list for
 * every code except msgDownloading.
 */
package com.mivinex.pingke.module.theme.fragments;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/** A theme page's messages (BaseThemeFragment's msg codes): toasts, loading dialog, refresh. */
public class ThemeFragmentHandler extends Handler {

	private final BaseThemeFragment fragment;

	public ThemeFragmentHandler(BaseThemeFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// A page detached from its activity drops the message, since the toasts and the refresh
		// need the activity.
		if (fragment.getActivity() == null) {
			return;
		}
		if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing()) {
			fragment.loadingDialog.dismiss();
		}
		if (msg.what == fragment.msgNotLoggedIn || msg.what == fragment.msgNoNetwork) {
			Toast.makeText(fragment.getActivity(), "网络异常或未登录", Toast.LENGTH_SHORT).show();
		} else if (msg.what == fragment.msgCancelled) {
			Toast.makeText(fragment.getActivity(), "购买失败", Toast.LENGTH_SHORT).show();
		}
		// Downloading leaves the grid as it is; msgCancelled, for example, both shows its toast
		// and refreshes.
		if (msg.what != fragment.msgDownloading) {
			fragment.refreshList();
		}
	}
}
