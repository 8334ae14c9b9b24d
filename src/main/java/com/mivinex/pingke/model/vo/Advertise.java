package com.mivinex.pingke.model.vo;

import java.io.Serializable;

/**
 * Serializable ad record. Fields prefixed a describe the ad itself; fields prefixed d describe its
 * detail page.
 */
public class Advertise implements Serializable {
	/**  广告Id */
	public long aId;
	/** 广告类型 */
	public int aType;
	/** 广告描述 */
	public String aContent;
	/**  广告名称 */
	public String aName;

	/**  广告对应详情页的背景图片 */
	public String dBackPic;
	/** 广告对应详情页的显示类型 */
	public int dShowType;
	/**  广告对应详情页的显示内容 */
	public String dShowContent;
	/** 广告对应详情页的主题ID */
	public String dThemeId;

	/** 广告下载链接 */
	public String aDownloadUrl;
	/**  广告详情页下载链接 */
	public String dDownloadUrl;
	/** 广告图片URL */
	public String aImgUrl;

	/** 广告顺序 */
	public int aOrder;
	/** 广告对应的主题ID */
	public String aThemeId;

	/**  广告所指向的URL */
	public String aWapUrl;
	/**  广告详情页左边显示文字 */
	public String dLeftTxt;
	/**  广告详情页右边显示文字 */
	public String dRightTxt;
	/**  编辑时间 */
	public String editTime;

	/**  广告详情页跳转URL */
	public String dWapUrl;
	/**  广告详情页首页链接 */
	public String dHomeUrl;

}
