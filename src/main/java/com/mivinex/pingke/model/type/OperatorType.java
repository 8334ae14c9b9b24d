package com.mivinex.pingke.model.type;

/**
 * Mobile carriers. UNKNOWN covers anything not matched to the four others.
 */
public enum OperatorType {
	MOBILE, // 移动运营商
	UNICOM, // 联通运营商
	TELECOM, // 电信运营商
	TIETONG, // 铁通运营商
	UNKNOWN // 未知类型
}
