/*
 * Serializable theme record. LuncherActivity uses serverId as the notification id source and the
 * ThemeDetailActivity extra, and title in the notice text, and treats a positive expiredTime that
 * is already past as expired, deleting the theme.
 */
package com.mivinex.pingke.model.vo;

import java.io.Serializable;

public class StyleDetail implements Serializable{

	private static final long serialVersionUID = 3191400951179988514L;

	// 服务器端对应号
	public String serverId;

	// 缩略图
	public String pictureUrl;

	// 主题名字
	public String title;

	// 下载链接
	public String zipUrl;

	// 操作类型
	public int optType;

	// 列表类型
	public int listType;

	// 支付类型
	public int buyType;

	// 级别
	public int level;

	// 主题类型
	public int themeType;

	// 价格
	public int price;

	// 状态
	public int status;

	// 免费时间
	public int freeTime;

	// 解锁魅力值
	public long minCharisma;

	// 下载奖励魅力值
	public long rewardCharisma;

	// 下载次数
	public long dcount;

	// 到期时间
	public long expiredTime;

	// 购买时间
	public long buyTime;

	// 预览图
	public String previewUrl;

	// 下载进度
	public long Percent = 0;

	// 是否已下载
	public boolean isDownload;

	// 主题文件的大小
	public int themeZipSize;

	// 主题文件的Md5码
	public String themeMd5Code;
	
	// 类型标签
	public int themeTag;
	
	// 消费类型
	public int costType;
	
	// 主题分类
	public int categoryId;

	/**
	 * Covers the fields up to themeMd5Code only; themeTag, costType, categoryId, themeType and
	 * integral are not printed.
	 */
	@Override
	public String toString() {
		return "StyleDetail [serverId=" + serverId + ", pictureUrl="
				+ pictureUrl + ", title=" + title + ", zipUrl=" + zipUrl
				+ ", optType=" + optType + ", buyType=" + listType + ", type="
				+ buyType + ", level=" + level + ", price=" + price
				+ ", status=" + status + ", freeTime=" + freeTime
				+ ", minCharisma=" + minCharisma + ", rewardCharisma="
				+ rewardCharisma + ", dcount=" + dcount + ", expiredTime="
				+ expiredTime + ", buyTime=" + buyTime + ", previewUrl="
				+ previewUrl + ", Percent=" + Percent + ", isDownload="
				+ isDownload + ", themeZipSize=" + themeZipSize
				+ ", themeMd5Code=" + themeMd5Code + "]";
	}

	/** The points a points theme (themeType 2) costs. */
	public int integral;
}
