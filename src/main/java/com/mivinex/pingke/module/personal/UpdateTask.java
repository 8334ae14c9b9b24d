package com.mivinex.pingke.module.personal;

/** Counts the binding code's wait down on the get-code button; at 0 the button can be pressed again. */
class UpdateTask implements Runnable {

	private final PersonalActivity activity;

	UpdateTask(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.countdown--;
		if (activity.actionButton1 == null) {
			return;
		}
		if (activity.countdown > 0) {
			activity.actionButton1.setText(activity.countdown + "s");
		} else {
			activity.stopRefreshTimer();
			activity.actionButton1.setEnabled(true);
			activity.actionButton1.setText(com.talreria.bobo.R.string.bind_get_code);
		}
	}
}
