/*
 * Reads the first running task from ActivityManager through the static context and returns the
 * class or package name of its top activity, or "" on any failure.
 */
package com.mivinex.plugin.call.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/** The activity on top of the task list; "" when it can't be read. */
public class RunningAppUtil {

	/** Set by CallPluginHelper. */
	public static Context context;

	private static ComponentName top() {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Asks for one task only, the most recent.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && !tasks.isEmpty()) {
				return tasks.get(0).topActivity;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getTopActivity() {
		ComponentName top = top();
		// Returns an empty string rather than null, so callers can match on it directly.
		return top == null ? "" : top.getClassName();
	}

	public static String getTopPackage() {
		ComponentName top = top();
		return top == null ? "" : top.getPackageName();
	}
}
