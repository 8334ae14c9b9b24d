/*
 * Extends BaseDownloadTask with per-download state: status, creation time, bytes downloaded so
 * far, local save path, file size and modification time.
 */
package com.mivinex.pingke.model.vo;

public class DownloadTask extends BaseDownloadTask{

	private static final long serialVersionUID = 1168284154118723352L;

	/** 资源的下载状态 */
	public int status;

	// 资源的创建时间
	public long createTime;

	/** 资源已下载大小 */
	public long downloadSize;

	/** 资源的保存地址 */
	public String localPath;

	/** 资源文件的大小 */
	public long size;

	/** 文件的修改时间 */
	public long editTime;

}
