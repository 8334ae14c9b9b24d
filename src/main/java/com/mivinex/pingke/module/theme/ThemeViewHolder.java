package com.mivinex.pingke.module.theme;

import android.widget.Button;
import android.widget.TextView;

/** One grid cell of a theme page: the title and the buy / use button. */
public class ThemeViewHolder {

	public TextView titleView;

	public Button textView;
}
