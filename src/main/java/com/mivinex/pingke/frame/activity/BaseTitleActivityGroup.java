/*
 * Adds a CustomTitle to the activity group's title frame in onCreate and forwards title text,
 * message count, right-button look and click callback to it. Each setter does nothing until
 * onCreate has created the title.
 */
package com.mivinex.pingke.frame.activity;

import android.os.Bundle;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.view.CustomTitle;
import com.mivinex.pingke.appwidget.view.TitleBarCallback;

public class BaseTitleActivityGroup extends BaseActivityGroup {
	protected CustomTitle customTitle;

	/**
	 * Unlike the other titled bases, this passes the callback straight to the title view,
	 * replacing any earlier one.
	 */
	public void setTitleListener(TitleBarCallback callback) {
		if (customTitle != null) {
			customTitle.setCustomTitleListner(callback);
		}
	}

	public void setTitleText(String text) {
		if (customTitle != null) {
			customTitle.setTitleText(text);
		}
	}

	public void setMsgNum(int num) {

		if (customTitle != null) {
			customTitle.setMsgNum(num);
		}
	}

	public void setRightBackground(int resid) {
		if (customTitle != null)
			customTitle.setRightBackground(resid);
	}

	/**
	 * visibility.<br>
	 * 可选范围：<br>
	 * View.VISIBLE: 显示<br>
	 * View.GONE: 隐藏<br>
	 */
	public void setRightVisibility(int visibility) {
		if (customTitle != null) {
			customTitle.setRightVisibility(visibility);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No listener is set here; callers supply one through setTitleListener.
		customTitle = (CustomTitle) getLayoutInflater().inflate(
				R.layout.custom_title, null);
		showTitleView(customTitle);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
