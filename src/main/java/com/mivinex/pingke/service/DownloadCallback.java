package com.mivinex.pingke.service;

/** Progress and end of a download, for the screen that asked for it; rId is the row of the file. */
public interface DownloadCallback {

	void onProgress(String url, int rId, int percent);

	void onFinished(String url, int rId, String localPath, String themeId, int themeType);

	void onCurrentProgress(String url, int rId, int percent);
}
