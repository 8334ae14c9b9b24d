/*
 * Routes a tapped home ad through ActionLauncher. When both are set, the theme id wins; an ad with
 * neither does nothing.
 */
package com.mivinex.pingke.module.home;

import android.content.Context;
import android.text.TextUtils;

import com.mivinex.pingke.appwidget.view.OnAdClickListener;
import com.mivinex.pingke.common.util.ActionLauncher;
import com.mivinex.pingke.model.vo.Advertise;

/** A tapped home ad opens its theme, else its page. */
class AdClickListener implements OnAdClickListener {

	private final Context context;

	AdClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onAdClick(Advertise ad) {
		// TextUtils.isEmpty treats null and "" alike, so an ad whose aThemeId is "" falls through
		// to its page address.
		if (!TextUtils.isEmpty(ad.aThemeId)) {
			ActionLauncher.openTheme(context, ad.aThemeId);
		} else if (!TextUtils.isEmpty(ad.aWapUrl)) {
			ActionLauncher.openHomeUrl(context, ad.aWapUrl);
		}
	}
}
