package com.mivinex.pingke.module.integral;

/** The end of a task request: the server's message on success or failure. */
public abstract class BusyHandle<T> {

	public abstract void onFail(T result);

	public abstract void onSuccess(T result);
}
