package com.mivinex.pingke.module.integral;

import com.mivinex.pingke.appwidget.view.TitleBarCallback;

/** The points hub's title: only back, which the base screen handles. */
class IntegralTitleListener extends TitleBarCallback {

	IntegralTitleListener(IntegralActivity activity) {
	}
}
