package com.mivinex.pingke.common.net.api;

/** The answer to a TaskApi request: the server's code and message, and the answer's object. */
public interface RequestListener<T> {

	void onRequestSuccessful(int code, String msg, T response);

	void onRequestFailed(int code, String msg);
}
