package com.mivinex.plugin.call.common.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The area of a number from the prefix table in assets/call_area.txt ("prefix,area" lines):
 * landline area codes (0 + 2 or 3 digits) and mobile prefixes (the first 3 digits).
 */
public class AreaUtils {

	private static AreaUtils instance;
	private final Map<String, String> areas = new HashMap<String, String>();

	public static synchronized AreaUtils getInstance(Context context) {
		if (instance == null) {
			instance = new AreaUtils(context.getApplicationContext());
		}
		return instance;
	}

	private AreaUtils(Context context) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					context.getAssets().open("call_area.txt"), "UTF-8"));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					int comma = line.indexOf(',');
					if (comma > 0) {
						areas.put(line.substring(0, comma), line.substring(comma + 1).trim());
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Null when no prefix of the number is in the table. */
	public String getArea(String number) {
		if (number == null) {
			return null;
		}
		if (number.startsWith("0")) {
			String area = areas.get(number.length() > 3 ? number.substring(0, 4) : number);
			return area != null ? area : areas.get(number.substring(0, Math.min(3, number.length())));
		}
		return number.length() == 11 ? areas.get(number.substring(0, 3)) : null;
	}
}
