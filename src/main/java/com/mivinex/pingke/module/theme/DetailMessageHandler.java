package com.mivinex.pingke.module.theme;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talreria.bobo.R;

/**
 * The detail page's messages: 4 the theme is loaded; 12 a download or apply is under way; 10 its
 * percent (arg1); 7 downloaded; 1 and 5 applied (obj: whether by itself); 9 done; 8 failed.
 */
public class DetailMessageHandler extends Handler {

	private final ThemeDetailActivity activity;

	public DetailMessageHandler(ThemeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			activity.bindDetail();
			return;
		case 12:
			activity.statusText.setText(R.string.theme_downloading);
			return;
		case 10:
			activity.statusText.setText(msg.arg1 + "%");
			return;
		case 5:
			Toast.makeText(activity, R.string.theme_applied, Toast.LENGTH_SHORT).show();
			break;
		case 8:
			Toast.makeText(activity, R.string.theme_failed, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (activity.styleDetail != null) {
			activity.refreshStatus();
		}
	}
}
