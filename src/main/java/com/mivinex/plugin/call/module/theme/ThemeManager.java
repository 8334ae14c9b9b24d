/*
 * Keeps one call screen at a time for the whole process, together with the call detail and
 * observer used to build it. show stores both, removes any screen already up and records a
 * statistics entry. It then either adds a full-screen window or, on Xiaomi devices, starts
 * XiaomiCallView, which has to call bindActivity to put the view in place. refresh and
 * bindActivity rebuild from the stored detail, so show must run first. hide finishes the bound
 * activity or removes the window, and setInCall(false) and setActive(false) both call it.
 */
package com.mivinex.plugin.call.module.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mivinex.plugin.call.appwidget.view.IosCallShowView;
import com.mivinex.plugin.call.common.statistics.LogTypeE;
import com.mivinex.plugin.call.common.statistics.StatisticsHelper;
import com.mivinex.plugin.call.model.vo.CallInfoDetail;

import java.util.Observer;

/**
 * Shows the call screen (IosCallShowView) for a call as a window over the phone's own screen, or,
 * on MIUI, inside XiaomiCallView; removes it when the call ends.
 */
public class ThemeManager {

	private static ThemeManager instance;
	private final Context context;
	private final WindowManager windowManager;
	/**
	 * Detail and callback are kept after hide, so refresh and bindActivity can rebuild the screen.
	 */
	private CallInfoDetail detail;
	private Observer callback;
	private IosCallShowView callView;
	/**
	 * Set only on the Xiaomi path; while it is set, hide finishes the activity and leaves the
	 * window manager alone.
	 */
	private Activity boundActivity;

	public static synchronized ThemeManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeManager(context.getApplicationContext());
		}
		return instance;
	}

	private ThemeManager(Context context) {
		this.context = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/** false: the call is over, its screen goes. */
	public void setInCall(boolean inCall) {
		if (!inCall) {
			hide();
		}
	}

	/** false: the call screen goes. */
	public void setActive(boolean active) {
		if (!active) {
			hide();
		}
	}

	public void show(CallInfoDetail detail, Observer callback) {
		this.detail = detail;
		this.callback = callback;
		// Removing the old screen first keeps at most one call screen attached.
		hide();
		StatisticsHelper.record(context, LogTypeE.IMAGE_SHOW_INFO, detail.number);
		// The check ignores case, so "Xiaomi" and "XIAOMI" both take the activity path.
		if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
			context.startActivity(new Intent(context, XiaomiCallView.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return;
		}
		callView = build(detail.isIncoming);
		// A full-screen overlay that also shows over the lock screen.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
				PixelFormat.TRANSLUCENT);
		windowManager.addView(callView, lp);
	}

	/** Shows the current call again, with the slide bar (true) or the hang-up bar (false). */
	public void refresh(boolean callMode) {
		// callView is null after hide, so refresh does nothing once the screen is gone; on Xiaomi
		// it works only after bindActivity.
		if (callView != null && detail != null) {
			// Changes the stored detail, so later rebuilds also use the new mode.
			detail.isIncoming = callMode;
			show(detail, callback);
		}
	}

	/** MIUI: the call screen as the content of XiaomiCallView. */
	public void bindActivity(Activity activity) {
		if (detail != null) {
			boundActivity = activity;
			callView = build(detail.isIncoming);
			activity.setContentView(callView);
		}
	}

	private IosCallShowView build(boolean callMode) {
		IosCallShowView view = new IosCallShowView(context);
		view.setCallMode(callMode);
		view.setName(detail.contactName, detail.number);
		view.setLocation(detail.area);
		// The label is used when it is not empty; otherwise the description is shown.
		view.setSign(TextUtils.isEmpty(detail.label) ? detail.description : detail.label);
		view.setPicture(detail.imagePath, null);
		view.setOnCallListener(callback);
		return view;
	}

	private void hide() {
		if (boundActivity != null) {
			boundActivity.finish();
			boundActivity = null;
		} else if (callView != null && callView.getParent() != null) {
			windowManager.removeView(callView);
		}
		callView = null;
	}
}
