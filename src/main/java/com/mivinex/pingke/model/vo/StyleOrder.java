/*
 * Serializable ordering entry that places a theme, by serverId, at orderIndex within a type.
 */
package com.mivinex.pingke.model.vo;

import java.io.Serializable;

public class StyleOrder  implements Serializable{

	private static final long serialVersionUID = 3191400951179988514L;
	
	// 服务器端对应号
	public String serverId;
	
	// 排序编号
	public int orderIndex;
	
	// 类型
	public int type;

}
