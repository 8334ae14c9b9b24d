/*
 * Lists GiftListItem rows with name, gold and a take button whose label and enabled state come
 * from status. A tap sends takeGift tagged with the activity's TAG, so release can cancel every
 * request still pending. A server code of 0 sets status to 1 in memory, records the gift in the
 * database and sends message 10 so the list redraws.
 */
package com.mivinex.pingke.module.personal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talreria.bobo.R;
import com.mivinex.pingke.common.net.http.HttpRequestManager;
import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.db.AppDatabaseHelper;
import com.mivinex.pingke.model.vo.GiftListItem;

import java.util.List;

/**
 * The gift packs: name, gold, and a button by state (0 can be taken, 1 taken, 2 not open). Taking
 * one asks the server; once it took it, the gift is marked taken and recorded.
 */
class GiftAdapter extends BaseAdapter {

	/**
	 * Indexed by status, so status must lie in 0 to 2: 0, 1 and 2 pick these labels in order.
	 */
	private static final String[] BUTTONS = { "领取", "已领取", "未开放" };
	private final GainGiftListActivity activity;
	private final List<GiftListItem> gifts;

	GiftAdapter(GainGiftListActivity activity, List<GiftListItem> gifts) {
		this.activity = activity;
		this.gifts = gifts;
	}

	void release() {
		HttpRequestManager.cancelRequests(GainGiftListActivity.TAG);
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public GiftListItem getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.item_gift, parent, false);
		final GiftListItem gift = getItem(position);
		((TextView) row.findViewById(R.id.gift_name)).setText(gift.name + "  " + gift.gold + "金币");
		Button take = (Button) row.findViewById(R.id.gift_take);
		take.setText(BUTTONS[gift.status]);
		// Only status 0 leaves the button tappable.
		take.setEnabled(gift.status == 0);
		take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				take(gift);
			}
		});
		return row;
	}

	private void take(final GiftListItem gift) {
		HttpRequestManager.takeGift(activity, gift.id, GainGiftListActivity.TAG, new RequestCallback() {
			@Override
			public void onSuccess(String body) {
				JSONObject answer = JSON.parseObject(body);
				// The server's message is shown whatever the code.
				Toast.makeText(activity, answer.getString("msg"), Toast.LENGTH_SHORT).show();
				if (answer.getIntValue("code") == 0) {
					// Marked taken before the redraw message, so the rebound row shows the taken
					// label with the button disabled.
					gift.status = 1;
					new AppDatabaseHelper(activity).addGiftRecord(gift.id);
					activity.uiHandler.sendEmptyMessage(10);
				}
			}

			@Override
			public void onFailure(String error) {
				Toast.makeText(activity, "领取失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
