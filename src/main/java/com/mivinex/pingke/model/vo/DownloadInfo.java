package com.mivinex.pingke.model.vo;

/** A file to fetch: its address. */
public class DownloadInfo {

	public String url;
}
