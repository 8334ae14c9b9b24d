package com.lorvatec.monitor.thread.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The monitor SDK's background thread for recording and reporting events. */
public class ExecutorHolder {
	public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
}
