/*
 * Runs submitted tasks one at a time, in the order they were submitted, on one shared background
 * thread.
 */
package com.mivinex.plugin.call.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread for the plug-in's work. */
public class TaskExecutor {

	private static final TaskExecutor instance = new TaskExecutor();
	/**
	 * The thread is never shut down, so it lasts as long as the process.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static TaskExecutor getInstance() {
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
