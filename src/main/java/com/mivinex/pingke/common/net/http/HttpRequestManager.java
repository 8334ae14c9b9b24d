package com.mivinex.pingke.common.net.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.mivinex.pingke.common.util.AppUtils;
import com.talreria.bobo.PingKeApp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests to the pingke server, whose address is BASE_URL. Each request is a path under it, sent
 * with a tag; cancelRequests(tag) drops those still running. Answers reach a RequestCallback on the
 * main thread.
 */
public class HttpRequestManager {

	public static String BASE_URL = "http://api.pingke.example/";

	private static final OkHttpClient client = new OkHttpClient();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** GETs BASE_URL + path on the calling thread and returns the body; fails on a non-2xx answer. */
	public static String get(String path) throws IOException {
		Request request = new Request.Builder().url(BASE_URL + path).build();
		try (Response response = client.newCall(request).execute()) {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code() + " for " + path);
			}
			return response.body().string();
		}
	}

	/** The box items of the given type, in groups (top, middle, bottom). */
	public static void requestData(String imei, int type, String tag, RequestCallback callback) {
		HttpUrl url = HttpUrl.parse(BASE_URL + "box/list").newBuilder()
				.addQueryParameter("imei", String.valueOf(imei))
				.addQueryParameter("type", String.valueOf(type)).build();
		enqueue(new Request.Builder().url(url).tag(tag).build(), callback);
	}

	/** Records a click on a box item; sign is SignUtil.sign(timestamp + key). */
	public static void reportClick(String imei, int type, String tag, String url, String title, String version,
			long timestamp, String sign, RequestCallback callback) {
		FormBody body = new FormBody.Builder().add("imei", String.valueOf(imei)).add("type", String.valueOf(type))
				.add("url", String.valueOf(url)).add("title", String.valueOf(title)).add("version", version)
				.add("timestamp", String.valueOf(timestamp)).add("sign", sign).build();
		enqueue(new Request.Builder().url(BASE_URL + "box/record").post(body).tag(tag).build(), callback);
	}

	/** POSTs the form fields (name, value, name, value, ...) to BASE_URL + path. */
	public static void post(String path, String tag, RequestCallback callback, String... fields) {
		FormBody.Builder body = new FormBody.Builder();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			body.add(fields[i], String.valueOf(fields[i + 1]));
		}
		enqueue(new Request.Builder().url(BASE_URL + path).post(body.build()).tag(tag).build(), callback);
	}

	/** Cancels the requests sent with tag (an Activity or a String) that have not answered yet. */
	public static void cancelRequests(Object tag) {
		for (Call call : client.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : client.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}

	private static void enqueue(Request request, final RequestCallback callback) {
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				if (!call.isCanceled() && callback != null) {
					mainHandler.post(new Runnable() {
						public void run() {
							callback.onFailure(String.valueOf(e.getMessage()));
						}
					});
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final boolean ok = response.isSuccessful();
				final String body = response.body().string();
				final int code = response.code();
				response.close();
				if (call.isCanceled() || callback == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					public void run() {
						if (ok) {
							callback.onSuccess(body);
						} else {
							callback.onFailure("HTTP " + code);
						}
					}
				});
			}
		});
	}

	/** Runs task on a background thread; tag names the caller. */
	public static void post(String tag, Runnable task) {
		com.mivinex.pingke.common.util.TaskExecutor.getInstance().execute(task);
	}

	/** POSTs the form fields (name, value, ...) to BASE_URL + path on the calling thread; the body. */
	public static String postForm(String path, String... fields) throws IOException {
		FormBody.Builder body = new FormBody.Builder();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			body.add(fields[i], String.valueOf(fields[i + 1]));
		}
		Request request = new Request.Builder().url(BASE_URL + path).post(body.build()).build();
		try (Response response = client.newCall(request).execute()) {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code() + " for " + path);
			}
			return response.body().string();
		}
	}

	/** The photo types, with those that this user has opened marked isLock. */
	public static void requestPhotoTypes(Context context, RequestCallback callback) {
		enqueue(new Request.Builder().url(BASE_URL + "photo/types?user=" + AppUtils.getUserId(context)).tag(context).build(),
				callback);
	}

	/** Opens a photo type for this user (paid in points unless free or opened before); answers its first pictures. */
	public static void unlockPhotoType(long typeId, Context context, RequestCallback callback) {
		postPhoto("photo/unlock", context, callback, "type", String.valueOf(typeId));
	}

	/** Unlocks the next pictures of a type, after the count already shown, for points. */
	public static void unlockImages(long typeId, int count, Context context, RequestCallback callback) {
		postPhoto("photo/images", context, callback, "type", String.valueOf(typeId), "count", String.valueOf(count));
	}

	/** Makes the picture this user's caller picture. */
	public static void requestSetImage(long picId, String tag, RequestCallback callback) {
		postPhoto("photo/set", tag, callback, "pic", String.valueOf(picId));
	}

	/** Pays for saving the picture (nothing once bought or when free). */
	public static void requestSaveImage(long picId, String tag, RequestCallback callback) {
		postPhoto("photo/save", tag, callback, "pic", String.valueOf(picId));
	}

	/** The games of the explore page. */
	public static void requestGameList(String tag, RequestCallback callback) {
		enqueue(new Request.Builder().url(BASE_URL + "game/list").tag(tag).build(), callback);
	}

	private static void postPhoto(String path, Object tag, RequestCallback callback, String... fields) {
		FormBody.Builder body = new FormBody.Builder().add("user", String.valueOf(AppUtils.getUserId(PingKeApp.getAppContext())));
		for (int i = 0; i + 1 < fields.length; i += 2) {
			body.add(fields[i], fields[i + 1]);
		}
		enqueue(new Request.Builder().url(BASE_URL + path).post(body.build()).tag(tag).build(), callback);
	}

	/** The sign-in grid (points of each day), the user's points and whether this device signed in today. */
	public static void requestSigninInfo(Context context, RequestCallback callback) {
		get("signin/info", context, callback, "imei", deviceId(context), "user", String.valueOf(AppUtils.getUserId(context)));
	}

	/** Signs this device in for today; the day's points go to the user. */
	public static void requestSignin(Context context, RequestCallback callback) {
		post("signin", "signin", callback, "imei", deviceId(context), "user", String.valueOf(AppUtils.getUserId(context)));
	}

	/** The task list (apps to download). */
	public static void requestTaskList(String tag, RequestCallback callback) {
		get("task/list", tag, callback);
	}

	/** The gift packs and their state for this device. */
	public static void requestGiftList(Context context, String tag, RequestCallback callback) {
		get("gift/list", tag, callback, "imei", deviceId(context));
	}

	/** Takes the gift pack id for this device; its gold goes to the user. */
	public static void takeGift(Context context, int id, String tag, RequestCallback callback) {
		post("gift/take", tag, callback, "imei", deviceId(context), "id", String.valueOf(id),
				"user", String.valueOf(AppUtils.getUserId(context)));
	}

	/** Reports the install of the task id's app. */
	public static void reportInstall(String tag, long id, String localPath, RequestCallback callback) {
		post("task/install", tag, callback, "id", String.valueOf(id), "path", localPath);
	}

	/** GETs BASE_URL + path with the query (name, value, ...). */
	private static void get(String path, Object tag, RequestCallback callback, String... query) {
		HttpUrl.Builder url = HttpUrl.parse(BASE_URL + path).newBuilder();
		for (int i = 0; i + 1 < query.length; i += 2) {
			url.addQueryParameter(query[i], String.valueOf(query[i + 1]));
		}
		enqueue(new Request.Builder().url(url.build()).tag(tag).build(), callback);
	}

	/** This device's user, as a profile (UserInfo; a new device gets a new user); blocking. */
	public static String syncUser(Context context) throws IOException {
		return postForm("user/sync", "imei", deviceId(context));
	}

	@SuppressLint("MissingPermission")
	public static String deviceId(Context context) {
		return String.valueOf(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
	}

	/** The VIP tiers (a JSON list of VipInfo). */
	public static void requestVipList(String tag, RequestCallback callback) {
		enqueue(new Request.Builder().url(BASE_URL + "vip/list").tag(tag).build(), callback);
	}

	/** The home config: the theme sections ("hot", "new": lists of StyleDetail) and the switches (AppUtils.saveSwitches). */
	public static void requestConfig(Context context, RequestCallback callback) {
		get("config", context, callback);
	}

	/** The notices (a JSON list of Notification). */
	public static void requestNotice(String tag, RequestCallback callback) {
		get("notice/list", tag, callback);
	}

	/** Tells the box server this device and channel. */
	public static void sendBoxTag(String tag, String deviceId, String channelId, RequestCallback callback) {
		post("box/tag", tag, callback, "imei", deviceId, "channel", channelId);
	}

	/** Whether the server can be reached: any answer of the config path. */
	public static void sendRequest(String tag, RequestCallback callback) {
		get("config", tag, callback);
	}
}
