package com.mivinex.pingke.model.vo;

/** What a screen's message banner shows: whether to show it, and its text. */
public class LoginState {

	public boolean showMsg;

	public String msg;
}
