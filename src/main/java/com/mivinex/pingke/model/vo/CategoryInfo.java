/*
 * Serializable category entry with an id, a display name and a selection flag, exposed both as
 * public fields and through plain getters and setters; select starts at 0 for each new instance.
 */
package com.mivinex.pingke.model.vo;

import java.io.Serializable;

public class CategoryInfo implements Serializable {
	private static final long serialVersionUID = 1003L;

	// 分类id
	public String categoryId;
	// 分类名称
	public String categoryName;
	// 是否选择
	public int select = 0;

	public String getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public int getSelect() {
		return select;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setSelect(int select) {
		this.select = select;
	}
}
