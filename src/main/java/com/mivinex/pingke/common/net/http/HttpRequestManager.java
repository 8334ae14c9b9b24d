package com.mivinex.pingke.common.net.http;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Requests to the pingke server, whose address is BASE_URL. */
public class HttpRequestManager {

	public static String BASE_URL = "http://api.pingke.example/";

	private static final OkHttpClient client = new OkHttpClient();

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
}
