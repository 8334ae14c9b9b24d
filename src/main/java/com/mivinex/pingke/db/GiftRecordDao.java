package com.mivinex.pingke.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.mivinex.pingke.model.vo.UserInfo;

/** The user's gift and points records, kept in the app database. */
public class GiftRecordDao {

	private final PingkeDbHelper dbHelper;
	private final SharedPreferences prefs;
	private long userId;

	public GiftRecordDao(Context context) {
		dbHelper = PingkeDbHelper.getInstance(context);
		prefs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	/** Records points that the user spent (on a picture type, pictures or a saved picture). */
	public void addPoints(long userId, long points) {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("points", points);
		values.put("record_time", System.currentTimeMillis());
		dbHelper.insert("gift_record", values);
	}

	/** The user's stored profile; a new one when none is stored. */
	public UserInfo getUserInfo(long userId) {
		String json = prefs.getString("user_info_" + userId, null);
		UserInfo info = json == null ? new UserInfo() : JSON.parseObject(json, UserInfo.class);
		this.userId = userId;
		return info;
	}

	/** Stores the profile of the user last read. */
	public void saveUserInfo(UserInfo info) {
		prefs.edit().putString("user_info_" + userId, JSON.toJSONString(info)).commit();
	}
}
