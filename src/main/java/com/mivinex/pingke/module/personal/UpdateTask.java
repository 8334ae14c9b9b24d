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
		if (activity.getCodeButton == null) {
			return;
		}
		if (activity.countdown > 0) {
			activity.getCodeButton.setText(activity.countdown + "s");
		} else {
			activity.stopRefreshTimer();
			activity.getCodeButton.setEnabled(true);
			activity.getCodeButton.setText(com.talreria.bobo.R.string.bind_get_code);
		}
	}
}
