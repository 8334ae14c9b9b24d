package com.mivinex.pingke.model.vo;

/** A picture of a photo type: the server's id, its address, and whether the user has bought it. */
public class PictureInfo {

	public long id;

	public String url;

	public boolean isPurchased;
}
