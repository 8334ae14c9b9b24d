package com.mivinex.pingke.model.vo;

import java.io.Serializable;

/**
 * Serializable payment order record with only public fields.
 */
public class PayInfo implements Serializable{
	
	private static final long serialVersionUID = 8625757722217460250L;

	public String orderId;
	
	public String goodsId;
	
	public int type;
	
	public int vipDay;
}
