package com.mivinex.pingke.model.vo;

import java.io.Serializable;

/** The user's profile. */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** VIP tiers' expiries (ms) and states: gold, birkin (platinum), diamond. */
	public long goldExpTime, birkinExpTime, diamondExpTime;

	public boolean goldVip, birkinVip, diamondVip;
}
