package com.mivinex.pingke.service;

/** Checks the task apps just received against the installed apps, on a thread of its own. */
class TaskAppChecker {

	TaskAppChecker(TraverseLocalAppService.TaskAppReceiver receiver) {
		new WorkerThread(receiver.service).start();
	}
}
