package com.mivinex.pingke.model.vo;

import java.io.Serializable;

/**
 * 来电图片分类
 */
public class PhotoTypeInfo implements Serializable{
	/**
	 * A fixed value keeps serialized instances compatible when fields change.
	 */
	private static final long serialVersionUID = -5727555310794044L;

	//来电图片id
	public long id;
	
	//来电图片名称
	public String name;
	
	//来电图片链接
	public String imgUrl;
	
	//是否锁定
	public boolean isLock;
	
	//解锁分类豆
	public int unlockTypeBean;

	// 购买次数
	public int buyNum;
	
	//是否免费
	public boolean isFree;
	
	//保存图片豆
	public int saveImgBean;
	
	//解锁图片豆
	public int unlockImgBean;
	
	//设置图片豆
	public int setImgBean;

}
