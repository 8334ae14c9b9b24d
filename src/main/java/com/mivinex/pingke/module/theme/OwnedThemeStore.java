package com.mivinex.pingke.module.theme;

import java.util.LinkedHashSet;
import java.util.Set;

/** The ids of the themes the user owns, each once, in the order they came; at first those ThemeDao holds as the user's. */
public class OwnedThemeStore {

	private static OwnedThemeStore instance;

	private final Set<String> themeIds = new LinkedHashSet<String>();

	public static synchronized OwnedThemeStore getInstance() {
		if (instance == null) {
			instance = new OwnedThemeStore();
			instance.themeIds.addAll(new com.mivinex.pingke.db.ThemeDao(com.talreria.bobo.PingKeApp.getAppContext()).getOwnedIds());
		}
		return instance;
	}

	public synchronized void add(String serverId) {
		themeIds.add(serverId);
	}

	public synchronized boolean isOwned(String serverId) {
		return themeIds.contains(serverId);
	}

	public synchronized java.util.List<String> getThemeIds() {
		return new java.util.ArrayList<String>(themeIds);
	}

	/** Whether the call plug-in shows this theme. */
	public boolean isUsingTheme(String serverId) {
		return serverId.equals(com.mivinex.plugin.call.CallPluginHelper.getInstance(com.talreria.bobo.PingKeApp.getAppContext()).getThemeId());
	}

	/** Keeps only the themes still stored. */
	public synchronized void refresh(android.content.Context context) {
		com.mivinex.pingke.db.ThemeDao dao = new com.mivinex.pingke.db.ThemeDao(context);
		for (java.util.Iterator<String> it = themeIds.iterator(); it.hasNext();) {
			if (dao.getStyle(it.next()) == null) {
				it.remove();
			}
		}
	}
}
