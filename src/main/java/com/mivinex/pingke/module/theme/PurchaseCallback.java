/*
 * Turns the server's reply to a points purchase into a code for the detail page's
 * handleRequestError; an unparsable body and a failed request both give -1.
 */
package com.mivinex.pingke.module.theme;

import com.mivinex.pingke.common.net.http.RequestCallback;
import com.mivinex.pingke.model.vo.StyleDetail;

/** The server's answer to buying a points theme. */
public class PurchaseCallback extends RequestCallback {

	private final ThemeDetailActivity activity;

	public PurchaseCallback(ThemeDetailActivity activity, StyleDetail detail) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String body) {
		activity.handleRequestError(ThemeManager.codeOf(body));
	}

	@Override
	public void onFailure(String error) {
		activity.handleRequestError(-1);
	}
}
