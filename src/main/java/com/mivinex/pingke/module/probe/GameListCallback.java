package com.mivinex.pingke.module.probe;

import com.mivinex.pingke.model.vo.GameListInfo;

import java.util.List;

/** Shows the games that the server gave on the explore page. */
class GameListCallback {

	private final ProbeActivity activity;

	GameListCallback(ProbeActivity activity) {
		this.activity = activity;
	}

	void onGameList(List<GameListInfo> games) {
		if (games != null && !activity.isFinishing()) {
			activity.showGameList(games);
		}
	}
}
