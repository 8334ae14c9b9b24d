/*
 * Activity with no title bar that hands itself to the shared ThemeManager, which then controls
 * what it shows; onDestroy drops the local reference before the base teardown.
 */
package com.mivinex.plugin.call.module.theme;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 功能描述:小米ROM下由主题管理器接管显示的无标题界面
 */
public class XiaomiCallView extends Activity {

	private ThemeManager themeManager;

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		themeManager = ThemeManager.getInstance(XiaomiCallView.this);
		themeManager.bindActivity(XiaomiCallView.this);
	}

	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		themeManager = null;
		super.onDestroy();
	}
}
