/*
 * Titled fragment screen. onCreate adds a CustomTitle to the inherited title strip and installs a
 * TitleFragmentListener for this activity. The setters forward message count, text and
 * right-button state to it, and do nothing before onCreate.
 */
package com.mivinex.pingke.frame.activity;

import android.os.Bundle;

import com.talreria.bobo.R;
import com.mivinex.pingke.appwidget.view.CustomTitle;
import com.mivinex.pingke.appwidget.view.TitleBarCallback;

public class BaseTitleFragmentActivity extends BaseFragmentActivity {
	protected CustomTitle customTitle;

	public void setMsgNum(int num) {

		if (customTitle != null) {
			customTitle.setMsgNum(num);
		}
	}

	public void setTitleListener(TitleBarCallback callback) {
		// Only stores the callback; the title view keeps the listener installed in onCreate.
		this.titleListener = callback;
	}

	public void setTitleText(String text) {
		if (customTitle != null)
			customTitle.setTitleText(text);
	}
	public void setRightVisibility(int visibility) {
		if (customTitle != null)
			customTitle.setRightVisibility(visibility);
	}

	public void setRightBackground(int resid){
		if (customTitle != null)
			customTitle.setRightBackground(resid);
	}
	TitleBarCallback titleListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs super.onCreate to run first so the title strip exists for showTitleView.
		customTitle = (CustomTitle) getLayoutInflater().inflate(
				R.layout.custom_title, null);
		showTitleView(customTitle);

		customTitle.setCustomTitleListner(new TitleFragmentListener(
				BaseTitleFragmentActivity.this));
	}
}
