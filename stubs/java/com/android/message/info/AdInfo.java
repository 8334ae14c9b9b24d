package com.android.message.info;

/** Plain stand-in for the Wanpu offer SDK's offered app (see AppConnect); it has no members the app calls. */
public class AdInfo {
}
