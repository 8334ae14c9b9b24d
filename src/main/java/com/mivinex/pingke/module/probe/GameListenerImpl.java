/*
 * Handles a tap on a game row. An installed game is launched; otherwise a DownloadTask is started
 * and kept in the activity's downloadTasks map, keyed by package name, so the same game does not
 * download twice.
 */
package com.mivinex.pingke.module.probe;

import android.content.Intent;

import com.mivinex.pingke.model.vo.GameListInfo;

/** Opens an installed game, or downloads it (once at a time per game). */
class GameListenerImpl implements GameListener {

	private final ProbeActivity activity;

	GameListenerImpl(ProbeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGameClick(int position, GameListInfo game) {
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(game.pack);
		if (launch != null) {
			activity.recordEvent("game_open", game.pack, game.name);
			activity.startActivity(launch);
		} else if (activity.downloadTasks.get(game.pack) == null) {
			activity.recordEvent("game_download", game.pack, game.name);
			DownloadTask task = new DownloadTask(activity, position, game);
			// The task is stored before it starts, so a quick second tap already finds it.
			activity.downloadTasks.put(game.pack, task);
			task.start();
		}
	}
}
