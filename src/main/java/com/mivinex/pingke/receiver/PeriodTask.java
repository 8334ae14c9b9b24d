package com.mivinex.pingke.receiver;

/** PeriodReceiver's background run: the VIP and launch-list checks. */
class PeriodTask implements Runnable {

	private final PeriodReceiver receiver;

	PeriodTask(PeriodReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.checkVipPeriod();
		receiver.checkLaunchPeriod();
	}
}
