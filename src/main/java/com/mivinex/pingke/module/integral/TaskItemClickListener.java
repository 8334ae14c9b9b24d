/*
 * Maps a tapped row position to the AdItem at the same index in TaskNewActivity.adInfos and passes
 * that ad's id to the AppConnect SDK's clickAd. The positions line up only while the list shows
 * adInfos in the same order.
 */
package com.mivinex.pingke.module.integral;

import android.view.View;
import android.widget.AdapterView;

import com.android.message.info.AppConnect;
import com.mivinex.pingke.model.vo.AdItem;

/** A tapped recommended app: the ad SDK opens its ad. */
class TaskItemClickListener implements AdapterView.OnItemClickListener {

	private final TaskNewActivity activity;

	TaskItemClickListener(TaskNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AdItem item = activity.adInfos.get(position);
		AppConnect.getInstance(activity).clickAd(activity, item.getAdInfo().getAdId());
	}
}
