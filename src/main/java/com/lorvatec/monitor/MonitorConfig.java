package com.lorvatec.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The monitor's config, owned by LorvatecMonitorAgent: the "GL" value and the current network, sent with each report. */
public class MonitorConfig {
	public String gl = "";
	public String network = "";

	/** Takes the active network's type (e.g. WIFI, MOBILE), or "none" when there is no connection. */
	public void updateNetwork(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		network = info != null && info.isConnected() ? info.getTypeName() : "none";
	}
}
