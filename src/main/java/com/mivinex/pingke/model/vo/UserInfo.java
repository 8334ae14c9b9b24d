package com.mivinex.pingke.model.vo;

import java.io.Serializable;

/** The user's profile. */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** VIP tiers' expiries (ms) and states: gold, birkin (platinum), diamond. */
	public long goldExpTime, birkinExpTime, diamondExpTime;

	public boolean goldVip, birkinVip, diamondVip;

	/** Profile: sex "1" male, anything else female; favColor "#RRGGBB"; constellation a ConstellationUtil key; birthday ms, 0 unset. */
	public String sex = "", phone, favColor, constellation, sign;

	/** The caller photo on this device (the photo page's crop). */
	public String photoPath;

	public long mid, gold, charm, birthday;

	/** Calls counted by the server; verCode goes up with each save; score is earned by filling fields. */
	public int callCount, verCode, score;
}
