package com.mivinex.pingke.module.vip;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/** VIPActivity's main-thread side: 1001 the tiers are not loaded yet, 1002 the pay ended, 1003 a tier is opened. */
public class VipHandler extends Handler {

	private final VIPActivity activity;

	public VipHandler(VIPActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1001) {
			Toast.makeText(activity, "数据加载中，请稍后", Toast.LENGTH_SHORT).show();
		} else if (msg.what == 1002) {
			if (activity.progressDialog != null) {
				activity.progressDialog.cancel();
			}
		} else if (msg.what == 1003) {
			Toast.makeText(activity, "VIP开通成功", Toast.LENGTH_SHORT).show();
		}
	}
}
