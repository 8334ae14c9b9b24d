/*
 * Opens a theme preview through CallPluginHelper using the "theme_path" and "image_path" extras,
 * with a loading dialog shown meanwhile. Pay events go to PreviewPayCallback, and onDestroy
 * releases the plugin helper and clears previewRoot.
 */
package com.mivinex.pingke.module.theme;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.talreria.bobo.R;
import com.mivinex.pingke.common.util.DialogFactory;
import com.mivinex.pingke.frame.activity.BaseActivity;
import com.mivinex.plugin.call.CallPluginHelper;
import com.mivinex.plugin.call.PayCallback;

/**
 * 风格应用预览
 *
 */
public class ThemePreviewActivity extends BaseActivity {

	// UI 组件
	RelativeLayout previewRoot;

	ProgressDialog loadingDialog;
	
	private PayCallback payCallback = new PreviewPayCallback(this);

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String themePath = getIntent().getStringExtra("theme_path");
		String imagePath = getIntent().getStringExtra("image_path");

		loadingDialog = DialogFactory.getInstance().showProgressDialog(this,
				getString(R.string.loading_theme), false);
		// No content view is set here, so the screen shows only the loading dialog until the
		// plugin preview appears.
		CallPluginHelper.getInstance(this).preview(themePath, imagePath, true, payCallback );
	}

	@Override
	protected void onDestroy() {
		CallPluginHelper.getInstance(this).release();
		if (previewRoot != null) {
			previewRoot.destroyDrawingCache();
			previewRoot.removeAllViews();
			previewRoot = null;
		}
		super.onDestroy();
	}

}
