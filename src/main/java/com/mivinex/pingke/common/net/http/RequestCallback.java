package com.mivinex.pingke.common.net.http;

/**
 * The answer to a request of HttpRequestManager, on the main thread: the body of a 2xx answer, or
 * why there is none. Nothing is reported for a cancelled request.
 */
public abstract class RequestCallback {

	public abstract void onSuccess(String body);

	public void onFailure(String error) {
	}
}
