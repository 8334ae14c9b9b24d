package com.mivinex.plugin.call;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.mivinex.plugin.call.common.config.CallPluginState;
import com.mivinex.plugin.call.common.statistics.LogTypeE;
import com.mivinex.plugin.call.common.statistics.StatisticsHelper;
import com.mivinex.plugin.call.common.util.RunningAppUtil;
import com.mivinex.plugin.call.model.vo.CallInfoDetail;
import com.mivinex.plugin.call.module.theme.ThemeManager;

/** The call plug-in's entry: keeps its settings in the "call_plugin" preferences. */
public class CallPluginHelper {

	private static CallPluginHelper instance;

	private final Context context;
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
		this.context = context;
		prefs = context.getSharedPreferences("call_plugin", Context.MODE_PRIVATE);
		RunningAppUtil.context = context;
	}

	/** Switches the plug-in on, with its incoming and outgoing call screens on or off. */
	public void init(boolean incomingOn, boolean outgoingOn) {
		prefs.edit().putBoolean("disabled", false).commit();
		CallPluginState.getInstance(context).setIncomingSwitch(incomingOn ? 1 : 0);
		CallPluginState.getInstance(context).setOutgoingSwitch(outgoingOn ? 1 : 0);
		StatisticsHelper.record(context, LogTypeE.INIT_INFO, context.getPackageName());
	}

	/** The host's form: its plug-in key and value are kept; both call screens stay as set. */
	public void init(String key, String value) {
		prefs.edit().putString("app_key", key).putString("app_value", value).commit();
		CallPluginState am = CallPluginState.getInstance(context);
		init(am.getIncomingSwitch(1) == 1, am.getOutgoingSwitch(1) == 1);
	}

	/** Switches the plug-in off until the next init. */
	public void destroy() {
		prefs.edit().putBoolean("disabled", true).commit();
	}

	/** Hands a call state (1 new outgoing call, 2 idle, 3 off-hook, 7 ringing) to the host's listener. */
	public void sendCallState(int state) {
		if (callListener != null) {
			callListener.onCallStateChanged(state);
		}
	}

	/** Tells AppSwitchReceiver which call screens this app shows. */
	public void updateCallSwitch(boolean outgoingOn, boolean incomingOn) {
		context.sendBroadcast(new Intent("com.mivinex.action.ADJUST_SWITCH")
				.putExtra("packageName", context.getPackageName())
				.putExtra("incomingCall", incomingOn).putExtra("outgoCall", outgoingOn));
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

	/** Shows the call screen with the picture at imagePath, as a call in callMode, for a look at themePath. */
	public void preview(String themePath, String imagePath, boolean callMode, PayCallback callback) {
		CallInfoDetail detail = new CallInfoDetail();
		detail.imagePath = imagePath;
		detail.number = "";
		detail.isIncoming = callMode;
		ThemeManager.getInstance(context).show(detail, null);
		callback.onResult(0);
	}

	/** Takes the preview's call screen away. */
	public void release() {
		ThemeManager.getInstance(context).setActive(false);
	}

	/** The id of the call-show theme; null when none is set. */
	public String getThemeId() {
		return prefs.getString("theme_id", null);
	}

	/** Drops the call-show theme: the call screen goes back to no theme picture. */
	public void reset() {
		prefs.edit().remove("theme_id").remove("theme_path").commit();
	}

	/** The photo page's form of preview: the theme at zipPath (null: the one in use) with lockPhotoPath. */
	public void loadTheme(String zipPath, String lockPhotoPath, boolean callMode, PayCallback callback) {
		preview(zipPath, lockPhotoPath, callMode, callback);
	}

	/** Whether the plug-in is switched on. */
	public boolean isPluginReady() {
		return !prefs.getBoolean("disabled", false);
	}

	/** Whether the theme in use is the built-in iOS one, which takes no photo filter. */
	public boolean isIosTheme() {
		return "default_ios".equals(prefs.getString("theme_id", null));
	}

	/** Makes the picture at path the caller picture (PictureStore); false if it can't be read. */
	public boolean setPhoto(String path) {
		return applyFilter(path, null);
	}

	/** Makes the picture at path, through filter (null: as it is), the caller picture. */
	public boolean applyFilter(String path, com.mivinex.pingke.common.imagefetcher.filter.ImageFilter filter) {
		android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
		options.inMutable = true;
		android.graphics.Bitmap bitmap = path == null ? null : android.graphics.BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return false;
		}
		if (filter != null) {
			filter.process(bitmap);
		}
		java.io.File photo = new java.io.File(context.getFilesDir(), "call_photo.jpg");
		try {
			java.io.OutputStream out = new java.io.FileOutputStream(photo);
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, out);
			out.close();
		} catch (java.io.IOException e) {
			return false;
		}
		prefs.edit().putString("photo", photo.getPath()).commit();
		return true;
	}

	/** Marks that the caller picture has changed since the call screen last showed it. */
	public void setPhotoChanged(boolean changed) {
		prefs.edit().putBoolean("photo_changed", changed).commit();
	}

	/** Pays for a theme with money: billing, not rebuilt; nothing is ever paid (60001, unpaid). */
	public void pay(String configId, String imagePath, String payInfo, PayCallback callback) {
		callback.onResult(60001);
	}
}
