package com.lorvatec.monitor.manager;

/** The last battery state that the battery receiver saw, as strings, sent with each report. */
public class BatteryInfoManager {
	private static String status, health, level, scale, plugged, technology;

	public static void setStatus(String value) {
		status = value;
	}

	public static void setHealth(String value) {
		health = value;
	}

	public static void setLevel(String value) {
		level = value;
	}

	public static void setScale(String value) {
		scale = value;
	}

	public static void setPlugged(String value) {
		plugged = value;
	}

	public static void setTechnology(String value) {
		technology = value;
	}

	/** e.g. "level 80/100, status 2, health 2, plugged 1, Li-ion"; null values before the first broadcast. */
	public static String summary() {
		return "level " + level + "/" + scale + ", status " + status + ", health " + health + ", plugged " + plugged + ", " + technology;
	}
}
