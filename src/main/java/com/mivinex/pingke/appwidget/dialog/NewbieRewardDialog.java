package com.mivinex.pingke.appwidget.dialog;

import android.content.Context;
import android.view.View;

/** The newbie reward: the coins given, and a confirm button. */
public class NewbieRewardDialog extends PromptDialog {

	public NewbieRewardDialog(Context context) {
		super(context);
	}

	public void setListener(View.OnClickListener listener) {
		setOnConfirmClickListener(listener);
	}
}
