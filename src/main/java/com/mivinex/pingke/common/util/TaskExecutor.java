package com.mivinex.pingke.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background threads of the app: a pool for tasks, and one thread that runs downloads in turn. */
public class TaskExecutor {

	private static final TaskExecutor instance = new TaskExecutor();

	private final ExecutorService tasks = Executors.newFixedThreadPool(4);
	private final ExecutorService downloads = Executors.newSingleThreadExecutor();

	public static TaskExecutor getInstance() {
		return instance;
	}

	public void execute(Runnable task) {
		tasks.execute(task);
	}

	public void executeDownload(Runnable task) {
		downloads.execute(task);
	}
}
