/*
 * Handles the gift list request. In either outcome the loading dialog is cancelled. On success the
 * JSON array is parsed into GiftListItem objects and passed through buildGiftList. A new
 * GiftAdapter over the result is then set on the list.
 */
package com.mivinex.pingke.module.personal;

import com.alibaba.fastjson.JSON;
import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.model.vo.GiftListItem;

/** The server's gift packs, ordered by buildGiftList, in the list. */
class GiftLoadCallback extends RequestCallback {

	private final GainGiftListActivity activity;

	GiftLoadCallback(GainGiftListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		activity.loadingDialog.cancel();
		activity.giftList = activity.buildGiftList(JSON.parseArray(body, GiftListItem.class));
		activity.adapter = new GiftAdapter(activity, activity.giftList);
		activity.listView.setAdapter(activity.adapter);
	}

	@Override
	public void onFailure(String error) {
		activity.loadingDialog.cancel();
	}
}
