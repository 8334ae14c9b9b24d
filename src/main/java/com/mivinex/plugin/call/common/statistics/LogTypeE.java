package com.mivinex.plugin.call.common.statistics;

/**
 * 广告统计类型
 */
public enum LogTypeE {
	/** 统计init信息 */
	INIT_INFO,
	/** 广告点击信息 */
	AD_CLICK_INFO,
	/** 来电事件信息 */
	CALL_EVENT_INFO,
	/** 广告展示信息 */
	IMAGE_SHOW_INFO
}
