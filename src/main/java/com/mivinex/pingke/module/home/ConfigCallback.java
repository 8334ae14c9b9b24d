/*
 * Parses the home config once. AppUtils stores its switches, the hot and new arrays replace
 * themeGroups, and then the sections are built and the notices checked.
 */
package com.mivinex.pingke.module.home;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.model.vo.StyleDetail;

/** The home config: its switches are stored, its theme sections (hot, then new) shown, then the notices checked. */
class ConfigCallback extends RequestCallback {

	private final HomeNewActivity activity;

	ConfigCallback(HomeNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		JSONObject config = JSON.parseObject(body);
		AppUtils.saveSwitches(activity.getApplicationContext(), config);
		// Cleared first so that a repeated config does not append duplicate groups. Index 0 is hot
		// and index 1 is new, the order addThemeSections receives.
		activity.themeGroups.clear();
		activity.themeGroups.add(JSON.parseArray(config.getString("hot"), StyleDetail.class));
		activity.themeGroups.add(JSON.parseArray(config.getString("new"), StyleDetail.class));
		activity.addThemeSections(activity.themeGroups);
		activity.checkNotice();
	}
}
