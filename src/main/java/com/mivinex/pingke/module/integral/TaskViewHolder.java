package com.mivinex.pingke.module.integral;

import android.widget.Button;
import android.widget.TextView;

/** The views of a task row. */
class TaskViewHolder {

	TextView nameText;
	TextView statusText;
	Button downloadButton;
}
