package com.lorvatec.monitor;

/** The monitor SDK's debug switch: off, so receivers keep their errors to themselves. */
public class DebugFlags {
	public static boolean DEBUG = false;
}
