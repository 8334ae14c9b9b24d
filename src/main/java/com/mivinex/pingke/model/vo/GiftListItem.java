/*
 * Serializable record for one gift activity, holding its id, name, type, status, the gold,
 * showbean, vip, login_day and need_pay values, and a picture URL.
 */
package com.mivinex.pingke.model.vo;

import java.io.Serializable;

public class GiftListItem implements Serializable{

	private static final long serialVersionUID = 22072512030280421L;

	// 活动id
	public int id;
	
	// 活动名称
	public String name;
	
	// 活动类型
	public int type;
	
	// 活动状态
	public int status;
	
	public int gold;
	
	public int showbean;
	
	public int vip;
	
	public int login_day;
	
	public int need_pay;
	
	public String picUrl;

	/**
	 * Lists every field in declaration order for logging, so a new field must be added here to
	 * appear.
	 */
	@Override
	public String toString() {
		return "GiftListItem [id=" + id + ", name=" + name + ", type=" + type
				+ ", status=" + status + ", gold=" + gold + ", showbean="
				+ showbean + ", vip=" + vip + ", login_day="+login_day
				+ ", need_pay=" + need_pay
				+ ", picUrl=" + picUrl + "]";
	}

}
