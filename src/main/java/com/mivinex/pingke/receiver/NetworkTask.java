package com.mivinex.pingke.receiver;

import com.mivinex.pingke.module.home.HomeLoader;

/** Once the network is there: the launch list and its picture, ready for the next launch. */
class NetworkTask implements Runnable {

	private final NetworkChangeReceiver receiver;

	NetworkTask(NetworkChangeReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		new HomeLoader(receiver.appContext).requestLaunchList();
	}
}
