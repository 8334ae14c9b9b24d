/*
 * Binds each GameListInfo to a reused row view and passes button taps to a GameListener set from
 * outside. getView fills the icon, name and description, and picks the button label by asking the
 * package manager for a launch intent each time a row is bound. All rows load their icons through
 * one shared ImageLoaderHolder, which recycle releases.
 */
package com.mivinex.pingke.module.probe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivinex.pingke.common.net.http.ImageLoaderHolder;
import com.mivinex.pingke.model.vo.GameListInfo;
import com.talreria.bobo.R;

import java.util.List;

/** A game's row: icon, name, description and its button ("打开" when installed, else "下载"). */
class GameAdapter extends BaseAdapter {

	private final Context context;
	private final List<GameListInfo> games;
	private final ImageLoaderHolder images = new ImageLoaderHolder(2);
	/**
	 * Null until setGameListener is called; taps before then do nothing.
	 */
	private GameListener listener;

	GameAdapter(Context context, List<GameListInfo> games) {
		this.context = context;
		this.games = games;
	}

	void setGameListener(GameListener listener) {
		this.listener = listener;
	}

	void recycle() {
		images.release();
	}

	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Object getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A recycled row still holds its old contents, so every field below is set again to keep
		// the previous game's data from showing.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_game, parent, false);
		}
		final GameListInfo game = games.get(position);
		((NetworkImageView) view.findViewById(R.id.game_icon)).setImageUrl(game.icon, images.getImageLoader());
		((TextView) view.findViewById(R.id.game_name)).setText(game.name);
		((TextView) view.findViewById(R.id.game_describe)).setText(game.describe);
		Button button = (Button) view.findViewById(R.id.game_opon);
		button.setText(isInstalled(game.pack) ? "打开" : "下载");
		// A new listener on each bind captures this row's position and game, so a recycled view
		// never reports the game it showed before.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onGameClick(position, game);
				}
			}
		});
		return view;
	}

	/**
	 * A package counts as installed only if it has a launch intent; one with no launcher activity
	 * gets the download label.
	 */
	boolean isInstalled(String pack) {
		return context.getPackageManager().getLaunchIntentForPackage(pack) != null;
	}
}
