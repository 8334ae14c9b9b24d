package com.mivinex.pingke.module.integral;

import android.view.View;
import android.widget.AdapterView;

/** A tapped recommended app; the offer SDK stand-in offers none, so there is nothing to open. */
class TaskItemClickListener implements AdapterView.OnItemClickListener {

	private final TaskNewActivity activity;

	TaskItemClickListener(TaskNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
