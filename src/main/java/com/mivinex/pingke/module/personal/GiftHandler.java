package com.mivinex.pingke.module.personal;

import android.os.Handler;
import android.os.Message;

/** Message 10: a gift's state changed, the list shows it. */
class GiftHandler extends Handler {

	private final GainGiftListActivity activity;

	GiftHandler(GainGiftListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 10 && activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
	}
}
