package com.mivinex.pingke.module.personal;

/** The web page's event reporter; the page reports its events through WebViewActivity.reportEvent. */
class WebEventTracker {

	WebEventTracker(WebViewActivity activity) {
	}
}
