/*
 * Serializable listener contract whose implementer receives a ThemeDeleteHandler.
 */
package com.mivinex.pingke.module.theme;

import java.io.Serializable;

/**
 * 类说明：删除主题监听器
 *
 */

public interface IThemeDeleteListener extends Serializable{

    void initDeleteListener(ThemeDeleteHandler deleteHandler);

}
