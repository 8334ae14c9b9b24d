package com.mivinex.pingke.common.sdk.ad;

/** What an ad SDK reports to a screen; the app carries no ad SDK, so nothing is reported. */
public interface AdSdkListener {
}
