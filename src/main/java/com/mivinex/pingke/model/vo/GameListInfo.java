/*
 * Serializable entry for one game in a list: name, version, type, tag, description, icon and file
 * URLs, pack, and installed and hidden flags.
 */
package com.mivinex.pingke.model.vo;

import java.io.Serializable;

public class GameListInfo implements Serializable{
	
	private static final long serialVersionUID = -8893436862945051847L;
	public String name;

	public int version;

	public int type;

	public int tag;

	public String describe;

	public String icon;

	public String fileUrl;

	public String pack;

	public boolean isInstall;
	
	public boolean isHide;
}
