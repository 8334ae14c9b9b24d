package com.mivinex.pingke.appwidget.dialog;

import android.content.Context;
import android.view.View;

/** Shown after the first theme bought: where bought themes are found. */
public class FirstBuyDialog extends PromptDialog {

	public FirstBuyDialog(Context context) {
		super(context);
		setMessage("购买的主题可在“我的主题”中使用");
	}

	public void setListener(View.OnClickListener listener) {
		setOnConfirmClickListener(listener);
	}
}
