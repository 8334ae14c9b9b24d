package com.mivinex.pingke.module.probe;

import com.mivinex.pingke.model.vo.GameListInfo;

/** A tap on a game's button. */
interface GameListener {
	void onGameClick(int position, GameListInfo game);
}
