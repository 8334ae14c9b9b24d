package com.mivinex.pingke.common.util.astro;

import java.util.Calendar;

/** The star sign of a birthday: a key (as stored in the profile) and its name. */
public class ConstellationUtil {

	private static final String[] KEYS = { "capricorn", "aquarius", "pisces", "aries", "taurus", "gemini", "cancer",
			"leo", "virgo", "libra", "scorpio", "sagittarius" };
	private static final String[] NAMES = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座" };
	/** The day of each month (January first) on which the next sign begins. */
	private static final int[] STARTS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	public static String getConstellation(Calendar date) {
		int month = date.get(Calendar.MONTH);
		int index = date.get(Calendar.DAY_OF_MONTH) < STARTS[month] ? month : month + 1;
		return KEYS[index % 12];
	}

	/** The name of key; "" for an unknown key. */
	public static String getConstellationName(String key) {
		for (int i = 0; i < KEYS.length; i++) {
			if (KEYS[i].equals(key)) {
				return NAMES[i];
			}
		}
		return "";
	}
}
