package com.mivinex.pingke.db;

import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.mivinex.pingke.model.vo.Advertise;

import java.util.ArrayList;
import java.util.List;

/** The ads last fetched, by type (table advertise), each row one ad as JSON. */
public class AdvertiseDao {

	private final PingkeDbHelper dbHelper;

	public AdvertiseDao(Context context) {
		dbHelper = PingkeDbHelper.getInstance(context);
	}

	/** The stored ads of the type, in the order they were saved. */
	public List<Advertise> getAdvertises(int type) {
		List<Advertise> ads = new ArrayList<Advertise>();
		Cursor cursor = dbHelper.query("advertise", new String[] { "content" }, "a_type=?",
				new String[] { String.valueOf(type) }, null, null, "_id", null);
		try {
			while (cursor.moveToNext()) {
				ads.add(JSON.parseObject(cursor.getString(0), Advertise.class));
			}
		} finally {
			cursor.close();
		}
		return ads;
	}

	/** Replaces the stored ads of each type in the list by the list's ads of that type. */
	public void saveAdvertises(List<Advertise> ads) {
		for (Advertise ad : ads) {
			dbHelper.delete("advertise", "a_type=?", new String[] { String.valueOf(ad.aType) });
		}
		for (Advertise ad : ads) {
			android.content.ContentValues values = new android.content.ContentValues();
			values.put("a_type", ad.aType);
			values.put("content", JSON.toJSONString(ad));
			dbHelper.insert("advertise", values);
		}
	}
}
