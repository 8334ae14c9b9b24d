/*
 * Serializable push notification payload with the same ad fields as Advertise plus aStatus and
 * flag. LuncherActivity reads it from the launch intent's notification extra, logs its aId as a
 * click event and forwards it to the next screen; it shares its simple name with the platform
 * notification class, so that code refers to it by full name.
 */
package com.mivinex.pingke.model.vo;

import java.io.Serializable;

public class Notification implements Serializable {
	
	
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1383869861990962735L;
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
	
	/** 状态 */
	public int aStatus;
	
	public int flag;
	/**
	 * Prints every field, including aStatus and flag, for logging.
	 */
	@Override
	public String toString() {
		return "Notification [aId=" + aId + ", aType=" + aType + ", aContent="
				+ aContent + ", aName=" + aName + ", dBackPic=" + dBackPic
				+ ", dShowType=" + dShowType + ", dShowContent=" + dShowContent
				+ ", dThemeId=" + dThemeId + ", aDownloadUrl=" + aDownloadUrl
				+ ", dDownloadUrl=" + dDownloadUrl + ", aImgUrl=" + aImgUrl
				+ ", aOrder=" + aOrder + ", aThemeId=" + aThemeId
				+ ", aWapUrl=" + aWapUrl + ", dLeftTxt=" + dLeftTxt
				+ ", dRightTxt=" + dRightTxt + ", editTime=" + editTime
				+ ", dWapUrl=" + dWapUrl + ", dHomeUrl=" + dHomeUrl
				+ ", aStatus=" + aStatus + ", flag=" + flag + "]";
	}
	
}
