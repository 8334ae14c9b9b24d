/*
 * A single shared factory builds progress dialogs with a message and a cancel setting;
 * showProgressDialog builds one and shows it at once.
 */
package com.mivinex.pingke.common.util;

import android.app.ProgressDialog;
import android.content.Context;

/** Makes the app's progress dialogs. */
public class DialogFactory {

	private static final DialogFactory instance = new DialogFactory();

	public static DialogFactory getInstance() {
		return instance;
	}

	public ProgressDialog createProgressDialog(Context context, String message, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	public ProgressDialog showProgressDialog(Context context, String message, boolean cancelable) {
		ProgressDialog dialog = createProgressDialog(context, message, cancelable);
		dialog.show();
		return dialog;
	}

	/**
	 * Despite its name, this returns a dialog that is already showing, so the caller only has to
	 * dismiss it.
	 */
	public ProgressDialog createLoadingDialog(Context context, String message, boolean cancelable) {
		return showProgressDialog(context, message, cancelable);
	}
}
