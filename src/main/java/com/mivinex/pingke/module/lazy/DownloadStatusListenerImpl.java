package com.mivinex.pingke.module.lazy;

import com.mivinex.pingke.common.util.AppUtils;
import com.mivinex.pingke.service.DownloadCallback;
import com.mivinex.plugin.call.CallPluginHelper;

/** A lazy pack downloaded: it becomes the call-show theme, lazy mode is on with it, and the lazy screen closes. */
public class DownloadStatusListenerImpl implements DownloadCallback {

	private final EntrustActivity activity;

	public DownloadStatusListenerImpl(EntrustActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(String url, int rId, int percent) {
	}

	@Override
	public void onFinished(String url, int rId, String localPath, String themeId, int themeType) {
		activity.lazyLoader.downloading = false;
		CallPluginHelper.getInstance(activity).setTheme(themeId, localPath);
		AppUtils.setLazyMode(activity, true, activity.lazyLoader.getSelected().lazyId);
		activity.handler.sendEmptyMessage(EntrustActivity.MSG_STOP);
		activity.handler.sendEmptyMessage(EntrustActivity.MSG_CLOSE);
	}

	@Override
	public void onCurrentProgress(String url, int rId, int percent) {
	}
}
