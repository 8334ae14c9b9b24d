package com.mivinex.pingke.module.theme;

import com.mivinex.pingke.model.vo.StyleDetail;

/** A theme's delete button in delete mode. */
public interface ThemeDeleteCallback {

	void onDelete(StyleDetail detail);
}
