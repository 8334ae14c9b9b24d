package com.mivinex.pingke.module.theme;


/**
 * The previewed theme is the user's: status 1, its zip downloaded through DownloadTaskService
 * (ThemeManager.useStyle), then applied.
 */
public class FreeSuccessCallback implements Runnable {

	private final ThemeInfoActivity activity;

	public FreeSuccessCallback(ThemeInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.styleDetail.status = 1;
		activity.orderManager.useStyle(ThemeInfoActivity.TAG, activity.styleDetail, 0, 1);
		activity.finishApply();
	}
}
