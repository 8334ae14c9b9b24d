package com.mivinex.pingke.module.theme.fragments;

import android.widget.Button;
import android.widget.TextView;

/** One grid cell of a theme page: the title and the status (buy / use) button. */
public class ThemeViewHolder {

	public TextView titleText;

	public Button statusText;
}
