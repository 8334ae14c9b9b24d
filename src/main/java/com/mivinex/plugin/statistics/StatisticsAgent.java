package com.mivinex.plugin.statistics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.mivinex.plugin.statistics.common.StatisticsUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The statistics plug-in's entry. It reports to logcat (tag "StatisticsAgent"), and while a
 * session runs it broadcasts the period action to the app (hourly until the server's config gives
 * another period). Events, pages, pay and custom events and session times are stored on the device
 * (one JSON record a line) and sent to the statistics server; a record leaves the device only
 * once the server has taken it. The server answers with its config: the background and foreground
 * picture addresses (downloaded for getBackgroundPath / getForegroundPath) and the period.
 */
public class StatisticsAgent {

	private static final String TAG = "StatisticsAgent";
	/** The statistics server's report address; the start command and tests point it at the stand-in server. */
	public static String serverUrl = "http://stat.mivinex.example/statistics/report";
	private static final String RECORDS = "statistics_records";
	private static final Object LOCK = new Object();
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();
	private static final Map<String, Long> pageStarts = new HashMap<>();
	private static String channel;
	private static boolean crashReport;
	private static StatisticsParams params;
	private static long sessionStart;

	/** The agent needs nothing more than the context that each call brings. */
	public static void init(Context context) {
	}

	public static void init(Context context, String channel) {
		StatisticsAgent.channel = channel;
	}

	/** The params' callback hears of each config the server sends. */
	public static void init(Context context, StatisticsParams params) {
		StatisticsAgent.params = params;
	}

	/** Logs every uncaught exception before the previous handler gets it. */
	public static synchronized void enableCrashReport(Context context) {
		if (crashReport) {
			return;
		}
		crashReport = true;
		final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			Log.e(TAG, "crash in " + thread.getName() + ", channel " + channel, e);
			if (next != null) {
				next.uncaughtException(thread, e);
			}
		});
	}

	/** The agent checks for no updates, so there is nothing to turn off. */
	public static void disableAutoUpdate(Context context) {
	}

	/** Starts the session: the period broadcast fires now and then once each period. */
	public static void startSession(Context context) {
		Log.i(TAG, "session start, channel " + channel);
		sessionStart = System.currentTimeMillis();
		record(context, "session_start", null);
		schedule(context);
	}

	private static void schedule(Context context) {
		Intent intent = new Intent(getPeriodAction(context)).setPackage(context.getPackageName());
		PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
				prefs(context).getLong("period", 3600) * 1000, operation);
	}

	/** Reports that the app is installed and running. */
	public static void initApp(Context context) {
		Log.i(TAG, "app init, channel " + channel);
		record(context, "init", null);
	}

	public static String getPeriodAction(Context context) {
		return context.getPackageName() + ".statistics.PERIOD";
	}

	/** Sends what is stored; the server's answer brings the config. */
	public static void updateConfig(Context context) {
		final Context app = context.getApplicationContext();
		sender.execute(() -> send(app));
	}

	/** Reports a start of the app (and sends what is stored). */
	public static void reportStart(Context context) {
		record(context, "start", null);
	}

	/** The app's home page, sent with each report. */
	public static void setHomeUrl(Context context, String url) {
		prefs(context).edit().putString("home_url", url).apply();
	}

	/** The number of records stored on the device and not yet taken by the server. */
	public static int getStatus(Context context) {
		synchronized (LOCK) {
			return readRecords(context).size();
		}
	}

	public static String getBackgroundPath(Context context) {
		return picture(context, "background");
	}

	public static String getForegroundPath(Context context) {
		return picture(context, "foreground");
	}

	/** Ends the session with its time and sends what is stored. */
	public static void release(Context context) {
		if (sessionStart != 0) {
			record(context, "session_end", new String[] {"duration",
					String.valueOf(System.currentTimeMillis() - sessionStart)});
			sessionStart = 0;
		}
	}

	public static void onPause(Context context) {
		Long start = pageStarts.remove(context.getClass().getName());
		if (start != null) {
			record(context, "page", new String[] {"name", context.getClass().getName(),
					"start", String.valueOf(start),
					"duration", String.valueOf(System.currentTimeMillis() - start)});
		}
	}

	/** Starts a page; after a release, also a new session. */
	public static void onResume(Context context) {
		if (sessionStart == 0) {
			startSession(context);
		}
		pageStarts.put(context.getClass().getName(), System.currentTimeMillis());
	}

	public static void onEvent(Context context, String eventId) {
		onEvent(context, eventId, null, null);
	}

	public static void onEvent(Context context, String eventId, String label, String value) {
		record(context, "event", new String[] {"id", eventId, "label", label, "value", value});
	}

	public static void onPayEvent(Context context, String account, String product, int stage,
			String orderId, String payType, long time) {
		record(context, "pay", new String[] {"account", account, "product", product,
				"stage", String.valueOf(stage), "order", orderId, "payType", payType,
				"payTime", String.valueOf(time)});
	}

	public static void onCustomEvent(Context context, String eventId, String key, String value) {
		record(context, "custom", new String[] {"id", eventId, "key", key, "value", value});
	}

	/** Stores one record (type, time, session and the name/value pairs) and sends what is stored. */
	private static void record(Context context, String type, String[] pairs) {
		try {
			JSONObject record = new JSONObject().put("type", type)
					.put("time", System.currentTimeMillis()).put("session", sessionStart);
			for (int i = 0; pairs != null && i < pairs.length; i += 2) {
				record.put(pairs[i], pairs[i + 1]);
			}
			synchronized (LOCK) {
				write(context, record.toString() + "\n", true);
			}
		} catch (JSONException | IOException e) {
			Log.w(TAG, "record " + type + " not stored", e);
		}
		updateConfig(context);
	}

	private static List<String> readRecords(Context context) {
		List<String> records = new ArrayList<String>();
		File file = new File(context.getFilesDir(), RECORDS);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				records.add(line);
			}
		} catch (IOException e) {
			// no file yet: nothing stored
		}
		return records;
	}

	private static void write(Context context, String text, boolean append) throws IOException {
		try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), RECORDS), append)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
	}

	/** Runs on the sender thread: posts the stored records, drops those the server took, applies its config. */
	private static void send(Context context) {
		List<String> records;
		synchronized (LOCK) {
			records = readRecords(context);
		}
		SharedPreferences prefs = prefs(context);
		String url = Uri.parse(serverUrl).buildUpon()
				.appendQueryParameter("channel", String.valueOf(channel))
				.appendQueryParameter("version", String.valueOf(StatisticsUtils.getVersionCode(context)))
				.appendQueryParameter("home", prefs.getString("home_url", "")).build().toString();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(TextUtils.join("\n", records).getBytes(StandardCharsets.UTF_8));
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				copy(in, answer);
			}
			synchronized (LOCK) {
				List<String> stored = readRecords(context);
				String rest = TextUtils.join("\n", stored.subList(records.size(), stored.size()));
				write(context, rest.isEmpty() ? rest : rest + "\n", false);
			}
			applyConfig(context, new JSONObject(answer.toString("UTF-8")));
		} catch (IOException | JSONException e) {
			Log.w(TAG, "report failed, " + getStatus(context) + " records kept: " + e);
		}
	}

	private static void applyConfig(Context context, JSONObject config) throws IOException {
		SharedPreferences prefs = prefs(context);
		long period = config.optLong("period", 3600);
		for (String name : new String[] {"background", "foreground"}) {
			String address = config.optString(name);
			File file = new File(context.getFilesDir(), "statistics_" + name);
			if (!address.isEmpty() && (!address.equals(prefs.getString(name, "")) || !file.exists())) {
				download(address, file);
				prefs.edit().putString(name, address).commit();
			}
		}
		if (period != prefs.getLong("period", 3600)) {
			prefs.edit().putLong("period", period).commit();
			if (sessionStart != 0) {
				schedule(context);
			}
		}
		final StatisticsCallback callback = params == null ? null : params.callback;
		if (callback != null) {
			final String background = getBackgroundPath(context), foreground = getForegroundPath(context);
			new Handler(Looper.getMainLooper()).post(() -> callback.onConfigUpdated(background, foreground));
		}
	}

	private static void download(String address, File file) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + connection.getResponseCode() + " for " + address);
		}
		File part = new File(file.getPath() + ".part");
		try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
			copy(in, out);
		}
		if (!part.renameTo(file)) {
			throw new IOException("cannot write " + file);
		}
	}

	/** The downloaded picture's path, or "" while there is none. */
	private static String picture(Context context, String name) {
		File file = new File(context.getFilesDir(), "statistics_" + name);
		return file.exists() ? file.getPath() : "";
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
	}
}
