/*
 * Serializable base for download records: it identifies a resource by id, url and MD5, and ties it
 * to a theme with its type and total size.
 */
package com.mivinex.pingke.model.vo;

import java.io.Serializable;

public class BaseDownloadTask implements Serializable{

	private static final long serialVersionUID = -9183263544337348284L;

	/** 资源的唯一标识码 */
	public String id;

	/** 资源的链接地址 */
	public String url;

	/** 资源的MD5码 */
	public String md5;

	/** 资源的主题id */
	public String themeId;

	/** 资源分类 */
	public int themeType;

	/** 资源总大小 */
	public long themeSize;

	public int rId;

}
