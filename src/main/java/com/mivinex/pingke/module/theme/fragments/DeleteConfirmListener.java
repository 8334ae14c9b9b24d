/*
 * On confirm, dismisses the dialog, sets the theme's status to 0 through the fragment's
 * ThemeManager, removes its zip and broadcasts "deletesuccessaction" to whatever listens for that
 * action.
 */
package com.mivinex.pingke.module.theme.fragments;

import android.view.View;

import com.mivinex.pingke.appwidget.dialog.ConfirmDialog;
import com.mivinex.pingke.common.AppConstants;
import com.mivinex.pingke.common.util.BitmapLoader;
import com.mivinex.pingke.model.vo.StyleDetail;

/** The delete dialog's confirm: the theme is no longer the user's (status 0) and its zip goes. */
public class DeleteConfirmListener implements View.OnClickListener {

	private final LocalThemeFragment fragment;
	private final ConfirmDialog dialog;
	private final StyleDetail detail;

	public DeleteConfirmListener(LocalThemeFragment fragment, ConfirmDialog dialog, StyleDetail detail) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		fragment.themeManager.updateStatus(detail.serverId, 0);
		// The path is built from THEME_DIR and the zip URL's file name, the same way applying and
		// downloading build it; a missing file only makes delete return false.
		new java.io.File(AppConstants.THEME_DIR + BitmapLoader.getFileNameFromUrl(detail.zipUrl)).delete();
		fragment.getActivity().sendBroadcast(new android.content.Intent("deletesuccessaction"));
	}
}
