package com.mivinex.pingke.module.ring;

/** The ring page's helper, held while the screen lives. */
class RingHelper {

	RingHelper(RingActivity activity) {
	}
}
