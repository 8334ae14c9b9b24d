package com.mivinex.pingke.module.ring;

/** The ring shop's bridge ("KuYinExt"); the page calls nothing of it that the app knows. */
class KuYinJsInterface {

	KuYinJsInterface(RingActivity activity, RingActivity context) {
	}
}
