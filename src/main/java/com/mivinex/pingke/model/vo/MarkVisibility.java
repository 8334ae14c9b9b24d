package com.mivinex.pingke.model.vo;

/** Which of the old home's tiles show a badge. */
public class MarkVisibility {
	public boolean showTheme;
	public boolean showLazy;
	public boolean showVip;
	public boolean showMy;
	public boolean showProbe;
}
