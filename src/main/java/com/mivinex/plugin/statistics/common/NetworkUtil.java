package com.mivinex.plugin.statistics.common;

/** The network check under the name its callers use: StatisticsUtils.isNetworkAvailable. */
public class NetworkUtil extends StatisticsUtils {
}
