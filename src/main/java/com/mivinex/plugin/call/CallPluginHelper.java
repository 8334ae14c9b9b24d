package com.mivinex.plugin.call;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/** The call plug-in's entry: keeps its settings in the "call_plugin" preferences. */
public class CallPluginHelper {

	private static CallPluginHelper instance;

	private final SharedPreferences prefs;
	private CallListener callListener;
	private boolean debug;

	public static synchronized CallPluginHelper getInstance(Context context) {
		if (instance == null) {
			instance = new CallPluginHelper(context.getApplicationContext());
		}
		return instance;
	}

	private CallPluginHelper(Context context) {
		prefs = context.getSharedPreferences("call_plugin", Context.MODE_PRIVATE);
	}

	/** Debug logging is on when debug is set and quiet is not. */
	public void setDebugMode(boolean debug, boolean quiet) {
		this.debug = debug && !quiet;
	}

	public void setCallListener(CallListener listener) {
		callListener = listener;
	}

	/** Makes themeId, whose zip is at path (a file path or URL), the call-show theme. */
	public void setTheme(String themeId, String path) {
		prefs.edit().putString("theme_id", themeId).putString("theme_path", path).commit();
		if (debug) {
			Log.d("CallPluginHelper", "theme " + themeId + ": " + path);
		}
	}
}
