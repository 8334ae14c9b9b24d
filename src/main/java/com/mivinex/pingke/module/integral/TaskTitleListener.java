package com.mivinex.pingke.module.integral;

import com.mivinex.pingke.appwidget.view.TitleBarCallback;

/** The task list's title: only back, which the base screen handles. */
class TaskTitleListener extends TitleBarCallback {

	TaskTitleListener(TaskActivity activity) {
	}
}
