/*
 * Serializable value holder for one theme setting: its tag, path, name and index, plus a toString
 * that prints all four fields.
 */
package com.mivinex.plugin.call.model.vo;

import java.io.Serializable;

/**
 * 主题设置信息
 */
public class ThemeSetInfo implements Serializable{

	private static final long serialVersionUID = -3883932744155678784L;

	public String themeTag;  // 主题标签
	
	public String themePath; // 主题路径
	
	public String themeName; // 主题名称
	
	public int themeIndex;  // 主题索引值
	

	@Override
	public String toString() {
		return "ThemeSetInfo [themeTag=" + themeTag + ", themePath="
				+ themePath + ", themeName=" + themeName + ", themeIndex="
				+ themeIndex + "]";
	}
}
