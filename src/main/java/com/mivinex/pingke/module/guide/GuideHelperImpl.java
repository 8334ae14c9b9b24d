/*
 * Keeps one flag, home_guide in the private "guide" preferences (default true), and toggles the
 * home_guide view's visibility. The short forms of the interface delegate to the *Guide forms, so
 * both sets read and write the same flag.
 */
package com.mivinex.pingke.module.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.talreria.bobo.R;

/** The old home's guide: the hint over the theme tile (home_guide), until the theme tile is opened once. */
public class GuideHelperImpl implements GuideController {

	private final Activity activity;
	private final SharedPreferences prefs;

	public GuideHelperImpl(Activity activity) {
		this.activity = activity;
		// Every query reads this preference again and nothing is cached, so a committed change is
		// seen at once.
		prefs = activity.getSharedPreferences("guide", Context.MODE_PRIVATE);
	}

	@Override
	public boolean shouldShowGuide() {
		// True until setShowGuide(false) is committed, so a fresh install shows the guide.
		return prefs.getBoolean("home_guide", true);
	}

	@Override
	public void showGuide() {
		// The activity's layout must contain home_guide; otherwise findViewById returns null and
		// this throws.
		activity.findViewById(R.id.home_guide).setVisibility(View.VISIBLE);
	}

	@Override
	public void hideGuide() {
		activity.findViewById(R.id.home_guide).setVisibility(View.GONE);
	}

	@Override
	public void setShowGuide(boolean show) {
		// commit writes synchronously, so the flag is stored before the call returns.
		prefs.edit().putBoolean("home_guide", show).commit();
	}

	@Override
	public boolean isReached() {
		return !shouldShowGuide();
	}

	@Override
	public boolean shouldShow() {
		return shouldShowGuide();
	}

	@Override
	public void show() {
		showGuide();
	}

	@Override
	public void hide() {
		hideGuide();
	}

	@Override
	public void dismiss() {
		hideGuide();
		// The view is hidden first; the stored false then keeps later starts from showing it.
		setShowGuide(false);
	}
}
