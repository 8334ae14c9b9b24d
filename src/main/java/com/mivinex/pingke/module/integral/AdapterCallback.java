package com.mivinex.pingke.module.integral;

/** Told when the task rows change in the provider. */
interface AdapterCallback {

	void onDataChanged();
}
