package com.mivinex.pingke.service;

/** Looks for task apps that are already installed and stores them, so that they are not offered. */
class WorkerThread extends Thread {

	private final TraverseLocalAppService service;

	WorkerThread(TraverseLocalAppService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (service.hasInstalledTaskApp() && !service.taskDb.exists(service.matchedApp.packageName)) {
			service.taskDb.insert(service.matchedApp);
		}
	}
}
