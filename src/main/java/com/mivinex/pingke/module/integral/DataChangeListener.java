package com.mivinex.pingke.module.integral;

/** Task rows changed: the list loads them again. */
class DataChangeListener implements AdapterCallback {

	private final TaskActivity activity;

	DataChangeListener(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataChanged() {
		activity.refresh();
	}
}
