/*
 * Wraps one private preferences file as a process-wide singleton, so every part of the plug-in
 * reads and writes the same call state. Every setter commits synchronously, so once it returns the
 * next getter sees the value. setPhoneNumber picks its key from the stored call type, so
 * setCallType must be called first for each call.
 */
package com.mivinex.plugin.call.common.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The call plug-in's stored state ("call_plugin_state" preferences): the call switches, the
 * current call's type and numbers, the ring mute flag, the call count and the last location.
 */
public class CallPluginState {

	/**
	 * Built from the application context, so holding it does not keep an activity alive.
	 */
	private static CallPluginState instance;
	private final SharedPreferences prefs;

	public static synchronized CallPluginState getInstance(Context context) {
		if (instance == null) {
			instance = new CallPluginState(context.getApplicationContext());
		}
		return instance;
	}

	private CallPluginState(Context context) {
		prefs = context.getSharedPreferences("call_plugin_state", Context.MODE_PRIVATE);
	}

	public void setOutgoingSwitch(int on) {
		prefs.edit().putInt("outgoing_switch", on).commit();
	}

	public void setIncomingSwitch(int on) {
		prefs.edit().putInt("incoming_switch", on).commit();
	}

	/**
	 * def is returned only while the key has never been written.
	 */
	public int getOutgoingSwitch(int def) {
		return prefs.getInt("outgoing_switch", def);
	}

	public int getIncomingSwitch(int def) {
		return prefs.getInt("incoming_switch", def);
	}

	/** 1 incoming, 0 outgoing, -1 none. */
	public void setCallType(int type) {
		prefs.edit().putInt("call_type", type).commit();
	}

	public int getCallType(int def) {
		return prefs.getInt("call_type", def);
	}

	public void setOutgoingNumber(String number) {
		prefs.edit().putString("outgoing_number", number).commit();
	}

	public void setIncomingNumber(String number) {
		prefs.edit().putString("incoming_number", number).commit();
	}

	public String getOutgoingNumber(String def) {
		return prefs.getString("outgoing_number", def);
	}

	public String getIncomingNumber(String def) {
		return prefs.getString("incoming_number", def);
	}

	/** Stores the current call's number under the key of the current call type. */
	public void setPhoneNumber(String number) {
		// A missing type defaults to 1, so with no stored type, or with type -1, the number goes
		// under the incoming key; only type 0 selects the outgoing key.
		if (getCallType(1) == 0) {
			setOutgoingNumber(number);
		} else {
			setIncomingNumber(number);
		}
	}

	public boolean isMuted(boolean def) {
		return prefs.getBoolean("ring_muted", def);
	}

	public void setMuted(boolean muted) {
		prefs.edit().putBoolean("ring_muted", muted).commit();
	}

	public void setBluetoothState(int state) {
		prefs.edit().putInt("bluetooth_state", state).commit();
	}

	/** The number of incoming calls the plug-in has handled. */
	public int getCallCount() {
		// 0 until saveCallCount writes it for the first time.
		return prefs.getInt("call_count", 0);
	}

	public void saveCallCount(int count) {
		prefs.edit().putInt("call_count", count).commit();
	}

	public boolean isUnknownHidden() {
		return prefs.getBoolean("unknown_hidden", false);
	}

	public long getLastLocationTime() {
		return prefs.getLong("location_time", 0);
	}

	public String getLocationName() {
		// Null until setLocation has run; LocationHelper stores a "latitude,longitude" string
		// here.
		return prefs.getString("location_name", null);
	}

	public void setLocation(String name, long time) {
		// Name and time go in one commit, so a reader never sees a new name with an old time.
		prefs.edit().putString("location_name", name).putLong("location_time", time).commit();
	}
}
