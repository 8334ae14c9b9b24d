package com.mivinex.pingke.module.lazy;

/** The packs fetched again (the same fetch as LazyLoadTask). */
public class LazyInfoTask extends LazyLoadTask {

	public LazyInfoTask(EntrustActivity activity) {
		super(activity);
	}
}
