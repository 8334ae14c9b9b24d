/*
 * Serializable VIP record with id, name, type, description and cost, the vom, vtm, vsm, vnm and
 * voy values, whether the user is a VIP, and an expiry time.
 */
package com.mivinex.pingke.model.vo;

import java.io.Serializable;

public class VipInfo implements Serializable{

	private static final long serialVersionUID = 4629925811883584646L;
	
	// vip id号
	public long id;
	
	// vip 名称
	public String name;
	
	// 类型
	public int type;
	
	// vip会员 描述
	public String desc;
	
	// 花费 
	public int cost;
	
	public double vom;
	
	public double vtm;
	
	public double vsm;
	
	public double vnm;
	
	public double voy;
	
	// 是否是vip用户
	public boolean isVip;
	
	// 到期时间
	public long expTime;

	/**
	 * Prints every field for logging.
	 */
	@Override
	public String toString() {
		return "VipInfo [id=" + id + ", name=" + name + ", type=" + type
				+ ", desc=" + desc + ", cost=" + cost + ", vom=" + vom
				+ ", vtm=" + vtm + ", vsm=" + vsm + ", vnm=" + vnm + ", voy="
				+ voy + ", isVip=" + isVip + ", expTime=" + expTime + "]";
	}

}
