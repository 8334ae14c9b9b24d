package com.mivinex.pingke.module.ring;

import com.mivinex.pingke.common.sdk.ad.AdSdkListener;

/** The ring page's ad SDK listener (no ad SDK reports anything). */
class RingSdkListener implements AdSdkListener {

	RingSdkListener(RingActivity activity) {
	}
}
