package com.mivinex.plugin.call.data;

import android.content.Context;

import com.mivinex.plugin.call.common.util.PictureStore;
import com.mivinex.plugin.call.model.vo.PhoneInfo;

/** Looks up what to show for a number: the picture of the theme in use, when there is one. */
public class PhoneInfoQuery {

	private final Context context;

	public PhoneInfoQuery(Context context) {
		this.context = context;
	}

	/** Null when no theme picture is ready. */
	public PhoneInfo query(String number, boolean fromNetwork) {
		String picture = PictureStore.getInstance().getPicturePath();
		if (picture == null) {
			return null;
		}
		PhoneInfo info = new PhoneInfo();
		info.imagePath = picture;
		info.packageName = context.getPackageName();
		info.type = "1";
		return info;
	}
}
