package com.mivinex.pingke.module.integral;

import com.mivinex.pingke.appwidget.view.TitleBarCallback;

/** The sign-in screen's title: only back, which the base screen handles. */
class SigninTitleListener extends TitleBarCallback {

	SigninTitleListener(SigninActivity activity) {
	}
}
