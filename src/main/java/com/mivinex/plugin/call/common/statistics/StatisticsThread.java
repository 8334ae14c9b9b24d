/*
 * Reads all stored records, posts them in one request to StatisticsHelper.uploadUrl, and on
 * success removes that many records from the front of the store.
 */
package com.mivinex.plugin.call.common.statistics;

import android.content.Context;

import org.json.JSONArray;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts the stored statistics records as a JSON array; on HTTP 200 they are dropped. */
public class StatisticsThread extends Thread {

	private final Context context;

	public StatisticsThread(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		try {
			// Records added by StatisticsHelper.record during the upload are appended after these,
			// so removing by count keeps them.
			JSONArray records = new JSONArray(StatisticsHelper.prefs(context).getString("records", "[]"));
			if (records.length() == 0) {
				return;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(StatisticsHelper.uploadUrl).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(records.toString().getBytes("UTF-8"));
			out.close();
			// Any other status, or any exception, keeps every record for the next run.
			if (conn.getResponseCode() == 200) {
				StatisticsHelper.remove(context, records.length());
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
