package com.mivinex.pingke.module.ring;

/** The bridge ("clientInterface") for pages other than the ring shop's (mode other than 6). */
class ClientJsInterface {

	ClientJsInterface(RingActivity activity, RingActivity context) {
	}
}
