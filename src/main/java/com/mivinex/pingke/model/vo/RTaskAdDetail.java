package com.mivinex.pingke.model.vo;

import xm.w.ts.os.df.AppDetailObject;

/** The server's answer about an offer-wall order: the offer's detail, if any. */
public class RTaskAdDetail {

	public AppDetailObject taskAdDetail;
}
