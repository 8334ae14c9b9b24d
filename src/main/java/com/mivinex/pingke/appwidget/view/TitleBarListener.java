package com.mivinex.pingke.appwidget.view;

/** The title bar's callback as the lazy-mode screen names it. */
public abstract class TitleBarListener extends TitleBarCallback {
}
