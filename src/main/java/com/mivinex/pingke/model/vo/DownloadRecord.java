package com.mivinex.pingke.model.vo;

/** A row of the downloaded apps (table software): its task id, download time and flag. */
public class DownloadRecord {

	public long id;
	public long downloadTime;
	public int downloadFlag;
}
