package com.mivinex.pingke.model.vo;

import java.util.List;

/** The home ads from the server: the new home's adList and showId, or the old home's advertises and maxVersion. */
public class AdResponse {
	public List<Advertise> adList;
	public long showId;
	public List<Advertise> advertises;
	public long maxVersion;
}
