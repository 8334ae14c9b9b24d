package com.mivinex.pingke.module.probe;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.model.vo.GameListInfo;

import java.util.List;

/** The explore page's game list: the last one the server gave, and a request for a new one. */
public class ProbeManager {

	private static ProbeManager instance;

	private List<GameListInfo> gameList;

	public static synchronized ProbeManager getInstance(Context context) {
		if (instance == null) {
			instance = new ProbeManager();
		}
		return instance;
	}

	/** The games of the last answer; null before one came. */
	public List<GameListInfo> getGameList() {
		return gameList;
	}

	/** Asks the server for the games, keeps them and hands them to callback. */
	public void requestGameList(Context context, final GameListCallback callback) {
		HttpRequestManager.requestGameList("gamelist", new RequestCallback() {
			@Override
			public void onSuccess(String body) {
				gameList = JSON.parseArray(JSON.parseObject(body).getString("data"), GameListInfo.class);
				callback.onGameList(gameList);
			}
		});
	}

	/** Asks the server for the games (as requestGameList does) and hands the answer to callback. */
	public void startProbe(Context context, final RequestCallback callback) {
		HttpRequestManager.requestGameList("probe", new RequestCallback() {
			@Override
			public void onSuccess(String body) {
				gameList = JSON.parseArray(JSON.parseObject(body).getString("data"), GameListInfo.class);
				callback.onSuccess(body);
			}

			@Override
			public void onFailure(String error) {
				callback.onFailure(error);
			}
		});
	}
}
