package com.mivinex.pingke.module.theme;

import java.util.LinkedHashSet;
import java.util.Set;

/** The ids of the themes the user owns, each once, in the order they came. */
public class OwnedThemeStore {

	private static final OwnedThemeStore instance = new OwnedThemeStore();

	private final Set<String> themeIds = new LinkedHashSet<String>();

	public static OwnedThemeStore getInstance() {
		return instance;
	}

	public synchronized void add(String serverId) {
		themeIds.add(serverId);
	}

	public synchronized boolean isOwned(String serverId) {
		return themeIds.contains(serverId);
	}
}
