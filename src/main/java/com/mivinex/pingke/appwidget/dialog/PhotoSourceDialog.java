package com.mivinex.pingke.appwidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.talreria.bobo.R;

/** Asks where a photo comes from: the camera (make_photo_layout) or the gallery (select_photo_layout). */
public class PhotoSourceDialog extends Dialog {

	public PhotoSourceDialog(Context context, View.OnClickListener listener) {
		super(context);
		setContentView(R.layout.dialog_photo_source);
		findViewById(R.id.make_photo_layout).setOnClickListener(listener);
		findViewById(R.id.select_photo_layout).setOnClickListener(listener);
	}
}
