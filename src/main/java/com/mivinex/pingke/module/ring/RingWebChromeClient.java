package com.mivinex.pingke.module.ring;

import android.webkit.WebChromeClient;

/** The ring shop's chrome client: the defaults (alerts and windows the page opens). */
class RingWebChromeClient extends WebChromeClient {

	RingWebChromeClient(RingActivity activity) {
	}
}
